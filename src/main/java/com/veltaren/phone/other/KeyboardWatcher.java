/*
 * Watches the activity's content view for layout changes and compares the visible window frame
 * with the root view height. From that it tells the listener when the soft keyboard opens or
 * closes. It starts listening as soon as with() creates it and reports only changes of state, not
 * every layout pass.
 */
package com.veltaren.phone.other;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * desc   : 软键盘监听：根据窗口可见区域的高度变化判断软键盘的弹出和收起
 */
public final class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mContentView;
    private SoftKeyboardStateListener mListener;
    private boolean mSoftKeyboardOpened;

    private KeyboardWatcher(Activity activity) {
        mContentView = activity.findViewById(android.R.id.content);
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardWatcher with(Activity activity) {
        return new KeyboardWatcher(activity);
    }

    public void setListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    /**
     * 窗口被遮住的高度超过根布局的四分之一，就认为是软键盘弹出了
     */
    @Override
    public void onGlobalLayout() {
        // Without a listener the state isn't updated, so the first check after setListener reports
        // the current state.
        if (mListener == null) {
            return;
        }
        Rect visible = new Rect();
        mContentView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = mContentView.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // Example: a root of 2000 px and a visible bottom of 1200 give 800 covered, which is above
        // 500, so the keyboard counts as open. A rootHeight of 0 before layout counts as closed.
        boolean opened = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (opened && !mSoftKeyboardOpened) {
            mSoftKeyboardOpened = true;
            mListener.onSoftKeyboardOpened(keyboardHeight);
        } else if (!opened && mSoftKeyboardOpened) {
            mSoftKeyboardOpened = false;
            mListener.onSoftKeyboardClosed();
        }
    }

    public interface SoftKeyboardStateListener {

        /**
         * 软键盘弹出
         *
         * @param keyboardHeight 软键盘高度
         */
        void onSoftKeyboardOpened(int keyboardHeight);

        /**
         * 软键盘收起
         */
        void onSoftKeyboardClosed();
    }
}
