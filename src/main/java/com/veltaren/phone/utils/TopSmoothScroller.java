/*
 * Smooth scroller that snaps to start on both axes, so a RecyclerView target ends aligned with the
 * list's top or left edge instead of just scrolled into view.
 */
package com.veltaren.phone.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START; //这里是关键代码
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
