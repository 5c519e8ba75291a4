/*
 * Signs a user in with a username and password, and links to registration, password recovery and
 * the main screen. initView wires four views to onClick, which dispatches by view id. login()
 * checks the two fields and posts them to the login endpoint. When the reply's success code is 1,
 * it stores the returned key and y_code through loginUtils, tags the device for push with the key,
 * and opens MainActivity. Push tagging goes through mHandler and mAliasCallback, which retry a
 * timed-out tag request after a minute.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.main.MainActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Assigned in initView and read only when the login button is pressed, so initView must have
     * run before any click reaches login().
     */
    private EditText usernameView;
    private EditText passwordView;
    @Override
    public int mSetContentView() {
        return R.layout.activity_login;
    }
    @Override
    protected void initData() {
    }
    @Override
    protected void initView() {
        View cancelView  = findViewById(R.id.cancel);
        usernameView = (EditText) findViewById(R.id.username);
        passwordView = (EditText) findViewById(R.id.password);
        View loginView = findViewById(R.id.loginBtn);
        View registerView = findViewById(R.id.register);
        View forgetView = findViewById(R.id.forgetPsw);
        cancelView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Register and forgot-password open on top of this screen, so back returns here; cancel
        // goes to the main screen without signing in.
        switch (v.getId()){
            case R.id.loginBtn:
                login();
                break;
            case R.id.register:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.forgetPsw:
                Intent intent2 = new Intent(this, ForgetPswActivity.class);
                startActivity(intent2);
                break;
            case R.id.cancel:
                startMainActiity();
                break;
            default:
                break;
        }
    }

    private void login(){
        String username = usernameView.getText().toString();;
        String password = passwordView.getText().toString();

        // Empty fields stop here with a notice and no request; whitespace-only input counts as
        // non-empty and is sent.
        if(username.isEmpty()){
            noticeDialog.showNotie( "请输入用户名");
        }else if(password.isEmpty()){
            noticeDialog.showNotie( "请输入密码");
        }else{
            RequestParams params = new RequestParams();
            params.put("user_name" , username);
            params.put("password" , password);

            RequestUtils.ClientPost(Config.LOGIN, params, new NetCallBack(context) {
                @Override
                public void onMyStart() {}
                @Override
                public void onMySuccess(int successCode, JSONResultBean jsonResultBean) {
                    // Code 0 shows the server's message; other codes besides 1 are ignored, as are
                    // network failures, whose callback is empty.
                    if(successCode == 0){
                        noticeDialog.showNotie(jsonResultBean.getMsg());
                    }else if(successCode == 1){
                        // The data map's "list" entry is cast to a Gson LinkedTreeMap; "key" and
                        // "y_code" must both be present, because toString() on a missing entry
                        // throws.
                        LinkedTreeMap listTreeMap = (LinkedTreeMap) jsonResultBean.getData().get("list");
                        String key = listTreeMap.get("key").toString();
                        String y_code = listTreeMap.get("y_code").toString();

                        loginUtils.setKey(context,key);
                        loginUtils.setisLogined(context,true);
                        loginUtils.setCode(context,y_code);
                        // The key becomes the device's only push tag.
                        setJpush(key);

                        showToast("登录成功");
                        startMainActiity();
                    }
                }
                @Override
                public void onMyFailure(Throwable e) {}
                @Override
                public void onMyFinish() {}
            });

        }
    }

    // JPush 设置标签操作：
    private static final int MSG_SET_ALIAS = 1001;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("jpush", logs);
                    break;

                // For the code the log text calls a timeout, the same tag set is re-queued on
                // mHandler 1000 * 60 ms (one minute) later. The handler then calls setTags again
                // with this callback, so each further timeout schedules another retry a minute on.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("jpush", logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, tags), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.i("jpush", logs);
            }

        }

    };

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper. It turns MSG_SET_ALIAS messages into JPush setTags calls and logs
     * any other message.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("TAG", "Set alias in handler.");
                    JPushInterface.setTags(getApplicationContext(), (Set<String>) msg.obj, mAliasCallback);
                    break;
                default:
                    Log.i("TAG","Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Posts a message instead of calling setTags directly, so first attempts and timed-out retries
     * share one path through handleMessage.
     */
    private void setJpush(String key) {
        // 调用 Handler 来异步设置标签
        Set<String> set = new HashSet<String>();
        set.add(key);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, set));
    }
    public void startMainActiity(){
        Intent intent= new Intent(context, MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so back
        // from the main screen does not return to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
