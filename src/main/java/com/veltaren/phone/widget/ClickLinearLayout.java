/*
 * LinearLayout that shrinks to scaleRatio about its centre while pressed and returns to full size
 * on release or cancel, for enabled clickable views only. Both animations are built during
 * construction from scaleRatio, started and cancelled in onTouchEvent, and cancelled again on
 * detach.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * description: 点击控件 apple 的控件 点击时都会有一个放大缩小的效果
 */
public class ClickLinearLayout extends LinearLayout {
    private ScaleAnimation amplifyAnimation;
    private ScaleAnimation reduceAnimation;


    /**
     * Read only while the animations are built, so changing it after construction has no effect on
     * them.
     */
    private float scaleRatio = 0.95f;


    public ClickLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createAnimation();
    }

    /**
     * The one- and two-argument constructors chain down to the three-argument one, so
     * createAnimation runs up to three times; its null checks make the repeat calls return at
     * once.
     */
    public ClickLinearLayout(Context context) {
        this(context, null);
        createAnimation();
    }

    public ClickLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        createAnimation();
    }

    private void createAnimation() {
        if (amplifyAnimation != null) return;
        float scaleRatio = this.scaleRatio;
        // With 0.95, a 300 px wide row is drawn 285 px wide, 7.5 px in from each side, for 120 ms
        // and held there by fill-after.
        amplifyAnimation = new ScaleAnimation(1.0F, scaleRatio, 1.0F, scaleRatio, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        amplifyAnimation.setDuration(120);
        amplifyAnimation.setFillAfter(true);
        amplifyAnimation.setRepeatCount(0);

        if (reduceAnimation != null) return;
        float scaleRatio2 = this.scaleRatio;
        reduceAnimation = new ScaleAnimation(scaleRatio2, 1.0F, scaleRatio2, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        reduceAnimation.setDuration(120);
        reduceAnimation.setFillAfter(true);
        reduceAnimation.setRepeatCount(0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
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
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (amplifyAnimation != null) {
            amplifyAnimation.cancel();
        }

        if (reduceAnimation != null) {
            reduceAnimation.cancel();
        }

    }
}
