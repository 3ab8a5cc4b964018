/*
 * Draws a horizontal colour-temperature slider between two optional end icons, with a kelvin label
 * above the round thumb. onMeasure fixes the height, lays out the icons and bar, and computes how
 * far the thumb can travel. onTouchEvent turns drags or taps into a fraction, then rounds it to a
 * count of 100 K steps, and onDraw places the thumb and label from that step count. The fraction,
 * step count and value are shared state that the touch handler and setColorTemp keep in step.
 * Touch changes the value only while the open state is set, and the listener hears start, per-move
 * and stop events.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltaren.phone.R;

/**
 * Extends View directly, so layout inside the bounds, hit testing and drawing are all done by hand
 * here.
 */
public class ColorTemperatureSeekBar extends View {

    /**
     * 画颜色渐变条的paint
     */
    private Paint mPaint;
    /**
     * 画thumb的paint
     */
    private Paint mThumbPaint;
    /**
     * xml配置
     */
    private Drawable leftIcon;
    private float leftIconMarginRight;
    private Drawable rightIcon;
    private float rightIconMarginLeft;
    private Drawable progressTextBg;
    private float progressTextSize;
    private float textMarginTop;
    private float textMarginBottom;
    /**
     * Bar thickness, also used as the corner radius of the rounded bar in onDraw.
     */
    private float progressTrackHeight;
    /**
     * Thumb diameter for drawing and hit testing; mThumbHeight instead sets the height of the row
     * below the label strip.
     */
    private float mThumbWidth;
    private float mThumbHeight;
    /**
     * thumb stroke 设置
     */
    private float mThumbStrokeWidth;
    /**
     * 颜色渐变条rect
     */
    private RectF mBarRectF;
    /**
     * 左右图标及偏移
     */
    private int leftRightIconWh;
    /**
     * Pixels the thumb may overhang each end of the bar: at step 0 its left edge is this far left
     * of the bar, and at the last step its right edge is this far past it.
     */
    private int mThumbLeftRightOffset;
    /**
     * 文本高度
     */
    private int textHeight;
    /**
     * 文本区域
     */
    private int textHolderHeight;
    /**
     * 拖动时文本
     */
    private String progressText = null;
    /**
     * 默认false
     * true:点击
     * false:滑动
     */
    private boolean isOnlyClick = false;
    /**
     * 当前进度（0~1）
     */
    private float progress;
    /**
     * 当前步数，每步100
     */
    private int progressStep100;
    /**
     * 渐变色
     */
    private int[] gradientColors = new int[]{0xFFFFDE8A, 0xFFE5F5FB};
    /**
     * 色彩值区间
     */
    private int minValue = 2700;
    /**
     * With minValue this sets the value range; the defaults give (6200 - 2700) / 100 = 35 steps.
     */
    private int maxValue = 6200;
    /**
     * 色彩值区间按每步100划分的总步数
     */
    private float totalProgress;
    /**
     * 当前色彩值：最小值+ progressStep100 * 100
     */
    private int mColorTemp;
    /**
     * 默认关闭
     */
    private boolean isOpen = false;

    /**
     * 当能够滑动的区域宽度（PS：滑动线宽度，不包括颜色渐变条线本身宽度）
     */
    private float canSlideTotalWidth;

