/*
 * Shows the agency-procedures page from Config.DAIBAN_WEBVIEW in a WebView and keeps every link
 * the user follows inside that same view. The screen has no other data or click handling. Its only
 * work is configuring the WebView and loading the page when the view is built.
 */
package com.jalrebex.wuke.ui.home;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

public class DbshouxuActivity extends BaseActivity {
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
        setTitleText("代办手续");

        guanyu_webview= (WebView) findViewById(R.id.guanyu_webview);

        //代办手续
        guanyu_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        guanyu_webview.getSettings().setJavaScriptEnabled(true);
        guanyu_webview.getSettings().setDefaultTextEncodingName("utf-8");
        guanyu_webview.getSettings().setUseWideViewPort(true);
        guanyu_webview.getSettings().setLoadWithOverviewMode(true);
        guanyu_webview.loadUrl(Config.DAIBAN_WEBVIEW);
        // Calling loadUrl on the same view and returning true keeps navigation in this screen
        // instead of handing links to an external browser.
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
