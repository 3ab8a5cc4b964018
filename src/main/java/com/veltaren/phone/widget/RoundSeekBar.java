/*
 * Draws a dial whose progress arc sweeps 270 degrees clockwise from the lower left, with tick
 * marks, a round thumb, centered text and an on/off control, and turns touches into a 0–100
 * progress and an open flag. onMeasure keeps the view square and onDraw hands off to drawArc,
 * which picks one of three looks from isOpen and mProgress and records switchRect, the hit box
 * onTouchEvent later tests. Drags pass through getTouchAngle, calculateDegrees and
 * calculateProgress and are reported to an OnChangeListener; setProgress, setOpenState and
 * showAnimation change state without notifying it.
 */
package com.veltaren.phone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.hjq.base.DensityUtils;
import com.veltaren.phone.R;

/**
 * 自定义圆形进度条
 */
public class RoundSeekBar extends View {


    /**
     * One paint is reused for the track, ticks, center disc, progress arc and thumb, so each step
     * sets the style and color it needs and clears any shader or shadow it set before the next
     * step draws.
     */
    private Paint mPaint;
    private LinearGradient mGradient;
    private float mStrokeWidth;
    /**
     * These record where the current gesture's ACTION_DOWN landed; isSwitchDown is only evaluated
     * when the press is outside the ring, and a toggle needs both press and release inside the
     * padded switchRect.
     */
    private boolean isInRingDown, isInArcDown, isSwitchDown;
    /**
     * Kept in 0..MAX by calculateProgress and setProgress; the progress arc, ticks and percentage
     * text are drawn only when it is non-zero and isOpen is true.
     */
    private int mProgress;
    private final int MAX = 100;
    /**
     * Progress restored when the switch is tapped open while progress is 0.
     */
    private int defaultProgress = 100;
    private boolean isOpen = false;
    //百分比文字大小
    private int percentageTextSize;
    //开关文字大小
    private int closeTextSize;
    private TextPaint mTextPaint;
    /**
     * Arc-relative angle, 0 at the arc start and 270 at its end, from which progress is computed;
     * during a drag it can run past either end, and calculateProgress clamps the resulting
     * progress.
     */
    private double mCurrentDegrees;
    /**
     * -1 means no move has been anchored in the current gesture; the reset after ACTION_UP or
     * ACTION_CANCEL restores it so the next drag re-anchors on its first move inside the arc.
     */
    private double mLastDegrees = -1;
    /**
     * True while drags follow the finger; false after calculateDegrees pinned the angle at 0 or
     * 270 on a wrap-around jump.
     */
    private boolean dragFlag = true;
    private OnChangeListener mOnChangeListener;
    // 阴影
    private int shadow;
    //开关CenterDrawable
    private boolean offIsShowCenterDrawable;
    /**
     * Both icons come from fixed resources; the attribute only decides whether the off icon is
     * shown in the closed look.
     */
    private Drawable centerOnDrawable, centerOffDrawable;
    /**
     * lineWidth is both the tick width and its corner radius; barRadius and barStrokeWidth size
     * the thumb circle and its outline.
     */
    private int barRadius, barStrokeWidth, lineWidth;
    private RectF lineRectF, arcRectF;
    private int unitAndLabelTextSize, percentage_unit_padding, percentage_label_padding;
    //开关文字
    private String closeText, unitText, labelText;
    //开关文字显示矩形
    private Rect switchRect;
    /**
     * Margin added on every side of switchRect when hit-testing, so the tap target is larger than
     * the drawn icon or text.
     */
    private int switchClickPadding;
    //按下位置
    private float mDownX, mDownY;
    /**
     * Set once a drag is anchored inside the arc, so ACTION_UP still reports onStopTrackingTouch
     * when that drag ends outside the arc.
     */
    private boolean hasMoveInArc;

    public RoundSeekBar(Context context) {
        this(context, null);
    }

