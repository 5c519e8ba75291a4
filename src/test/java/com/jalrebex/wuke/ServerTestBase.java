package com.jalrebex.wuke;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalrebex.wuke.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import server.WukeServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server of stubs/server for each test, fresh from its seed, and points Config at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    public static final String DEMO_USER = "13800000000";
    public static final String DEMO_PASSWORD = "123456";
    private static final int PORT = port();
    protected WukeServer server;

    private static int port() {
        // Config reads the host once per class loader: one port for the whole run.
        String host = System.getProperty("wuke.host");
        if (host != null) {
            return Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
        }
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("wuke.host", "http://127.0.0.1:" + socket.getLocalPort());
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new WukeServer(PORT);
        server.start();
        logout();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected LoginUtils loginUtils() {
        return MyApplication.getInstance().getLoginUtils();
    }

    /** Logs the demo user in on the server and stores the key as LoginActivity does. */
    protected String login() throws Exception {
        String reply = post("User/login", "user_name", DEMO_USER, "password", DEMO_PASSWORD);
        String key = reply.replaceAll("(?s).*\"key\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        loginUtils().setKey(context(), key);
        loginUtils().setisLogined(context(), true);
        return key;
    }

    protected void logout() {
        loginUtils().setKey(context(), "");
        loginUtils().setisLogined(context(), false);
    }

    /** A form post to the server, outside the app, for setting up or reading back state. */
    protected String post(String name, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("wuke.host") + "/api.php?s=/" + name).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toString("UTF-8");
    }

    /** A finger at the middle of the view on its laid-out window: whichever view lies on top there takes it. */
    protected void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's HTTP replies arrive there. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
