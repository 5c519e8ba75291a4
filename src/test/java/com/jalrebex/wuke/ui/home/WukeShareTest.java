/*
 * Tests the share feed and its search results, which both wrap a ListView in a
 * PullToRefreshListView. Static helpers reach the inner ListView and read a row's title, and
 * FatieTest reuses them. Pulls are simulated by taking the activity's listener from
 * PullToRefreshBase's private "listener" field through reflection and calling it directly, so no
 * gestures are needed. Network failure comes from stopping the base server and starting a new
 * WukeServer on the same port.
 */
package com.jalrebex.wuke.ui.home;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.main.MainActivity;
import com.jalrebex.wuke.ui.myHome.TieziDetailActivity;

import server.WukeServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WukeShareTest extends ServerTestBase {

    /** The feed's list under the pull-to-refresh header. */
    static ListView list(WukeShareActivity a) {
        // Child 0 of the wrapper is the ListView that holds the header and the rows.
        return (ListView) ((PullToRefreshListView) a.findViewById(R.id.listview)).getChildAt(0);
    }

    /** Title of the post in a row, counted as the screen counts them (header is row 0). */
    static String title(ListView list, int row) {
        // getView with no recycled view builds a fresh row, so rows that are not on screen can be
        // read too.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.title)).getText().toString();
    }

    /** The listener the activity gave its pull-to-refresh widget, as a pull would call it. */
    @SuppressWarnings("unchecked")
    private static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView view) throws Exception {
        // The lookup is by field name, so a rename in the library makes getDeclaredField throw
        // NoSuchFieldException.
        Field f = PullToRefreshBase.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(view);
    }

    private WukeShareActivity openFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.share).performClick();
        WukeShareActivity a = Robolectric.buildActivity(WukeShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // 11 rows are the header plus a first page of 10 posts.
        waitFor(() -> list(a).getCount() == 11);
        return a;
    }

    @Test
    public void feedShowsNewestPostsSearchesAndOpensDetail() {
        WukeShareActivity a = openFeed();
        ListView list = list(a);
        // Row 1, the first post, is the newest one.
        assertEquals("求购涪城区两房", title(list, 1));

        list.performItemClick(null, 1, 0);
        TieziDetailActivity detail = Robolectric.buildActivity(TieziDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tiezititle)).getText().toString().equals("求购涪城区两房"));
        assertEquals("    预算80万，求购涪城区两房，楼层不限。", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals("安居客", ((TextView) detail.findViewById(R.id.name)).getText().toString());

        ((EditText) a.findViewById(R.id.keyText)).setText("出售");
        a.findViewById(R.id.search).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        ListView found = (ListView) ((PullToRefreshListView) result.findViewById(R.id.listview)).getChildAt(0);
        // 4 rows are the header plus 3 posts that match the keyword; rows 1 to 3 are checked in
        // order.
        waitFor(() -> found.getCount() == 4);
        assertEquals("福田区小户型出售", title(found, 1));
        assertEquals("高新区loft出售", title(found, 2));
        assertEquals("天河区两房出售，近地铁", title(found, 3));
    }

    @Test
    public void pullUpAppendsNextPageUntilTheLastAndPullDownReloads() throws Exception {
        WukeShareActivity a = openFeed();
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.listview);
        // The second page adds 3 posts: 11 becomes 14 rows, with the last post at row 13.
        pull(view).onPullUpToRefresh(view);
        waitFor(() -> list(a).getCount() == 14);
        assertEquals("天河区两房出售，近地铁", title(list(a), 13));

        pull(view).onPullUpToRefresh(view);
        // A third page brings nothing: the last-page toast shows and the count stays at 14.
        waitFor(() -> "当前已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list(a).getCount());

        pull(view).onPullDownToRefresh(view);
        // A pull down reloads only the first page, back to 11 rows.
        waitFor(() -> list(a).getCount() == 11);
        // After a reload, pulling up asks for page 2 again.
        pull(view).onPullUpToRefresh(view);
        waitFor(() -> list(a).getCount() == 14);
    }

    /** Waits for the app's network-failure toast while the stand-in server is stopped, then starts a fresh one. */
    private void restartAfterTheFailure() {
        // Resetting clears the failure toast so later toast waits cannot match it.
        waitFor(() -> "网络加载失败".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A new server on the old port keeps the app's address valid.
        server = new WukeServer(server.getPort());
        server.start();
    }

    @Test
    public void pagesThatFailedOnTheNetworkAreShownAfterTheNextPullUp() throws Exception {
        // Stopped before the feed is built, so the feed's first load fails.
        server.stop();
        WukeShareActivity a = Robolectric.buildActivity(WukeShareActivity.class).setup().get();
        restartAfterTheFailure();
        PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.listview);
        pull(view).onPullUpToRefresh(view);
        // More than 1 row means posts beyond the header, loaded by the pull up after the failed
        // first load.
        waitFor(() -> list(a).getCount() > 1);

        Intent intent = new Intent(a, SearchResultActivity.class).putExtra("key", "，");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        PullToRefreshListView found = (PullToRefreshListView) result.findViewById(R.id.listview);
        // Searching "，" fills a first page of 10 posts plus the header.
        waitFor(() -> ((ListView) found.getChildAt(0)).getCount() == 11);
        server.stop();
        // This pull up fails while the server is down. The next one, after the restart, must still
        // bring the list to 14 rows, so the failed page is asked for again and not skipped.
        pull(found).onPullUpToRefresh(found);
        restartAfterTheFailure();
        pull(found).onPullUpToRefresh(found);
        waitFor(() -> ((ListView) found.getChildAt(0)).getCount() == 14);
    }

    @Test
    public void emptySearchStaysAndUnmatchedSearchShowsNoData() {
        WukeShareActivity a = openFeed();
        a.findViewById(R.id.search).performClick();
        // With an empty keyword, search starts no activity at all.
        assertNull(shadowOf(a).getNextStartedActivity());

        Intent intent = new Intent(a, SearchResultActivity.class).putExtra("key", "没有这样的帖子");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // A keyword with no matches makes noData VISIBLE.
        waitFor(() -> result.findViewById(R.id.noData).getVisibility() == android.view.View.VISIBLE);
    }
}
