// Stand-in for the pull-to-refresh module (package "library"), which is not served: a vertical
// container around a refreshable view. Dragging down while that view is at its top calls
// onPullDownToRefresh; dragging up while it is at its bottom calls onPullUpToRefresh. No further
// pull is reported until onRefreshComplete.
package library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    protected final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return checkPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        checkPull(ev);
        return true;
    }

    private boolean checkPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!pulling && dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                    pulling = true;
                    refresh(true);
                } else if (!pulling && dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
                    pulling = true;
                    refresh(false);
                }
                break;
        }
        return pulling;
    }

    private void refresh(boolean down) {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        if (down) {
            listener.onPullDownToRefresh(this);
        } else {
            listener.onPullUpToRefresh(this);
        }
    }

    public static interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
