/*
 * Exercises the message list reached from the main screen: the red dot for unread messages, paging
 * by dragging the scroll view, and deleting through a long-press popup. Tests talk to the server
 * both through the app and directly with post(). That lets them read server state
 * (User/notice_state) or change it behind the app's back (User/news_delete). open() taps the
 * message entry, builds MessActivity from the intent started for result and waits for its adapter.
 * row() lays out the list's children before reading one.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.login.LoginActivity;
import com.jalrebex.wuke.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessTest extends ServerTestBase {

    @Test
    public void redDotThenListPagesAndLongPressDeletes() throws Exception {
        String key = login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        View dot = home.findViewById(R.id.mess_redico);
        // The dot turns VISIBLE only once the logged-in main screen has finished its unread check.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        MessActivity mess = open(home);
        ListView list = mess.findViewById(R.id.listview);
        // The first page holds 10 messages. A pull up at the bottom adds the second page (12). A
        // further pull up finds no more and shows the last-page toast. A pull down at the top
        // reloads page one (back to 10).
        assertEquals(10, list.getCount());
        assertEquals("您的订单WK2016040203已进入公证处理。", row(list, 0).getText().toString());
        pull(mess, false);
        waitFor(() -> list.getCount() == 12);
        pull(mess, false);
        waitFor(() -> "当前已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
        pull(mess, true);
        waitFor(() -> list.getCount() == 10);

        row(list, 1).performLongClick();
        // Robolectric records popups on the application shadow; the latest one is the popup opened
        // by the long press.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView delete = pop.getContentView().findViewById(R.id.delete_btn);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // Deleting row 1 leaves 9 rows, and the former row 2 moves up to row 1, as the asserts
        // below check.
        waitFor(() -> list.getCount() == 9);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());
        assertEquals("您的订单WK2016040203已进入公证处理。", row(list, 0).getText().toString());
        assertEquals("您已向接单员王芳下单，合同编号WK2016040203。", row(list, 1).getText().toString());
        // Confirms on the server that page 1 no longer contains "11", the id expected for the
        // deleted row.
        assertFalse(post("User/notice_state", "key", key, "page", "1").contains("\"11\""));

        // Pausing and resuming makes the main screen check again. With no unread messages the dot
        // goes INVISIBLE, not GONE.
        controller.pause().resume();
        waitFor(() -> dot.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void loggedOutOpensLoginAndAMessageGoneFromTheServerStaysListed() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out, the dot stays INVISIBLE and touching the entry starts LoginActivity.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.mess_redico).getVisibility());
        touch(home.findViewById(R.id.mess_tv));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        String key = login();
        MessActivity mess = open(home);
        ListView list = mess.findViewById(R.id.listview);
        // Removes message 12 on the server only, so the app's later delete of row 0 fails. The
        // toast reports failure and the count stays 10.
        post("User/news_delete", "key", key, "id", "12");
        row(list, 0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, list.getCount());
    }

    @Test
    public void twoDeletesBeforeTheFirstReplyRemoveTheTwoChosenMessages() throws Exception {
        String key = login();
        MessActivity mess = open(Robolectric.buildActivity(MainActivity.class).setup().get());
        ListView list = mess.findViewById(R.id.listview);
        // Texts are taken before any delete. After rows 1 and 2 are removed, the message that was
        // at row 3 must be at row 1.
        String first = row(list, 1).getText().toString(), kept = row(list, 3).getText().toString();
        TextView second = row(list, 2);
        row(list, 1).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        // The first reply is queued on the main looper, not yet handled, when the second delete is asked.
        while (post("User/notice_state", "key", key, "page", "1").contains(first)) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        // second still refers to the view of old row 2, so this long press aims at that message
        // even though the first reply is pending.
        second.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        // 10 messages minus the two deleted ones leaves 8.
        waitFor(() -> list.getCount() == 8);
        assertEquals(kept, row(list, 1).getText().toString());
    }

    private MessActivity open(MainActivity home) {
        touch(home.findViewById(R.id.mess_tv));
        // The message screen is started for result, so its intent is read from the for-result
        // queue.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MessActivity.class.getName(), intent.getComponent().getClassName());
        MessActivity mess = Robolectric.buildActivity(MessActivity.class, intent).setup().get();
        ListView list = mess.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        return mess;
    }

    private TextView row(ListView list, int position) {
        // populateItems lays out the rows; without it getChildAt has no children to return in a
        // test.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(R.id.mess_content);
    }

    /** Drags the scroll view at its top (down) or its bottom (up). */
    private void pull(MessActivity mess, boolean down) {
        ViewGroup widget = mess.findViewById(R.id.scrollView);
        // Puts the content at its top (0) or past its bottom (100000) so the drag starts at that
        // edge.
        widget.getChildAt(0).scrollTo(0, down ? 0 : 100000);
        // The drag goes from y=500 to 900 (400 px down, a pull down) or to 100 (400 px up, a pull
        // up).
        float to = down ? 900 : 100;
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, to, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, to, 0));
    }
}
