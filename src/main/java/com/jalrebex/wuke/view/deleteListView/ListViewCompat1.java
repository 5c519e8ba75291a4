package com.jalrebex.wuke.view.deleteListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 邮箱列表用，与 ListViewCompat 相同
 */
public class ListViewCompat1 extends ListViewCompat {

    public ListViewCompat1(Context context) {
        super(context);
    }

    public ListViewCompat1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
