/*
 * Shows a confirmation dialog with the text passed in as an intent extra, together with the
 * platform name. It shares only when the positive button is pressed and finishes the activity
 * whenever the dialog goes away.
 */
package com.jalrebex.wuke.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 对话框模式的编辑页：OnekeyShare 可由应用的 Context 打开它，点「分享」才分享
 */
public class EditPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String text = getIntent().getStringExtra("text");
        final String platform = getIntent().getStringExtra("platform");
        new AlertDialog.Builder(this).setTitle("分享").setMessage(text)
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OnekeyShare.share(platform, text);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss fires after either button or Back, so the activity never stays
                        // open behind a closed dialog; after 分享 the share call has already run.
                        finish();
                    }
                }).show();
    }
}
