// Stand-in for SmartRefreshLayout 1.1.x: wraps its content full size; pulling down at the top starts a
// refresh, pulling up at the bottom starts a load-more (when enabled), also where a list inside reaches its end
// mid-drag; an enclosing scrolling list gets no drag that can pull here; autoRefresh/autoLoadMore start
// them in code; finishRefresh/finishLoadMore end them.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mManualLoadMore;
    private RefreshState mState = RefreshState.None;
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownX, mDownY;
    private float mNestedPull;
    private boolean mNestedPulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 70 * context.getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        if (!mManualLoadMore && listener != null) mEnableLoadMore = true;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        // The listener is called at once and synchronously. The library's autoRefresh first
        // animates its header open, so onRefresh comes later.
        startRefresh();
        return true;
    }

    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore) return false;
        startLoadMore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) setState(RefreshState.None);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) setState(RefreshState.None);
        return this;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    private void setState(RefreshState state) {
        mState = state;
        // The content snaps back at once with no header or footer shown. The library's
        // finishRefresh and finishLoadMore wait briefly and animate the header or footer closed.
        if (state != RefreshState.PullDownToRefresh && state != RefreshState.PullUpToLoad) moveContent(0);
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    /** Whether a view under (x, y), or the view itself, can still scroll in this direction. */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + view.getScrollX() - child.getLeft(), cy = y + view.getScrollY() - child.getTop();
                if (cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight() && canScroll(child, direction, cx, cy))
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // an enclosing scrolling list waits until this drag is known not to be one that can pull here
                if (mState == RefreshState.None && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != RefreshState.None) break;
                float dy = ev.getY() - mDownY, dx = ev.getX() - mDownX;
                if (Math.abs(dy) <= mTouchSlop && Math.abs(dx) <= mTouchSlop) break;
                if (dy > 0 && dy >= Math.abs(dx) && mEnableRefresh) {
                    if (canScroll(this, -1, mDownX, mDownY)) break;
                    mState = RefreshState.PullDownToRefresh;
                    return true;
                }
                if (dy < 0 && -dy >= Math.abs(dx) && mEnableLoadMore) {
                    if (canScroll(this, 1, mDownX, mDownY)) break;
                    mState = RefreshState.PullUpToLoad;
                    return true;
                }
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean pulling = mState == RefreshState.PullDownToRefresh || mState == RefreshState.PullUpToLoad;
        if (!pulling) return super.onTouchEvent(ev);
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content just follows half the drag distance, with no header or footer drawn.
                // The library shows its header or footer while pulling.
                moveContent(mState == RefreshState.PullDownToRefresh ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                break;
            case MotionEvent.ACTION_UP:
                endPull(dy);
                break;
            case MotionEvent.ACTION_CANCEL:
                setState(RefreshState.None);
                break;
        }
        return true;
    }

    private void endPull(float distance) {
        if (Math.abs(distance) / 2 >= mTriggerDistance) {
            if (mState == RefreshState.PullDownToRefresh) startRefresh();
            else startLoadMore();
        } else {
            setState(RefreshState.None);
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    /** A list inside that has scrolled to its end hands on the rest of the drag, which pulls as a drag here would. */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (mState == RefreshState.None && dyUnconsumed != 0 && (dyUnconsumed > 0 ? mEnableLoadMore : mEnableRefresh)) {
            mState = dyUnconsumed > 0 ? RefreshState.PullUpToLoad : RefreshState.PullDownToRefresh;
            mNestedPull = 0;
            mNestedPulling = true;
        }
        if (!mNestedPulling) return;
        mNestedPull -= dyUnconsumed;
        moveContent(mState == RefreshState.PullDownToRefresh ? Math.max(0, mNestedPull) / 2 : Math.min(0, mNestedPull) / 2);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (mNestedPulling) endPull(mNestedPull);
        mNestedPulling = false;
    }
}
