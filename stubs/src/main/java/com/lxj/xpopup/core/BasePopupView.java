/* Stands in for XPopup's popup base (not served): an overlay over the current activity's content
 * with a dim background, hosting the layout of getImplLayoutId() and calling the popup hooks. */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

public abstract class BasePopupView extends FrameLayout {

    /** Options from XPopup.Builder.asCustom; defaults when the popup was never given any. */
    public PopupInfo popupInfo = new PopupInfo();

    /** The inflated getImplLayoutId(), the only child. */
    private View mImplView;
    private boolean mShowing;
    private boolean mDownOutside;
    private final OnBackPressedCallback mBackCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            dismiss();
        }
    };

    public BasePopupView(Context context) {
        super(context);
        // The dim colour is set at once and stays while the popup shows, whereas XPopup fades its
        // shadow background in on show and out on dismiss.
        setBackgroundColor(0x80000000);
        setFocusableInTouchMode(true);
    }

    protected abstract int getImplLayoutId();

    /** Called once, right after the layout is inflated on the first show(). */
    protected void onCreate() {}

    protected void beforeShow() {}

    protected void onShow() {}

    protected void doAfterShow() {}

    protected void beforeDismiss() {}

    protected void doAfterDismiss() {}

    /** 0: no limit beyond the window. */
    protected int getMaxWidth() {
        return 0;
    }

    /** 0: no limit beyond the window. */
    protected int getMaxHeight() {
        return 0;
    }

    /** 0: the layout's own layout_width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** 0: the layout's own layout_height. */
    protected int getPopupHeight() {
        return 0;
    }

    /**
     * Adds the popup over the content of the activity its context belongs to, creating it on the first call.
     */
    public BasePopupView show() {
        if (mShowing && isAttachedToWindow()) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null) {
            Log.w("XPopup", "no activity to show " + getClass().getSimpleName() + " on");
            return this;
        }
        if (mImplView == null) {
            mImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(mImplView);
            onCreate();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mImplView.setTranslationY(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        requestFocus();
        if (popupInfo.dismissOnBackPressed && activity instanceof ComponentActivity) {
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(mBackCallback);
        }
        beforeShow();
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow(this);
        }
        // Here onShow, the callback's onShow and doAfterShow all run synchronously inside show(),
        // whereas XPopup first runs its show animation and only calls onShow and the callback's
        // onShow once that animation has finished.
        doAfterShow();
        return this;
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        beforeDismiss();
        mBackCallback.remove();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // This stub runs doAfterDismiss at once, right after the view is removed, whereas XPopup
        // runs its dismiss animation first and calls doAfterDismiss only when that animation ends.
        doAfterDismiss();
    }

    /** Opens the soft keyboard for an input view of the popup. */
    protected void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    View getImplView() {
        return mImplView;
    }

    /** Where the popup's layout goes inside the window area; centred here. */
    int[] contentPosition(int width, int height, int w, int h) {
        return new int[]{(width - w) / 2, (height - h) / 2};
    }

    boolean isInContent(float x, float y) {
        return mImplView != null && x >= mImplView.getLeft() && x < mImplView.getRight()
                && y >= mImplView.getTop() + mImplView.getTranslationY() && y < mImplView.getBottom() + mImplView.getTranslationY();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mImplView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mImplView.getLayoutParams();
        int maxWidth = getMaxWidth() > 0 ? Math.min(getMaxWidth(), width) : width;
        int maxHeight = getMaxHeight() > 0 ? Math.min(getMaxHeight(), height) : height;
        mImplView.measure(childSpec(getPopupWidth(), params.width, maxWidth), childSpec(getPopupHeight(), params.height, maxHeight));
    }

    private static int childSpec(int popupSize, int layoutSize, int max) {
        if (popupSize > 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(popupSize, max), MeasureSpec.EXACTLY);
        }
        if (layoutSize == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        }
        if (layoutSize >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(layoutSize, max), MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mImplView == null) {
            return;
        }
        int w = mImplView.getMeasuredWidth();
        int h = mImplView.getMeasuredHeight();
        int[] position = contentPosition(right - left, bottom - top, w, h);
        mImplView.layout(position[0], position[1], position[0] + w, position[1] + h);
    }

    /** A tap on the dim area outside the layout dismisses the popup; no touch reaches the activity below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownOutside = !isInContent(event.getX(), event.getY());
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mDownOutside
                && !isInContent(event.getX(), event.getY())) {
            // This stub always dismisses on an outside tap, whereas XPopup does so only when its
            // dismissOnTouchOutside option is set, which it is by default.
            dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && popupInfo.dismissOnBackPressed) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
