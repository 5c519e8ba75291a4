package com.jalrebex.wuke.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.login.AddBankActivity;
import com.jalrebex.wuke.ui.login.AddMailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankMailTest extends ServerTestBase {
    private String key;
    private Activity screen;
    private ListView list;

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Opens the screen and waits until its list shows the given number of rows above the add row. */
    private void open(Class<? extends Activity> cls, int rows) {
        screen = Robolectric.buildActivity(cls).setup().get();
        list = screen.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows + 1);
    }

    /** Taps the add row and fills the add screen it opens with type 2. */
    private void add(Class<? extends Activity> addScreen, String... fields) {
        int footer = list.getCount() - 1;
        list.performItemClick(row(footer), footer, footer);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(addScreen.getName(), request.intent.getComponent().getClassName());
        assertEquals(2, request.intent.getIntExtra("type", -1));
        Activity form = Robolectric.buildActivity(addScreen, request.intent).setup().get();
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) form.findViewById(Integer.parseInt(fields[i]))).setText(fields[i + 1]);
        }
        form.findViewById(R.id.commit).performClick();
        waitFor(form::isFinishing);
        int rows = list.getCount();
        shadowOf(screen).receiveResult(request.intent, shadowOf(form).getResultCode(), null);
        waitFor(() -> list.getChildCount() == rows + 1);
    }

    private void touch(int action, long time, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Swipes the row leftwards with the finger, as ListViewCompat hands it to the row's SlideView. */
    private boolean slideOpen(int position) {
        View row = row(position);
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, x, y);
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, t + i * 10, x - i * 25, y);
        }
        touch(MotionEvent.ACTION_UP, t + 120, x - 250, y);
        waitFor(() -> true);
        return row.getScrollX() > 0;
    }

    /** Slides the row open and taps its uncovered 设为默认 (defult_btn) or 删除 (delete_btn). */
    private void press(int position, int button, String toast) {
        assertTrue(slideOpen(position));
        View target = row(position).findViewById(button);
        int[] at = new int[2], origin = new int[2];
        target.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f, y = at[1] - origin[1] + target.getHeight() / 2f;
        assertTrue(x < list.getWidth());
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, x, y);
        touch(MotionEvent.ACTION_UP, t + 50, x, y);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String server(String name) throws Exception {
        return post("User/" + name, "key", key);
    }

    @Test
    public void bankCardsListAddSetDefaultAndDelete() throws Exception {
        key = login();
        open(ChangeBankActivity.class, 1);
        assertEquals("中国工商  6222021234567890128", text(row(0), R.id.bank_tv));
        assertEquals("添加银行卡", text(row(1), R.id.add_tv));
        assertFalse("the default row does not slide", slideOpen(0));

        add(AddBankActivity.class, "" + R.id.bankName, "招商银行", "" + R.id.bankNum, "6225881234567898",
                "" + R.id.peoplename, "李四");
        assertEquals("招商银行  6225881234567898", text(row(1), R.id.bank_tv));
        assertFalse(row(1).findViewById(R.id.defult).isShown());

        press(1, R.id.defult_btn, "设置成功");
        assertTrue(server("all_bank").matches(".*\"state\":\"1\",\"bank_name\":\"招商银行\".*"));
        assertTrue(row(1).findViewById(R.id.defult).isShown());

        press(0, R.id.delete_btn, "删除成功");
        assertFalse(server("all_bank").contains("6222021234567890128"));
        assertTrue(server("datas").contains("\"bankcard\":\"6225881234567898\""));
        assertEquals(2, list.getChildCount());
    }

    @Test
    public void mailsListAddSetDefaultAndDelete() throws Exception {
        key = login();
        open(ChangeMailActivity.class, 1);
        assertEquals("demo@wuke.com", text(row(0), R.id.bank_tv));

        add(AddMailActivity.class, "" + R.id.mail, "new@wuke.com");
        assertEquals("添加邮箱", text(row(2), R.id.add_tv));
        press(1, R.id.defult_btn, "设置成功");
        press(0, R.id.delete_btn, "删除成功");
        assertTrue(server("all_mail").matches(".*\\[\\{\"id\":\"\\d+\",\"state\":\"1\",\"email\":\"new@wuke.com\"}].*"));
        assertTrue(server("datas").contains("\"email\":\"new@wuke.com\""));
    }

    /** Taps 删除 on rows 1 and 2, the second once the server has done the first but before its reply is handled. */
    private void deleteRowsOneAndTwo(String all, String first) throws Exception {
        row(1).findViewById(R.id.delete_btn).performClick();
        while (server(all).contains(first)) {
            Thread.sleep(20);
        }
        row(2).findViewById(R.id.delete_btn).performClick();
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void twoQuickDeletesRemoveTheirOwnRows() throws Exception {
        key = login();
        post("User/bankcard", "key", key, "bank_name", "招商银行", "bankcard", "6225881234567898", "name", "李四");
        post("User/bankcard", "key", key, "bank_name", "建设银行", "bankcard", "6217001234567894", "name", "李四");
        open(ChangeBankActivity.class, 3);
        deleteRowsOneAndTwo("all_bank", "6225881234567898");
        assertEquals("中国工商  6222021234567890128", text(row(0), R.id.bank_tv));
        assertFalse(server("all_bank").contains("6217001234567894"));

        post("User/email", "key", key, "email", "a@wuke.com");
        post("User/email", "key", key, "email", "b@wuke.com");
        open(ChangeMailActivity.class, 3);
        deleteRowsOneAndTwo("all_mail", "a@wuke.com");
        assertEquals("demo@wuke.com", text(row(0), R.id.bank_tv));
        assertFalse(server("all_mail").contains("b@wuke.com"));
    }

    @Test
    public void mailsShowTheAddRowWhenTheServerHasNoList() throws Exception {
        key = login();
        // The mail list goes to an address the stand-in refuses with code 0.
        String mails = Config.MAIL_LIST;
        Config.MAIL_LIST = mails.replace("all_mail", "no_mail");
        try {
            open(ChangeMailActivity.class, 0);
            assertEquals("添加邮箱", text(row(0), R.id.add_tv));
        } finally {
            Config.MAIL_LIST = mails;
        }
    }
}
