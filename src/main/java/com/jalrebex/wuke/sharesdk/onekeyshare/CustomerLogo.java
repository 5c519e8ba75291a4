/*
 * Plain holder for a labelled custom share entry: two bitmaps and a click listener.
 */
package com.jalrebex.wuke.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 自定义的logo项 */
public class CustomerLogo {
    public String label;
    public Bitmap enableLogo;
    public Bitmap disableLogo;
    public View.OnClickListener listener;
}
