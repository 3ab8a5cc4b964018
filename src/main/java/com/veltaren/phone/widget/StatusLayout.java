/*
 * A FrameLayout that lays a full-size, clickable overlay with a centred progress bar over its own
 * children while loading. showLoading creates the overlay once, adds it only when it has no
 * parent, and raises it above every child. showComplete only hides the overlay, so the same one is
 * reused the next time loading is shown.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * desc   : 状态布局：包住内容，加载中时在内容上面盖一层进度圈（同时拦住点击），加载完成后去掉
 */
public final class StatusLayout extends FrameLayout {

    /** 加载中的遮罩，第一次显示时创建 */
    private FrameLayout mLoadingView;

    public StatusLayout(@NonNull Context context) {
        super(context);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new FrameLayout(getContext());
            // Being clickable, the overlay takes the touches meant for the content below it.
            mLoadingView.setClickable(true);
            mLoadingView.addView(new ProgressBar(getContext()),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        // Adding a view that already has a parent throws, so repeated calls reuse the overlay that
        // is already attached.
        if (mLoadingView.getParent() == null) {
            addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mLoadingView.setVisibility(VISIBLE);
        // bringToFront keeps the overlay above children that were added after it was first
        // attached.
        mLoadingView.bringToFront();
    }

    /**
     * 加载完成，只显示内容
     */
    public void showComplete() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(GONE);
        }
    }
}
