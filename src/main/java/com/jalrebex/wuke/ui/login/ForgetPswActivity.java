/*
 * First step of password recovery. It confirms that a phone number is registered, requests a
 * verification code for it, and compares the typed code with the one kept in map. getcode() posts
 * to CHECK_PHONE_NUM and calls startCode() only when the reply is 0. startCode() disables the
 * button and runs a 60-second countdown thread that posts ticks to handler. It marks the number as
 * pending in map and stores the code from the GETCODE reply. next() opens ForgetPswFinishActivity
 * with the phone number only when the stored code equals the typed one.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.MyApplication;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ForgetPswActivity extends BaseActivity {

    /**
     * Maps a phone number to its code state. A missing entry means no code was requested or the
     * request failed on the network, "1" means a request is pending, and any other value is the
     * code from the reply.
     */
    private HashMap<String,String> map = new HashMap<>();
    private EditText phoneNumView,codeView;
    private TextView getcodeView;
    @Override
    protected int mSetContentView() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void initData() {
        // Registers this screen with addTempActivity, as ForgetPswFinishActivity also does; that
        // screen calls exitTempActivity once the password is changed.
        MyApplication.getInstance().addTempActivity(this);
    }

    @Override
    protected void initView() {
        setTitleText("找回密码");
        View next = findViewById(R.id.next);
        phoneNumView = (EditText) findViewById(R.id.phoneNum);
        codeView = (EditText) findViewById(R.id.code);
        getcodeView = (TextView) findViewById(R.id.getcode);
        next.setOnClickListener(this);
        getcodeView.setOnClickListener(this);
        addTextChangLinstener(phoneNumView,codeView);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read for every click, although getcode only uses the phone number.
        String username = phoneNumView.getText().toString();
        String code = codeView.getText().toString();
        switch (v.getId()) {
            case R.id.next:
                next(username,code);
                break;
            case R.id.getcode:
                getcode(username);
                break;
        }
    }

    /**
     * 点击下一步
     */
    private void next(String username, String code) {
        if (username.isEmpty()){
            setNoticeVisible("请输入手机号",phoneNumView);
        }else if (code.isEmpty()){
            setNoticeVisible("请输入验证码",codeView);
        }else {
            // The lookup uses the number as it is now, so a number edited after the request is
            // reported as having no code.
            String identifyingCode = map.get(username);
            if (identifyingCode == null){
                setNoticeVisible("当前手机号未获取验证码",codeView);
            }else if (identifyingCode.equals("1")){
                setNoticeVisible("当前网络可能延迟，请稍后再试",codeView);
            } else if (!identifyingCode.equals(code)){
                setNoticeVisible("验证码错误",codeView);
            }else {
                Intent intent = new Intent(context, ForgetPswFinishActivity.class);
                intent.putExtra("username",username);
                startActivity(intent);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getcode(final String username) {
        if (username.isEmpty()){
            setNoticeVisible("请输入手机号",phoneNumView);
        }else {//验证账号是否存在
            RequestUtils.ClientPost(Config.CHECK_PHONE_NUM,
                    new RequestParams("user_name",username),
                    new NetCallBack(context) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean result) {
                    // Here 0 means the number exists and a code may be requested, and 1 means it
                    // is not registered; other codes do nothing.
                    if (successCode == 0){
                        startCode(username);
                    }else if (successCode == 1){
                        showToast("账号尚未注册");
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
    /**
     * 开始获取验证码
     */
    private void startCode(final String username) {
        // The button is disabled before the thread starts, so repeated taps cannot start a second
        // countdown.
        getcodeView.setEnabled(false);
        getcodeView.setBackgroundResource(R.drawable.getcode_bg3);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Counts from 59 down to 0, so 60 ticks one second apart. The loop stops early
                // once the activity is finishing, and the final message 2 is sent either way.
                int i = 59;
                while (i >= 0 && !isFinishing()){
                    Message msg = handler.obtainMessage();
                    msg.arg1 = i;
                    msg.what = 1;
                    // The thread cannot touch views, so each tick goes through handler, which was
                    // created on the main thread and handles messages there.
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    i--;
                }
                handler.sendEmptyMessage(2);
            }
        }.start();
        // Set before the request so that next() can tell a pending request from one never made.
        map.put(username,"1");//标记开始获取验证码
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobile",username);
        RequestUtils.ClientPost(Config.GETCODE, requestParams, new NetCallBack(context) {
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if (successCode == 1){//获取验证码成功
                    // Gson parses numbers in the "list" object as Double, so the code is cast to
                    // double, then int, then string: 4821.0 becomes 4821 and then "4821".
                    LinkedTreeMap<String,Object> map = (LinkedTreeMap<String, Object>) resultBean.getData().get("list");
                    String codeStr = (int)((double)map.get("code")) + "";
                    // Qualified because the local LinkedTreeMap above has the same name as the
                    // field.
                    ForgetPswActivity.this.map.put(username,codeStr);
                }else {
                    // 失败
                    showToast("验证码获取失败");
                }
            }

            @Override
            public void onMyFailure(Throwable e) {
                // A network failure removes the entry, so next() reports no code; a reply with a
                // code other than 1 leaves the "1" marker in place.
                ForgetPswActivity.this.map.remove(username);
            }

            @Override
            public void onMyStart() {

            }

            @Override
            public void onMyFinish() {

            }
        });

    }
    /**
     * 倒计时显示及恢复获取验证码按钮
     */
    private Handler handler = new Handler(){
        // What 1 shows the seconds left, for example arg1 59 gives "59s"; what 2 restores the
        // label, the enabled state and the normal background.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    getcodeView.setText(msg.arg1 + "s");
                    break;
                case 2:
                    getcodeView.setText("获取验证码");
                    getcodeView.setEnabled(true);
                    getcodeView.setBackgroundResource(R.drawable.selector_getcode_bg);
                    break;
            }
        }
    };
}
