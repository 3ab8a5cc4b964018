/* Stands in for the switch of the app's widget module (com.hjq.widget, never published): a CompoundButton drawn as
 * a rounded track with a round thumb, blue with the thumb right when checked, grey with it left when not, faded when disabled. */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(
                resolveSize((int) (44 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = mTrack.height() / 2;
        int alpha = isEnabled() ? 255 : 100;
        mPaint.setColor(isChecked() ? 0xFF3078E9 : 0xFFDCDCDC);
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);
        float inset = radius / 6;
        float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha(alpha);
        canvas.drawCircle(cx, mTrack.centerY(), radius - inset, mPaint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
