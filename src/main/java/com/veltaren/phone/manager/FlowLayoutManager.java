/*
 * RecyclerView layout manager that places items in rows, like wrapped text, and handles vertical
 * scrolling itself. onLayoutChildren lays out every item at the current scroll offset and records
 * the total content height. scrollVerticallyBy uses that height to clamp the offset and shift the
 * children.
 */
package com.veltaren.phone.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：子项从左到右排列，一行放不下时换到下一行；内容超出高度时可上下滚动
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * 为 true 时 RecyclerView 按子项的实际排布测量自身（高度可用 wrap_content）
     */
    private final boolean mAutoMeasure;
    private int mVerticalOffset;
    private int mContentHeight;

    public FlowLayoutManager(Context context, boolean autoMeasure) {
        mAutoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return mAutoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // 标签类列表条目很少，全部排布即可
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int right = getWidth() - getPaddingRight();
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
            // Wraps when the item would pass the right edge, unless it is first on its row, so an
            // item wider than the row still gets a row of its own. Example: width 300, no padding,
            // items 120, 120 and 100 wide; the third starts a new row at left 0.
            if (left + width > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(child, left, top - mVerticalOffset, left + width, top + height - mVerticalOffset);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
        mContentHeight = top + lineHeight + getPaddingBottom();
        // 数据变少后滚动位置不能超出内容
        int offset = Math.min(mVerticalOffset, Math.max(0, mContentHeight - getHeight()));
        if (offset != mVerticalOffset) {
            offsetChildrenVertical(mVerticalOffset - offset);
            mVerticalOffset = offset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mContentHeight - getHeight());
        // Clamps to 0..maxOffset and returns only the distance used, so the RecyclerView sees the
        // edge. Example: content 900, height 600, offset 250 and dy 100 give offset 300 and return
        // 50.
        int offset = Math.max(0, Math.min(mVerticalOffset + dy, maxOffset));
        int consumed = offset - mVerticalOffset;
        mVerticalOffset = offset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
