package com.jalrebex.wuke.ui.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderTest extends ServerTestBase {

    private MyOrderActivity orders;
    private ListView list;

    /** Opens 我的订单 (or switches to the given tab) and waits for that many rows. */
    private void tab(int layout, int rows) {
        if (orders == null) {
            orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
            list = (ListView) orders.findViewById(R.id.order_list);
        } else {
            orders.findViewById(layout).performClick();
        }
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private Intent click(View row, int button) {
        (button == 0 ? row : row.findViewById(button)).performClick();
        return shadowOf(orders).getNextStartedActivity();
    }

    @Test
    public void unfinishedOrderRemindsShowsProgressAndContract() throws Exception {
        String key = login();
        tab(R.id.no_finish_layout, 1);
        View row = row(0);
        assertEquals("WK2016040203", text(row, R.id.order_id));
        assertEquals("公证处理", text(row, R.id.order_jindu));

        assertNull(click(row, R.id.tixing));
        waitFor(() -> "已提醒接单员王芳尽快处理".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(post("User/notice_state", "key", key, "page", "1").contains("已提醒接单员王芳尽快处理合同WK2016040203"));

        Intent progress = click(row, R.id.jindu);
        assertEquals("3", progress.getStringExtra("id"));
        OrderJinduActivity jindu = Robolectric.buildActivity(OrderJinduActivity.class, progress).setup().get();
        ListView stages = (ListView) jindu.findViewById(R.id.jindu_list);
        waitFor(() -> stages.getAdapter() != null);
        assertEquals(4, stages.getAdapter().getCount());
        assertEquals("合同编号：WK2016040203", text(jindu, R.id.contract_id));

        Intent contract = click(row, 0);
        ContractDetailsActivity details = Robolectric.buildActivity(ContractDetailsActivity.class, contract).setup().get();
        waitFor(() -> text(details, R.id.contract_num).equals("合同编号：WK2016040203"));
        assertEquals("物业信息：广州市海珠区江南大道中88号903房", text(details, R.id.wuye_info));
        assertEquals("状态：佣金未托管  资金未托管", text(details, R.id.status));
    }

    @Test
    public void finishedOrderIsRatedOnceThenRefused() throws Exception {
        login();
        tab(R.id.no_finish_layout, 1);
        tab(R.id.finish_layout, 2);
        assertEquals("WK2016030101", text(row(1), R.id.order_id));

        Intent rate = click(row(1), R.id.order_pinglun);
        OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, rate).setup().get();
        waitFor(() -> text(comment, R.id.order_num).equals("合同编号：WK2016030101"));
        comment.findViewById(R.id.comment_iamge_4).performClick();
        ((EditText) comment.findViewById(R.id.comment_content)).setText("办事利落");
        comment.findViewById(R.id.comment_submit).performClick();
        waitFor(comment::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        shadowOf(orders).receiveResult(rate, shadowOf(comment).getResultCode(), null);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // Both finished orders are rated now: the list refuses, and so does the server.
        assertNull(click(row(1), R.id.order_pinglun));
        assertEquals("你已评价过该订单", ShadowToast.getTextOfLatestToast());
        OrderCommentActivity again = Robolectric.buildActivity(OrderCommentActivity.class, rate).setup().get();
        again.findViewById(R.id.comment_submit).performClick();
        waitFor(again::isFinishing);
        assertEquals("您已评价过该订单", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    /** Taps two tabs in a row, the second before the first one's reply arrives, and waits for both replies. */
    private void taps(int first, int second) {
        int shown = ShadowDialog.getShownDialogs().size();
        orders.findViewById(first).performClick();
        orders.findViewById(second).performClick();
        waitFor(() -> ShadowDialog.getShownDialogs().size() == shown + 2
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void quickTabTapsShowOnlyTheChosenTabsOrders() throws Exception {
        login();
        tab(R.id.no_finish_layout, 1);
        taps(R.id.finish_layout, R.id.finish_layout);
        assertEquals(2, list.getAdapter().getCount());
        taps(R.id.finish_layout, R.id.no_finish_layout);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("WK2016040203", text(row(0), R.id.order_id));
    }
}
