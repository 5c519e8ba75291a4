/*
 * Callback that receives share data grouped per platform as key-value maps.
 */
package com.jalrebex.wuke.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

//主题分享的回调
public interface ThemeShareCallback {
    void doShare(HashMap<Platform, HashMap<String, Object>> shareData);
}
