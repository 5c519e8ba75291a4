// Stand-in for ShareSDK's Platform, which is not served: a share is written to the log, tag
// "ShareSDK", as "<platform name> title=<title> text=<text> url=<url>", the url being the one set by
// setUrl or, for QQ, by setTitleUrl.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public void share(ShareParams params) {
        String url = params.url != null ? params.url : params.titleUrl;
        Log.i("ShareSDK", name + " title=" + params.title + " text=" + params.text + " url=" + url);
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        /** The image is not shown in the log line. */
        public void setImageUrl(String imageUrl) {
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        /** The card type is not shown in the log line. */
        public void setShareType(int shareType) {
        }
    }
}
