/* Stands in for the swipe layout of the app's widget module (com.hjq.widget, never published): a FrameLayout whose
 * last child (the surface) is dragged sideways to reveal its first child (the bottom view, placed by its
 * layout_gravity: end is revealed by dragging left, start by dragging right). */
package com.hjq.widget.swipelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();
    private final int mTouchSlop;
    private boolean mOpen;
    private float mDownX;
    private float mDownY;
    private boolean mDragged;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == getSurfaceView() && getChildCount() > 1;
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return Math.abs(openLeft() - getPaddingLeft());
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                int closed = getPaddingLeft();
                int opened = openLeft();
                return Math.max(Math.min(closed, opened), Math.min(left, Math.max(closed, opened)));
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewReleased(@NonNull View child, float xvel, float yvel) {
                int closed = getPaddingLeft();
                int opened = openLeft();
                boolean open;
                if (Math.abs(xvel) > mDragHelper.getMinVelocity()) {
                    // A fling towards the open side opens it, the other way closes it.
                    open = xvel * (opened - closed) > 0;
                } else {
                    open = Math.abs(child.getLeft() - closed) * 2 > Math.abs(opened - closed);
                }
                mDragHelper.settleCapturedViewAt(open ? opened : closed, child.getTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                View surface = getSurfaceView();
                if (state == ViewDragHelper.STATE_IDLE && surface != null) {
                    if (surface.getLeft() == getPaddingLeft()) {
                        setOpen(false);
                    } else if (surface.getLeft() == openLeft()) {
                        setOpen(true);
                    }
                }
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(false, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Left edge of the surface when open: moved over by the bottom view's width, away from the bottom view. */
    private int openLeft() {
        if (getChildCount() < 2) {
            return getPaddingLeft();
        }
        View bottom = getChildAt(0);
        boolean atEnd = bottom.getLeft() + bottom.getRight() >= getWidth();
        return getPaddingLeft() + (atEnd ? -bottom.getWidth() : bottom.getWidth());
    }

    private void moveTo(boolean open, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int target = open ? openLeft() : getPaddingLeft();
        if (smooth && ViewCompat.isLaidOut(this) && mDragHelper.smoothSlideViewTo(surface, target, surface.getTop())) {
            // Settles in computeScroll; onViewDragStateChanged reports the end state.
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        mDragHelper.abort();
        surface.offsetLeftAndRight(target - surface.getLeft());
        setOpen(open);
    }

    private void setOpen(boolean open) {
        if (mOpen == open) {
            return;
        }
        mOpen = open;
        for (SwipeListener listener : new ArrayList<>(mSwipeListeners)) {
            if (open) {
                listener.onOpen(this);
            } else {
                listener.onClose(this);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (mOpen && surface != null && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            surface.offsetLeftAndRight(openLeft() - surface.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                if (!mDragged && dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                    // A sideways drag: the list around must not take it as a scroll.
                    mDragged = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        if (mDragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // A drag is no click on the layout itself.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        } else {
            super.onTouchEvent(event);
        }
        return true;
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
