/*
 * Drives the post form through Robolectric against the server run by the base class. Each test
 * opens the form from the share feed, fills type and city through their picker screens, and
 * submits. The pickers are separate activities, so the helpers take the started intent, build the
 * picker from it, tap a row and pass the picker's result code and intent back to the form with
 * receiveResult. One test swaps the server for a raw HttpServer on the same port to read the
 * request body. The others check the saved post in the feed, in the user's own posts and in the
 * form's dialogs.
 */
package com.jalrebex.wuke.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.myHome.MyFabuActivity;
import com.jalrebex.wuke.ui.myHome.TieziDetailActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FatieTest extends ServerTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Goes through the feed's post button, not a bare build, so the form gets the intent the app
     * itself sends. This needs a prior login(), since a logged-out tap starts LoginActivity
     * instead (see the last test).
     */
    private FatieActivity openFatie() {
        WukeShareActivity share = Robolectric.buildActivity(WukeShareActivity.class).setup().get();
        share.findViewById(R.id.fatie).performClick();
        return Robolectric.buildActivity(FatieActivity.class, shadowOf(share).getNextStartedActivity()).setup().get();
    }

    /** Taps a row of a picker opened from the post screen and hands its result back. */
    private static void pickRow(FatieActivity f, Intent request, Activity picker, int row) {
        // Only a row position is given; no view is passed and the id is 0.
        ListView list = (ListView) picker.findViewById(R.id.listview);
        list.performItemClick(null, row, 0);
        // The tap must have set the picker's result. receiveResult replays that code and intent
        // into the form as if the picker had returned.
        shadowOf(f).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickType(FatieActivity f, int row) {
        f.findViewById(R.id.type).performClick();
        Intent request = shadowOf(f).getNextStartedActivity();
        FatieTypeActivity picker = Robolectric.buildActivity(FatieTypeActivity.class, request).setup().get();
        // The type list fills asynchronously, so it waits for its 4 rows; tapping before that
        // would hit an empty list.
        waitFor(() -> ((ListView) picker.findViewById(R.id.listview)).getCount() == 4);
        pickRow(f, request, picker, row);
    }

    private void pickCity(FatieActivity f, int province, int city) {
        f.findViewById(R.id.city).performClick();
        Intent request = shadowOf(f).getNextStartedActivity();
        FatieCityActivity picker = Robolectric.buildActivity(FatieCityActivity.class, request).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 4);
        // One ListView shows provinces and then cities, so the province adapter is kept to see
        // when it is replaced. For example, pickCity(f, 0, 1) taps province row 0, waits for the
        // new adapter, then taps city row 1.
        Object provinces = list.getAdapter();
        list.performItemClick(null, province, 0);
        waitFor(() -> list.getAdapter() != provinces);
        pickRow(f, request, picker, city);
    }

    @Test
    public void newPostIsSavedAndShowsFirstInFeedAndMyPosts() throws Exception {
        login();
        FatieActivity f = openFatie();
        pickType(f, 1);
        pickCity(f, 0, 1);
        assertEquals("房屋出租", text(f, R.id.type_tv));
        assertEquals("深圳", text(f, R.id.city_tv));
        ((EditText) f.findViewById(R.id.tiezititle)).setText("宝安区一房出租");
        ((EditText) f.findViewById(R.id.tieziContent)).setText("近地铁，月租两千");
        // The counter counts characters of the content: 近地铁 (3) + ， (1) + 月租两千 (4) = 8, out of
        // 500.
        assertEquals("8/500", text(f, R.id.content_len));
        f.findViewById(R.id.fabubtn).performClick();
        // Submitting is asynchronous; the form finishing is the sign that the post went through,
        // and the toast is checked after that.
        waitFor(f::isFinishing);
        assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

        WukeShareActivity feed = Robolectric.buildActivity(WukeShareActivity.class).setup().get();
        // 11 rows are the header at position 0 plus 10 posts; the new post is expected at row 1,
        // ahead of the older ones.
        waitFor(() -> WukeShareTest.list(feed).getCount() == 11);
        assertEquals("宝安区一房出租", WukeShareTest.title(WukeShareTest.list(feed), 1));

        MyFabuActivity mine = Robolectric.buildActivity(MyFabuActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listview);
        // The user's own list reaches 4 rows once the new post is in, and row 0 is expected to be
        // that post.
        waitFor(() -> list.getCount() == 4);
        list.performItemClick(null, 0, 0);
        TieziDetailActivity detail = Robolectric.buildActivity(TieziDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> text(detail, R.id.tiezititle).equals("宝安区一房出租"));
        // The detail screen prefixes the content with four spaces and shows the city with a 市
        // suffix, unlike the picker's label.
        assertEquals("    近地铁，月租两千", text(detail, R.id.content));
        assertEquals("深圳市", text(detail, R.id.city));
        assertEquals("房屋出租", text(detail, R.id.type));
    }

    @Test
    public void pickedCityIdIsSentAsCId() throws Exception {
        login();
        FatieActivity f = openFatie();
        pickType(f, 0);
        pickCity(f, 1, 0);
        ((EditText) f.findViewById(R.id.tiezititle)).setText("标题");
        ((EditText) f.findViewById(R.id.tieziContent)).setText("内容");

        // The stand-in also takes the city by name, so read what the app sends instead.
        int port = server.getPort();
        // The base server must stop to free the port; the app keeps posting to the same address,
        // which now reaches the spy.
        server.stop();
        StringBuilder sent = new StringBuilder();
        HttpServer spy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        spy.createContext("/", ex -> {
            // Keeps the first line of the url-encoded body, which holds the form fields, then
            // answers 500 with no body.
            sent.append(new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).readLine());
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        spy.start();
        try {
            f.findViewById(R.id.fabubtn).performClick();
            waitFor(() -> sent.length() > 0);
        } finally {
            // Stopping in finally frees the port even when the wait below times out.
            spy.stop(0);
        }
        // Province row 1, city row 0 must go out as c_id=330100. The whole body is the failure
        // message, so a miss shows what was sent.
        assertTrue(sent.toString(), sent.toString().contains("c_id=330100"));
    }

    @Test
    public void postNeedsLoginTitleTypeCityAndContent() {
        // Logged out, the feed's post button starts LoginActivity.
        WukeShareActivity share = Robolectric.buildActivity(WukeShareActivity.class).setup().get();
        share.findViewById(R.id.fatie).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // Built bare and without login to reach the form's own checks. Each submit shows a dialog
        // for the first missing field, in the order title, type, city, content.
        FatieActivity f = Robolectric.buildActivity(FatieActivity.class).setup().get();
        f.findViewById(R.id.fabubtn).performClick();
        assertEquals("请输入标题", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) f.findViewById(R.id.tiezititle)).setText("标题");
        f.findViewById(R.id.fabubtn).performClick();
        assertEquals("请选择类型", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pickType(f, 0);
        f.findViewById(R.id.fabubtn).performClick();
        // With only a type picked, the city label still shows its unset text when the city check
        // fires.
        assertEquals("请设置", text(f, R.id.city_tv));
        assertEquals("请选择城市", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        pickCity(f, 0, 1);
        f.findViewById(R.id.fabubtn).performClick();
        assertEquals("请输入内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
