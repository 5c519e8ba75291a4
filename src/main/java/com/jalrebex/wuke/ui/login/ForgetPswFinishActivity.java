/*
 * Second step of password recovery. It takes the phone number passed as "username", asks for the
 * new password twice and posts it with the number to Config.CHANGE_PSW. initData registers this
 * screen with addTempActivity, as ForgetPswActivity does, and a successful reply calls
 * exitTempActivity. A failed reply shows the server's message in the notice area and leaves the
 * screen open.
 */
package com.jalrebex.wuke.ui.login;

import android.view.View;
import android.widget.EditText;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.MyApplication;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.loopj.android.http.RequestParams;

public class ForgetPswFinishActivity extends BaseActivity {

    private String username;
    private EditText pswView1,pswView2;
    @Override
    protected int mSetContentView() {
        return R.layout.activity_forget_psw_finish;
    }

    @Override
    protected void initData() {
        // The phone number set by ForgetPswActivity.next(); it is null if the screen is started
        // without that extra.
        username = getIntent().getStringExtra("username");
        MyApplication.getInstance().addTempActivity(this);
    }

    @Override
    protected void initView() {
        pswView1 = (EditText) findViewById(R.id.psw1);
        pswView2 = (EditText) findViewById(R.id.psw2);
        View next = findViewById(R.id.next);
        next.setOnClickListener(this);
        addTextChangLinstener(pswView1,pswView2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.next:
                next();
                break;
        }
    }

    /**
     * 点击下一步
     */
    private void next() {
        String psw1 = pswView1.getText().toString();
        String psw2 = pswView2.getText().toString();
        // Checked in order: first password, then confirmation, then equality. The mismatch message
        // passes null because neither field alone is at fault.
        if (psw1.isEmpty()){
            setNoticeVisible("新的密码不能为空",pswView1);
        }else if (psw2.isEmpty()){
            setNoticeVisible("确认密码不能为空",pswView2);
        } else if (!psw1.equals(psw2)){
            setNoticeVisible("两次输入密码不一致",null);
        }else {
            // The phone number from the previous screen identifies the account; no code or session
            // key goes with this request.
            RequestParams requestParams = new RequestParams();
            requestParams.put("phone",username);
            requestParams.put("newpassword",psw1);
            RequestUtils.ClientPost(Config.CHANGE_PSW, requestParams, new NetCallBack(context) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean jsonResultBean) {
                    // Success code 1 shows a toast and calls exitTempActivity; any other code
                    // shows the server's message below the form.
                    if (successCode == 1){//修改成功
                        ForgetPswFinishActivity.this.showToast("密码修改成功");
                        MyApplication.getInstance().exitTempActivity();
                    }else {//修改失败
                        ForgetPswFinishActivity.this.setNoticeVisible(jsonResultBean.getMsg(),null);
                    }
                }

                @Override
                public void onMyFailure(Throwable e) {

                }

                @Override
                public void onMyStart() {

                }

                @Override
                public void onMyFinish() {

                }
            });
        }
    }

}
