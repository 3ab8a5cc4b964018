/*
 * Draws a circular on/off button and reports taps that land inside its circle. The constructor
 * reads an optional centre drawable and two dimension resources. onDraw paints layers in order: a
 * white disk, a blurred shadow ring, a thin grey border, then a warm gradient ring or a light grey
 * ring depending on isOpen, and finally the drawable at the centre. setState changes isOpen and
 * invalidates, so the next draw picks the ring. Taps are reported through the nested single-method
 * OnClickListener given to setOnClickListener.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltaren.phone.R;

public class SwitchDeviceView extends View {

    private Paint mPaint;
    private int mScaledTouchSlop;
    private Drawable centerDrawable;
    private LinearGradient mGradient;
    private boolean isOpen;
    private int strokeWidth;
    private int shadow;

    private static final int CLICK_TIME = 100;
    private long lastClickTime;

    public SwitchDeviceView(Context context) {
        this(context, null);
    }

    public SwitchDeviceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only when the view is inflated with attrs, so a view built in code
        // has no centre icon; the TypedArray is recycled right after index 0 is read.
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.SwitchDeviceView);
        if (a != null) {
            centerDrawable = a.getDrawable(0);
            a.recycle();
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mScaledTouchSlop = configuration.getScaledTouchSlop();
        // strokeWidth is both the width of the coloured ring and how far the white disk is inset,
        // so the ring fills the band outside the disk; shadow is the blur radius and the stroke
        // width of the shadow ring.
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_23);
        shadow = getResources().getDimensionPixelSize(R.dimen.dp_5);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false and so does not consume the gesture.
        if (!isEnabled()) return false;
        // Only ACTION_UP is examined; every other action returns true, which keeps this view
        // receiving the rest of the gesture after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                float w = getWidth() / 2;
                float h = getHeight() / 2;
                // Distance from the view centre to the lift point is compared with half the width,
                // so the hit area is a circle of that radius even in a non-square view; 200 px
                // wide with a lift at (190, 100) gives 90, which counts as a tap.
                float distance = (float) Math.sqrt(Math.pow(Math.abs(w - x), 2) + Math.pow(Math.abs(h - y), 2));
                if (distance <= getWidth()/2) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick();
                    }
                }else {
                    return true;
                }
                break;
        }
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // With width 200 and strokeWidth 40, the disk has radius 60 and the coloured ring later
        // spans radius 60 to 100.
        canvas.drawCircle(cx, cy, getWidth() / 2 - strokeWidth, mPaint);

        //阴影部分
        mPaint.setMaskFilter(new BlurMaskFilter(shadow, BlurMaskFilter.Blur.NORMAL));
        mPaint.setColor(0x33979797);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(shadow);
        canvas.drawCircle(cx, cy, getWidth() / 2 - strokeWidth, mPaint);

        //边框部分
        mPaint.setColor(0xFF979797);
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dp_1));
        canvas.drawCircle(cx, cy, getWidth() / 2 - strokeWidth, mPaint);

        // Clearing the blur here keeps the coloured ring and the centre drawable sharp.
        mPaint.setMaskFilter(null);

        if (isOpen) {
            // The gradient runs corner to corner and is built on the first open draw from the size
            // at that moment, then reused.
            if (mGradient == null) {
                mGradient = new LinearGradient(0, 0, getWidth(), getHeight(), 0xFFFFDA7D, 0xFFFFB347, Shader.TileMode.CLAMP);
            }
            mPaint.setShader(mGradient);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            // Centring the stroke half its width inside the edge makes the ring fill the band from
            // the disk edge out to the view edge.
            canvas.drawCircle(cx, cy, getWidth() / 2 - mPaint.getStrokeWidth() / 2f, mPaint);
            // Removing the shader makes later draws with this shared paint use plain colours
            // again.
            mPaint.setShader(null);
        }else {
            mPaint.setColor(0xFFE7EAED);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setShadowLayer(0f, 0, 0, 0);
            canvas.drawCircle(cx, cy, getWidth() / 2 - strokeWidth / 2, mPaint);
        }

        if (centerDrawable != null) {
            // The drawable is drawn at its intrinsic size around the centre, not scaled to the
            // view.
            centerDrawable.setBounds(cx - centerDrawable.getIntrinsicWidth() / 2, cy - centerDrawable.getIntrinsicHeight() / 2, cx + centerDrawable.getIntrinsicWidth() / 2, cy + centerDrawable.getIntrinsicHeight() / 2);
            centerDrawable.draw(canvas);
        }

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setState(boolean isOpen) {
        this.isOpen = isOpen;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    private OnClickListener mOnClickListener;

    public interface OnClickListener{
        void onClick();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


    public int dp2px(float dp) {
        // Multiplies by the pixel size of the dp_1 resource, so 2.5 with a 3 px dp_1 gives 7 after
        // truncation.
        return (int) (dp * getResources().getDimensionPixelSize(R.dimen.dp_1));
    }
}
