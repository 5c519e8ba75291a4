package com.jalrebex.wuke.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 快捷分享：把文字分享到指定平台，对话框模式下先显示编辑页（确认框）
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
            new AlertDialog.Builder(context).setTitle("分享").setMessage(text)
                    .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            share();
                        }
                    })
                    .setNegativeButton("取消", null).show();
        } else {
            share();
        }
    }

    private void share() {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        ShareSDK.getPlatform(platform).share(sp);
    }
}
