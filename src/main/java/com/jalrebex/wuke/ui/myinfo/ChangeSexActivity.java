/*
 * Shows which of two sex options is current and lets the user change it on the server. The current
 * value arrives as the "sex" intent extra, "1" for the nan row and "2" for the nv row, and setSex
 * mirrors it by showing the matching check mark. A tap on the row that is already selected sends
 * nothing. A tap on the other row posts the new value with the login key, and the mark moves and
 * the cached value changes only on a success reply.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.view.View;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.loopj.android.http.RequestParams;

/**
 * 性别
 */
public class ChangeSexActivity extends BaseActivity {
    private View duihaoView1;
    private View duihaoView2;
    /**
     * Cached current value, compared on each tap and replaced after a successful change.
     */
    private String sex;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_change_sex;
    }

    @Override
    protected void initData() {
        sex = getIntent().getStringExtra("sex");
    }

    @Override
    protected void initView() {
        setTitleText("性别");
        View nanView = findViewById(R.id.nan);
        View nvView = findViewById(R.id.nv);
        duihaoView1 = findViewById(R.id.duihao1);
        duihaoView2 = findViewById(R.id.duihao2);
        setSex(sex);
        nanView.setOnClickListener(this);
        nvView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nan:
                if (!sex.equals("1"))
                    request("1");
                break;
            case R.id.nv:
                if (!sex.equals("2"))
                    request("2");
                break;
        }
    }

    /**
     * s is final so the callback applies the same value that was sent.
     */
    private void request(final String s) {
        RequestParams params = new RequestParams();
        params.put("key", loginUtils.getKey(context));
        params.put("sex", s);
        RequestUtils.ClientPost(Config.CHANGE_SEX, params, new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    setSex(s);
                    showToast("修改成功");
                    // Updating the cache means a second tap on the row just chosen sends no
                    // request.
                    sex = s;
                } else {
                    showToast(resultBean.getMsg());
                }
            }

            @Override
            public void onMyStart() {
            }

            @Override
            public void onMyFailure(Throwable e) {

            }

            @Override
            public void onMyFinish() {
            }
        });
    }

    /**
     * Any value other than "1" or "2", such as an empty string, hides both marks.
     */
    public void setSex(String sex) {
        if (sex.equals("1")) {
            duihaoView1.setVisibility(View.VISIBLE);
            duihaoView2.setVisibility(View.INVISIBLE);
        } else if (sex.equals("2")) {
            duihaoView2.setVisibility(View.VISIBLE);
            duihaoView1.setVisibility(View.INVISIBLE);
        } else {
            duihaoView2.setVisibility(View.INVISIBLE);
            duihaoView1.setVisibility(View.INVISIBLE);
        }
    }

}
