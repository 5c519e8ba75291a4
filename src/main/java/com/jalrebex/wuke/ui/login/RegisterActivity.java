/*
 * First step of registration: it takes a phone number, fetches an SMS verification code, checks
 * that code and an optional invitation code, then hands off to RegisterFinishActivity. getcode()
 * first asks the server whether the number may be used. On success, startCode() disables the
 * button, starts a 60-second countdown thread that posts to handler, and requests a code. The map
 * field links the two halves: startCode() fills it per phone number, and next() compares the typed
 * code against it locally before any further request.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.utils.Util;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {
    private EditText phoneNumView;
    private EditText codeView;
    private TextView getcodeView;
    private EditText yaoqing_codeView;
    @Override
    public int mSetContentView() {
        return R.layout.activity_register;
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initView() {
        setTitleText("注册");
        View nextView = findViewById(R.id.next);
        phoneNumView = (EditText) findViewById(R.id.phoneNum);
        codeView = (EditText) findViewById(R.id.code);
        getcodeView = (TextView) findViewById(R.id.getcode);
        yaoqing_codeView = (EditText) findViewById(R.id.yaoqing_code);

        nextView.setOnClickListener(this);
        getcodeView.setOnClickListener(this);

        addTextChangLinstener(phoneNumView,codeView,yaoqing_codeView);
    }

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, whichever view was pressed, so next() and
        // getcode() see the text as it stands at that moment.
        String username = phoneNumView.getText().toString();
        String code = codeView.getText().toString();
        String yaoqing_code = yaoqing_codeView.getText().toString();

        switch (v.getId()){
            case R.id.next:
                next(username,code,yaoqing_code);
                break;
            case R.id.getcode:
                getcode(username);
                break;
            default:break;
        }
    }

    /**
     * Empty and malformed numbers are rejected locally with a notice on the phone field. Only
     * numbers passing Util.isMobile reach the check endpoint, and the countdown starts only when
     * that check returns 1.
     */
    private void getcode(final String username){
        if(TextUtils.isEmpty(username)){
            setNoticeVisible("请输入手机号",phoneNumView);
        }else if(!Util.isMobile(username)){
            setNoticeVisible("手机号格式不正确",phoneNumView);
        }else{
            RequestUtils.ClientPost(Config.CHECK_PHONE_NUM, new RequestParams("user_name",username), new NetCallBack(context) {
                @Override
                public void onMyStart() {}
                @Override
                public void onMySuccess(int successCode, JSONResultBean jsonResultBean) {
                    if(successCode == 1){
                        startCode(username);
                    }else if(successCode == 0){
                        showToast(jsonResultBean.getMsg());
                    }
                }
                @Override
                public void onMyFailure(Throwable e) {}
                @Override
                public void onMyFinish() {}
            });
        }
    }
    private void next(String username,String code,String yaoqing_code){
        if(username.isEmpty()){
            setNoticeVisible("请输入手机号",phoneNumView);
        }else if(code.isEmpty()){
            setNoticeVisible("请输入验证码",codeView);
        }else{
            // Entry states are as follows. null means no code was requested for this exact number,
            // or the request failed. "1" means the request is still pending. Any other value is
            // the code the server returned. Editing the phone number after requesting therefore
            // gives the "not requested" notice.
            String identifyingCode = map.get(username);
            if(identifyingCode == null){
                setNoticeVisible("当前手机号未获取验证码",codeView);
            }else if(identifyingCode.equals("1")){
                setNoticeVisible("当前网络可能延迟，请稍后再试",codeView);
            }else if(!identifyingCode.equals(code)){
                setNoticeVisible("验证码错误",codeView);
            }else{
                // An invitation code is first verified by the server and passed on only if valid.
                // Without one, the next screen opens at once with just the phone number.
                if(!yaoqing_code.isEmpty()){
                    RequestParams params = new RequestParams();
                    params.put("code",yaoqing_code);
                    RequestUtils.ClientPost(Config.YAOQING_CODE, params, new NetCallBack(context) {
                        @Override
                        public void onMyStart() {
                        }
                        @Override
                        public void onMySuccess(int successCode, JSONResultBean resultBean) {
                            if(successCode == 1){
                                Intent intent = new Intent(context, RegisterFinishActivity.class);
                                intent.putExtra("username",username);
                                intent.putExtra("yaoqing_code",yaoqing_code);
                                startActivity(intent);
                            }else if(successCode == 0){
                                setNoticeVisible("邀请码不存在", yaoqing_codeView);
                            }
                        }
                        @Override
                        public void onMyFailure(Throwable e) {}
                        @Override
                        public void onMyFinish() {}
                    });
                }else{
                    Intent intent = new Intent(context, RegisterFinishActivity.class);
                    intent.putExtra("username",username);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Keyed by phone number, so codes requested for several numbers in one session are all kept,
     * for as long as this activity instance lives.
     */
    private HashMap<String,String> map = new HashMap<String, String>();
    private void startCode(final String username){
        // The button stays disabled until message 2 arrives at the end of the countdown, which
        // blocks repeat requests during those seconds.
        getcodeView.setEnabled(false);
        getcodeView.setBackgroundResource(R.drawable.getcode_bg3);

        new Thread(){
            @Override
            public void run() {
                super.run();
                // i runs from 59 down to 0 with one message per second, so the label shows "59s"
                // through "0s" over about 60 seconds. The loop stops early once the activity is
                // finishing, and message 2 is sent either way.
                for (int i=59;i>=0 && !isFinishing();i--){
                    Message msg = handler.obtainMessage();
                    msg.arg1 = i;
                    msg.what = 1;
                    handler.sendMessage(msg);
                    try{
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(2);
            }
        }.start();
        // Marks the number as pending before the request goes out, so next() can tell "pending"
        // apart from "never requested".
        map.put(username, "1");

        RequestParams params = new RequestParams();
        params.put("mobile",username);
        RequestUtils.ClientPost(Config.GETCODE, params, new NetCallBack(context) {
            @Override
            public void onMyStart() {
            }
            @Override
            public void onMySuccess(int successCode, JSONResultBean resultBean) {
                if(successCode == 1){
                    LinkedTreeMap map1 = (LinkedTreeMap) resultBean.getData().get("list");
                    // Gson stores JSON numbers in a LinkedTreeMap as Double, so the code is cast
                    // to Double and turned into an int string: 4821.0 becomes "4821".
                    Double code1 = (Double) map1.get("code");
                    String code = code1.intValue()+"";
                    map.put(username,code);
                }else{
                    // A reply other than 1 leaves the entry at "1", so next() keeps showing the
                    // delay notice for this number until the code is requested again.
                    showToast(resultBean.getMsg());
                }
            }
            @Override
            public void onMyFailure(Throwable e) {
                // Removing the entry returns the number to the "not requested" state.
                map.remove(username);
            }
            @Override
            public void onMyFinish() {}
        });

    }
    /**
     * Built on the main thread's looper, so the countdown thread's messages update the button
     * there. what 1 shows the remaining seconds from arg1; what 2 restores the text, the enabled
     * state and the background.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    getcodeView.setText(msg.arg1+"s");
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
