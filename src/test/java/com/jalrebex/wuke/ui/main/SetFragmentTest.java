package com.jalrebex.wuke.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.setting.GuanyuActivity;
import com.jalrebex.wuke.ui.setting.YijianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SetFragmentTest extends ServerTestBase {

    private MainActivity setTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.set)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private final int logged = ShadowLog.getLogsForTag("result").size();

    /** Waits until the app has handled a server reply holding this text (NetCallBack logs each one). */
    private void replied(String text) {
        waitFor(() -> {
            List<ShadowLog.LogItem> replies = ShadowLog.getLogsForTag("result");
            return replies.subList(logged, replies.size()).stream().anyMatch(reply -> reply.msg.contains(text));
        });
    }

    private String points(String key) throws Exception {
        return post("User/change", "key", key).replaceAll("(?s).*\"list\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void checkInAddsPointsOncePerDay() throws Exception {
        String key = login();
        MainActivity activity = setTab();
        replied("今天还未签到");
        activity.findViewById(R.id.isGet).performClick();
        replied("签到成功");
        assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.geted).getVisibility());
        assertEquals("605", points(key));

        // Coming back the same day the tab shows 已签到 from issign, and a second check-in adds nothing.
        activity = setTab();
        replied("今天已签到");
        assertEquals(View.GONE, activity.findViewById(R.id.get).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.geted).getVisibility());
        activity.findViewById(R.id.isGet).performClick();
        replied("今天已经签到过了");
        assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
        assertEquals("605", points(key));
    }

    @Test
    public void serviceDialsTheShownNumberAndAboutShowsItsPage() {
        MainActivity activity = setTab();
        activity.findViewById(R.id.kefu).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((TextView) activity.findViewById(R.id.contact_phone)).getText(), call.getDataString());

        activity.findViewById(R.id.guanyu).performClick();
        GuanyuActivity about = Robolectric.buildActivity(GuanyuActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) about.findViewById(R.id.guanyu_webview);
        assertEquals(Config.GUANYU_WEBVIEW, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsLoginKeyAndPushTags() throws Exception {
        login();
        context().getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("tags", DEMO_USER).commit();
        MainActivity activity = setTab();
        replied("今天还未签到");
        activity.findViewById(R.id.set_exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(loginUtils().getisLogined(context()));
        assertEquals("", loginUtils().getKey(context()));
        assertEquals("", context().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("tags", null));

        // Feedback after logout must not go out under the old key.
        activity.findViewById(R.id.yijian).performClick();
        YijianActivity yijian = Robolectric.buildActivity(YijianActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) yijian.findViewById(R.id.yijian_edit)).setText("退出后还能反馈吗");
        yijian.findViewById(R.id.yijian_submit).performClick();
        assertEquals("您还没登陆", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
