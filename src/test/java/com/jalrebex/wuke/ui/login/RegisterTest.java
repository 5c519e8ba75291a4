/*
 * Runs registration against the test server. The full path goes from login through phone, SMS code
 * and invite code, then the password screen with the user agreement, then the profile screen.
 * There an avatar is picked from a generated PNG, and an ID card and a mail address are added on
 * their own screens and shown masked. Committing logs in and opens the main screen, after which
 * the server is asked for the stored ID card, mail and avatar. The second test walks each refusal,
 * including a failing avatar upload. Its static helpers are shared with ForgetPswTest.
 */
package com.jalrebex.wuke.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Bitmap compress and decode work on real pixels, which the avatar PNGs and
 * the returned image's width check need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends ServerTestBase {
    /**
     * Both tests need PHONE unregistered when they start, while DEMO_USER is a registered account.
     */
    private static final String PHONE = "13912345678";
    private static final String IDCARD = "440106199506124323";

    @Test
    public void registerWithInviteAvatarIdCardAndMailThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.phoneNum, PHONE);
        register.findViewById(R.id.getcode).performClick();
        waitFor(() -> smsCode() != null);
        type(register, R.id.code, smsCode());
        type(register, R.id.yaoqing_code, "ABC123");
        register.findViewById(R.id.next).performClick();
        // The screen changes only after the server answers, so the test peeks without consuming
        // until a start appears, leaving it for next() below.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);

        RegisterFinishActivity finish = next(register, RegisterFinishActivity.class);
        finish.findViewById(R.id.xieyi).performClick();
        UserXieyiActivity xieyi = next(finish, UserXieyiActivity.class);
        // The agreement page must load the configured URL, and the server is asked separately for
        // the agreement text.
        assertEquals(Config.UESERXIEYI_WEBVIEW, shadowOf((WebView) xieyi.findViewById(R.id.guanyu_webview)).getLastLoadedUrl());
        assertTrue(post("Mobile/protocol").contains("屋客用户协议"));
        type(finish, R.id.psw1, "abc123");
        type(finish, R.id.psw2, "abc123");
        finish.findViewById(R.id.next).performClick();

        RegisterFinish1Activity info = next(finish, RegisterFinish1Activity.class);
        info.findViewById(R.id.head).performClick();
        // Item 0 of the avatar dialog must send an ACTION_PICK request, checked below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 1000×600 solid blue PNG is registered with the shadow content resolver under the URI
        // the pick result carries, so the screen reads these bytes when it opens that URI.
        Bitmap photo = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload goes to the server, so its success toast is polled for.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        info.findViewById(R.id.idCard).performClick();
        AddIdCardActivity idCard = next(info, AddIdCardActivity.class);
        type(idCard, R.id.idCard, IDCARD);
        idCard.findViewById(R.id.commit).performClick();
        // The ID card screen must have finished with a result, which giveBack hands to the profile
        // screen as its reply.
        giveBack(info, idCard);
        // The ID is masked to its first three and last four characters: 440 + **** + 4323.
        assertEquals("440****4323", text(info, R.id.card_tv));
        info.findViewById(R.id.mail).performClick();
        AddMailActivity mail = next(info, AddMailActivity.class);
        type(mail, R.id.mail, "newuser@example.com");
        mail.findViewById(R.id.commit).performClick();
        giveBack(info, mail);
        assertEquals("new****r@example.com", text(info, R.id.mail_tv));

        info.findViewById(R.id.commit).performClick();
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        String key = loginUtils().getKey(context());
        assertTrue(loginUtils().getisLogined(context()));
        // The push tags are polled for until they equal the key; mode 0 is MODE_PRIVATE.
        waitFor(() -> key.equals(context().getSharedPreferences("jpush", 0).getString("tags", "")));

        assertTrue(post("User/login", "user_name", PHONE, "password", "abc123").contains("\"success\":1"));
        // The key from registration fetches the stored profile, whose data.list holds the ID card,
        // the mail and the avatar URL.
        JsonObject datas = list(post("User/datas", "key", key));
        assertEquals(IDCARD, datas.get("idcard").getAsString());
        assertEquals("newuser@example.com", datas.get("email").getAsString());
        Bitmap face = BitmapFactory.decodeStream(new URL(datas.get("face").getAsString()).openStream());
        // The picture was 1000 pixels wide when picked but must come back 500 wide.
        assertEquals(500, face.getWidth());
    }

    @Test
    public void registerRefusesRegisteredPhoneWrongCodesAndBadPasswords() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phoneNum, DEMO_USER);
        register.findViewById(R.id.getcode).performClick();
        // DEMO_USER is registered, so the code request is refused by toast. With no code sent,
        // next then fails at once with the no-code notice.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.code, "123456");
        register.findViewById(R.id.next).performClick();
        assertNotice(register, "当前手机号未获取验证码");

        type(register, R.id.phoneNum, PHONE);
        register.findViewById(R.id.getcode).performClick();
        waitFor(() -> smsCode() != null);
        String code = smsCode();
        // As in ForgetPswTest, the typed code is chosen to differ from the real one.
        type(register, R.id.code, code.equals("123456") ? "654321" : "123456");
        register.findViewById(R.id.next).performClick();
        assertNotice(register, "验证码错误");
        // With the real code typed again, only the unknown invite code is left to refuse. That
        // answer comes from the server, so the notice is polled for.
        type(register, R.id.code, code);
        type(register, R.id.yaoqing_code, "NOCODE");
        register.findViewById(R.id.next).performClick();
        waitFor(() -> "邀请码不存在".equals(text(register, R.id.notice)));
        assertNull(shadowOf(register).getNextStartedActivity());

        RegisterFinishActivity finish = Robolectric.buildActivity(RegisterFinishActivity.class,
                new Intent().putExtra("username", PHONE)).setup().get();
        type(finish, R.id.psw1, "abc123");
        type(finish, R.id.psw2, "abc124");
        finish.findViewById(R.id.next).performClick();
        assertNotice(finish, "两次输入密码不一致");
        // Five characters fall below the 6 to 12 rule even though both entries match.
        type(finish, R.id.psw1, "abc12");
        type(finish, R.id.psw2, "abc12");
        finish.findViewById(R.id.next).performClick();
        assertNotice(finish, "密码必须为6~12位");
        assertNull(shadowOf(finish).getNextStartedActivity());

        RegisterFinish1Activity info = Robolectric.buildActivity(RegisterFinish1Activity.class,
                new Intent().putExtra("username", PHONE).putExtra("psw", "abc123")).setup().get();
        // Committing without a mail address must be refused in a dialog.
        info.findViewById(R.id.commit).performClick();
        assertEquals("请先设置邮箱地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An avatar upload the server answers with a failure code shows its message, not 上传成功.
        String upload = Config.UPLOAD_PHOTO;
        // Points the upload at a path the server answers with a failure, so the screen must toast
        // the server's message. Config is static and shared by later tests, so the URL is restored
        // in finally.
        Config.UPLOAD_PHOTO = upload.replace("Upload/crop", "User/crop");
        try {
            info.findViewById(R.id.head).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(info).getNextStartedActivity();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri uri = Uri.parse("content://media/external/images/media/8");
            shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            waitFor(() -> "接口不存在".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Config.UPLOAD_PHOTO = upload;
        }
        // This test never commits the registration, so the phone must still fail to log in.
        assertFalse(post("User/login", "user_name", PHONE, "password", "abc123").contains("\"success\":1"));
    }

    /** The last SMS code, read from sendMessage's reply as NetCallBack logs it; null before it came. */
    static String smsCode() {
        // Scans every log line tagged result and keeps the last match, so after a second request
        // the newer code wins.
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("result")) {
            Matcher m = Pattern.compile("\"code\":(\\d+)").matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Checks the started screen's class, then builds it from that same intent so its extras
        // reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void giveBack(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        // The finished screen's own start intent is used as the request that the result answers.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static JsonObject list(String reply) {
        // Replies carry their payload under data.list; a reply without them throws here.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("list");
    }

    /**
     * TextView covers EditText too, so one helper fills any field.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertNotice(Activity a, String notice) {
        // The notice must both hold the text and be visible, since text on a hidden view would not
        // show.
        assertEquals(notice, text(a, R.id.notice));
        assertEquals(View.VISIBLE, a.findViewById(R.id.notice).getVisibility());
    }
}
