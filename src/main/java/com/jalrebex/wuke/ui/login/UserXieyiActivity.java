/*
 * Shows the page at Config.UESERXIEYI_WEBVIEW under the title "用户协议" in a WebView, with caching
 * off and JavaScript on. Links tapped inside the page open in the same WebView. initData and
 * onClick do nothing.
 */
package com.jalrebex.wuke.ui.login;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

/**
 * user agreement
 */

public class UserXieyiActivity extends BaseActivity {

    private WebView guanyu_webview;

    @Override
    protected int mSetContentView() {
        return R.layout.activity_guanyu;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setTitleText("用户协议");

        guanyu_webview = (WebView) findViewById(R.id.guanyu_webview);
        // LOAD_NO_CACHE makes each visit fetch the page from the network instead of a stored copy.
        guanyu_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        //SET WebView
        guanyu_webview.getSettings().setJavaScriptEnabled(true);
        guanyu_webview.getSettings().setDefaultTextEncodingName("utf-8");
        guanyu_webview.getSettings().setUseWideViewPort( true ) ;
        guanyu_webview.getSettings().setLoadWithOverviewMode( true ) ;
        guanyu_webview.loadUrl(Config.UESERXIEYI_WEBVIEW);
        // Returning true after calling loadUrl ourselves keeps each clicked link inside this
        // WebView instead of handing it to another app.
        guanyu_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
