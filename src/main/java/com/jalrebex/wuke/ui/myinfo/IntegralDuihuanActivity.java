/*
 * Shows the bank account that points are exchanged into, and sends the exchange request. With a
 * login key, initView loads the bank name and card number. Tapping the bank row opens
 * ChangeBankActivity for a result, and any return from it reloads both. Confirm posts the key to
 * the exchange endpoint; on success it sets result 501, which IntegralActivity reads to reload the
 * points total once this screen closes. The screen does not close itself after an exchange.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

/**
 * 积分兑换
 */
public class IntegralDuihuanActivity extends BaseActivity {
    private RelativeLayout bank_layout;
    private TextView integral_bank, bank_num, title;
    private Button bank_confirm;
    private String key;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_integral_duihuan;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        title=(TextView) findViewById(R.id.title);
        integral_bank = (TextView) findViewById(R.id.integral_bank);
        bank_num = (TextView) findViewById(R.id.bank_num);
        bank_layout = (RelativeLayout) findViewById(R.id.bank_layout);
        bank_confirm = (Button) findViewById(R.id.bank_confirm);
        bank_layout.setOnClickListener(this);
        bank_confirm.setOnClickListener(this);
        title.setText("积分兑换");
        key = loginUtils.getKey(this);
        if (key.isEmpty()) {
            showToast("请登录");
        } else {
            data(key);
        }
    }

    private void data(String key) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        RequestUtils.ClientPost(Config.INTEGRAL_DUIHUAN, params, new NetCallBack(this) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // Here "list" holds a single map, not a list of maps as on the points screen.
                    LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                    integral_bank.setText(data.get("bank_name").toString());
                    String s = data.get("bankcard").toString();
                    // An empty number leaves the view's existing text. Otherwise the first six and
                    // the last three characters stay visible with four stars between them; for a
                    // 16-character number, characters 7 to 13 are hidden.
                    if (!s.equals("")) {
                        // show the card number masked
                        bank_num.setText(s.substring(0, 6) + "****" + s.substring(s.length() - 3));
                    }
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

    private void submit(String key) {
        RequestParams params = new RequestParams();
        params.put("key", key);
        RequestUtils.ClientPost(Config.INTEGRAL_FORMULA, params, new NetCallBack(this) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1) {
                    // setResult only records the code; IntegralActivity receives it when this
                    // activity finishes.
                    setResult(501);
                    showToast(resultBean.getMsg());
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_layout:
                Intent intent = new Intent(IntegralDuihuanActivity.this, ChangeBankActivity.class);
                // 501 here is a request code, separate from the result code set in submit.
                startActivityForResult(intent, 501);
                break;
            case R.id.bank_confirm:
                if (key.isEmpty()) {
                    showToast("请登录");
                } else {
                    submit(key);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return from the bank screen, whatever its result code, so a cancelled
        // change also refreshes the bank details.
        if (requestCode == 501) {
            data(key);
        }
    }
}
