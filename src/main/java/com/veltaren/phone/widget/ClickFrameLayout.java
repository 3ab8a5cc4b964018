/*
 * FrameLayout that shrinks slightly about its centre while pressed and springs back on release or
 * cancel, using two prebuilt scale animations. onTouchEvent starts one animation and cancels the
 * other, then passes the event to FrameLayout so click handling is unchanged. Detaching from the
 * window cancels both.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * description: 点击控件 apple 的控件 点击时都会有一个放大缩小的效果
 */
public class ClickFrameLayout extends FrameLayout {
    private ScaleAnimation amplifyAnimation;
    private ScaleAnimation reduceAnimation;

    public ClickFrameLayout(@NonNull Context context) {
        super(context);
        createAnimation();
    }

    public ClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createAnimation();
    }

    public ClickFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createAnimation();
    }

    /**
     * Every constructor calls this; the null checks leave animations already built untouched. Both
     * scale about the view's centre over 120 ms, and fill-after holds the end scale: a 200 px wide
     * view shrinks to 190 px, 5 px in from each side, until the reverse runs.
     */
    private void createAnimation() {
        if (amplifyAnimation != null) return;
        amplifyAnimation = new ScaleAnimation(1.0F, 0.95F, 1.0F, 0.95F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        amplifyAnimation.setDuration(120);
        amplifyAnimation.setFillAfter(true);
        amplifyAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        amplifyAnimation.setRepeatCount(0);

        if (reduceAnimation != null) return;
        reduceAnimation = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        reduceAnimation.setDuration(120);
        reduceAnimation.setFillAfter(true);
        reduceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        reduceAnimation.setRepeatCount(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
                // A press cancels any restore still running, so only the shrink drives the view;
                // ACTION_MOVE and other actions leave the scale alone.
                case MotionEvent.ACTION_DOWN:
                    reduceAnimation.cancel();
                    startAnimation(amplifyAnimation);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    amplifyAnimation.cancel();
                    startAnimation(reduceAnimation);
                    break;
            }
        }
        // The return value comes from FrameLayout alone; the view animation changes only drawing,
        // not bounds or hit area.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(amplifyAnimation != null) {
            amplifyAnimation.cancel();
        }

        if(reduceAnimation != null) {
            reduceAnimation.cancel();
        }

    }
}
