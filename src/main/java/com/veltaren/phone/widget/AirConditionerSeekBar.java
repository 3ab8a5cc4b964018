/*
 * Draws a circular temperature dial with a 270-degree track, tick marks, three range labels, a
 * white center disc showing the mode label and temperature, and a switch icon, and lets the user
 * drag or tap along the track to pick a value. Touch angles feed mCurrentDegrees,
 * calculateProgress turns that into mProgress, and the temperature helpers turn mProgress into
 * mTemp and the drawn mPerIntervalProgress. setTemp and the switch run the reverse path through
 * calculateProgressByTemp. drawArc also computes outTextHolderWith and switchRect, which the touch
 * hit tests read, so hit testing follows the last drawn frame. setMinMax should run before
 * setTemp, because progress is derived from min and tempTotalInterval at the time it is computed.
 */
package com.veltaren.phone.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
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

import java.math.BigDecimal;

/**
 * Of the public setters, setModeName, setOpenState and setTemp redraw the view; setMinMax,
 * setDefaultTemp and isOneInterval do not.
 */
public class AirConditionerSeekBar extends View {

    /**
     * Callbacks fire only from touch handling: onSwitch after a tap on the switch, onValueChanged
     * on every accepted drag move even when the value did not change, and onStopTrackingTouch on
     * release after a tap or drag in the arc. setTemp, setOpenState and showAnimation call none of
     * them.
     */
    public interface OnChangeListener {
        void onSwitch(boolean isopen);
        void   onValueChanged(float temp);
        void onStopTrackingTouch(float temp);
    }
    private Paint mPaint;
    private TextPaint mTextPaint;
    /**
     * Raw position from 0 to 1 along the 270-degree track, clamped by calculateProgress.
     */
    private float mProgress;
    // 每个刻度的进度
    private float mPerIntervalProgress;
    // 当前温度
    private float mTemp;
    /**
     * Applied only when the switch is tapped open while mTemp is 0 or marked not set.
     */
    private int defaultTemp = 26;

    // 开关图标
    private Drawable centerHotOnDrawable;
    private Drawable centerNormalOnDrawable;
    private Drawable centerOffDrawable;

    // 模式名称与温度单位
    private String labelText = "";
    private String unitText = "°C";

    private float mStrokeWidth;

    private int switchClickPadding;
    private Rect switchRect;

    /**
     * When false the dial draws only the close text and the off icon, and drags are ignored.
     */
    private boolean isOpen = false;
    /**
     * A toggle needs both the press and the release inside the padded switch bounds; the ring
     * flags below decide whether a press can drag or tap the arc instead.
     */
    private boolean isSwitchDown;
    private boolean isInArcDown;
    private boolean isInRingDown;
    private boolean hasMoveInArc;

    private RectF arcRectF;
    private RectF lineRectF;

    private static final int TOTAL_DEGREES = 270;
    private static final int START_DEGREES = 135;
    private static final int LINE_START_DEGREES = 45;
    private static final int LINE_START_DEGREES_OFFSET=9;

    /**
     * 圆环与刻度之间
     */
    private int outDegreeScaleWidth;
    private int lineWidth;


    private int outTextMargin;
    private int linePerDegree;

    private int outTextSize;
    //刻度文字
    private int outTextColor;

    private int closeTextSize;
    private String closeText;

    private int  percentageTextSize;
    private int  unitAndLabelTextSize;

    private Matrix matrix;
    private int[] normalColors = new int[]{0xFF3E86F7,  0xFF89B6FC,0xFFFCD9CE};

    private SweepGradient mHotGradient;
    private int[] hotColors = new int[]{0xFFD0E3FD, 0xFFF3AF96, 0xFFFF782C};
    private SweepGradient mNormalGradient;
    private float[] positions = new float[]{0.5f, 0.75f, 1.0f};
    private float[] hotPositions = new float[]{0.25f, 0.5f, 1.0f};

    private int barRadius;
    private int barStrokeWidth;

    private OnChangeListener mOnChangeListener;

    private String topText;
    private String  rightText;
    private String  leftText;
    /**
     * Label column width plus margin; assigned only in drawArc, so it is 0 until the first draw
     * and the ring hit test uses the last drawn value.
     */
    private float   outTextHolderWith;
    private float max=34;
    private float   min=5;
    // 控件是否只支持整数刻度间隔
    private boolean isOneInterval=true;
    /**
     * max minus min, the number of whole-degree steps; it is the divisor in linePerDegree, labelAt
     * and calculateProgressByTemp.
     */
    private float tempTotalInterval;
    private int percentage_unit_padding;
    private int percentage_label_padding;
    private int  shadow;
    /**
     * True after setTemp(0); the open dial then shows the not_set string instead of a number until
     * a drag, a tap or the switch clears it.
     */
    private boolean tempIsNotSet;
    /**
     * Selects the hot gradient colors and the hot icon; set only in setModeName.
     */
    private boolean isHot;

