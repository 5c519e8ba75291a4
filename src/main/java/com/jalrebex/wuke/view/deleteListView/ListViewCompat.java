/*
 * On each ACTION_DOWN, picks the row under the finger. It forwards every event of that gesture to
 * the row if it is a SlideView, and still lets ListView handle the event.
 */
package com.jalrebex.wuke.view.deleteListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 把按下的那一行的触摸交给它的 SlideView，使行可以左滑
 */
public class ListViewCompat extends ListView {

    private SlideView mFocusedItemView;

    public ListViewCompat(Context context) {
        super(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mFocusedItemView = null;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION) {
                // getChildAt counts only visible rows, so the adapter position is shifted by the
                // first visible one: position 12 with 10 first is child 2.
                View child = getChildAt(position - getFirstVisiblePosition());
                if (child instanceof SlideView) {
                    mFocusedItemView = (SlideView) child;
                }
            }
        }
        if (mFocusedItemView != null) {
            mFocusedItemView.onRequireTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
