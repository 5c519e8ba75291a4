/*
 * A list row whose content view is laid out wider than the row, with defult_btn and delete_btn
 * beyond the right edge, so scrolling left shows them. ListViewCompat feeds it touch events. A
 * drag moves it directly; on release the Scroller animates it open or closed, and computeScroll
 * applies each step. An OnSlideListener hears START_SCROLL on touch down and ON or OFF on release.
 */
package com.jalrebex.wuke.view.deleteListView;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.jalrebex.wuke.R;

/**
 * 可左滑的列表行：内容右侧藏着 defult_btn 和 delete_btn，左滑后露出
 */
public class SlideView extends FrameLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    private Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    // 藏在右侧的按钮总宽度，也是最多能滑开的距离
    private int mHolderWidth;
    private int mLastX;
    private int mLastY;
    private boolean noScroll;

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }

    public SlideView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public void setContentView(View view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    /**
     * true：这一行不能滑动
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * 收起
     */
    public void shrink() {
        // Jumps closed with no animation and without telling the listener.
        mScroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getChildAt(0);
        // 内容按行宽排好，两个按钮排在它右边：把内容放宽两个按钮的宽度，按钮就在行外，滑开才看得到
        mHolderWidth = content.findViewById(R.id.defult_btn).getMeasuredWidth()
                + content.findViewById(R.id.delete_btn).getMeasuredWidth();
        // Example: a 400-wide row with buttons 80 and 80 lays the content out 560 wide, so scrollX
        // ranges from 0 to 160.
        content.layout(0, 0, right - left + mHolderWidth, content.getMeasuredHeight());
    }

    /**
     * ListViewCompat 把手指在这一行上的触摸交给这里
     */
    public void onRequireTouchEvent(MotionEvent event) {
        if (noScroll) {
            // A locked row ignores the whole gesture, so its listener is never told either.
            return;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                // 上下滑动是在滚动列表
                if (Math.abs(deltaX) < Math.abs(y - mLastY) * 2) {
                    // A move counts as horizontal only when dx is at least twice dy: dx 10 with dy
                    // 6 is ignored.
                    break;
                }
                // Moving the finger left gives a negative deltaX and raises scrollX, clamped to
                // 0..mHolderWidth: from 0, a 30-pixel move left gives 30.
                int newScrollX = Math.max(0, Math.min(mHolderWidth, scrollX - deltaX));
                scrollTo(newScrollX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过一半就完全打开，否则收回
                int endX = scrollX > mHolderWidth / 2 ? mHolderWidth : 0;
                // With mHolderWidth 160, release at scrollX 81 opens fully and at 80 closes; the
                // 200 ms animation starts on the next draw, which invalidate requests.
                mScroller.startScroll(scrollX, 0, endX - scrollX, 0, 200);
                invalidate();
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlide(this, endX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                }
                break;
        }
        // The last position is updated after every event, ignored moves included, so each move is
        // measured from the previous event.
        mLastX = x;
        mLastY = y;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }
}
