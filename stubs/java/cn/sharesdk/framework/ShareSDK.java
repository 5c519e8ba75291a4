// Stand-in for ShareSDK, the social sharing service, which is not served: it hands out a
// Platform by name; sharing through it writes to the log (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
        // Nothing to register: there is no sharing server behind the stand-in.
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
