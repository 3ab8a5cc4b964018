/*
 * Draws a two-sided curtain control: a white backing panel, a left and a right clip drawable whose
 * visible length tracks the progress, a draggable handle on each inner edge, a rounded top bar,
 * and a centred percentage or "not set" label. onMeasure derives every rectangle and the usable
 * track length from the measured width, and onDraw turns mProgress/mMax into a clip level and
 * handle positions. Touch input goes through onTouchEvent: ACTION_DOWN records a snapshot in
 * mDownEvent and arms dragging after a delay, ACTION_MOVE converts horizontal offset into
 * progress, and ACTION_UP either reports the dragged value or treats the touch as a tap. Results
 * reach callers through OnChangeListener.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.phone.R;

public class KHCurtainSeek extends View {

    /**
     * Progress runs from 0 to mMax; correctProgress keeps mProgress in that range after
     * setProgress and drags.
     */
    public int mMax = 100;
    public int mProgress = 0;
    /**
     * Subtracted from half the width when sizing each curtain, which widens the space between the
     * two curtains.
     */
    private int gapWidth;

    private Drawable mLeftDragDrawable;
    private Drawable mRightDragDrawable;
    /**
     * Both curtains are cast to ClipDrawable, so the styled attributes must inflate to clip
     * drawables; a level from 0 to 10000 sets how much of each is shown.
     */
    private ClipDrawable mLeftDrawable;
    private ClipDrawable mRightDrawable;
    private Rect mLeftRect;
    private Rect mRightRect;

    private int leftCurtainMarginLeft;
    private int curtainMarginTop;
    private int rightCurtainMarginRight;

    private int curtainHeight;
    /**
     * Smallest visible curtain length, reached at zero progress; the track starts after it.
     */
    private int curtainLeftRightMinWidth;
    private int leftRightCurtainWidth;

    public Rect mRootRect;

    private int topLineHeight;
    private RectF topLineRectF;

    private int bottomHeight;

    private Rect bgRect;
    private int bgPaddingBottom;

    private Paint mPaint;
    private Rect leftDragRect;
    private Rect rightDragRect;

    private Paint mTextPaint;
    private float progressTextSize;
    private int progressTextColor;
    /**
     * When true, onDraw shows a string resource instead of the percentage; setProgress, updateDrag
     * and ACTION_UP clear it.
     */
    private boolean isNotSet;

    public KHCurtainSeek(Context context) {
        this(context, null);
    }

    public KHCurtainSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KHCurtainSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Holds one of the DRAG_AREA_* values for the curtain hit at ACTION_DOWN, and isReadyDrag
     * turns true only after CAN_DRAG_TIME milliseconds on that curtain.
     */
    private int isDragArea;
    private boolean isReadyDrag;
    /**
     * SLID_THRESHOLD is a vertical pixel limit for a tap, and CAN_DRAG_TIME is the press delay in
     * milliseconds before dragging is enabled.
     */
    public final int SLID_THRESHOLD = 10;
    public final int CAN_DRAG_TIME = 200;

    public KHCurtainSeek(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Reads the drawables and text colour from attributes, sets dp-based defaults, and creates the
     * rectangles and paints that onMeasure and onDraw reuse. The curtain attributes must be
     * present because their intrinsic heights are read below.
     */
    public void initView(Context context, AttributeSet attrs) {
        //获取需要自定义的值
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.KHCurtainSeek);
        mLeftDrawable = (ClipDrawable) attr.getDrawable(R.styleable.KHCurtainSeek_mCurtainSeekL);
        mRightDrawable = (ClipDrawable) attr.getDrawable(R.styleable.KHCurtainSeek_mCurtainSeekR);

        mLeftDragDrawable = attr.getDrawable(R.styleable.KHCurtainSeek_mDragSeekL);
        mRightDragDrawable = attr.getDrawable(R.styleable.KHCurtainSeek_mDragSeekR);

        progressTextColor = attr.getColor(R.styleable.KHCurtainSeek_khProgressTextColor, 0xFF536077);

        // The field is still 0 here, so the text size always becomes 16 dp at this point.
        progressTextSize = progressTextSize == 0f ? dp2px(16f) : progressTextSize;

        attr.recycle();

        mRootRect = new Rect();

        // 默认
        topLineHeight = dp2px(20);
        bottomHeight = dp2px(48);

        leftCurtainMarginLeft = dp2px(12);
        curtainMarginTop = dp2px(8);
        rightCurtainMarginRight = dp2px(12);

        // The view's curtain band is as tall as the taller of the two curtain drawables.
        curtainHeight = Math.max(mLeftDrawable.getIntrinsicHeight(), mRightDrawable.getIntrinsicHeight());

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        topLineRectF = new RectF();
        bgRect = new Rect();

        bgPaddingBottom = dp2px(8);

        leftDragRect = new Rect();
        rightDragRect = new Rect();
        curtainLeftRightMinWidth = dp2px(29);
    }

    /**
     * Keeps the measured width but replaces the height with the curtain band plus the top margin
     * and bottom text area. It then lays out both curtains, the panel and the handles. Example at
     * one pixel per dp with width 400 and zero gap: each curtain is 200 wide, the left curtain
     * spans 12..200, the right spans 200..388, and mTrackLength is 200 - 29 - 12 = 159.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = curtainHeight + curtainMarginTop + bottomHeight;

        mRootRect.left = 0;
        mRootRect.top = 0;
        mRootRect.right = width;
        mRootRect.bottom = height;

        setMeasuredDimension(width, height);

        // Rounds half the width minus the gap to the nearest pixel.
        leftRightCurtainWidth = (int) (mRootRect.width() / 2f - gapWidth + 0.5f);

        // Pixels of handle travel between zero and full progress; track2progress and onDraw both
        // scale by it.
        mTrackLength = leftRightCurtainWidth - curtainLeftRightMinWidth - leftCurtainMarginLeft;

        mLeftRect = new Rect(leftCurtainMarginLeft, curtainMarginTop,
                leftRightCurtainWidth, curtainHeight + curtainMarginTop);

        // Mirrors the left curtain: the right curtain starts at the centre and stops
        // rightCurtainMarginRight short of the edge.
        mRightRect = new Rect(mRootRect.width() - leftRightCurtainWidth, curtainMarginTop,
                mRootRect.width() - rightCurtainMarginRight, curtainHeight + curtainMarginTop);

        mLeftDrawable.setBounds(mLeftRect);
        mRightDrawable.setBounds(mRightRect);

        topLineRectF.left = 0f;
        topLineRectF.top = 0f;
        topLineRectF.right = width;
        topLineRectF.bottom = topLineHeight;

        // The white panel covers both curtains horizontally and stops bgPaddingBottom above their
        // bottom edge.
        bgRect.left = mLeftRect.left;
        bgRect.top = mLeftRect.top;
        bgRect.right = mRightRect.right;
        bgRect.bottom = mLeftRect.bottom - bgPaddingBottom;

        // Centres each handle horizontally on its curtain's inner edge and vertically within a
        // curtain-height band measured from the view top. onDraw recomputes the horizontal
        // position for each frame.
        leftDragRect.left = mLeftRect.right - mLeftDragDrawable.getIntrinsicWidth() / 2;
        leftDragRect.top = (int) (mLeftRect.height() - mLeftDragDrawable.getIntrinsicHeight()) / 2;
        leftDragRect.right = mLeftRect.right + mLeftDragDrawable.getIntrinsicWidth() / 2;
        leftDragRect.bottom = (int) (mLeftRect.height() + mLeftDragDrawable.getIntrinsicHeight()) / 2;

        rightDragRect.left = mRightRect.left - mRightDragDrawable.getIntrinsicWidth() / 2;
        rightDragRect.top = (int) (mRightRect.height() - mRightDragDrawable.getIntrinsicHeight()) / 2;
        rightDragRect.right = mRightRect.left + mRightDragDrawable.getIntrinsicWidth() / 2;
        rightDragRect.bottom = (int) (mRightRect.height() + mRightDragDrawable.getIntrinsicHeight()) / 2;

        mLeftDragDrawable.setBounds(leftDragRect);
        mRightDragDrawable.setBounds(rightDragRect);
    }

    /**
     * Draws the panel, the clipped curtains, the handles, the top bar and then the label, so each
     * later layer covers the earlier ones. Example with width 400 and progress 50 of 100:
     * trackLength is 29 + 0.5 * 159 = 108.5, the clip level is 108.5 / 188 * 10000 = 5771, and the
     * handles centre at x 120.5 and 279.5.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The panel gets a drop shadow except at progress 100 and above. The shadow is cleared
        // after each frame, so at full progress the panel draws flat.
        if (mProgress < 100) {
            mPaint.setShadowLayer(dp2px(12), 0, dp2px(6), 0x2225334B);
        }
        mPaint.setColor(0xFFFFFFFF);

        canvas.drawRect(bgRect, mPaint);

        // Visible curtain length in pixels: the minimum width plus the progress share of the
        // track.
        float trackLength = curtainLeftRightMinWidth + getRatio() * mTrackLength;

        // Converts that length into the ClipDrawable level scale of 0 to 10000, relative to the
        // full left curtain width; both curtains share the level.
        int level = (int) (trackLength / mLeftRect.width() * 10000);

        mLeftDrawable.setLevel(level);
        mRightDrawable.setLevel(level);

        mLeftDrawable.draw(canvas);
        mRightDrawable.draw(canvas);

        // Moves each handle so it sits on the visible edge of its curtain. The right handle is
        // measured inward from the right margin.
        leftDragRect.left = (int) (leftCurtainMarginLeft + trackLength - mLeftDragDrawable.getIntrinsicWidth() / 2);
        leftDragRect.right = (int) (leftCurtainMarginLeft + trackLength + mLeftDragDrawable.getIntrinsicWidth() / 2);

        rightDragRect.left = (int) (mRootRect.width() - trackLength - rightCurtainMarginRight) - mRightDragDrawable.getIntrinsicWidth() / 2;
        rightDragRect.right = (int) (mRootRect.width() - trackLength - rightCurtainMarginRight) + mRightDragDrawable.getIntrinsicWidth() / 2;

        mLeftDragDrawable.setBounds(leftDragRect);
        mRightDragDrawable.setBounds(rightDragRect);

        mLeftDragDrawable.draw(canvas);
        mRightDragDrawable.draw(canvas);

        mPaint.setColor(0xFF3E86F7);

        // Clears the shadow so the top bar and the panel in the next frame start without it.
        mPaint.setShadowLayer(0f, 0, 0, 0x00000000);

        // A corner radius equal to the bar height rounds both ends of the bar.
        canvas.drawRoundRect(topLineRectF, topLineHeight, topLineHeight, mPaint);

        String progressText;

        if(isNotSet) {
            progressText = getResources().getString(R.string.no_setting);
        } else {
            progressText = mProgress + "%";
        }

        // 计算基线，居中呈现
        mTextPaint.setTextSize(progressTextSize);
        // Centres the label horizontally and places it so the lowest glyph extent touches the view
        // bottom.
        float progressTextX = (int) (getWidth() - mTextPaint.measureText(progressText)) / 2;
        mTextPaint.setColor(progressTextColor);
        canvas.drawText(progressText, progressTextX, getHeight() - mTextPaint.getFontMetrics().bottom, mTextPaint);
    }

    /**
     * 获取进度条的刻度
     */
    protected float getRatio() {
        // For example, 25 with mMax 100 gives 0.25; this is float division.
        return mProgress * 1.0f / mMax;
    }

    /**
     * Set in onMeasure; it is the divisor in track2progress.
     */
    public int mTrackLength;

    /**
     * Stores the value, clears the not-set state, clamps the value to 0..mMax and redraws. The
     * listener is not called here.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        this.isNotSet = false;

        correctProgress();

        invalidate();
    }

    /**
     * Resets progress to 0 so the curtains collapse to their minimum while the label shows the
     * not-set text.
     */
    public void isNotSet(boolean isNotSet) {
        this.isNotSet = isNotSet;
        this.mProgress = 0;
        invalidate();
    }

    protected OnChangeListener mOnChangeListener;

    /**
     * Every event is consumed, even while disabled, so parents never receive this view's gestures
     * through its return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return true;
        }
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                markDownEvent(event);

                // Decides which curtain was pressed and schedules the delayed drag arming.
                checkDragArea(true);

                break;

            case MotionEvent.ACTION_MOVE:

                if (isReadyDrag) {
                    // Once dragging is armed, the parent may no longer intercept, so scrolling
                    // containers do not take over the horizontal drag.
                    getParent().requestDisallowInterceptTouchEvent(true);

                    updateDrag(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                getParent().requestDisallowInterceptTouchEvent(false);

                // A finished drag reports its final value; taps report through updateClick
                // instead.
                if (mOnChangeListener != null && isReadyDrag) {
                    mOnChangeListener.onValueChanged(mProgress);
                }

                // A release that never armed dragging, with under 10 px of vertical movement,
                // counts as a tap on the curtain area.
                if (action == MotionEvent.ACTION_UP && !isReadyDrag
                        && Math.abs(mDownEvent.downPositionY - event.getY()) < SLID_THRESHOLD) {
                    updateClick(event);
                }

                // Resetting isDragArea makes a still-pending arming runnable set isReadyDrag to
                // false rather than start a drag.
                isReadyDrag = false;
                isDragArea = DRAG_AREA_NONE;
                isNotSet = false;

                invalidate();

                break;
        }

        return true;
    }

    /**
     * Maps the tap's distance from the nearer outer margin to progress and snaps it near the ends.
     * Example with width 400: a tap at x 100 gives 100 - 12 - 29 = 59 px, which is 59 / 159 * 100
     * = 37. A tap at x 300 mirrors it to the same 37.
     */
    private void updateClick(MotionEvent event) {

        int clickTrack;

        if (event.getX() <= mRootRect.width() / 2f) {
            clickTrack = (int) (event.getX() - leftCurtainMarginLeft - curtainLeftRightMinWidth);
        } else {
            clickTrack = (int) (mRootRect.width() - event.getX() - rightCurtainMarginRight - curtainLeftRightMinWidth);
        }

        // Taps inside the minimum-width stub map to zero, but taps past the track end are not
        // clamped here.
        if (clickTrack < 0) clickTrack = 0;

        int click = (int) track2progress(clickTrack);

        // Values under 5% snap to 0 and values over 90% snap to mMax, which also bounds
        // overshooting taps.
        if (click < mMax * 0.05f) {
            click = 0;
        }

        if (click > mMax * 0.9f) {
            click = mMax;
        }

        mProgress = click;

        if (mOnChangeListener != null) {
            mOnChangeListener.onProgressChanged(click);
            mOnChangeListener.onValueChanged(mProgress);
        }
    }

    /**
     * Progress is relative to the value saved at ACTION_DOWN, not to the previous move, so
     * rounding does not pile up across events.
     */
    private void updateDrag(MotionEvent event) {
        float offsetX = event.getX() - mDownEvent.downPositionX;

        int track = (int) offsetX;

        // On the right curtain, moving left opens it, so the sign is flipped. Example: a 40 px
        // move left adds 40 / 159 * 100 = 25.
        if (isDragArea == DRAG_AREA_RIGHT) {
            track = -track;
        }


        mProgress = mDownEvent.progress + (int) track2progress(track);

        correctProgress();

        if (mOnChangeListener != null) {
            mOnChangeListener.onProgressChanged(mProgress);
        }

        isNotSet = false;

        invalidate();
    }

    // 位置 1 左
    private final int DRAG_AREA_LEFT = 1;
    // 位置 2 右
    private final int DRAG_AREA_RIGHT = 2;
    // 0 无
    private final int DRAG_AREA_NONE = 0;

    /**
     * 检测是否在可以滑动的区域内
     */
    private void checkDragArea(boolean isAll) {

        // Only the isAll path assigns isDragArea; with false the previous value is kept.
        if (isAll) {
            // 判断在范围内
            if (mLeftRect.contains((int) mDownEvent.downPositionX, (int) mDownEvent.downPositionY)) {
                isDragArea = DRAG_AREA_LEFT;
            } else if (mRightRect.contains((int) mDownEvent.downPositionX, (int) mDownEvent.downPositionY)) {
                isDragArea = DRAG_AREA_RIGHT;
            } else {
                isDragArea = DRAG_AREA_NONE;
            }

            if (isDragArea > 0) {

                // Dragging is armed only if the finger is still on a curtain after CAN_DRAG_TIME.
                // A release before then resets isDragArea, and the runnable then leaves dragging
                // off.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isDragArea > 0) {

                            isReadyDrag = true;

                            if (mOnChangeListener != null) {
                                mOnChangeListener.onStartTrackingTouch();
                            }
                        } else {
                            isReadyDrag = false;
                        }
                    }
                }, CAN_DRAG_TIME);
            }
        }
    }

    /**
     * Scales pixels of track to progress units. Example: 59 px over a 159 px track at mMax 100
     * gives 37.1.
     */
    public float track2progress(int track) {
        return track * 1.0f / mTrackLength * mMax;
    }

    /**
     * Snapshot of the current gesture's ACTION_DOWN, overwritten by each markDownEvent call.
     */
    protected ActEvent mDownEvent = new ActEvent();

    protected class ActEvent {
        float downPositionX;
        float downPositionY;

        long downTime;

        // 按下时的进度
        int progress;
    }

    /**
     * 记录并收集触发事件
     *
     * @param event
     */
    protected void markDownEvent(MotionEvent event) {
        // Saving the progress at press time lets updateDrag add offsets to a fixed base.
        mDownEvent.progress = mProgress;
        mDownEvent.downTime = event.getEventTime();
        mDownEvent.downPositionX = event.getX();
        mDownEvent.downPositionY = event.getY();
    }

    /**
     * 矫正数据进度
     */
    public void correctProgress() {

        // Clamps to 0..mMax. For example, 150 becomes 100 and -3 becomes 0.
        if (mProgress >= mMax) {
            mProgress = mMax;
        }

        if (mProgress <= 0) {
            mProgress = 0;
        }
    }

    /**
     * 设置监听
     *
     * @param changeListener
     */
    public void setOnChangeListener(OnChangeListener changeListener) {
        mOnChangeListener = changeListener;
    }

    /**
     * 回调函数
     */
    public interface OnChangeListener {

        /**
         * 触发滑动事件
         */
        void onStartTrackingTouch();

        /**
         * 实时刷新进度，回调执行
         *
         * @param progress
         */
        void onProgressChanged(int progress);

        /**
         * 获取确认的值
         *
         * @param value
         */
        void onValueChanged(int value);
    }

    /**
     * Scales by the app's one-dp dimension resource and truncates toward zero.
     */
    public int dp2px(float dp) {
        return (int) (getResources().getDimension(R.dimen.dp_1) * dp);
    }
}
