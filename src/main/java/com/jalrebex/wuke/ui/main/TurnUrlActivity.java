/*
 * Displays the page whose address arrives in the "url" intent extra, inside the WebView of the
 * `activity_guanyu` layout, and keeps any link the page follows inside that view.
 */
package com.jalrebex.wuke.ui.main;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

public class TurnUrlActivity extends BaseActivity {
    private WebView guanyu_webview;
    private String url;


    @Override
    protected int mSetContentView() {
        return R.layout.activity_guanyu;
    }

    @Override
    protected void initData() {
        // Stored for `initView`, which hands it to `loadUrl`.
        url=getIntent().getStringExtra("url");

    }

    @Override
    protected void initView() {
        setTitleText("活动详情页");
        guanyu_webview = (WebView) findViewById(R.id.guanyu_webview);
        // Turns caching off and JavaScript on. The wide viewport and overview mode scale the page
        // to the screen width.
        guanyu_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        guanyu_webview.getSettings().setJavaScriptEnabled(true);
        guanyu_webview.getSettings().setDefaultTextEncodingName("utf-8");
        guanyu_webview.getSettings().setUseWideViewPort(true);
        guanyu_webview.getSettings().setLoadWithOverviewMode(true);
        guanyu_webview.loadUrl(url);
        // Loading the requested URL in the same view and returning true keeps link navigation
        // inside this activity.
        guanyu_webview.setWebViewClient(new WebViewClient() {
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
