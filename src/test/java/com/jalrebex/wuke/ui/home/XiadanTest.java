/*
 * Walks XiadanActicity after login: sorting by tabs, filtering by sex, searching by number,
 * opening a taker's detail and placing an order that then shows in the user's orders. Rows are
 * read by calling the adapter's getView directly, so rows off screen can be checked. waitForFirst
 * polls until the adapter exists, has rows and row 0 shows the expected name, which is how each
 * asynchronous reload is detected.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.myinfo.MyOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class XiadanTest extends ServerTestBase {

    private static View row(ListView list, int position) {
        // Each call builds a new view from current data, so a held view does not follow later
        // changes to the list.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void waitForFirst(final ListView list, final String name) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && name.equals(text(row(list, 0), R.id.name)));
    }

    @Test
    public void orderTakersSortByTabSearchShowDetailAndTakeAnOrder() throws Exception {
        login();
        XiadanActicity xiadan = Robolectric.buildActivity(XiadanActicity.class).setup().get();
        ListView list = (ListView) xiadan.findViewById(R.id.listview);
        // 业绩, highest first: 陈刚 has most orders (152); by 完成率 王芳 would lead.
        waitForFirst(list, "陈刚");
        // The unfiltered list holds 5 takers.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("业绩：152单", text(row(list, 0), R.id.yeji));

        // 完成率, 由高到低: 王芳 (0.97) first, 刘洋 (0.76) last.
        xiadan.findViewById(R.id.wancheng).performClick();
        // The wancheng tab shows the rl panel of sort choices, and sort1 is tapped from it.
        assertEquals(View.VISIBLE, xiadan.findViewById(R.id.rl).getVisibility());
        xiadan.findViewById(R.id.sort1).performClick();
        waitForFirst(list, "王芳");
        // Row 4, the last of 5, has the lowest rate, 76%.
        assertEquals("完成率：76%", text(row(list, 4), R.id.wancheng));

        // 性别 女: only 王芳 and 赵丽.
        xiadan.findViewById(R.id.sex).performClick();
        xiadan.findViewById(R.id.sort2).performClick();
        // The sex filter cuts the 5 takers to 2.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("王芳", text(row(list, 0), R.id.name));
        assertEquals("赵丽", text(row(list, 1), R.id.name));

        ((EditText) xiadan.findViewById(R.id.keyText)).setText("WK005");
        xiadan.findViewById(R.id.search).performClick();
        JiedanyuanSearchResultActivity found = Robolectric.buildActivity(JiedanyuanSearchResultActivity.class,
                shadowOf(xiadan).getNextStartedActivity()).setup().get();
        ListView results = (ListView) found.findViewById(R.id.listview);
        waitForFirst(results, "赵丽");
        // Here a real row view is passed along with position 0.
        results.performItemClick(row(results, 0), 0, 0);
        Intent detail = shadowOf(found).getNextStartedActivity();
        // The search for WK005 opens the detail with id extra "5".
        assertEquals("5", detail.getStringExtra("id"));
        // The decor view lets text() search any view of the detail screen.
        View taker = Robolectric.buildActivity(JiedanyuanAvtivity.class, detail).setup().get().getWindow().getDecorView();
        waitFor(() -> text(taker, R.id.name).equals("赵丽"));
        assertEquals("完成率：93%", text(taker, R.id.wancheng));

        // Orders through row 0 of the first screen's list, still filtered by sex.
        row(list, 0).findViewById(R.id.order).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下单成功"));
        // Keeps only the WK-prefixed contract number from the toast, e.g. "下单成功 WK123" gives
        // "WK123".
        String contract = ShadowToast.getTextOfLatestToast().toString().replaceAll(".*(WK\\d+).*", "$1");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ListView orderList = (ListView) orders.findViewById(R.id.order_list);
        // The orders list reaches 2 entries, with the new order expected at row 0 in its first
        // state.
        waitFor(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() == 2);
        View newest = row(orderList, 0);
        assertEquals(contract, text(newest, R.id.order_id));
        assertEquals("用户申请", text(newest, R.id.order_jindu));
    }
}
