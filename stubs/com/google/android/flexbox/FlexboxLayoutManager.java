// Stand-in for Flexbox's FlexboxLayoutManager (support-library RecyclerView): places items left to right,
// wrapping to a new line when a row is full (FlexWrap.WRAP); with AlignItems.STRETCH each item takes its
// line's height. Scrolls vertically.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int mFlexWrap = FlexWrap.WRAP;
    private int mFlexDirection = FlexDirection.ROW;
    private int mAlignItems = AlignItems.STRETCH;
    private int mScrollOffset;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    public int getFlexWrap() {
        return mFlexWrap;
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    public int getFlexDirection() {
        return mFlexDirection;
    }

    /**
     * The direction is only stored: items are always laid out in rows, unlike Flexbox, which lays
     * them out in columns for COLUMN.
     */
    public void setFlexDirection(int flexDirection) {
        mFlexDirection = flexDirection;
        requestLayout();
    }

    public int getAlignItems() {
        return mAlignItems;
    }

    public void setAlignItems(int alignItems) {
        mAlignItems = alignItems;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int maxRight = getWidth() - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        List<View> line = new ArrayList<>();
        // Every item is bound and kept attached at each layout, and scrolling only shifts them.
        // Flexbox's manager lays out the visible items and recycles the rest as they scroll off.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = outerWidth(view), h = outerHeight(view);
            if (mFlexWrap == FlexWrap.WRAP && !line.isEmpty() && x + w > maxRight) {
                layoutLine(line, y, lineHeight);
                y += lineHeight;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            line.add(view);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        layoutLine(line, y, lineHeight);
        mContentHeight = y + lineHeight - getPaddingTop();
        int scroll = mScrollOffset;
        mScrollOffset = 0;
        mScrollOffset = scrollTo(scroll);
    }

    private int outerWidth(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View view) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
    }

    private void layoutLine(List<View> line, int top, int lineHeight) {
        int x = getPaddingLeft();
        for (View view : line) {
            int h = outerHeight(view);
            if (mAlignItems == AlignItems.STRETCH && h < lineHeight) {
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight() + lineHeight - h, View.MeasureSpec.EXACTLY));
                h = lineHeight;
            }
            int w = outerWidth(view);
            layoutDecoratedWithMargins(view, x, top, x + w, top + h);
            x += w;
        }
        line.clear();
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int moved = scrollTo(mScrollOffset + dy) - mScrollOffset;
        mScrollOffset += moved;
        return moved;
    }

    /** Moves the children to the given scroll offset (kept within the content) and returns that offset. */
    private int scrollTo(int target) {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        int offset = Math.max(0, Math.min(target, mContentHeight - visible));
        offsetChildrenVertical(mScrollOffset - offset);
        return offset;
    }
}