    public AirConditionerSeekBar(Context context) {
        this(context, null);
    }

    public AirConditionerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AirConditionerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AirConditionerSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context, attrs);
    }

    /**
     * Caches pixel sizes and the three icons from resources, then builds the scale labels for the
     * default 5 to 34 range.
     */
    private void initView(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        shadow = DensityUtils.dip2px(getContext(), 20);
        mStrokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_18);
        centerHotOnDrawable = getResources().getDrawable(R.mipmap.icon_devicecontrol_curtain_switch_4);// 图标
        centerNormalOnDrawable= getResources().getDrawable(R.mipmap.icon_devicecontrol_curtain_switch_5);// 图标
        centerOffDrawable = getResources().getDrawable(R.mipmap.icon_devicecontrol_curtain_switch_2);// 图标
        arcRectF = new RectF();
        lineRectF = new RectF();
        lineWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        barRadius = getResources().getDimensionPixelSize(R.dimen.dp_14);
        barStrokeWidth =  getResources().getDimensionPixelSize(R.dimen.dp_1);
        closeTextSize = getResources().getDimensionPixelSize(R.dimen.dp_20);
        percentageTextSize = getResources().getDimensionPixelSize(R.dimen.dp_24);
        unitAndLabelTextSize = getResources().getDimensionPixelSize(R.dimen.dp_12);
        percentage_unit_padding = getResources().getDimensionPixelSize(R.dimen.dp_4);;
        percentage_label_padding = getResources().getDimensionPixelSize(R.dimen.dp_8);;
        matrix = new Matrix();
        outTextColor = 0xFF9BA4B0;
        outTextSize = getResources().getDimensionPixelSize(R.dimen.dp_10);
        outDegreeScaleWidth = getResources().getDimensionPixelSize(R.dimen.dp_20);
        outTextMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        switchRect = new Rect();
        switchClickPadding = getResources().getDimensionPixelSize(R.dimen.dp_10);;
        closeText = getResources().getString(R.string.close);
        initOutDegreeScale();
    }
    public   void  setModeName(String modeName){
        if(modeName==null){
            this.labelText="";
        }else{
            this.labelText=modeName;
        }
        // Exact string match, so a null or any other mode name clears isHot.
        isHot = getResources().getString(R.string.Air_Mode_Hot).equals(labelText);
        invalidate();
    }
    /**
     * Rebuilds labels and tick spacing but leaves mProgress and mTemp as they were, so the arc
     * keeps its old position until setTemp recomputes it against the new range.
     */
    public   void   setMinMax(float min,float max){
        this.min=min;
        this.max=max;
        initOutDegreeScale();

    }
    /**
     * 初始化刻度
     */
    private void initOutDegreeScale() {
        tempTotalInterval =max-min;
        // Whole degrees between ticks, truncated: 270 / 29 = 9.31 becomes 9, so the ticks can stop
        // short of the arc's end.
        this.linePerDegree = (int) (270 / tempTotalInterval);
        leftText = labelAt(90);
        topText = labelAt(180);
        rightText = labelAt(270);
        for (int i = 0; i < tempTotalInterval; i++) {
            // Tick angles 90, 180 and 270 are left, top and right. With 9° steps, i = 5, 15 and 25
            // match, giving 10°C, 20°C and 30°C for min 5. If no i hits an angle exactly, that
            // label keeps the nearest tick's value set above.
            if (i * linePerDegree + LINE_START_DEGREES == 90) {
                leftText=((int) min + i + unitText);
            } else if (i * linePerDegree + LINE_START_DEGREES == 180) {
                topText=((int) min + i + unitText);
            } else if (i * linePerDegree + LINE_START_DEGREES == 270) {
                rightText = ((int) min + i + unitText);
            }
        }
    }

    /**
     * Fallback label for a tick angle: rounds to the tick index nearest that angle, capped at the
     * last tick. For min 16 and max 30, linePerDegree is 19, and angles 90, 180 and 270 give
     * indices 2, 7 and 12, so 18°C, 23°C and 28°C.
     */
    private String labelAt(int angle) {
        int i = Math.min(Math.round((float) (angle - LINE_START_DEGREES) / linePerDegree), (int) tempTotalInterval);
        return (int) min + i + unitText;
    }

    /**
     * Read only when the switch is tapped open; no redraw.
     */
    public void setDefaultTemp(int defaultTemp) {
        this.defaultTemp = defaultTemp;
    }

    /**
     * 控件是否支持 0.5 个温度间隔
     * @param isOneInterval true 表示不支持，false 表示支持
     */
    public void isOneInterval(boolean isOneInterval) {
        // Picks whole-degree snapping (true) or half-degree snapping (false) in both temperature
        // helpers; it only affects later touches.
        this.isOneInterval = isOneInterval;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 200dp fallback, used when a dimension is not EXACTLY.
        int defaultDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200,
                getResources().getDisplayMetrics());
        int width = measureHandler(widthMeasureSpec, defaultDimension);
        int height = measureHandler(heightMeasureSpec, defaultDimension);
        // Requests a square using the smaller side, so that centerWidth, centerHeight and redius
        // agree in drawArc.
        setMeasuredDimension(Math.min(width, height), Math.min(width, height));
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the default at the given size, and UNSPECIFIED
     * keeps the default. Example: AT_MOST 300 px with a 600 px default gives 300.
     */
    private int measureHandler(int measureSpec, int defaultDimension) {
        int result = defaultDimension;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultDimension, size);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All painting happens in drawArc, which also updates outTextHolderWith and switchRect for
        // touch handling.
        drawArc(canvas);
    }

    /**
     * 绘制 2dp 的刻度
     */
    private void drawArc(Canvas canvas) {

        int centerWidth = getWidth() / 2;
        int centerHeight = getHeight() / 2;
        // Half the smaller side; in a square view it equals centerWidth.
        int  redius = Math.min(centerWidth, centerHeight);
        // 绘制文字
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTextSize(outTextSize);
        mTextPaint.setColor(outTextColor);
        float leftTextWidth = mTextPaint.measureText(leftText);
        float topTextWidth = mTextPaint.measureText(topText);
        float rightTextWidth = mTextPaint.measureText(rightText);
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Column width is the largest of the left label width, the right label width and the text
        // height; the top label's width is not included, since only its height takes space above
        // the arc.
        float maxTextWidth = Math.max(leftTextWidth, fontMetrics.descent - fontMetrics.ascent);
        maxTextWidth = Math.max(maxTextWidth, rightTextWidth);
        float leftX = 0;
        // Baseline that vertically centers the left and right labels on centerHeight.
        float leftY = centerHeight - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
        float topX = 0;
        float topY = -fontMetrics.ascent;
        float rightX = 0;
        if (leftTextWidth > maxTextWidth) {
            leftX = 0;
        } else {
            // Right-aligns the left label inside the column so that it ends next to the arc.
            leftX = maxTextWidth - leftTextWidth;
        }
        if ((fontMetrics.descent - fontMetrics.ascent) > maxTextWidth) {
            topY = -fontMetrics.ascent;
        } else {
            // Places the top label's baseline so that its bottom edge lands at maxTextWidth from
            // the top, matching the side columns.
            topY = maxTextWidth - (fontMetrics.descent - fontMetrics.ascent) + -fontMetrics.ascent;
        }

        if (rightTextWidth > maxTextWidth) {
            rightX = getWidth() - rightTextWidth;
        } else {
            // Simplifies to getWidth() - maxTextWidth, which left-aligns the right label in its
            // column.
            rightX = getWidth() - rightTextWidth - (maxTextWidth - rightTextWidth);
        }
        canvas.drawText(leftText, leftX, leftY, mTextPaint);
        canvas.drawText(topText, centerWidth - topTextWidth / 2f, topY, mTextPaint);
        canvas.drawText(rightText, rightX, leftY, mTextPaint);
        // The labels are measured before the arc because this reserved width shrinks arcRectF;
        // isInRingArea reads the same value later.
        outTextHolderWith = maxTextWidth + outTextMargin;

        // Insets by half the stroke width so that the whole stroke stays inside the space left by
        // the scale gap and the label column.
        arcRectF.left = mStrokeWidth / 2 + outDegreeScaleWidth + outTextHolderWith;
        arcRectF.top = (centerHeight - redius) + mStrokeWidth / 2 + outDegreeScaleWidth + outTextHolderWith;
        arcRectF.right = getWidth() - mStrokeWidth / 2 - outDegreeScaleWidth - outTextHolderWith;
        arcRectF.bottom = (centerHeight + redius) - mStrokeWidth / 2 - outDegreeScaleWidth - outTextHolderWith;


        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(0xFFE7EAED);
        //标准的
        canvas.drawArc(arcRectF, 135, TOTAL_DEGREES, false, mPaint);

        // 绘制刻度点
        canvas.save();
        mPaint.setStyle(Paint.Style.FILL);
        // The tick rectangle is built pointing straight down from the center; canvas rotation then
        // places each tick.
        lineRectF.left = (centerWidth - lineWidth / 2);
        lineRectF.top = getHeight() - outTextHolderWith - getResources().getDimensionPixelSize(R.dimen.dp_13);
        lineRectF.right = ((lineWidth / 2) + centerWidth);
        // A 45-degree clockwise turn moves the straight-down tick to the arc start at the
        // bottom-left, and each pass then turns by linePerDegree. With 9° steps and 29 intervals,
        // the 30 ticks span 261 of the 270 degrees.
        canvas.rotate(LINE_START_DEGREES, centerWidth, centerHeight);
        for (int i = 0; i < tempTotalInterval + 1; i++) {
            // Ticks at 90, 180 and 270 in this rotated frame (left, top and right) are drawn
            // longer and in the darker color, matching the label positions.
            if (i * linePerDegree + LINE_START_DEGREES == 90 || i * linePerDegree + LINE_START_DEGREES == 180 ||
                    i * linePerDegree + LINE_START_DEGREES == 270) {
                lineRectF.bottom = ( getHeight() - outTextHolderWith);
                mPaint.setColor(0xFFBEC4CB);
            } else {
                lineRectF.bottom = ( getHeight() - outTextHolderWith - (getResources().getDimensionPixelSize(R.dimen.dp_4)));
                mPaint.setColor(0xFFD8D8D8);
            }

            canvas.drawRect(lineRectF, mPaint);
            canvas.rotate(linePerDegree, centerWidth, centerHeight);
        }
        // Undoes all tick rotations before the disc and the text are drawn.
        canvas.restore();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        //添加阴影
        mPaint.setShadowLayer(shadow, 0, getResources().getDimensionPixelSize(R.dimen.dp_11), 0x3025334B);
        // Disc radius is redius minus the stroke, the scale gap and the label column, so the disc
        // sits just inside the track.
        canvas.drawCircle(centerWidth, centerHeight, redius - mStrokeWidth - outDegreeScaleWidth - outTextHolderWith, mPaint);
        // Clears the shadow so that the arc, thumb and text drawn next have none.
        mPaint.setShadowLayer(0, 0, 0, 0);
        String percentageText;
        float percentageTextWidth = 0;
        mTextPaint.setColor(0xFF536077);
        // The switch icon's bottom edge sits dp_16 above the lowest point of the white disc.
        int off_fan_centerHeight =(int) (centerHeight + redius - getResources().getDimensionPixelSize(R.dimen.dp_16) - outDegreeScaleWidth - outTextHolderWith - mStrokeWidth);
        switchRect.bottom = off_fan_centerHeight;
        // Closed state draws only the close text and the off icon; no progress arc or thumb.
        if (!isOpen) {
            mTextPaint.setTextSize(closeTextSize);
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            percentageTextWidth = mTextPaint.measureText(closeText);
            Paint.FontMetricsInt percentageTexFontMetricsInt = mTextPaint.getFontMetricsInt();
            int percentageTextHeight = percentageTexFontMetricsInt.descent - percentageTexFontMetricsInt.ascent;
            float percentageTextY = centerHeight - percentageTexFontMetricsInt.descent + percentageTextHeight / 2;
            canvas.drawText(closeText, centerWidth - percentageTextWidth / 2f, percentageTextY, mTextPaint);
            if (centerOffDrawable != null) {
                // Centers the icon horizontally on redius, which equals centerWidth in a square
                // view.
                switchRect.left = redius - centerOffDrawable.getIntrinsicWidth() / 2;
                switchRect.top = off_fan_centerHeight - centerOffDrawable.getIntrinsicHeight();
                switchRect.right =redius+  centerOffDrawable.getIntrinsicWidth() / 2;
                switchRect.bottom = off_fan_centerHeight;
                // switchRect is also the tap target, so isInSwitchArea tests the icon as last
                // drawn, widened by switchClickPadding.
                centerOffDrawable.setBounds(switchRect);
                centerOffDrawable.draw(canvas);
            }
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);

            // Each mode's gradient is built once, on the first open draw, and cached, so it keeps
            // the center from that draw.
            if(isHot){
                if(mNormalGradient==null){
                    mNormalGradient = new SweepGradient(centerWidth, centerHeight, hotColors,  hotPositions);
                    matrix.setRotate(LINE_START_DEGREES, centerWidth, centerWidth);
                    mNormalGradient.setLocalMatrix(matrix);
                }
                mPaint.setShader(mNormalGradient);
            }else{
                if(mHotGradient==null){
                    mHotGradient = new SweepGradient(centerWidth, centerHeight, normalColors,  positions);
                    matrix.setRotate(LINE_START_DEGREES, centerWidth, centerWidth);
                    mHotGradient.setLocalMatrix(matrix);
                }
                mPaint.setShader(mHotGradient);
            }

            // Sweep of the filled arc: a progress of 0.724 gives about 195.5 degrees from
            // START_DEGREES.
            float massProgressDegrees = mPerIntervalProgress * TOTAL_DEGREES;
            canvas.drawArc(arcRectF, START_DEGREES, massProgressDegrees, false, mPaint);
            // Removes the shader so that the thumb and the text use plain colors.
            mPaint.setShader(null);

            // Radius of the track's centerline, where the thumb is placed.
            int diff = (int) (redius - outDegreeScaleWidth - outTextHolderWith - mStrokeWidth / 2);
            // Converts the sweep back to screen coordinates, with 0 degrees at the bottom-left: at
            // sweep 0, cos(-45°) and sin(-45°) put the thumb about 0.707 × diff to the left of and
            // below the center, the start of the track.
            int pointX = (int) (centerWidth - (Math.cos(Math.PI * (massProgressDegrees - LINE_START_DEGREES) / 180) * diff));
            int pointY = (int) (centerHeight - (Math.sin(Math.PI * (massProgressDegrees - LINE_START_DEGREES) / 180) * diff));

            mPaint.setColor(0xffFFFFFF);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(pointX, pointY, barRadius, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(barStrokeWidth);
            mPaint.setColor(0xFF989FAD);
            // The outline is inset by half its stroke width so that it stays within barRadius.
            canvas.drawCircle(pointX, pointY, barRadius - barStrokeWidth / 2, mPaint);
            int textSize= 0;
            // A temperature marked not set shows the not_set string, at the smaller close text
            // size, in place of a number.
            if (tempIsNotSet) {
                percentageText = getResources().getString(R.string.not_set);
                textSize = closeTextSize;
            } else {
                // Whole values drop the decimal: 26.0 prints as 26°C, while 25.5 keeps it.
                if (mTemp * 10 % 10 == 0f) {
                    percentageText = (int) mTemp + unitText;
                } else {
                    percentageText = mTemp + unitText;
                }
                textSize = percentageTextSize;
            }
            mTextPaint.setTextSize(textSize);
            percentageTextWidth = mTextPaint.measureText(percentageText);
            Paint.FontMetricsInt percentageTexFontMetricsInt = mTextPaint.getFontMetricsInt();
            int percentageTextHeight = percentageTexFontMetricsInt.descent - percentageTexFontMetricsInt.ascent;
            float percentageTextY = centerHeight - percentageTexFontMetricsInt.descent + percentageTextHeight / 2;


            mTextPaint.setTextSize(unitAndLabelTextSize);
            float labelTextWidth = mTextPaint.measureText(labelText);
            Paint.FontMetricsInt labelTexFontMetricsInt = mTextPaint.getFontMetricsInt();
            int labelTextHeight = labelTexFontMetricsInt.descent - labelTexFontMetricsInt.ascent;
            // Puts the mode label above the number, raised by half the number's height plus
            // percentage_label_padding.
            float labelTextY = centerHeight - labelTexFontMetricsInt.descent + labelTextHeight / 2- (percentageTextHeight/2+percentage_label_padding);
            mTextPaint.setTypeface(Typeface.DEFAULT);
            canvas.drawText(labelText, centerWidth - labelTextWidth / 2f, labelTextY, mTextPaint);
            // Centers the number on its width plus percentage_unit_padding.
            float startX = centerWidth - ( percentage_unit_padding+percentageTextWidth ) / 2f;

            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            mTextPaint.setTextSize(textSize);
            canvas.drawText(percentageText, startX, percentageTextY, mTextPaint);
            // The on icon follows the mode and uses the same placement as the off icon.
            if(isHot){
                if (centerHotOnDrawable != null) {
                    switchRect.left = redius - centerHotOnDrawable.getIntrinsicWidth() / 2;
                    switchRect.top = off_fan_centerHeight - centerHotOnDrawable.getIntrinsicHeight();
                    switchRect.right = redius + centerHotOnDrawable.getIntrinsicWidth() / 2;
                    switchRect.bottom = off_fan_centerHeight;
                    centerHotOnDrawable.setBounds(switchRect);
                    centerHotOnDrawable.draw(canvas);
                }
            }else{
                if (centerNormalOnDrawable != null) {
                    switchRect.left = redius - centerNormalOnDrawable.getIntrinsicWidth() / 2;
                    switchRect.top = off_fan_centerHeight - centerNormalOnDrawable.getIntrinsicHeight();
                    switchRect.right = redius + centerNormalOnDrawable.getIntrinsicWidth() / 2;
                    switchRect.bottom = off_fan_centerHeight;
                    centerNormalOnDrawable.setBounds(switchRect);
                    centerNormalOnDrawable.draw(canvas);
                }
            }

        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes every event, so nothing behind it reacts, but it changes
        // nothing.
        if (!isEnabled()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downX = event.getX();
                float downY = event.getY();
                // A press in the ring arms dragging; any other press can only toggle the switch,
                // so a single gesture never reaches both.
                if (isInRingArea(downX, downY)) {
                    isInRingDown = true;
                    isInArcDown = isInArcArea(downX, downY);
                } else {
                    isInRingDown = false;
                    isInArcDown = false;
                    isSwitchDown = isInSwitchArea(downX, downY);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Drags count only when the press began in the ring and the dial is open.
                if (!isInRingDown || !isOpen) {
                    return true;
                }
                // Stops parent views, such as scroll containers, from taking over the gesture
                // mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float moveX = event.getX();
                float moveY = event.getY();

                double moveDegrees = getTouchAngle(moveX, moveY);
                // -1 means the drag has not started. The first move inside the arc sets the
                // absolute angle, so the thumb jumps to the finger; later moves add relative
                // changes through calculateDegrees.
                if (mLastDegrees == -1) {
                    if (isInArcArea(moveX, moveY)) {
                        mCurrentDegrees = moveDegrees;
                        mLastDegrees = moveDegrees;
                        hasMoveInArc = true;
                    } else {
                        //拖动不在滑动区域内
                        hasMoveInArc = false;
                        return true;
                    }
                } else {
                    calculateDegrees(moveDegrees);
                }
                calculateProgress();
                // Drag updates use the snapping helper, which in half-degree mode changes mTemp
                // only on whole or half values, while the arc follows the raw progress.
                calculateTempWithTempPerInterval();
                if (mOnChangeListener != null) {
                    mOnChangeListener.onValueChanged(mTemp);
                }
                tempIsNotSet = false;
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                if (isInRingDown && isOpen) {
                    // A press and release both inside the arc act as a tap: the value jumps to the
                    // release angle and is rounded by calculateTemp.
                    if (isInArcDown && isInArcArea(upX, upY)) {
                        mCurrentDegrees = getTouchAngle(upX, upY);
                        calculateProgress();
                        calculateTemp();
                        tempIsNotSet = false;
                        if (mOnChangeListener != null) {
                            mOnChangeListener.onStopTrackingTouch(mTemp);

                        }
                        invalidate();
                    } else if (hasMoveInArc) {
                        if (mOnChangeListener != null) {
                            mOnChangeListener.onStopTrackingTouch(mTemp);
                        }
                    }
                } else if (isSwitchDown && isInSwitchArea(upX, upY)) {

                    isOpen = !isOpen;
                    // Opening from a zero or unset temperature starts at defaultTemp; closing
                    // keeps mTemp.
                    if(isOpen && (mTemp==0 || tempIsNotSet)){
                            mTemp=defaultTemp;
                    }
                    tempIsNotSet = false;
                    // Recomputes progress from mTemp so that the arc matches after the toggle.
                    calculateProgressByTemp();
                    invalidate();
                    if (mOnChangeListener != null) {
                        mOnChangeListener.onSwitch(isOpen);
                    }

                }
                // Resets the state for the next gesture; dragFlag goes back to true so that a drag
                // pinned at an end does not stay pinned. isInRingDown is left as it is until the
                // next ACTION_DOWN.
                isSwitchDown = false;
                isInArcDown = false;
                dragFlag = true;
                hasMoveInArc = false;
                mLastDegrees = -1;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Clears the same state as a release but fires no callback.
                isSwitchDown = false;
                isInArcDown = false;
                dragFlag = true;
                hasMoveInArc = false;
                mLastDegrees = -1;
                break;
        }
        return true;
    }

    /**
     * 根据每个刻度的温度值计算温度
     */
    private void calculateTempWithTempPerInterval() {
        // Maps progress onto the range. In whole-degree mode the value is rounded half up and the
        // string check always passes, so mTemp follows every move: 0.72 * 29 + 5 = 25.88 becomes
        // 26.
        BigDecimal temp = new BigDecimal(mProgress *tempTotalInterval + min);
        Log.i("AirSeekBar","bigDecimal:"+temp.floatValue());
        if (isOneInterval) {
            temp = temp.setScale(0, BigDecimal.ROUND_HALF_UP);
            String[] split = String.valueOf(temp.floatValue()).split("\\.");
            if (split.length == 1 || "0".equals(split[1])) {
                mTemp = temp.floatValue();
            }

            // The drawn arc follows the finger exactly; only the displayed number snaps.
            mPerIntervalProgress = mProgress;
        } else {
            // Half-degree mode truncates to one decimal and accepts the value only when that digit
            // is 0 or 5; otherwise mTemp keeps its previous value. Example: 0.7 * 29 + 5 = 25.3 is
            // rejected, while 25.5 is accepted.
            temp = temp.setScale(1, BigDecimal.ROUND_DOWN);
            String[] split = String.valueOf(temp.floatValue()).split("\\.");
            Log.i("AirSeekBar","temp:"+temp.floatValue());
            if (split.length == 1 || "0".equals(split[1]) || (split.length == 2 && "5".equals(split[1]))) {
                mTemp = temp.floatValue();
            }
            mPerIntervalProgress = mProgress;
        }
    }

    /**
     * 计算温度
     */
    private void calculateTemp() {
        // The drawn progress is set to the raw tap position before rounding, so the thumb stays
        // where the user tapped rather than at the rounded value.
        mPerIntervalProgress = mProgress;
        // Rounds to the nearest whole or half degree, following isOneInterval: 0.724 * 29 + 5 =
        // 25.996 -> 26.
        if (isOneInterval) {
            mTemp = Math.round(mPerIntervalProgress *tempTotalInterval + min);
        } else {
            // Doubling, rounding and halving gives the nearest half degree: 25.3 * 2 = 50.6 rounds
            // to 51, which gives 25.5.
            mTemp = Math.round((mPerIntervalProgress *tempTotalInterval + min) * 2) / 2f;
        }
    }

    // 当前角度（转动圈）
    private double mCurrentDegrees;
    // 上次角度，-1 表示本次拖动尚未开始
    private double mLastDegrees = -1;
    // 是否允许继续拖动（到达两端后置为 false）
    private boolean dragFlag = true;
    /**
     * Adds each change in touch angle to mCurrentDegrees. Touch angles wrap between 359 and 0 in
     * the gap below the arc, so a jump of more than 300 degrees means the finger crossed the gap;
     * the value is then pinned at 270 or 0, and dragFlag stops further accumulation.
     */
    private void calculateDegrees(double moveDegrees) {
        Log.i("AirSeekBar","moveDegrees:"+moveDegrees);

        if (dragFlag) {
            mCurrentDegrees += moveDegrees - mLastDegrees;
            // 负方向运动
            if ((mLastDegrees - moveDegrees) > 300) {
                // Example: moving from 355 to 5 is a drop of 350, so the value is pinned at 270.
                dragFlag = false;
                mCurrentDegrees = 270;
            }
            // 正方向运动
            if ((moveDegrees - mLastDegrees) > 300) {
                // Example: moving from 5 to 355 is a rise of 350, so the value is pinned at 0.
                dragFlag = false;
                mCurrentDegrees = 0;
            }
        } else {
            // 最大
            if (mCurrentDegrees == 270) {
                // While pinned at 270, dragging resumes only once the angle is decreasing and lies
                // less than 45 degrees below 270, that is, between 225 and 270.
                if ((mLastDegrees - moveDegrees) > 0) {
                    double dif = 270 - moveDegrees;
                    if (dif < 45 && dif > 0) {
                        dragFlag = true;
                    }
                }
            }
            // 最小
            if (mCurrentDegrees == 0) {
                // While pinned at 0, dragging resumes only on a drop of more than 300 in one move,
                // that is, when the finger crosses the gap back.
                double dif = (mLastDegrees - moveDegrees);
                if (dif > 300 && (mLastDegrees - moveDegrees) > 0) {
                    dragFlag = true;
                }
            }
        }
        // Stored on every call, pinned or not, so that the next change is measured from the latest
        // touch.
        mLastDegrees = moveDegrees;
        Log.i("AirSeekBar","mCurrentDegrees:"+mCurrentDegrees);

    }

    private boolean isInSwitchArea(float x, float y) {
        // Inclusive test against switchRect, grown by switchClickPadding on every side, using the
        // bounds from the last draw.
        return switchRect.left - switchClickPadding <= x && x <= switchRect.right + switchClickPadding &&
                switchRect.top - switchClickPadding <= y && y <= switchRect.bottom + switchClickPadding;
    }

    private boolean isInArcArea(float x, float y) {
        double degree = getTouchAngle(x, y);
        // Allows 5 degrees past the end of the track; whole-degree angles from 276 to 359, the gap
        // below the center, are rejected.
        return isInRingArea(x, y) && degree <= TOTAL_DEGREES + 5 && (degree >= 0 || degree < LINE_START_DEGREES + TOTAL_DEGREES + 40);
    }

    private boolean isInRingArea(float x, float y) {
        float centerWidth = getWidth() / 2;
        float centerHeight = getHeight() / 2;
        float ringDistance;
        // Accepts distances from the center between the outer edge of the tick space (centerWidth
        // - outTextHolderWith) and the track centerline minus barRadius, so presses on the ticks
        // or on the inner half of the thumb count.
        ringDistance = (float) Math.sqrt(Math.pow(Math.abs(centerWidth - x), 2) + Math.pow(Math.abs(centerHeight - y), 2));
        return ringDistance <= centerWidth - outTextHolderWith &&
                ringDistance >= (centerWidth - (outTextHolderWith + outDegreeScaleWidth + mStrokeWidth + barRadius - mStrokeWidth / 2));
    }

    private void calculateProgress() {
        // Clamping turns an angle past the track, such as 275 from the arc allowance, into a
        // progress of 1.
        mProgress = (float) (mCurrentDegrees / TOTAL_DEGREES);
        if (mProgress > 1) {
            mProgress = 1;
        }
        if (mProgress < 0) {
            mProgress = 0;
        }
    }

    /**
     * 根据触摸的圆环的 XY 坐标计算其所在的角度
     */
    private float getTouchAngle(float x, float y) {
        int centerWidth = getWidth() / 2;
        int centerHeight = getHeight() / 2;
        // Measures clockwise from the arc start: adding 45 to the atan2 of the center-minus-touch
        // offsets puts the bottom-left at 0, the top at 135, the right at 225 and the bottom-right
        // at 270. The cast truncates to whole degrees.
        int degree = (int) (45 + (Math.atan2(centerHeight - y, centerWidth - x) * 180 / Math.PI));
        // Negative results wrap by 360, so the bottom center, -45, becomes 315.
        while (degree < 0) {
            degree += 360;
        }
        return degree;
    }

    /**
     * 设置开/关状态
     */
    public void setOpenState(boolean openState) {
        // Changes only the flag and redraws; unlike a tap on the switch, it neither fires onSwitch
        // nor applies defaultTemp.
        if (isOpen == openState) {
            return;
        }
        this.isOpen = openState;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    public float getTemp() {
        return mTemp;
    }


    /**
     * 设置空调的温度
     */
    public void setTemp(float temp) {
        // Zero marks the value as not set before clamping, so with min 5 a call with 0 stores 5
        // while the open dial shows the not_set string. No listener is called.
        if(temp == 0){
            tempIsNotSet = true;
        }else{
            tempIsNotSet = false;
        }
        if (temp < min) {
            temp = min;
        } else if (temp > max) {
            temp = max;
        }
        mTemp = temp;
        calculateProgressByTemp();
        invalidate();
    }


    /**
     * Inverse of the drag mapping: mTemp 26 with min 5 and an interval of 29 gives 21 / 29 = 0.724
     * progress and about 195.5 degrees, which seeds mCurrentDegrees for the next relative drag.
     */
    private void calculateProgressByTemp() {
        mProgress = (mTemp - min) / tempTotalInterval;
        mPerIntervalProgress = mProgress;
        mCurrentDegrees = mProgress * TOTAL_DEGREES;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.mOnChangeListener = listener;
    }

    /**
     * 设置滑动动画
     */
    public void showAnimation(int fromValue, int toValue, int duration ,  Animator.AnimatorListener animatorListener) {
        // Animates whole degrees from fromValue to toValue and sends each frame through setTemp,
        // so values are clamped to the range, a frame value of 0 marks the temperature not set,
        // and no change callbacks fire; the optional listener gets the animator's lifecycle
        // events.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromValue, toValue);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTemp((Integer) animation.getAnimatedValue());
            }
        });
        if(animatorListener != null){
            valueAnimator.addListener(animatorListener);
        }
        valueAnimator.start();
    }



}
