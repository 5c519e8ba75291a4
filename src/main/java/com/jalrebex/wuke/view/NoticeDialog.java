/*
 * An alert dialog with one 确定 button; showNotie sets the message and shows it, so one instance can
 * be reused.
 */
package com.jalrebex.wuke.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：显示一条消息，点确定关闭
 */
public class NoticeDialog extends AlertDialog {

    public NoticeDialog(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
    }

    public void showNotie(String notice) {
        setMessage(notice);
        show();
    }
}
