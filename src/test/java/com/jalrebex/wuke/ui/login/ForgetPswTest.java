/*
 * Runs password recovery against the test server. One test requests an SMS code for the demo user,
 * reads it back from the log and sets a new password. Direct login calls then show that only the
 * new password works. The other test walks each refusal: an unregistered phone, a code for a phone
 * that never got one, a wrong code, and two different passwords. Screen changes and notices use
 * the shared static helpers from RegisterTest.
 */
package com.jalrebex.wuke.ui.login;

import android.content.Intent;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.jalrebex.wuke.ui.login.RegisterTest.assertNotice;
import static com.jalrebex.wuke.ui.login.RegisterTest.next;
import static com.jalrebex.wuke.ui.login.RegisterTest.smsCode;
import static com.jalrebex.wuke.ui.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPswTest extends ServerTestBase {

    @Test
    public void recoverPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPsw).performClick();
        ForgetPswActivity forget = next(login, ForgetPswActivity.class);
        type(forget, R.id.phoneNum, DEMO_USER);
        forget.findViewById(R.id.getcode).performClick();
        // The code only shows up in the logged server reply, so the test polls until smsCode finds
        // it.
        waitFor(() -> smsCode() != null);
        type(forget, R.id.code, smsCode());
        forget.findViewById(R.id.next).performClick();

        ForgetPswFinishActivity finish = next(forget, ForgetPswFinishActivity.class);
        type(finish, R.id.psw1, "654321");
        type(finish, R.id.psw2, "654321");
        finish.findViewById(R.id.next).performClick();
        // Finishing the last screen must also finish the recovery screen before it, which is
        // checked next.
        waitFor(() -> finish.isFinishing());
        assertTrue(forget.isFinishing());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Both logins go straight to the server, so they test the stored password rather than app
        // state.
        assertTrue(post("User/login", "user_name", DEMO_USER, "password", "654321").contains("\"success\":1"));
        assertTrue(post("User/login", "user_name", DEMO_USER, "password", DEMO_PASSWORD).contains("\"success\":0"));
    }

    @Test
    public void recoveryRefusesUnregisteredPhoneWrongCodeAndDifferentPasswords() throws Exception {
        ForgetPswActivity forget = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        type(forget, R.id.phoneNum, "13912345678");
        forget.findViewById(R.id.getcode).performClick();
        // The unregistered-phone toast arrives after a server reply, so it is polled for.
        waitFor(() -> "账号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(forget, R.id.code, "123456");
        forget.findViewById(R.id.next).performClick();
        // No code was sent to this phone, so next is refused with this notice at once, without
        // waiting.
        assertNotice(forget, "当前手机号未获取验证码");

        type(forget, R.id.phoneNum, DEMO_USER);
        forget.findViewById(R.id.getcode).performClick();
        waitFor(() -> smsCode() != null);
        // Chooses a code sure to differ from the real one: 654321 if the real code is 123456,
        // otherwise 123456.
        type(forget, R.id.code, smsCode().equals("123456") ? "654321" : "123456");
        forget.findViewById(R.id.next).performClick();
        assertNotice(forget, "验证码错误");
        assertNull(shadowOf(forget).getNextStartedActivity());

        // The final screen is built directly with a username extra, skipping the code steps.
        ForgetPswFinishActivity finish = Robolectric.buildActivity(ForgetPswFinishActivity.class,
                new Intent().putExtra("username", DEMO_USER)).setup().get();
        type(finish, R.id.psw1, "654321");
        type(finish, R.id.psw2, "654322");
        finish.findViewById(R.id.next).performClick();
        assertNotice(finish, "两次输入密码不一致");
        // A mismatch must keep the screen open.
        assertFalse(finish.isFinishing());
    }
}
