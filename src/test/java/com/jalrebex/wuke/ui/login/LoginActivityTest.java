/*
 * Tests login against the test server. A valid login must start the main screen and store the key,
 * the login flag, a code and push tags. Bad input must show a notice in a dialog and leave the
 * user logged out. A stored key the server rejects must send the user from the profile screen back
 * to login, clearing that key. Stored state is read back through loginUtils and SharedPreferences.
 */
package com.jalrebex.wuke.ui.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.main.MainActivity;
import com.jalrebex.wuke.ui.myinfo.MyInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

    private LoginActivity type(String user, String password) {
        // Each call builds a fresh login screen, fills both fields and taps login. Callers then
        // inspect dialogs or started screens.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    private String notice() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts; otherwise this returns null.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void loginSavesKeyTagsPushAndOpensMain() {
        LoginActivity activity = type(DEMO_USER, DEMO_PASSWORD);
        Intent[] started = new Intent[1];
        // The one-element array lets the polling lambda hand out the intent, since a lambda can
        // only use effectively final locals. getNextStartedActivity consumes the intent, so it
        // must be kept the moment it appears.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());

        String key = loginUtils().getKey(context());
        assertFalse(key.isEmpty());
        assertTrue(loginUtils().getisLogined(context()));
        // The code stored on login must be ABC123, the same value RegisterTest uses as its invite
        // code.
        assertEquals("ABC123", loginUtils().getCode(context()));
        // The push tags are polled for, since they may be written after the main screen starts;
        // they must equal the login key.
        waitFor(() -> key.equals(context().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("tags", null)));
    }

    @Test
    public void mistakesShowTheirNotice() {
        // Empty fields are caught before any request, so the notice is there at once.
        type("", DEMO_PASSWORD);
        assertEquals("请输入用户名", notice());
        type(DEMO_USER, "");
        assertEquals("请输入密码", notice());

        LoginActivity wrong = type(DEMO_USER, "654321");
        // Waits for a notice that is not one of the empty-field prompts, which is the server's
        // answer. It must mention the password, and no screen may start.
        waitFor(() -> notice() != null && !notice().startsWith("请输入"));
        assertTrue(notice().contains("密码"));
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());
        assertFalse(loginUtils().getisLogined(context()));
    }

    @Test
    public void expiredKeyClearsLoginAndOpensLogin() {
        // Plants a key the server rejects while the flag says logged in, so opening the profile
        // screen takes the expired-key path.
        loginUtils().setKey(context(), "expired");
        loginUtils().setisLogined(context(), true);
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(loginUtils().getisLogined(context()));
        // The key must be cleared to an empty string, not removed, since removal would give the
        // null default here.
        assertEquals("", context().getSharedPreferences("wuke", Context.MODE_PRIVATE).getString("key", null));
    }
}
