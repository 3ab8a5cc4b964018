/* Stands in for XPopup's bottom sheet (not served): the popup layout sits at the bottom of the
 * window; with enableDrag it can be dragged down to dismiss it. */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class BottomPopupView extends BasePopupView {

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDownInContent;
    private boolean mDragging;

    public BottomPopupView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    int[] contentPosition(int width, int height, int w, int h) {
        return new int[]{(width - w) / 2, height - h};
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return trackDrag(event) || super.onTouchEvent(event);
    }

    /** Follows a downward drag that started on the layout; returns whether one is in progress. */
    private boolean trackDrag(MotionEvent event) {
        View content = getImplView();
        if (!popupInfo.enableDrag || content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownInContent = isInContent(event.getX(), event.getY());
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && mDownInContent && event.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    content.setTranslationY(Math.max(0, event.getY() - mDownY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Dragged down by more than a third of its height: dismissed; otherwise it springs back.
                    if (content.getTranslationY() > content.getHeight() / 3f) {
                        dismiss();
                    } else {
                        content.setTranslationY(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }
}
