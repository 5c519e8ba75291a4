/*
 * Collects the text and the target platform name through setters. show then either shares at once
 * or, in dialog mode, opens EditPageActivity so the user confirms first; both paths end in the
 * static share method.
 */
package com.jalrebex.wuke.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 快捷分享：把文字分享到指定平台，对话框模式下先显示编辑页（EditPageActivity 的确认框）
 */
public class OnekeyShare {

    private String text;
    private String platform;
    private boolean dialogMode;

    public void setText(String text) {
        this.text = text;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /** 令编辑页面显示为Dialog模式 */
    public void setDialogMode() {
        dialogMode = true;
    }

    /** 关闭sso授权：替身平台没有客户端授权，这里无事可做 */
    public void disableSSOWhenAuthorize() {
    }

    public void show(Context context) {
        if (dialogMode) {
            // 编辑页是一个 Activity，调用方传入的可以是应用的 Context
            context.startActivity(new Intent(context, EditPageActivity.class).putExtra("text", text)
                    .putExtra("platform", platform).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            share(platform, text);
        }
    }

    static void share(String platform, String text) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        // Looks the platform up by the name given to setPlatform and sends only the text; the
        // other ShareParams fields stay unset.
        ShareSDK.getPlatform(platform).share(sp);
    }
}
