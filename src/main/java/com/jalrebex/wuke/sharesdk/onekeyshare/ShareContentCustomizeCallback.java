/*
 * Callback that lets callers alter the share parameters for one platform before sending.
 */
package com.jalrebex.wuke.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 按平台自定义分享的内容 */
public interface ShareContentCustomizeCallback {
	 void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
