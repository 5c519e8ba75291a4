/*
 * Checks the Guohu screen's entry buttons and its contract search. The guohu field holds the
 * screen under test. open() taps a view on it and reads the class of the next started activity, so
 * each call takes one started intent. Logged out, three entries lead to login while shouxu opens
 * its page anyway. After login they reach their own screens, and search passes the typed number as
 * the "key" extra.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuohuTest extends ServerTestBase {

    private GuohuActivity guohu;

    /** Taps the view and returns the class name of the screen it opened. */
    private String open(int id) {
        guohu.findViewById(id).performClick();
        return shadowOf(guohu).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreensAndAskForLoginWhenLoggedOut() throws Exception {
        // The number is typed before any taps so the logged-in search below can send it.
        guohu = Robolectric.buildActivity(GuohuActivity.class).setup().get();
        ((EditText) guohu.findViewById(R.id.keyText)).setText("WK2016030101");
        // Each of search, xiadan and tuijian asks for login while logged out; shouxu does not.
        for (int id : new int[]{R.id.search, R.id.xiadan, R.id.tuijian}) {
            assertEquals(LoginActivity.class.getName(), open(id));
        }
        assertEquals(DbshouxuActivity.class.getName(), open(R.id.shouxu));

        login();
        assertEquals(XiadanActicity.class.getName(), open(R.id.xiadan));
        assertEquals(TuijianActivity.class.getName(), open(R.id.tuijian));
        // Search is read by hand instead of through open() so its "key" extra can be checked too.
        guohu.findViewById(R.id.search).performClick();
        Intent search = shadowOf(guohu).getNextStartedActivity();
        assertEquals(GuoHuSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("WK2016030101", search.getStringExtra("key"));
    }

    @Test
    public void proceduresPageLoadsItsAddress() {
        DbshouxuActivity page = Robolectric.buildActivity(DbshouxuActivity.class).setup().get();
        WebView web = (WebView) page.findViewById(R.id.guanyu_webview);
        // The WebView shadow records the last URL given to loadUrl, which must be
        // Config.DAIBAN_WEBVIEW.
        assertEquals(Config.DAIBAN_WEBVIEW, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void contractSearchShowsTheContractOrTheNoDataView() throws Exception {
        login();
        // A known number fills the content with the contract's number, address, state, phone and
        // type, and keeps noData hidden.
        GuoHuSearchResultActivity found = search("WK2016031002");
        String text = ((TextView) found.findViewById(R.id.content)).getText().toString();
        assertTrue(text, text.contains("WK2016031002") && text.contains("深圳市南山区科技园路8号")
                && text.contains("交易完成") && text.contains("13612340003") && text.contains("资金托管"));
        assertEquals(View.GONE, found.findViewById(R.id.noData).getVisibility());

        // An unknown number shows noData and leaves the content empty, length 0.
        GuoHuSearchResultActivity unknown = search("WK0000000000");
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.noData).getVisibility());
        assertEquals(0, ((TextView) unknown.findViewById(R.id.content)).length());
    }

    private GuoHuSearchResultActivity search(String number) {
        // search() builds a fresh GuohuActivity each time and replaces the field, so the
        // started-intent queue read below holds only this search.
        guohu = Robolectric.buildActivity(GuohuActivity.class).setup().get();
        ((EditText) guohu.findViewById(R.id.keyText)).setText(number);
        guohu.findViewById(R.id.search).performClick();
        final GuoHuSearchResultActivity result = Robolectric.buildActivity(GuoHuSearchResultActivity.class,
                shadowOf(guohu).getNextStartedActivity()).setup().get();
        // The result loads asynchronously, so it waits for either outcome and lets the caller
        // assert which one came.
        waitFor(() -> result.findViewById(R.id.noData).getVisibility() == View.VISIBLE
                || ((TextView) result.findViewById(R.id.content)).length() > 0);
        return result;
    }
}
