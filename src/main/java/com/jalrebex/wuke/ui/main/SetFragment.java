/*
 * Builds the settings screen and handles its taps. `creatView` inflates the layout, binds the rows
 * and labels to the base fragment's click handling, and, for a logged-in user, calls `data` to
 * post the stored key to `Config.IS_QIANDAO` and choose whether `get` or `geted` is visible.
 * `mOnClick` routes each tap: `isGet` posts to `Config.QIANDAO` or sends a logged-out user to
 * login, `kefu` dials the shown number, three rows open activities, and `set_exit` logs out.
 * Logout hands an empty tag set to `mHandler`, which calls `JPushInterface.setTags`.
 * `mAliasCallback` receives the outcome and can post the same message again, so the handler and
 * the callback form a retry loop.
 */
package com.jalrebex.wuke.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.net.NetCallBack;
import com.jalrebex.wuke.net.RequestUtils;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.setting.GuanyuActivity;
import com.jalrebex.wuke.ui.setting.PinglunActivity;
import com.jalrebex.wuke.ui.setting.YijianActivity;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;

public class SetFragment extends BaseFragment {
    /**
     * Message code shared by the logout path and the timeout retry, so both reach the same
     * `setTags` call in `mHandler`.
     */
    private final static int MSG_SET_ALIAS = 1001;
    RelativeLayout yijian, pingjia, kefu, guanyu, isGet;
    TextView set_exit, get, geted;
    String key;
    TextView contact_phone;
    /**
     * Result listener for `setTags`. Code 0 only logs. Code 6002 requeues the same tag set through
     * `mHandler`. Any other code only logs. No attempt count is kept, so each 6002 result
     * schedules one more try.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("jpush", logs);

                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("jpush", logs);
                    // The delay is 1000 * 60 = 60000 ms, and `tags` rides in `msg.obj` so the
                    // handler resends exactly the set that timed out.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, tags), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.i("jpush", logs);
            }

        }

    };
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Only `MSG_SET_ALIAS` does work; other codes are logged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("TAG", "Set alias in handler.");
                    // `msg.obj` must be a `Set<String>`, which both senders in this class supply.
                    JPushInterface.setTags(ctx, (Set<String>) msg.obj, mAliasCallback);


                    break;

                default:
                    Log.i("TAG", "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    public View creatView(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.fragment_set, null, false);
        yijian = (RelativeLayout) v.findViewById(R.id.yijian);
        pingjia = (RelativeLayout) v.findViewById(R.id.pingjia);
        kefu = (RelativeLayout) v.findViewById(R.id.kefu);
        guanyu = (RelativeLayout) v.findViewById(R.id.guanyu);
        isGet = (RelativeLayout) v.findViewById(R.id.isGet);
        get = (TextView) v.findViewById(R.id.get);
        set_exit = (TextView) v.findViewById(R.id.set_exit);
        geted = (TextView) v.findViewById(R.id.geted);
        contact_phone = (TextView) v.findViewById(R.id.contact_phone);
        yijian.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        kefu.setOnClickListener(this);
        guanyu.setOnClickListener(this);
        isGet.setOnClickListener(this);
        set_exit.setOnClickListener(this);
        // The status request runs only for a logged-in user. Otherwise `set_exit` is disabled, so
        // logout cannot be tapped without a session.
        if (loginUtils.getisLogined(getActivity())) {
            set_exit.setEnabled(true);
            key = loginUtils.getKey(getActivity());
            data(key);
        } else {
            set_exit.setEnabled(false);

        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void loadData() {

    }

    /**
     * Skips the request when `key` is empty. Code 0 shows `geted` and hides `get`, and code 1 does
     * the reverse. Other codes, failures and the empty start/finish hooks leave both labels as the
     * layout set them.
     */
    private void data(String key) {
        if (!key.isEmpty()) {
            RequestParams params = new RequestParams();
            params.put("key", key);
            RequestUtils.ClientPost(Config.IS_QIANDAO, params, new NetCallBack(getActivity()) {
                @Override
                public void onMySuccess(int successCode, JSONResultBean resultBean) {
                    if (successCode == 0) {
                        get.setVisibility(View.GONE);
                        geted.setVisibility(View.VISIBLE);

                    } else if (successCode == 1 ) {
                        get.setVisibility(View.VISIBLE);
                        geted.setVisibility(View.GONE);


                    }

                }

                @Override
                public void onMyFailure(Throwable error) {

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

    @Override
    protected void mOnClick(View v) {
        // Declared once and assigned by whichever branch starts an activity.
        Intent intent;
        switch (v.getId()) {
            // A logged-out user gets a toast and is sent to `LoginActivity`. Otherwise the key is
            // posted to `Config.QIANDAO`. Code 0 only shows the server message. Code 1 shows the
            // message and switches to `geted`. This is the reverse pairing of codes from the one
            // `data` uses.
            case R.id.isGet:
                if (!loginUtils.getisLogined(getActivity())) {

                    Toast.makeText(getActivity(), "您还没有登陆", Toast.LENGTH_SHORT).show();
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {

                    // Reads the key fresh from `loginUtils` and shadows the field, so this uses
                    // the value stored at tap time.
                    String key = loginUtils.getKey(getActivity());
                    RequestParams params = new RequestParams();
                    params.put("key", key);
                    RequestUtils.ClientPost(Config.QIANDAO, params, new NetCallBack(getActivity()) {
                        @Override
                        public void onMySuccess(int successCode, JSONResultBean resultBean) {
                            if (successCode == 0) {


                                Toast.makeText(getActivity(), resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } else if (successCode == 1 ) {

                                Toast.makeText(getActivity(), resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                                get.setVisibility(View.GONE);
                                geted.setVisibility(View.VISIBLE);
                            }


                        }

                        @Override
                        public void onMyFailure(Throwable error) {

                        }

                        @Override
                        public void onMyStart() {

                        }

                        @Override
                        public void onMyFinish() {

                        }
                    });

                }


                break;
            case R.id.yijian:
                intent = new Intent(getActivity(), YijianActivity.class);
                startActivity(intent);
                break;
            case R.id.pingjia:
                intent = new Intent(getActivity(), PinglunActivity.class);
                startActivity(intent);
                break;
            case R.id.kefu:
                // Builds a call intent from the text currently in `contact_phone`, e.g. text 12345
                // gives `tel:12345`.
                intent = new Intent(
                        "android.intent.action.CALL", Uri.parse("tel:" + contact_phone.getText().toString()));
                startActivity(intent);
                break;
            case R.id.guanyu:
                intent = new Intent(getActivity(), GuanyuActivity.class);
                startActivity(intent);

                break;

            // Acts only when logged in. It clears the key, drops the login flag, resets the push
            // tags to an empty set, then opens `LoginActivity`.
            case R.id.set_exit:
                boolean islogin = loginUtils.getisLogined(ctx);
                if (islogin) {
                    loginUtils.clearKey(ctx);
                    loginUtils.setisLogined(ctx, false);
                    // Going through `mHandler` means a timeout on this reset gets the same
                    // 60-second retry.
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, new HashSet<String>()));
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }

    }
}
