/* Stands in for SmartRefreshLayout (the served kernel AAR is built on the old support library, which this AndroidX build has not): pull the content down at its top to refresh, up at its end to load more. */
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final int mTouchSlop;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    /** +1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise */
    private int mPull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    public void finishRefresh() {
        mRefreshing = false;
        // as the library's: a refreshed list pages on again
        mNoMoreData = false;
    }

    public void finishLoadMore() {
        mLoading = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null || mRefreshing || mLoading) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPull = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - mDownY;
            // Load more starts only from this pull-up gesture here, while the library by default
            // also loads more on its own once the list is scrolled to its end.
            if (dy > mTouchSlop && !content.canScrollVertically(-1) && mRefreshListener != null) {
                mPull = 1;
            } else if (dy < -mTouchSlop && !content.canScrollVertically(1) && mEnableLoadMore && !mNoMoreData
                    && mLoadMoreListener != null) {
                mPull = -1;
            }
        }
        return mPull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (content == null || mPull == 0) {
            return super.onTouchEvent(event);
        }
        float offset = (event.getY() - mDownY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(mPull > 0 ? Math.max(offset, 0) : Math.min(offset, 0));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.animate().translationY(0).start();
                // 拉过一个指定距离才算数
                boolean far = Math.abs(offset) > getResources().getDisplayMetrics().density * 48;
                // The threshold here is a fixed 48dp of half the finger's travel, a 96dp drag. The
                // library measures the pull against its header or footer height and draws those
                // views; this stub draws none and only slides the content.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && far) {
                    if (mPull > 0) {
                        mRefreshing = true;
                        mRefreshListener.onRefresh(this);
                    } else {
                        mLoading = true;
                        mLoadMoreListener.onLoadMore(this);
                    }
                }
                mPull = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
