/*
 * Tests the Tuijian form, whose name, phone and sex rows each open an editor screen. pick() taps a
 * row, builds the editor from the started intent, types a value when given a field, and presses a
 * button. It passes the editor's result back to the form only when the editor finished. It returns
 * the editor so a test can inspect one that rejected its input.
 */
package com.jalrebex.wuke.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TuijianTest extends ServerTestBase {

    private TuijianActivity tuijian;

    /** Taps a row of the form, lets the picker screen do its part and hands its result back. */
    private <T extends Activity> T pick(int row, Class<T> picker, int field, String value, int button) {
        tuijian.findViewById(row).performClick();
        Intent request = shadowOf(tuijian).getNextStartedActivity();
        T screen = Robolectric.buildActivity(picker, request).setup().get();
        // A field of 0 means the editor has no text box to fill, as with the sex picker, which is
        // answered by a button alone.
        if (field != 0) {
            ((EditText) screen.findViewById(field)).setText(value);
        }
        screen.findViewById(button).performClick();
        // An editor that rejects the input stays open and sets no result, so nothing is handed
        // back.
        if (screen.isFinishing()) {
            shadowOf(tuijian).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedNamePhoneAndSexAreSubmitted() throws Exception {
        login();
        tuijian = Robolectric.buildActivity(TuijianActivity.class).setup().get();
        pick(R.id.name, TuijianNameActivity.class, R.id.name, "周杰", R.id.commit);
        pick(R.id.phone, TuijianPhoneActivity.class, R.id.phone, "13912345678", R.id.commit);
        // The nv button sets the sex that the form shows as 女.
        pick(R.id.sex, TuijianSexActivity.class, 0, null, R.id.nv);
        assertEquals("周杰", text(tuijian, R.id.name_tv));
        assertEquals("13912345678", text(tuijian, R.id.phone_tv));
        assertEquals("女", text(tuijian, R.id.sex_tv));

        // Submitting is asynchronous; the form finishing signals success and precedes the toast
        // check.
        tuijian.findViewById(R.id.submit).performClick();
        waitFor(tuijian::isFinishing);
        assertEquals("推荐成功，感谢您的推荐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyNameAndBadPhoneShowTheirNotice() {
        // No login here, because only the editors' own checks are exercised.
        tuijian = Robolectric.buildActivity(TuijianActivity.class).setup().get();
        TuijianNameActivity name = pick(R.id.name, TuijianNameActivity.class, R.id.name, "", R.id.commit);
        assertFalse(name.isFinishing());
        assertEquals(View.VISIBLE, name.findViewById(R.id.notice).getVisibility());
        assertEquals("昵称不能为空", text(name, R.id.notice));

        // An 11-digit number the editor rejects shows one notice; clearing the box and submitting
        // again shows a different, empty-input notice.
        TuijianPhoneActivity phone = pick(R.id.phone, TuijianPhoneActivity.class, R.id.phone, "12345678901", R.id.commit);
        assertFalse(phone.isFinishing());
        assertEquals("你的手机号输入有误", text(phone, R.id.notice));
        ((EditText) phone.findViewById(R.id.phone)).setText("");
        phone.findViewById(R.id.commit).performClick();
        assertEquals("手机号不能为空", text(phone, R.id.notice));
    }
}
