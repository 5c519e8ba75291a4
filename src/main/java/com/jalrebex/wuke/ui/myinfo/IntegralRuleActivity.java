/*
 * Loads the points-rules page from Config.INTEGRAL_RULE into the WebView of activity_guanyu and
 * keeps every link the page follows inside that WebView.
 */
package com.jalrebex.wuke.ui.myinfo;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ui.BaseActivity;

/**
 * 积分规则：在 WebView 里打开 Config.INTEGRAL_RULE
 */
public class IntegralRuleActivity extends BaseActivity {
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
        setTitleText("积分规则");

        guanyu_webview= (WebView) findViewById(R.id.guanyu_webview);

        //积分规则
        guanyu_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE above, the page is fetched fresh from the network on each
        // visit and may run its scripts.
        guanyu_webview.getSettings().setJavaScriptEnabled(true);
        guanyu_webview.getSettings().setDefaultTextEncodingName("utf-8");
        // Wide viewport with overview mode lays the page out at its own width and zooms out until
        // it fits the screen.
        guanyu_webview.getSettings().setUseWideViewPort(true);
        guanyu_webview.getSettings().setLoadWithOverviewMode(true);
        guanyu_webview.loadUrl(Config.INTEGRAL_RULE);
        guanyu_webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing links to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
