/*
 * Base response handler for async HTTP requests that shows a loading dialog for the life of a
 * request and turns the server's text reply into a JSONResultBean. The library calls onStart, then
 * onSuccess or onFailure, then onFinish. Each of these does the shared work, then hands off to the
 * matching abstract onMy method. A reply whose success code is 2 logs the user out and opens
 * LoginActivity instead of reaching onMySuccess.
 */
package com.jalrebex.wuke.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.bean.JSONResultBean;
import com.jalrebex.wuke.ui.BaseActivity;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.utils.Util;
import com.jalrebex.wuke.view.LoadingDialog;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class NetCallBack extends TextHttpResponseHandler {

    private final LoadingDialog mLoadingDialog;
    private Context context;

    /**
     * The context must be a BaseActivity whenever a reply can carry code 2, because onSuccess
     * casts it to reach loginUtils.
     */
    protected NetCallBack(Context context) {
        this.context = context;
        mLoadingDialog = new LoadingDialog(context, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLoadingDialog.show();
        onMyStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.i("result", "--- " + responseString + " ----");
        JSONResultBean jsonResultBean = Util.json2Bean(responseString);
        int success = jsonResultBean.getSuccess();

        // Code 2 means the login credential was rejected. The stored key is cleared and the
        // logged-in flag set false before LoginActivity opens, so the subclass never sees this
        // reply.
        if (success == 2) {
            Toast.makeText(context, jsonResultBean.getMsg(), Toast.LENGTH_LONG).show();
            ((BaseActivity) context).loginUtils.clearKey(context);
            ((BaseActivity) context).loginUtils.setisLogined(context, false);

            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);

        } else {
            onMySuccess(success, jsonResultBean);
        }

    }

    /* *	返回的data失败，0  表示其他错误
       返回的data为1  表示返回成功
       返回的data为2  表示登录凭证不正确
    * */

    public abstract void onMySuccess(int success, JSONResultBean jsonResultBean);

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Network and HTTP errors get a generic failure toast here, so subclasses only deal with
        // the throwable.
        Toast.makeText(context, "网络加载失败", Toast.LENGTH_LONG).show();
        onMyFailure(throwable);
    }

    public abstract void onMyFailure(Throwable throwable);


    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish follows both the success and failure paths, so the dialog closes either way.
        mLoadingDialog.dismiss();
        onMyFinish();
    }

    public abstract void onMyStart();

    public abstract void onMyFinish();

}
