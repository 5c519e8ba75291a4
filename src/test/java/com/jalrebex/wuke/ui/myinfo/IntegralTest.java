package com.jalrebex.wuke.ui.myinfo;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalrebex.wuke.Config;
import com.jalrebex.wuke.R;
import com.jalrebex.wuke.ServerTestBase;
import com.jalrebex.wuke.ui.main.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntegralTest extends ServerTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsShowTotalRecordsRulesAndExchange() throws Exception {
        String key = login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.myhome)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.jifen).performClick();
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = points.getWindow().getDecorView();
        PullToRefreshListView pull = (PullToRefreshListView) points.findViewById(R.id.integral_list);
        ListView list = (ListView) pull.getChildAt(0);
        waitFor(() -> "600".equals(text(screen, R.id.my_integral)) && list.getAdapter() != null);
        assertEquals(1 + 10, list.getCount());
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("+50", text(newest, R.id.integral_num));
        assertEquals("邀请好友注册", text(newest, R.id.integral_info));

        // Pulling up adds the last 3 of the 13 records, then there are no more.
        Field listener = PullToRefreshBase.class.getDeclaredField("listener");
        listener.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> refresh = (PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull);
        refresh.onPullUpToRefresh(pull);
        waitFor(() -> list.getCount() == 1 + 13);
        refresh.onPullUpToRefresh(pull);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));

        points.findViewById(R.id.integral_guize).performClick();
        IntegralRuleActivity rule = Robolectric.buildActivity(IntegralRuleActivity.class, shadowOf(points).getNextStartedActivity()).setup().get();
        assertEquals(Config.INTEGRAL_RULE, shadowOf((WebView) rule.findViewById(R.id.guanyu_webview)).getLastLoadedUrl());

        points.findViewById(R.id.duihuan).performClick();
        Intent exchange = shadowOf(points).getNextStartedActivity();
        IntegralDuihuanActivity duihuan = Robolectric.buildActivity(IntegralDuihuanActivity.class, exchange).setup().get();
        waitFor(() -> "622202****128".equals(text(duihuan.getWindow().getDecorView(), R.id.bank_num)));
        assertEquals("中国工商银行", text(duihuan.getWindow().getDecorView(), R.id.integral_bank));
        duihuan.findViewById(R.id.bank_confirm).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("兑换成功"));
        assertEquals(501, shadowOf(duihuan).getResultCode());
        shadowOf(points).receiveResult(exchange, 501, null);
        waitFor(() -> "100".equals(text(screen, R.id.my_integral)));
        assertTrue(post("User/point_list", "key", key, "page", "1").contains("\"point\":\"-500\",\"content\":\"积分兑换\""));

        // Under 500 points 兑换 is refused on the screen.
        points.findViewById(R.id.duihuan).performClick();
        assertEquals("你的积分小于500，暂时不能兑换", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(points).getNextStartedActivity());
    }

    @Test
    public void refusedTotalAndEmptyFirstPageThenARecordOnPageTwo() throws Exception {
        login();
        int port = server.getPort();
        server.stop();
        // The total is refused with no list; page 1 is empty; page 2 (a record added meanwhile) has one.
        HttpServer answer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        answer.createContext("/", ex -> {
            ByteArrayOutputStream asked = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                for (int b; (b = in.read()) >= 0; ) {
                    asked.write(b);
                }
            }
            String list = asked.toString("UTF-8").contains("page=2")
                    ? "[{\"add_time\":\"1456963200\",\"point\":\"+5\",\"content\":\"每日签到\"}]" : "[]";
            byte[] reply = (ex.getRequestURI().getQuery().endsWith("/change")
                    ? "{\"success\":0,\"msg\":\"请稍后再试\",\"data\":{}}"
                    : "{\"success\":1,\"msg\":\"\",\"data\":{\"list\":" + list + "}}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        answer.start();
        try {
            IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
            PullToRefreshListView pull = (PullToRefreshListView) points.findViewById(R.id.integral_list);
            ListView list = (ListView) pull.getChildAt(0);
            waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("0", text(points.getWindow().getDecorView(), R.id.my_integral));
            Field listener = PullToRefreshBase.class.getDeclaredField("listener");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
            waitFor(() -> list.getAdapter() != null && list.getCount() == 1 + 1);
            assertEquals("每日签到", text(list.getAdapter().getView(1, null, list), R.id.integral_info));
        } finally {
            answer.stop(0);
        }
    }
}