    public RoundSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initView(context, attrs);
    }

    /**
     * Only the stroke width (default 20dp) and the off-icon flag come from XML attributes; the
     * typed array is recycled right after those reads, and all other sizes and texts are read from
     * resources.
     */
    private void initView(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        // Blur radius of the shadow under the white center disc.
        shadow = DensityUtils.dip2px(getContext(), 20);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundSeekBar);
        mStrokeWidth = typedArray.getDimension(R.styleable.RoundSeekBar_rsb_stroke_width, DensityUtils.dip2px(getContext(), 20));
        offIsShowCenterDrawable = typedArray.getBoolean(R.styleable.RoundSeekBar_rsb_center_drawable, false);
        centerOnDrawable = getResources().getDrawable(R.mipmap.icon_devicecontrol_curtain_switch_3);
        centerOffDrawable = getResources().getDrawable(R.mipmap.icon_devicecontrol_curtain_switch_2);
        typedArray.recycle();

        arcRectF = new RectF();
        lineRectF = new RectF();
        lineWidth = getResources().getDimensionPixelSize(R.dimen.dp_3);

        barRadius = getResources().getDimensionPixelSize(R.dimen.dp_14);
        barStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_1);
        closeTextSize = getResources().getDimensionPixelSize(R.dimen.dp_20);
        percentageTextSize = getResources().getDimensionPixelSize(R.dimen.dp_32);
        unitAndLabelTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
        percentage_unit_padding = getResources().getDimensionPixelSize(R.dimen.dp_5);
        percentage_label_padding = getResources().getDimensionPixelSize(R.dimen.dp_8);

        switchRect = new Rect();
        switchClickPadding = getResources().getDimensionPixelSize(R.dimen.dp_10);
        closeText = getResources().getString(R.string.switch_off);
        labelText = getResources().getString(R.string.brightness);
    }

    /**
     * Not applied immediately; it is only read when the switch is tapped open at progress 0, and
     * no redraw is requested.
     */
    public void setDefaultProgress(int defaultProgress) {
        this.defaultProgress = defaultProgress;
    }

    /*
     * wrap_content 时默认宽高为 200dp，给定精确值时使用该值，
     * 最终取宽、高中较小的值，使控件保持正方形。
     * getMode方法是得到当前的模式  简单来说就是判断我们设置的是精准的还是wrap_content
     * 得到大小：getSize()
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置wrap_content的默认宽 / 高值

        int mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        // Both start from 200dp so wrap_content yields a 200dp square.
        int mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        mWidth = measureHandler(widthMeasureSpec, mWidth);
        mHeight = measureHandler(heightMeasureSpec, mHeight);
        // Using the smaller side for both keeps the view square, which drawArc relies on when it
        // mixes width-based and height-based centers.
        setMeasuredDimension(Math.min(mWidth, mHeight), Math.min(mWidth, mHeight));
    }

    /**
     * EXACTLY takes the given size, AT_MOST caps the default at the limit, UNSPECIFIED keeps the
     * default; for example an AT_MOST limit of 150dp gives 150dp instead of 200dp.
     */
    private int measureHandler(int beWidth, int mWidth) {
        int mode = MeasureSpec.getMode(beWidth);
        int size = MeasureSpec.getSize(beWidth);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                mWidth = size;
                break;
            case MeasureSpec.AT_MOST:
                mWidth = Math.min(mWidth, size);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;

        }
        return mWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawArc(canvas);
    }

    /**
     * Draws in a fixed order: gray track and gray ticks, shadowed white disc, then one of three
     * foregrounds chosen by isOpen and mProgress; each foreground also sets switchRect, which
     * becomes the touch target for the switch.
     */
    private void drawArc(Canvas canvas) {
        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;
        int radius = Math.min(xCenter, yCenter);

        // Insetting by 1.5 stroke widths puts the arc centerline at radius minus 1.5 strokes, the
        // same radius used to place the thumb, and leaves the outer band for the tick marks.
        arcRectF.left = mStrokeWidth + mStrokeWidth / 2;
        arcRectF.top = yCenter - radius + mStrokeWidth / 2 + mStrokeWidth;
        arcRectF.right = getWidth() - mStrokeWidth / 2 - mStrokeWidth;
        arcRectF.bottom = yCenter + radius - mStrokeWidth / 2 - mStrokeWidth;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(0xFFE7EAED);
        // Canvas angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves a
        // 90-degree gap centered at the bottom.
        canvas.drawArc(arcRectF, START_DEGREES, TOTAL_DEGREES, false, mPaint);


        // save and restore keep the tick rotations from affecting later drawing.
        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        // The tick template is a short rounded bar at the bottom center of the view; rotating the
        // canvas about the center moves it along the rim.
        lineRectF.left = xCenter - lineWidth / 2;
        lineRectF.top = getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_6) - lineWidth / 2;
        lineRectF.right = xCenter + lineWidth / 2;
        lineRectF.bottom = getHeight() - lineWidth / 2;
        // Rotating 54 degrees clockwise from the bottom puts the first tick at canvas angle 144, 9
        // degrees past the arc start; 19 ticks 14 degrees apart end at 396 (36), 9 degrees before
        // the arc end at 45.
        canvas.rotate(LINE_START_DEGREES + LINE_START_DEGREES_OFFSET, xCenter, yCenter);
        for (int i = 0; i < LINE_COUNT; i++) {
            canvas.drawRoundRect(lineRectF, lineWidth, lineWidth, mPaint);
            canvas.rotate(DEGREE_PER_LINE, xCenter, yCenter);
        }
        canvas.restore();

        //画中心的白色背景
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFFFFFFFF);
        // The shadow is offset downward; it is cleared right after the disc because the same paint
        // later strokes the arc and thumb.
        mPaint.setShadowLayer(shadow, 0, getResources().getDimensionPixelSize(R.dimen.dp_11), 0x3025334B);
        canvas.drawCircle(xCenter, yCenter, radius - mStrokeWidth * 2, mPaint);
        mPaint.setShadowLayer(0, 0, 0, 0);

        //开关图标的底部位置
        int bottom = (int) (yCenter + radius - mStrokeWidth * 2 - mStrokeWidth);
        mTextPaint.setColor(0xFF536077);

        // Open with non-zero progress draws the full dial and returns; open at zero falls through
        // to the thumb-at-start look; closed draws the off text or icon.
        if (mProgress != 0) {
            if (isOpen) {

                // Progress maps linearly onto the 270-degree sweep; for example progress 50 gives
                // 135 degrees.
                float currentDegree = mProgress / (MAX * 1.0f) * TOTAL_DEGREES;
                //弧线
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                // Created once from the size at the first open draw and reused afterwards; as the
                // paint's shader it overrides the paint color for the arc and the lit ticks.
                if (mGradient == null) {
                    mGradient = new LinearGradient(getWidth(), 0, 0, getHeight(), 0xFFFFDA7D, 0xFFFFB347, Shader.TileMode.CLAMP);
                }
                mPaint.setShader(mGradient);
                canvas.drawArc(arcRectF, START_DEGREES, currentDegree, false, mPaint);
                canvas.save();
                //线
                mPaint.setStyle(Paint.Style.FILL);
                lineRectF.left = xCenter - lineWidth / 2;
                lineRectF.top = getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_6) - lineWidth / 2;
                lineRectF.right = xCenter + lineWidth / 2;
                lineRectF.bottom = getHeight() - lineWidth / 2;
                canvas.rotate(LINE_START_DEGREES + LINE_START_DEGREES_OFFSET, xCenter, yCenter);
                for (int i = 0; i < LINE_COUNT; i++) {
                    //只画当前进度范围内的刻度线
                    if (i * (DEGREE_PER_LINE) + LINE_START_DEGREES_OFFSET > currentDegree) {
                        break;
                    }
                    canvas.drawRoundRect(lineRectF, lineWidth, lineWidth, mPaint);
                    canvas.rotate(DEGREE_PER_LINE, xCenter, yCenter);
                }
                canvas.restore();
                mPaint.setShader(null);

                //滑块
                final int circleRadius = (int) (radius - mStrokeWidth - mStrokeWidth / 2);
                // Subtracting 45 turns the arc-relative angle into one where the cos/sin terms
                // place 0 at the lower left; for example 135 gives 90 degrees, putting the thumb
                // straight above the center.
                final int centerX = (int) (xCenter - Math.cos((currentDegree - LINE_START_DEGREES) * Math.PI / 180) * circleRadius);
                final int centerY = (int) (yCenter - Math.sin((currentDegree - LINE_START_DEGREES) * Math.PI / 180) * circleRadius);
                mPaint.setColor(0xFFFFFFFF);
                canvas.drawCircle(centerX, centerY, barRadius, mPaint);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(barStrokeWidth);
                mPaint.setColor(0xFF989FAD);
                canvas.drawCircle(centerX, centerY, barRadius - (barStrokeWidth / 2), mPaint);

                //百分比%
                mTextPaint.setTextSize(percentageTextSize);
                unitText = UNIT_TEXT;
                String mTextProgress;
                // Values below 10 are zero-padded, so 5 shows as "05"; 0 never reaches here
                // because of the enclosing check.
                if (mProgress < 10) {
                    mTextProgress = "0" + mProgress;
                } else {
                    mTextProgress = "" + mProgress;
                }
                String textMax = "100";

                // The width of "100" is used as a fixed slot so the number is right-aligned and
                // the unit stays in place as the digit count changes.
                float maxWidth = mTextPaint.measureText(textMax);
                float percentageTextWidth = mTextPaint.measureText(mTextProgress);
                Paint.FontMetricsInt percentageTextMetricsInt = mTextPaint.getFontMetricsInt();
                final int originStartY = percentageTextMetricsInt.descent - percentageTextMetricsInt.ascent;
                // Adding half the ascent-to-descent height and subtracting the descent centers the
                // text box vertically on yCenter.
                final float percentageTextStartY = originStartY / 2 + yCenter - percentageTextMetricsInt.descent;

                mTextPaint.setTextSize(unitAndLabelTextSize);

                float labelTextWidth = mTextPaint.measureText(labelText);
                float unitTextWidth = mTextPaint.measureText(unitText);
                Paint.FontMetricsInt unitMetricsInt = mTextPaint.getFontMetricsInt();
                // The unit text is centered on yCenter and then moved down by a quarter of the
                // height difference, so it sits lower beside the larger number.
                float unitTextStartY = (unitMetricsInt.descent - unitMetricsInt.ascent) / 2 + yCenter - unitMetricsInt.descent + (originStartY - (unitMetricsInt.descent - unitMetricsInt.ascent)) / 4;
                // The label baseline is raised by half the number's height plus a padding so it
                // sits above the number.
                float labelTextStartY = (unitMetricsInt.descent - unitMetricsInt.ascent) / 2 + yCenter - unitMetricsInt.descent - percentage_label_padding - originStartY / 2;


                mTextPaint.setTypeface(Typeface.DEFAULT);
                canvas.drawText(labelText, xCenter - labelTextWidth / 2, labelTextStartY, mTextPaint);

                //绘制单位
                float percentageStartX = (xCenter - (maxWidth + percentage_unit_padding + unitTextWidth) / 2);

                canvas.drawText(unitText, percentageStartX + maxWidth + percentage_unit_padding, unitTextStartY, mTextPaint);

                //百分比
                mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
                mTextPaint.setTextSize(percentageTextSize);
                // Right-aligned inside the "100" slot.
                canvas.drawText(mTextProgress, maxWidth - percentageTextWidth + percentageStartX, percentageTextStartY, mTextPaint);

                if (centerOnDrawable != null) {
                    // radius stands in for the horizontal center; it equals xCenter when the view
                    // is square as onMeasure requests.
                    switchRect.left = radius - centerOnDrawable.getIntrinsicWidth() / 2;
                    switchRect.top = bottom - centerOnDrawable.getIntrinsicHeight();
                    switchRect.right = radius + centerOnDrawable.getIntrinsicWidth() / 2;
                    switchRect.bottom = bottom;
                    centerOnDrawable.setBounds(switchRect);
                    centerOnDrawable.draw(canvas);
                }
                // Returning here keeps the zero-progress and closed looks from drawing on top.
                return;
            }
        }
        // Open at progress 0 puts the thumb at the arc start, since an angle of -45 degrees gives
        // a point to the lower left of center, and shows a message string with the label above it.
        if (isOpen) {
            //滑块的圆心
            final int circleRadius = (int) (radius - mStrokeWidth - mStrokeWidth / 2);
            final int centerY = (int) (yCenter - Math.sin(-LINE_START_DEGREES * Math.PI / 180) * circleRadius);
            final int centerX = (int) (xCenter - Math.cos(-LINE_START_DEGREES * Math.PI / 180) * circleRadius);
            mPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(centerX, centerY, barRadius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(barStrokeWidth);
            mPaint.setColor(0xFF989FAD);
            canvas.drawCircle(centerX, centerY, barRadius - (barStrokeWidth / 2), mPaint);

            //未设置
            mTextPaint.setTextSize(closeTextSize);
            String strOffText = getResources().getString(R.string.not_set);
            float strOffTextStartX = xCenter - mTextPaint.measureText(strOffText) / 2;

            Paint.FontMetricsInt openTextMetricsInt = mTextPaint.getFontMetricsInt();
            final int strOffTextStartY = (openTextMetricsInt.descent - openTextMetricsInt.ascent) / 2 + yCenter - openTextMetricsInt.descent;

            //标签
            mTextPaint.setTextSize(unitAndLabelTextSize);
            float labelTextWidth = mTextPaint.measureText(labelText);
            float labelTextStartX = xCenter - labelTextWidth / 2;

            Paint.FontMetricsInt labelMetricsInt = mTextPaint.getFontMetricsInt();
            // The label is raised by the padding plus half the message's height, the same layout
            // used above the percentage.
            float labelTextStartY = (labelMetricsInt.descent - labelMetricsInt.ascent) / 2 + yCenter - labelMetricsInt.descent - (percentage_label_padding + (openTextMetricsInt.descent - openTextMetricsInt.ascent) / 2);

            mTextPaint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(labelText, labelTextStartX, labelTextStartY, mTextPaint);

            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(closeTextSize);

            canvas.drawText(strOffText, strOffTextStartX, strOffTextStartY, mTextPaint);

            if (centerOnDrawable != null) {
                switchRect.left = radius - centerOnDrawable.getIntrinsicWidth() / 2;
                switchRect.top = bottom - centerOnDrawable.getIntrinsicHeight();
                switchRect.right = radius + centerOnDrawable.getIntrinsicWidth() / 2;
                switchRect.bottom = bottom;
                centerOnDrawable.setBounds(switchRect);
                centerOnDrawable.draw(canvas);
            }
        } else {
            // Closed look: the off text is bold and centered on the view center.
            mTextPaint.setTextSize(closeTextSize);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            float closeTextWidth = mTextPaint.measureText(closeText);
            Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
            float baseline = yCenter + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2
                    - fontMetricsInt.descent;
            float startX = xCenter - closeTextWidth / 2;

            canvas.drawText(closeText, startX, baseline, mTextPaint);

            // Without the off icon, the switch hit box becomes the bounds of the off text, and the
            // method returns without drawing an icon.
            if (!offIsShowCenterDrawable || centerOffDrawable == null) {
                switchRect.left = (int) startX;
                switchRect.top = yCenter - (fontMetricsInt.descent - fontMetricsInt.ascent) / 2;
                switchRect.right = (int) (startX + closeTextWidth);
                switchRect.bottom = yCenter + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2;
                return;
            }
            if (centerOffDrawable != null) {
                switchRect.left = radius - centerOffDrawable.getIntrinsicWidth() / 2;
                switchRect.top = bottom - centerOffDrawable.getIntrinsicHeight();
                switchRect.right = radius + centerOffDrawable.getIntrinsicWidth() / 2;
                switchRect.bottom = bottom;
                centerOffDrawable.setBounds(switchRect);
                centerOffDrawable.draw(canvas);
            }
        }
    }

    /**
     * Every path returns true so the view keeps receiving the rest of the gesture; when disabled,
     * touches are consumed without any effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return true;
        }

        int actionMasked = event.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // A press on the ring may start a drag; isInArcDown also marks a press within the
                // arc's angle range, which a tap-to-jump on release needs.
                if (isInRingArea(mDownX, mDownY)) {
                    isInRingDown = true;
                    isInArcDown = isInArcArea(mDownX, mDownY);
                } else {
                    isInRingDown = false;
                    isInArcDown = false;
                    isSwitchDown = isInSwitchArea(mDownX, mDownY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isInRingDown) {
                    return true;
                }
                // Once a drag started on the ring, the parent is told not to intercept, so a
                // scrolling container does not take over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                final float moveX = event.getX();
                final float moveY = event.getY();
                double moveDegrees = getTouchAngle(moveX, moveY);
                // The first move anchors the drag only inside the arc, jumping progress straight
                // to the finger's angle; moves in the gap are ignored until the finger enters the
                // arc.
                if (mLastDegrees == -1) {
                    if (!isInArcArea(moveX, moveY)) {
                        hasMoveInArc = false;
                        return true;
                    }
                    mCurrentDegrees = moveDegrees;
                    mLastDegrees = mCurrentDegrees;
                    hasMoveInArc = true;
                } else {
                    calculateDegrees(moveDegrees);
                }
                calculateProgress();

                // Called on every move of an anchored drag, even when progress has not changed.
                if (mOnChangeListener != null) {
                    mOnChangeListener.onProgressChanged(mProgress);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                final float upX = event.getX();
                final float upY = event.getY();

                if (isInRingDown) {
                    // Press and release both within the arc set progress from the release angle,
                    // so a tap on the arc jumps there; a release at arc-relative 135 degrees gives
                    // progress 50.
                    if (isInArcDown && isInArcArea(upX, upY)) {
                        mCurrentDegrees = getTouchAngle(upX, upY);
                        calculateProgress();

                        if (mOnChangeListener != null) {
                            mOnChangeListener.onStopTrackingTouch(mProgress);
                        }

                        invalidate();
                    } else {
                        if (hasMoveInArc && mOnChangeListener != null) {
                            mOnChangeListener.onStopTrackingTouch(mProgress);
                        }
                    }
                } else {
                    // The hit box is the switchRect from the last draw, widened by
                    // switchClickPadding.
                    if (isSwitchDown && isInSwitchArea(upX, upY)) {
                        isOpen = !isOpen;
                        // Opening at zero restores defaultProgress so the open look shows an arc.
                        if (isOpen && mProgress == 0) {
                            mProgress = defaultProgress;
                        }
                        invalidate();

                        if (mOnChangeListener != null) {
                            mOnChangeListener.onSwitch(isOpen);
                        }
                    }
                }
                // 抬起后与取消一样重置状态

            case MotionEvent.ACTION_CANCEL:
                // Shared reset for release and cancel; isInRingDown is left alone because every
                // ACTION_DOWN reassigns it.
                isInArcDown = false;
                isSwitchDown = false;
                mLastDegrees = -1;
                dragFlag = true;
                hasMoveInArc = false;
                break;
        }

        return true;
    }

    /**
     * Adds the angle change since the last move to mCurrentDegrees, but a jump of more than 300
     * degrees means the touch angle wrapped between about 359 and 0, so the value is pinned at an
     * end and tracking stops until the finger returns.
     */
    private void calculateDegrees(double moveDegrees) {
        Log.i("RoundSeekBar", "moveDegrees:" + moveDegrees);
        if (dragFlag) {//顺时针or逆时针
            mCurrentDegrees += moveDegrees - mLastDegrees;

            // A drop of more than 300 means the angle wrapped from near 360 to near 0, crossing
            // the arc start clockwise from the bottom gap; for example last 358 and move 2 differ
            // by 356, so the value is pinned at 270.
            if (mLastDegrees - moveDegrees > 300) {//顺时针  并处理临界值
                dragFlag = false;
                mCurrentDegrees = 270.00;
            }

            // A rise of more than 300 means the angle wrapped from near 0 to near 360, crossing
            // the arc start counterclockwise into the gap, so the value is pinned at 0.
            if ((moveDegrees - mLastDegrees) > 300) //  逆时针
            {
                dragFlag = false;
                mCurrentDegrees = 0.00;
            }

        } else {
            // Pinned at 270, tracking resumes on a counterclockwise move that lands strictly
            // between 225 and 270; for example last 275 and move 265.
            if (mCurrentDegrees == 270) {
                if (((mLastDegrees - moveDegrees) > 0)) {  // K == 270
                    if (270 - moveDegrees < 45) {
                        if ((270 - moveDegrees) > 0) {
                            dragFlag = true;
                        }
                    }
                }
            }

            // Pinned at 0, tracking resumes when the angle wraps down by more than 300, as when
            // the finger crosses back into the arc from the gap; for example last 355 and move 3.
            // The value stays at 0 for that step.
            if (mCurrentDegrees == 0) {  // K == 0
                if ((mLastDegrees - moveDegrees) > 300) {
                    if ((mLastDegrees - moveDegrees) > 0) {
                        dragFlag = true;
                    }
                }
            }
        }
        // Updated on every call, frozen or not, so the first delta after resuming is measured from
        // the latest point.
        mLastDegrees = moveDegrees;
        Log.i("RoundSeekBar", "mCurrentDegrees:" + mCurrentDegrees);
    }

    /**
     * Bounds are inclusive; before the first draw switchRect is all zeros, so the hit box is a
     * padding-sized square at the view's top-left corner.
     */
    private boolean isInSwitchArea(float x, float y) {
        return switchRect.left - switchClickPadding <= x && x <= switchRect.right + switchClickPadding && switchRect.top - switchClickPadding <= y && y <= switchRect.bottom + switchClickPadding;
    }

    /**
     * A point counts only if it is on the ring and its angle is at most 275, which takes in the
     * arc plus 5 degrees past its end and rejects the bottom gap.
     */
    private boolean isInArcArea(float x, float y) {
        final double curTouchAngle = getTouchAngle(x, y);
        if (isInRingArea(x, y)) {
            //只响应弧线范围内（含少许余量）的触摸
            return curTouchAngle <= 275 && (curTouchAngle >= 0 || curTouchAngle < 355);
        } else {
            //不在环形区域
            return false;
        }
    }

    /**
     * The band runs from half the view width inward by 1.5 strokes plus barRadius, reaching the
     * inner edge of the thumb; for width 400, stroke 40 and barRadius 28 it covers distances 112
     * to 200.
     */
    private boolean isInRingArea(float x, float y) {
        final float centerX = getWidth() / 2;
        final float centerY = getHeight() / 2;
        final float distance = (float) Math.sqrt(Math.pow(Math.abs(centerX - x), 2) + Math.pow(Math.abs(centerY - y), 2));
        if (distance <= centerX && distance >= (centerX - (mStrokeWidth + mStrokeWidth + barRadius - mStrokeWidth / 2))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Truncation means 269 degrees gives 99 and only 270 or more gives 100; a positive result
     * opens the dial, and dragging back to 0 closes it.
     */
    private void calculateProgress() {
        mProgress = (int) ((mCurrentDegrees) / TOTAL_DEGREES * 100);
        if (mProgress > MAX) {
            mProgress = MAX;
        }
        if (mProgress < 0) {
            mProgress = 0;
        }
        if (mProgress > 0) {
            isOpen = true;
        } else {
            isOpen = false;
        }
    }

    /**
     * Measured clockwise from the arc start: a point left of center gives 45, above gives 135,
     * right gives 225, lower right gives 270 and straight below gives 315. The int cast drops
     * fractional degrees before negatives are wrapped.
     */
    private float getTouchAngle(float x, float y) {
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // 以弧线起点为 0 度的触摸角度，结果范围 [0, 360)
        int touchAngle = (int) (Math.atan2(cy - y, cx - x) * 180 / Math.PI + LINE_START_DEGREES);
        while (touchAngle < 0) {
            touchAngle += 360;
        }
        return touchAngle;
    }

    /**
     * Keeps mCurrentDegrees in step with the clamped progress; it does not change isOpen or notify
     * the listener, so a closed dial keeps its closed look.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.mProgress = progress;
        this.mCurrentDegrees = progress / (MAX * 1.0f) * TOTAL_DEGREES;
        invalidate();
    }

    /**
     * Skips the redraw when nothing changes; it does not touch progress or notify the listener.
     */
    public void setOpenState(boolean isOpen) {
        if (this.isOpen == isOpen) {
            return;
        }
        this.isOpen = isOpen;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.mOnChangeListener = onChangeListener;
    }

    /**
     * onProgressChanged fires on each move of an anchored drag, onSwitch on a tap toggle, and
     * onStopTrackingTouch on release after a tap on the arc or an in-arc drag.
     */
    public interface OnChangeListener {
        void onProgressChanged(int progress);

        void onSwitch(boolean isOpen);

        void onStopTrackingTouch(int progress);
    }

    /**
     * Each frame goes through setProgress, so the arc only shows if the dial is already open and
     * no OnChangeListener callbacks fire; the optional listener receives only the animator's own
     * events.
     */
    public void showAnimation(int startProgress, int endProgress, int duration, Animator.AnimatorListener listener) {
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(startProgress, endProgress);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            valueAnimator.addListener(listener);
        }

        valueAnimator.start();
    }

    /**
     * Canvas angle of the arc start, measured clockwise from 3 o'clock, which places it at the
     * lower left.
     */
    private static final int START_DEGREES = 135;
    private static final int TOTAL_DEGREES = START_DEGREES * 2;// 进度弧总角度
    /**
     * With a 9-degree offset and 18 gaps of 14 degrees, the last tick sits at 261, leaving 9
     * degrees to the arc end to match the start.
     */
    private static final int LINE_COUNT = 19;
    private static final int DEGREE_PER_LINE = 14;// 每段线段的角度
    private static final int LINE_START_DEGREES_OFFSET = 9;// 第一个线段与弧线起点之间的角度偏差

    /**
     * Shifts angles so that 0 falls on the arc start; getTouchAngle and the thumb placement use
     * it, and it also begins the tick rotation from the bottom center.
     */
    private static final int LINE_START_DEGREES = 45;// 弧线起点对应的角度偏移

    private static final String UNIT_TEXT = "%";
}
