// Stand-in for the JPush Android client, which is not served: there is no push server, so the
// tags are kept on the device (SharedPreferences file "jpush", key "tags", comma-joined) and the
// callback is answered later on the main thread, as the service would.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setTags(Context context, final Set<String> tags, final TagAliasCallback callback) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("tags", TextUtils.join(",", tags)).apply();
        if (debugMode) {
            Log.d(TAG, "setTags " + tags);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, null, tags);
            }
        });
    }
}
