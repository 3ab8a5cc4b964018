/*
 * ImageView that scales down to 95% about its centre while pressed and back to full size on
 * release or cancel, only when it is enabled and clickable. Touch handling itself stays with
 * AppCompatImageView. The two animations are built once per instance and cancelled when the view
 * leaves the window.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ClickImageView extends AppCompatImageView {

    private ScaleAnimation amplifyAnimation;
    private ScaleAnimation reduceAnimation;

    public ClickImageView(@NonNull Context context) {
        super(context);
        createAnimation();
    }

    public ClickImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        createAnimation();
    }

    public ClickImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createAnimation();
    }

    /**
     * No interpolator is set here, so the framework's default easing applies. Each direction takes
     * 120 ms, and fill-after keeps the last scale, e.g. a 48 px icon stays at 45.6 px until
     * release.
     */
    private void createAnimation() {
        if (amplifyAnimation != null) return;
        amplifyAnimation = new ScaleAnimation(1.0F, 0.95F, 1.0F, 0.95F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        amplifyAnimation.setDuration(120);
        amplifyAnimation.setFillAfter(true);
        amplifyAnimation.setRepeatCount(0);

        if (reduceAnimation != null) return;
        reduceAnimation = new ScaleAnimation(0.95F, 1.0F, 0.95F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        reduceAnimation.setDuration(120);
        reduceAnimation.setFillAfter(true);
        reduceAnimation.setRepeatCount(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
                // A new press cancels a restore still running before shrinking, and the restore
                // likewise cancels the shrink, so quick taps start each animation from its own
                // starting scale.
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
