/*
 * Draws a horizontal seek track with one curtain drawable growing from the left edge, or two
 * growing from both edges toward the centre, and lets the user drag or tap to set how far they
 * extend. onMeasure fixes the height from the track height attribute and computes
 * canSlideTotalWidth, the pixel span that maps to progress 0..1. onTouchEvent and setProgress
 * update progress, and onDraw turns it into drawable bounds and colours. The fraction progress and
 * the rounded percentage progressPercentage are kept in step by calculateProgressPercentage, and
 * listeners receive the percentage. Touch and drawing rely on onMeasure having run first, and on
 * isOnline, which also switches the enabled state.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.veltaren.phone.R;

public class CustomSeekCurtain extends View {


    private Paint mPaint;

    /**
     * Bounds of the left and right curtains; onMeasure sets their fixed outer edges, and onDraw
     * moves only the inner edge (the left curtain's right, the right curtain's left) with
     * progress.
     */
    private Rect mLeftRect;
    private Rect mRightRect;
    private Drawable curtainLeftDrawable;
    private Drawable curtainRightDrawable;
    private Drawable curtainTrackBg;

    /**
     * Track height in pixels from attributes, 20dp by default; onMeasure adds vertical padding to
     * get the view height.
     */
    private float curtainTrackHeight;
    private int paddingLeftRight;
    /**
     * Gap at the centre between the two curtains, kept at 1px or more by init.
     */
    private int gapWidth;

    /**
     * 窗帘滑动距离
     */
    private float canSlideTotalWidth;

    /**
     * Fraction 0..1 of canSlideTotalWidth covered by each curtain beyond dragWidth; touch input
     * clamps values below 0 to 0 and snaps 0.995 and above to 1.
     */
    private float progress;
    /**
     * progress times 100 rounded to an int; onDraw compares it to 0 and 100, and it is the value
     * listeners receive.
     */
    private int progressPercentage;

    private boolean isOpen;//开关状态
    private boolean isFirst; //是否第一次回调onStartTrackingTouch
    private boolean hasMove;// 是否有移动
    private float mTouchDownX;//按下时的X坐标
    private float mTouchDownY;//按下时的Y坐标
    private int mScaledTouchSlop;//判断滑动还是点击的距离
    public int clickThreshold;  //点击阈值
    /**
     * Lets a drag continue from the curtain's current position instead of jumping back to zero.
     */
    private float slidDistance;//按下是已经滑动的距离
    private boolean isLeft;//判断是否是左侧的窗帘
    private boolean isOverTouchSlop;//是否已经开始拖动
    private long lastDownTime;
    /**
     * While false, onDraw paints only the track, and the view is disabled so touches are rejected.
     */
    private boolean isOnline;
    /**
     * When true, every accepted drag or tap also sets isOpen to progress > 0; when false, a closed
     * curtain ignores drags and taps.
     */
    private boolean offCanDrag = true;
    private float preProgress;//滑动前的进度
    /**
     * Extra width always shown on the left curtain (12dp plus side padding when hasDrag); it is
     * excluded from canSlideTotalWidth.
     */
    private int dragWidth; //线段滑动的时候拖动宽度
    private boolean hasDrag;  //是否拥有拖动滑块

    private boolean isChangeRadius;  //是否开启进度改变时的背景色圆角 默认左边是右边直角，右面保留


    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public CustomSeekCurtain(Context context) {
        this(context, null);
    }

    public CustomSeekCurtain(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by styleable index: 0 hasDrag, 1 left drawable, 2 side padding, 3 right
     * drawable, 4 track background, 5 track height. Without attrs nothing is read, so the
     * drawables stay null and the sizes stay 0.
     */
    public CustomSeekCurtain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = null;
        if (attrs == null) {
        } else {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.CustomSeekCurtain);
        }
        if (ta != null) {
            curtainLeftDrawable = ta.getDrawable(1);
            curtainRightDrawable = ta.getDrawable(3);
            curtainTrackBg = ta.getDrawable(4);
            curtainTrackHeight = ta.getDimension(5, dp2px(20));
            paddingLeftRight = (int) ta.getDimension(2, dp2px(4));
            hasDrag = ta.getBoolean(0, false);
            ta.recycle();
        }
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        mScaledTouchSlop = viewConfiguration.getScaledTouchSlop();
        // init must run after the attributes are read, because dragWidth depends on hasDrag and
        // paddingLeftRight.
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setShadowLayer(3, 0, 3, 0x99000000);

        // dp2px truncates, so half a dp can become 0 on low densities (1.5px per dp gives 0.75,
        // truncated to 0); the next line then forces 1px.
        gapWidth = dp2px(0.5f);
        gapWidth = gapWidth != 0 ? gapWidth : 1;

        mLeftRect = new Rect();
        mRightRect = new Rect();

        if (hasDrag) {
            dragWidth = dp2px(12) + paddingLeftRight;
        } else {
            dragWidth = 0;
        }

        // A gesture whose press-to-release distance is within 3dp is treated as a tap.
        clickThreshold = dp2px(3);

    }


    //--------------------------------- 修改自定义属性 ----------------------------------
    public void setCurtainLeftDrawable(Drawable curtainLeftDrawable) {
        this.curtainLeftDrawable = curtainLeftDrawable;
    }

    public void setCurtainRightDrawable(Drawable curtainRightDrawable) {
        this.curtainRightDrawable = curtainRightDrawable;
    }

    public void setChangeRadius(boolean changeRadius) {
        isChangeRadius = changeRadius;
    }



    //---------------------------------------------------------------------------------


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {  //如果不可监听 执行默认方法
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();


                lastDownTime = System.currentTimeMillis();
                // Arms the one-time onStartTrackingTouch callback for this gesture.
                isFirst = true;

                // With one curtain every touch drives the left curtain; with two, the half of the
                // view that was pressed picks the curtain, split at the rounded centre.
                if(curtainRightDrawable == null) {
                    isLeft = true;
                } else {
                    int center = (int) (getWidth() / 2f + 0.5f);
                    isLeft = mTouchDownX < center;

                    Log.i("lzzzx", "mTouchDownX:" + mTouchDownX);
                    Log.i("lzzzx", "isLeft:" + isLeft);

                }



                // Converts the current progress to pixels so moves add their displacement to it;
                // e.g. progress 0.25 over 200px gives 50.
                slidDistance = progress * canSlideTotalWidth;
                isOverTouchSlop = false;
                break;
            case MotionEvent.ACTION_MOVE:

                float x = event.getX();
                float dataX;
                // dataX is the displacement toward the centre: rightward for the left curtain,
                // leftward and mirrored for the right one.
                if (!isLeft) {
                    dataX = mTouchDownX - x;
                } else {
                    dataX = x - mTouchDownX;
                }

                // Moves within 100ms of the press are not treated as a drag and clear hasMove.
                if (System.currentTimeMillis() - lastDownTime > 100) {

                    // Once dragging starts, the parent is told not to intercept the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    // With offCanDrag false, a closed curtain cannot be dragged open.
                    if (!offCanDrag && !isOpen) {
                        hasMove = false;
                        return false;
                    }
                    if (isFirst) {
                        isFirst = false;
                        setAlpha(.8f);//开始触摸时设置透明度
                        if (mOnSeekBarChangeListener != null) {
                            mOnSeekBarChangeListener.onStartTrackingTouch();//开始触摸时回调此方法
                        }
                    }
                    Log.i("luzx", "Math.abs(distance) > mScaledTouchSlop:" + Math.abs(dataX) + ">=" + mScaledTouchSlop);
                    isOverTouchSlop = true;

                    // Example with canSlideTotalWidth 200 and slidDistance 50: the right curtain
                    // dragged from x 350 to 310 gives 40 + 50 = 90, so progress 0.45.
                    dataX += slidDistance;

                    //允许滑动的最大距离
                    dataX = dataX > canSlideTotalWidth ? canSlideTotalWidth : dataX;

                    progress = dataX / canSlideTotalWidth;

                    // Negative drags clamp to 0, and anything from 0.995 up snaps to fully covered
                    // so the percentage can reach 100.
                    progress = progress < 0 ? 0 : progress;
                    progress = progress >= 0.995 ? 1 : progress;
                    Log.i("luzx", "progress" + progress);
                    if (offCanDrag) {
                        if (progress > 0) {
                            isOpen = true;
                        } else {
                            isOpen = false;
                        }
                    }
                    hasMove = true;

                    invalidate();

                    // The percentage is recomputed before the callback so the listener gets the
                    // new value.
                    calculateProgressPercentage();
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(progressPercentage);
                    }
                } else {
                    hasMove = false;
                }
                break;
            case MotionEvent.ACTION_UP:

                float upX = event.getX();
                float upY = event.getY();

                // Straight-line distance between press and release; a drag that ends back near its
                // start therefore also counts as a tap.
                float upAndDownDistance = (float) Math.sqrt(Math.pow(Math.abs(upX - mTouchDownX), 2) + Math.pow(Math.abs(upY - mTouchDownY), 2));

                // 滑动距离小于阈值时当作点击处理

                if (upAndDownDistance <= clickThreshold) {  //小于阀值
                    // A tap on a closed curtain with offCanDrag false changes nothing but still
                    // reports the current percentage as stopped.
                    if (!offCanDrag && !isOpen) {
                        if (mOnSeekBarChangeListener != null) {
                            mOnSeekBarChangeListener.onStopTrackingTouch((int) (progress * 100 + 0.5f));
                        }
                        return false;
                    }

                    getParent().requestDisallowInterceptTouchEvent(false);
                    float curX;
                    // A tap sets progress from the absolute position, measured from the left edge
                    // for the left curtain and from the right edge for the right one. Example:
                    // width 400, canSlideTotalWidth 200, dragWidth 0, a tap at x 300 on the right
                    // curtain gives curX 100 and progress 0.5.
                    if (!isLeft) {
                        curX = getWidth() - upX;
                    } else {
                        curX = upX;
                    }

                    // Subtracting dragWidth and clamping to 0..canSlideTotalWidth maps taps inside
                    // the handle area to progress 0.
                    curX = curX - dragWidth;

                    curX = curX < 0 ? 0 : curX;
                    //允许滑动的最大距离
                    curX = curX > canSlideTotalWidth ? canSlideTotalWidth : curX;

                    progress = curX / canSlideTotalWidth;

                    progress = progress < 0 ? 0 : progress;
                    progress = progress >= 0.995 ? 1 : progress;
                    Log.i("luzx", "progress" + progress);

                    if (offCanDrag) {
                        if (progress > 0) {
                            isOpen = true;
                        } else {
                            isOpen = false;
                        }
                    }

                    invalidate();

                    calculateProgressPercentage();
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onStopTrackingTouch(progressPercentage);
                    }
                } else {

                    // A release that was not a tap reports stop only if a real drag happened,
                    // using the percentage from the last move.
                    if (mOnSeekBarChangeListener != null && hasMove) {
                        mOnSeekBarChangeListener.onStopTrackingTouch(progressPercentage);
                    }
                }

            // ACTION_UP has no break and falls through here, so a release that reaches the end of
            // that case also restores full alpha and clears the gesture flags.
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                isFirst = false;
                hasMove = false;
                break;
        }
        return true;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {

        // The track background is drawn even while offline; everything after it depends on
        // isOnline.
        curtainTrackBg.draw(canvas);

        if (!isOnline) return;
        // Only the first layer of each LayerDrawable is changed: hidden at 0%, otherwise shown at
        // full alpha in the theme colour when open or the gray text colour when closed.
        if (progressPercentage == 0) {
            if (curtainLeftDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) curtainLeftDrawable;
                Drawable leftItem = layerDrawable.getDrawable(0);
                leftItem.setAlpha(0);
            }


            if (curtainRightDrawable != null && curtainRightDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) curtainRightDrawable;
                Drawable leftItem = layerDrawable.getDrawable(0);
                leftItem.setAlpha(0);
            }

        } else if (progressPercentage == 100) {
            // With a single curtain at 100%, the first layer also gets a uniform 4dp corner
            // radius.
            if (curtainRightDrawable == null) {
                if (curtainLeftDrawable instanceof LayerDrawable) {
                    LayerDrawable layerDrawable = (LayerDrawable) curtainLeftDrawable;
                    GradientDrawable leftItem = (GradientDrawable) layerDrawable.getDrawable(0);
                    leftItem.setAlpha(255);
                    leftItem.setCornerRadius(dp2px(4f));
                    if (isOpen) {
                        leftItem.setColor(getResources().getColor(R.color.theme_color));
                    } else {
                        leftItem.setColor(getResources().getColor(R.color.text_gray_color));
                    }
                }

            } else {

                if (curtainLeftDrawable instanceof LayerDrawable) {

                    LayerDrawable layerDrawable = (LayerDrawable) curtainLeftDrawable;
                    GradientDrawable leftItem = (GradientDrawable) layerDrawable.getDrawable(0);
                    leftItem.setAlpha(255);
                    if (isOpen) {
                        leftItem.setColor(getResources().getColor(R.color.theme_color));
                    } else {
                        leftItem.setColor(getResources().getColor(R.color.text_gray_color));
                    }

                }

                if (curtainRightDrawable instanceof LayerDrawable) {

                    LayerDrawable layerDrawable = (LayerDrawable) curtainRightDrawable;
                    GradientDrawable leftItem = (GradientDrawable) layerDrawable.getDrawable(0);
                    leftItem.setAlpha(255);


                    if (isOpen) {
                        leftItem.setColor(getResources().getColor(R.color.theme_color));
                    } else {
                        leftItem.setColor(getResources().getColor(R.color.text_gray_color));
                    }
                }


            }

        } else {
            if (curtainLeftDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) curtainLeftDrawable;
                GradientDrawable leftItem = (GradientDrawable) layerDrawable.getDrawable(0);
                leftItem.setAlpha(255);
                if (isOpen) {
                    leftItem.setColor(getResources().getColor(R.color.theme_color));
                } else {
                    leftItem.setColor(getResources().getColor(R.color.text_gray_color));
                }

                // Rounds only the top-left and bottom-left corners (setCornerRadii takes x,y pairs
                // clockwise from top-left), leaving the moving right edge square.
                if(isChangeRadius) {
                    int rad = dp2px(4f);
                    if(leftItem instanceof GradientDrawable) {
                        leftItem.setCornerRadii(new float[] {rad,rad,0, 0,0,0,rad,rad});
                    }
                }

            }

            if (curtainRightDrawable  != null && curtainRightDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) curtainRightDrawable;
                GradientDrawable leftItem = (GradientDrawable) layerDrawable.getDrawable(0);
                leftItem.setAlpha(255);
                if (isOpen) {
                    leftItem.setColor(getResources().getColor(R.color.theme_color));
                } else {
                    leftItem.setColor(getResources().getColor(R.color.text_gray_color));
                }
            }

        }


        if (curtainRightDrawable != null) {
            // The right curtain's left edge is the centre plus the uncovered span; e.g. width 400,
            // gap 1, canSlideTotalWidth 200 and progress 0.5 give 401 / 2 = 200 (integer division)
            // + 100 = 300, and progress 1 brings it to 200.
            mRightRect.left = (int) ((getWidth() + gapWidth) / 2 + (1 - progress) * canSlideTotalWidth);
            curtainRightDrawable.setBounds(mRightRect);
            curtainRightDrawable.draw(canvas);
        }


        // The left curtain's right edge is its covered span plus the always-visible dragWidth,
        // rounded; e.g. progress 0.5 of 200 with dragWidth 0 gives 100.
        mLeftRect.right = (int) (progress * canSlideTotalWidth + 0.5f + dragWidth);
        curtainLeftDrawable.setBounds(mLeftRect);
        curtainLeftDrawable.draw(canvas);


    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the parent's spec via super; the height is replaced below by track
        // height plus vertical padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth();
        int height = (int) curtainTrackHeight;
        height = height + getPaddingTop() + getPaddingBottom();

        mLeftRect.left = paddingLeftRight;
        mLeftRect.top = 0;
        mLeftRect.bottom = height;
        if (curtainRightDrawable != null) {

            // With two curtains the halves are split around the gap; e.g. width 400 and gap 1 give
            // a left right edge of 200 (1 / 2 truncates to 0) and a right left edge of 201.
            mLeftRect.right = viewWidth / 2 - gapWidth / 2;
            mRightRect.left = mLeftRect.right + gapWidth;
            mRightRect.right = viewWidth - paddingLeftRight;
            mRightRect.top = 0;
            mRightRect.bottom = height;
            curtainRightDrawable.setBounds(mRightRect);
        } else {
            mLeftRect.right = viewWidth - paddingLeftRight;
        }

        // canSlideTotalWidth is then set from the left curtain's full right edge minus dragWidth,
        // so it stays 0 until the first measure; with one curtain, width 400, padding 8 and no
        // drag handle it is 392.
        curtainLeftDrawable.setBounds(mLeftRect);

        //每次等比例滑出的宽度
        canSlideTotalWidth = mLeftRect.right - dragWidth;

        // The track background spans the width between the side paddings at full view height.
        curtainTrackBg.setBounds(paddingLeftRight, 0, viewWidth - paddingLeftRight, height);
        setMeasuredDimension(viewWidth, height);

    }


    public float getProgress() {
        return progress;
    }

    public int getProgressPercentage() {
        return progressPercentage;
    }

    /**
     * @param progress 百分比进度
     */
    public void setProgress(float progress) {
        // Takes a percentage and stores a fraction, e.g. 45 gives 0.45 and percentage 45; unlike
        // touch input it is neither clamped nor snapped.
        if (this.progress * 100 == progress) return;
        this.progress = progress / 100;
        calculateProgressPercentage();
        invalidate();
    }

    private void calculateProgressPercentage() {
        // Rounds half up for non-negative values: 0.567 gives 57.2, truncated to 57.
        progressPercentage = (int) (progress * 100 + 0.5f);
    }

    public void setOpen(boolean open) {
        // Redraws only on a change; in onDraw isOpen picks the theme or the gray colour.
        if (isOpen == open) return;
        isOpen = open;
        invalidate();
    }

    public void isOnline(boolean isOnline) {
        if (this.isOnline == isOnline) return;
        this.isOnline = isOnline;
        // The enabled state follows isOnline, so onTouchEvent returns false for every touch while
        // offline.
        if (isOnline) {
            this.setEnabled(true);
        } else {
            this.setEnabled(false);
        }
        invalidate();
    }


    public void setOffCanDrag(boolean offCanDrag) {
        this.offCanDrag = offCanDrag;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    public int dp2px(float dp) {
        // Multiplies the dp_1 dimension resource by dp and truncates toward zero.
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }


    /**
     * Both progress arguments are percentages: onStartTrackingTouch fires once at the first
     * accepted move, onProgressChanged on each accepted move, and onStopTrackingTouch on release.
     */
    public interface OnSeekBarChangeListener {
        /**
         * 当进度改变时回调
         *
         * @param progress
         */
        void onProgressChanged(int progress);

        /**
         * 当进度停止改变时回调
         *
         * @param progress
         */
        void onStopTrackingTouch(int progress);

        /**
         * 当进度开始改变时回调
         */
        void onStartTrackingTouch();
    }
}
