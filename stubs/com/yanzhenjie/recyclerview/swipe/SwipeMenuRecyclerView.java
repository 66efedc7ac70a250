// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe) SwipeMenuRecyclerView: a RecyclerView
// whose rows slide left to reveal a right-hand menu. When a row starts sliding, the creator is asked for
// that row's menu (by adapter position); rows whose menu stays empty do not slide. Tapping an item of the
// open menu calls the click listener with the item's index and the row's adapter position.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeMenuRecyclerView extends RecyclerView {
    private SwipeMenuCreator mCreator;
    private SwipeMenuItemClickListener mItemClickListener;
    private final Set<Integer> mDisabledPositions = new HashSet<>();
    private final int mTouchSlop;

    private float mDownX, mDownY;
    private View mTouchChild;
    private boolean mSwiping, mMenuTap, mSwallow;
    private float mStartTranslation;
    private View mMenuChild;
    private int mMenuPosition = NO_POSITION;
    private LinearLayout mMenuView;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setSwipeItemMenuEnabled(int position, boolean enabled) {
        if (enabled) mDisabledPositions.remove(position);
        else mDisabledPositions.add(position);
    }

    /** Slides the open row back and drops its menu. */
    void closeMenu() {
        if (mMenuChild != null) mMenuChild.setTranslationX(0);
        mMenuChild = null;
        mMenuView = null;
        mMenuPosition = NO_POSITION;
        mSwiping = false;
        invalidate();
    }

    /** Asks the creator for the row's menu; returns false when the row has no right-hand items. */
    private boolean prepareMenu(View child) {
        int position = getChildAdapterPosition(child);
        if (mCreator == null || position == NO_POSITION || mDisabledPositions.contains(position)) return false;
        SwipeMenu left = new SwipeMenu(), right = new SwipeMenu();
        mCreator.onCreateMenu(left, right, position);
        // Items put in the left menu are dropped here, while the library also opens a left-hand
        // menu when a row is swiped right.
        List<SwipeMenuItem> items = right.getMenuItems();
        if (items.isEmpty()) return false;
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        for (SwipeMenuItem item : items) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setBackgroundColor(item.getBackgroundColor());
            int height = item.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : item.getHeight();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(), height);
            lp.gravity = Gravity.CENTER_VERTICAL;
            menu.addView(button, lp);
        }
        menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
        menu.layout(0, 0, menu.getMeasuredWidth(), child.getHeight());
        closeMenu();
        mMenuChild = child;
        mMenuPosition = position;
        mMenuView = menu;
        return true;
    }

    private boolean inOpenMenu(float x, float y) {
        if (mMenuView == null) return false;
        float left = mMenuChild.getRight() + mMenuChild.getTranslationX();
        return x >= left && x < left + mMenuView.getWidth() && y >= mMenuChild.getTop() && y < mMenuChild.getBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mSwiping = false;
                mMenuTap = false;
                mSwallow = false;
                mTouchChild = findChildViewUnder(x, y);
                if (mMenuView != null) {
                    if (inOpenMenu(x, y)) {
                        mMenuTap = true;
                        return true;
                    }
                    if (mTouchChild != mMenuChild) {
                        closeMenu();
                        mSwallow = true;
                        return true;
                    }
                    mSwiping = true;
                    mStartTranslation = mMenuChild.getTranslationX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX;
                if (mTouchChild != null && dx < -mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY) && prepareMenu(mTouchChild)) {
                    mSwiping = true;
                    mStartTranslation = 0;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (mSwallow) return true;
        if (mMenuTap) {
            if (action == MotionEvent.ACTION_UP && mMenuView != null) {
                mMenuTap = false;
                float x = e.getX() - (mMenuChild.getRight() + mMenuChild.getTranslationX());
                for (int i = 0; i < mMenuView.getChildCount(); i++) {
                    View button = mMenuView.getChildAt(i);
                    if (x >= button.getLeft() && x < button.getRight()) {
                        if (mItemClickListener != null) mItemClickListener.onItemClick(new SwipeMenuBridge(this, i), mMenuPosition);
                        break;
                    }
                }
            } else if (action == MotionEvent.ACTION_CANCEL || mMenuView == null) {
                mMenuTap = false;
            }
            return true;
        }
        if (mSwiping && mMenuChild != null) {
            int width = mMenuView.getWidth();
            float dx = e.getX() - mDownX;
            if (action == MotionEvent.ACTION_MOVE) {
                mMenuChild.setTranslationX(Math.max(-width, Math.min(0, mStartTranslation + dx)));
                invalidate();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwiping = false;
                boolean tap = Math.abs(dx) <= mTouchSlop && mStartTranslation != 0;
                // The row jumps at once to fully open or shut, whereas the library scrolls it
                // smoothly to that end position.
                if (!tap && -mMenuChild.getTranslationX() > width / 2f) {
                    mMenuChild.setTranslationX(-width);
                    invalidate();
                } else {
                    closeMenu();
                }
            }
            return true;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mMenuView == null || mMenuChild == null || mMenuChild.getTranslationX() == 0) return;
        canvas.save();
        canvas.translate(mMenuChild.getRight() + mMenuChild.getTranslationX(), mMenuChild.getTop() + mMenuChild.getTranslationY());
        mMenuView.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        if (child == mMenuChild) closeMenu();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING && mMenuView != null) closeMenu();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mMenuChild != null && getChildAdapterPosition(mMenuChild) != mMenuPosition) closeMenu();
    }
}