    public ColorTemperatureSeekBar(Context context) {
        this(context, null);
    }

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads XML attributes, takes icon size and overhang from fixed dimension resources, then
     * builds paints and the label strip height.
     */
    public ColorTemperatureSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read only when inflated from XML; without them the dimension fields stay
        // 0 and the drawables stay null.
        TypedArray ta = null;
        if (attrs != null) {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.ColorTemperatureSeekBar);
        }
        if (ta != null) {
            float leftRightIconSize = 26f;

            // Attributes are read by their position in the styleable array; the thumb defaults to
            // 26dp in both directions.
            mThumbWidth = ta.getDimension(7, dp2px(leftRightIconSize));
            mThumbHeight = ta.getDimension(6, dp2px(leftRightIconSize));

            progressTextSize = ta.getDimension(5, dp2px(12f));

            leftIconMarginRight = ta.getDimension(1, dp2px(10f));
            rightIconMarginLeft = ta.getDimension(10, dp2px(10f));

            leftIcon = ta.getDrawable(0);
            rightIcon = ta.getDrawable(9);

            progressTextBg = ta.getDrawable(2);

            textMarginTop = ta.getDimension(4, dp2px(8f));
            textMarginBottom = ta.getDimension(3, dp2px(0f));

            progressTrackHeight = ta.getDimension(8, dp2px(8f));

            // Recycling must come after the last read from the TypedArray.
            ta.recycle();

        }
        // The thumb ring is drawn as a white circle this much smaller in diameter, leaving a 1dp
        // grey ring.
        mThumbStrokeWidth = dp2px(2f);

        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mBarRectF = new RectF();

        leftRightIconWh = (int) getResources().getDimensionPixelSize(R.dimen.dp_26);
        mThumbLeftRightOffset = (int) getResources().getDimensionPixelSize(R.dimen.dp_5);

        // Computes the step count for the default range before any step can be derived from it.
        getTotalProgress();

        // init depends on progressTextBg and textMarginBottom read above, so it runs after the
        // attribute block.
        init();
    }

    private void init() {
        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);

        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);

        // The label strip is the background drawable's intrinsic height if one is set, else the
        // line height of the fresh paint at its default text size, plus textMarginBottom in both
        // cases.
        if (progressTextBg == null) {
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            textHeight = (int) (fm.bottom - fm.top);
            textHolderHeight = (int) (textHeight + textMarginBottom);
        } else {
            textHolderHeight = (int) (progressTextBg.getIntrinsicHeight() + textMarginBottom);
        }
    }

    /**
     * 设置色彩值区间
     */
    public void setMinMaxValue(int minValue, int maxValue) {
        // Only the step count is recomputed; the current step and value stay as they were until
        // the next setColorTemp or touch.
        this.minValue = minValue;
        this.maxValue = maxValue;
        getTotalProgress();
    }

    /**
     * 计算色彩值区间按每步100划分的总步数
     */
    private void getTotalProgress() {
        // The difference is divided as ints before widening to float, so any remainder below 100
        // is dropped: 2700 to 6250 still gives 35.
        totalProgress = (maxValue - minValue) / 100;
    }

    /**
     * 设置分布渐变色
     */
    public void setGradientColors(int[] gradientColors) {
        // Takes effect at the next onMeasure, where the shader is rebuilt; LinearGradient needs at
        // least two colours.
        this.gradientColors = gradientColors;
    }

    /**
     * 按下坐标
     */
    private float mTouchDownX;
    /**
     * 已经移动距离
     */
    private float slidDistance;
    /**
     * 是否是第一次触发move
     */
    private boolean isFirst;
    /**
     * 触发移动距离超过touchslop
     */
    private boolean isOverTouchSlop;
    /**
     * 按下时间
     */
    private long lastDownTime;
    /**
     * 滑动临界值
     */
    private int mScaledTouchSlop;

    /**
     * Returning true on ACTION_DOWN claims the gesture, so MOVE and UP arrive here; a disabled
     * view declines it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                isFirst = true;
                mTouchDownX = event.getX();
                // A down in the label strip returns false, so no further events of that gesture
                // reach this view.
                if (event.getY() < textHolderHeight) {
                    // 点击禁止区域
                    return false;
                }
                // A down outside the thumb's horizontal extent marks a tap: moves are then ignored
                // and only the up position can set the value.
                if (mTouchDownX < thumbCx - mThumbWidth / 2 || mTouchDownX > thumbCx + mThumbWidth / 2) {
                    isOnlyClick = true;
                } else {
                    /**
                     * 点到thumb
                     */
                    isOnlyClick = false;
                }
                // Turns the current fraction back into the thumb's pixel offset, to which each
                // move adds the finger's distance from the down point.
                slidDistance = progress * canSlideTotalWidth;

                isOverTouchSlop = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // While closed the gesture is still consumed but nothing changes and no listener
                // is called.
                if (!isOpen) {
                    return true;
                }
                float x = event.getX();
                float distance = x - mTouchDownX;
                if (isOnlyClick) {
                    break;
                }
                // onStartTrackingTouch fires once per drag, on its first move; CANCEL later uses
                // isFirst to know a drag began.
                if (isFirst) {
                    isFirst = false;
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onStartTrackingTouch();
                    }
                }
                //拦截父类View的Touch事件
                getParent().requestDisallowInterceptTouchEvent(true);

                Log.i("luzx", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(distance) + ">" + "=" + mScaledTouchSlop);

                isOverTouchSlop = true;

                // Example: 700 px slidable width, thumb at 0.5 (slidDistance 350), finger moved
                // +70 px gives 420 / 700 = 0.6.
                progress = (slidDistance + distance) / canSlideTotalWidth;

                progress = progress < 0 ? 0F : progress;
                float newProgress800 = 0.995F;
                // Anything from 0.995 up becomes 1, so the far end is reachable and values past
                // the end are also capped.
                progress = progress >= newProgress800 ? 1F : progress;

                Log.i("luzx", "progress" + progress);
                /**
                 * 滑动值四舍五入
                 */
                progressStep100 = (int) (progress * totalProgress + 0.5F);

                // With 35 steps, 0.6 rounds as (int)(21 + 0.5) = 21, so the value becomes 2700 +
                // 21 * 100 = 4800.
                calculateColorTemp();
                invalidate();

                // Fires on every move event, even when the rounded step did not change.
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onValueChanged(mColorTemp);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isOpen) {
                    return true;
                }
                x = event.getX();
                distance = x - mTouchDownX;

                // An up within 2dp of the down point counts as a tap, whether or not it began on
                // the thumb. The finger x minus the thumb centre at step 0 (bar left minus
                // overhang plus half the thumb) gives the offset, the inverse of the thumbCx
                // formula in onDraw.
                if (Math.abs(distance) <= dp2px(2f)) {
                    // 点击
                    progress = (x - (leftRightIconWh + leftIconMarginRight - mThumbLeftRightOffset) - mThumbWidth / 2)
                            / canSlideTotalWidth;

                    progress = progress < 0 ? 0F : progress;
                    newProgress800 = 0.995F;
                    progress = progress >= newProgress800 ? 1F : progress;

                    Log.i("luzx", "progress" + progress);

                    /**
                     * 点击值四舍五入
                     */
                    progressStep100 = (int) (progress * totalProgress + 0.5F);
                    calculateColorTemp();
                    invalidate();
                }

                // Hands touch interception back to the parent that the drag had blocked.
                getParent().requestDisallowInterceptTouchEvent(false);

                // Fires on every up while open, including taps that had no matching start event.
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(mColorTemp);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Reports stop only if a move had begun a drag.
                if (!isFirst && mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(mColorTemp);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void calculateColorTemp() {
        mColorTemp = minValue + progressStep100 * 100;
    }

    /**
     * Thumb centre x from the last open draw; onTouchEvent reads it for hit testing, so it is 0
     * until the bar has been drawn open.
     */
    private float thumbCx;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (leftIcon != null) {
            leftIcon.draw(canvas);
        }
        if (rightIcon != null) {
            rightIcon.draw(canvas);
        }
        // Open draws the gradient bar, thumb and label; closed draws only a flat grey bar.
        if (isOpen) {
            // The shader spans the whole view width, not just the bar, so the bar shows the middle
            // part of the gradient.
            mPaint.setShader(mLinearGradient);
            canvas.drawRoundRect(mBarRectF, progressTrackHeight, progressTrackHeight, mPaint);
            /**
             * 清除渐变，否则thumb，text也会使用渐变绘制
             */
            mPaint.setShader(null);

            /**
             * thumb & progress Text 处理
             */

            thumbCx = leftRightIconWh + leftIconMarginRight - mThumbLeftRightOffset
                    + canSlideTotalWidth * (progressStep100 / totalProgress) + mThumbWidth / 2;

            // A filled grey circle under a smaller white one forms the thumb ring, both centred
            // vertically on the bar.
            mThumbPaint.setColor(0xFF989FAD);
            canvas.drawCircle(thumbCx, mBarRectF.top + progressTrackHeight / 2, mThumbWidth / 2, mThumbPaint);
            mThumbPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(thumbCx, mBarRectF.top + progressTrackHeight / 2, (mThumbWidth - mThumbStrokeWidth) / 2, mThumbPaint);

            // The label is skipped when the stored value is outside the range, which setColorTemp
            // allows.
            if (mColorTemp >= minValue && mColorTemp <= maxValue) {
                if (progressTextBg != null) {
                    int progressTextBgLeft = (int) (thumbCx - progressTextBg.getIntrinsicWidth() / 2);
                    int progressTextBgRight = (int) (thumbCx + progressTextBg.getIntrinsicWidth() / 2);
                    // The label background is pinned to the top of the view, centred on the thumb.
                    progressTextBg.setBounds(progressTextBgLeft, 0, progressTextBgRight, progressTextBg.getIntrinsicHeight());
                    progressTextBg.draw(canvas);
                }

                // The label comes from the step, not mColorTemp: after setColorTemp(4830), 2130 /
                // 3500 * 35 + 0.5 truncates to 21, so it shows 4800K while getColorTemp returns
                // 4830.
                progressText = (minValue + progressStep100 * 100) + "K";
                mPaint.setTextSize(progressTextSize);
                int textX = (int) (thumbCx - mPaint.measureText(progressText) / 2);
                mPaint.setColor(0xFF536077);
                // A baseline of -top plus textMarginTop puts the top of the glyphs textMarginTop
                // below the view's top.
                canvas.drawText(progressText, textX, -mPaint.getFontMetrics().top + textMarginTop, mPaint);
            }
        } else {
            /**
             * 清除渐变，关闭状态下用纯色绘制color bar
             */
            mPaint.setShader(null);
            mPaint.setColor(0xFFE7EAED);
            canvas.drawRoundRect(mBarRectF, progressTrackHeight, progressTrackHeight, mPaint);
        }

    }

    /**
     * Width follows the parent's spec; height is replaced by the thumb row plus the label strip.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        if (leftIcon != null) {
            // Icons are centred vertically within the thumb row below the label strip.
            int leftIconOffsetTop = (int) (textHolderHeight + (mThumbHeight - leftRightIconWh) / 2);
            leftIcon.setBounds(0, leftIconOffsetTop, leftRightIconWh, leftIconOffsetTop + leftRightIconWh);
        }
        if (rightIcon != null) {
            int rightIconOffsetTop = (int) (textHolderHeight + (mThumbHeight - leftRightIconWh) / 2);
            rightIcon.setBounds(measuredWidth - leftRightIconWh, rightIconOffsetTop,
                    measuredWidth, rightIconOffsetTop + leftRightIconWh);
        }

        setMeasuredDimension(measuredWidth, (int) (mThumbHeight + textHolderHeight));

        // Icon width and margins are reserved at both ends even when an icon is null.
        mBarRectF.left = leftRightIconWh + leftIconMarginRight;
        mBarRectF.right = measuredWidth - leftRightIconWh - rightIconMarginLeft;
        mBarRectF.top = textHolderHeight + (mThumbHeight - progressTrackHeight) / 2;
        mBarRectF.bottom = mBarRectF.top + progressTrackHeight;

        // Rebuilt on each measure, which picks up setGradientColors. The slidable width below is
        // bar width minus thumb diameter plus both overhangs: bar 600, thumb 78, overhang 15 gives
        // 600 - 48 = 552.
        mLinearGradient = new LinearGradient(0, 0, measuredWidth, 0,
                gradientColors, null, Shader.TileMode.CLAMP);

        /**
         * 计算thumb可滑动的宽度
         */
        canSlideTotalWidth = mBarRectF.right - mBarRectF.left
                - (mThumbWidth - mThumbLeftRightOffset * 2);
    }

    /**
     * 设置进度条的渐变
     */
    private LinearGradient mLinearGradient;

    /**
     * Scales by the pixel size of the 1dp dimension resource and truncates, so 2.5 px becomes 2.
     */
    public int dp2px(float dpValue) {
        final float scale = getResources().getDimension(R.dimen.dp_1);
        return (int) (dpValue * scale);
    }

    /**
     * Stores the value unclamped while clamping the fraction to 0..1 and rounding the step; no
     * listener is called.
     */
    public void setColorTemp(int colorTemp) {
        mColorTemp = colorTemp;
        // Float.valueOf forces float division, so values between steps keep their fraction before
        // rounding.
        progress = (float) ((Float.valueOf(mColorTemp) - minValue) / (maxValue - minValue));
        /**
         * progress 限制在0到1之间
         */
        progress = progress < 0 ? 0 : progress;
        progress = progress > 1 ? 1 : progress;

        progressStep100 = (int) (progress * totalProgress + 0.5F);

        invalidate();
    }

    public int getColorTemp() {
        return mColorTemp;
    }

    /**
     * Only a real change triggers a redraw.
     */
    public void setOpenState(boolean openState) {
        if (isOpen == openState) {
            return;
        }
        isOpen = openState;
        invalidate();
    }

    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    //滑动监听接口
    public interface OnSeekBarChangeListener {
        /**
         * 当滑块开始移动
         */
        void onStartTrackingTouch();

        /**
         * 回调接口，当移动止停
         */
        void onStopTrackingTouch(int colorTemp);

        /**
         * 当滑块正在移动
         */
        void onValueChanged(int colorTemp);
    }
}
