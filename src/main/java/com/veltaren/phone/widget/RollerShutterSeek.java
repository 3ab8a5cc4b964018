/*
 * Draws a vertical roller-shutter control and turns touches into a progress value from 0 to mMax.
 * onMeasure sets the background box and the travel length in pixels. onDraw shifts five blue slats
 * and a bottom slat upward by an amount that shrinks as progress grows, then paints the fixed top
 * rail over them and a label underneath. A press inside the visible shutter arms dragging after
 * CAN_DRAG_TIME milliseconds, after which vertical movement is added to the progress captured at
 * the press, while a release with no drag and little sideways movement jumps to the touched
 * position. The listener gets live values while dragging and a final value on release or tap.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.veltaren.phone.R;

public class RollerShutterSeek extends View {
    public Rect mRootRect;
    public int mMax = 100;
    public int mProgress = 0;
    /**
     * Pixels of vertical travel that span the whole range from 0 to mMax: the measured height
     * minus the bottom strip, the top rail and the minimum curtain height, so it stays 0 until the
     * view is measured.
     */
    public int mTrackLength;
    protected OnChangeListener mOnChangeListener;
    /**
     * 手指滑动的阈值
     */
    public final int SLID_THRESHOLD = 10;
    /**
     * 按下后多久可以开始拖动
     */
    public final int CAN_DRAG_TIME = 200;
    // 按下的事件
    protected ActEvent mDownEvent = new ActEvent();
    private float bottomRadius;
    private float topRadius;
    private int topLineHeight;
    private int bottomHeight;
    private int curtainMarginLeftRight;
    private int curtainFillHeight;
    private int curtainGapHeight;
    /**
     * 画笔
     */
    private Paint mPaint;
    private Paint mTextPaint;
    private int progressTextColor;
    private float progressTextSize;
    private RectF bgRectF;
    /**
     * True while the last press landed inside the currently visible shutter; it is cleared on
     * release, so a delayed check that runs after a quick tap cannot arm dragging.
     */
    private boolean isCurtainArea;
    private boolean isNotSet;
    /**
     * Set by the delayed task from checkDragArea; it gates move handling and decides between drag
     * and tap on release.
     */
    private boolean isReadyDrag;
    private int whiteBarHeight;
    private int whiteBarWidth;
    private RectF whiteBarRectF;
    private int whiteBarMarginBottom;
    private Path topLinePath;
    private int curtainMinHeight;
    /**
     * Shift used in the last onDraw; checkDragArea reads it to find the visible bottom edge, so
     * hit-testing follows what was last drawn.
     */
    private float translateY;

    public RollerShutterSeek(Context context) {
        this(context, null);
    }

    public RollerShutterSeek(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollerShutterSeek(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RollerShutterSeek(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void initView(Context context, AttributeSet attributeSet) {
        progressTextColor = 0xff536077;
        progressTextSize = dp2px(16f);
        mRootRect = new Rect();
        topLineHeight = dp2px(30);
        bottomHeight = dp2px(36);
        curtainMarginLeftRight = dp2px(12);
        curtainFillHeight = dp2px(29);
        curtainGapHeight = dp2px(8);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        topLinePath = new Path();
        bgRectF = new RectF();
        curtainMinHeight = dp2px(29);
        topRadius = dp2px(12f);
        bottomRadius = dp2px(12f);

        whiteBarWidth = dp2px(36);
        whiteBarHeight = dp2px(5);
        whiteBarMarginBottom = dp2px(6);
        whiteBarRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int dw = getMeasuredWidth();
        int dh = getMeasuredHeight();

        mRootRect.left = 0;
        mRootRect.top = 0;
        mRootRect.right = dw;
        mRootRect.bottom = dh;

        mTrackLength = dh - bottomHeight - topLineHeight - curtainMinHeight;

        bgRectF.left = curtainMarginLeftRight;
        bgRectF.top = 0;
        bgRectF.right = dw - curtainMarginLeftRight;
        bgRectF.bottom = dh - bottomHeight;

        whiteBarRectF.left = (dw - whiteBarWidth) / 2f;
        whiteBarRectF.top = bgRectF.bottom - whiteBarMarginBottom - whiteBarHeight;
        whiteBarRectF.right = whiteBarRectF.left + whiteBarWidth;
        whiteBarRectF.bottom = whiteBarRectF.top + whiteBarHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画底色矩形
        mPaint.setShadowLayer(dp2px(12f), 0, dp2px(10f), 0x2225334b);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(bgRectF, bottomRadius, bottomRadius, mPaint);

        // The shadow layer stays on the paint, so it must be cleared before the slats and rail are
        // drawn flat with the same paint.
        mPaint.setShadowLayer(0, 0, 0, 0);

        // 绘制窗帘格子
        canvas.save();
        // Full progress gives 0 and the curtain hangs fully down, while progress 0 lifts it by the
        // whole track; for example mProgress 25, mMax 100 and mTrackLength 200 give a shift of 150
        // px.
        translateY = (1f - getRatio()) * mTrackLength;
        float translateYDelta;
        canvas.translate(0, -translateY);
        // Near full progress the bottom slat meets the rounded bottom of the background, so its
        // lower corners get a radius that grows from 0 to bottomRadius as the shift falls from
        // bottomRadius to 0; with bottomRadius 12 and a shift of 4 the radius is 8.
        if (translateY <= bottomRadius) {
            translateYDelta = bottomRadius - translateY;
        } else {
            translateYDelta = 0;
        }

        // Slats are laid out downward from just under the top rail; parts shifted above it are
        // hidden by the white rectangle painted after restore.
        for (int i = 0; i < 5; i++) {
            mPaint.setColor(0xff3e86f7);
            int top = topLineHeight + (curtainFillHeight + curtainGapHeight) * i;
            canvas.drawRect(curtainMarginLeftRight, top,
                    getWidth() - curtainMarginLeftRight, top + curtainFillHeight, mPaint);

            mPaint.setColor(Color.WHITE);
            canvas.drawRect(curtainMarginLeftRight, top + curtainFillHeight,
                    getWidth() - curtainMarginLeftRight, top + curtainFillHeight + curtainGapHeight, mPaint);

        }
        mPaint.setColor(0xff3e86f7);
        topLinePath.reset();
        // Bottom slat: a curtainFillHeight band ending at bgRectF.bottom in the shifted canvas,
        // with quadratic corners of radius translateYDelta, so the corners are square when that
        // value is 0.
        topLinePath.moveTo(curtainMarginLeftRight, bgRectF.bottom - translateYDelta);
        topLinePath.quadTo(curtainMarginLeftRight, bgRectF.bottom,
                curtainMarginLeftRight + translateYDelta, bgRectF.bottom);
        topLinePath.lineTo(bgRectF.right - translateYDelta, bgRectF.bottom);
        topLinePath.quadTo(bgRectF.right, bgRectF.bottom, bgRectF.right, bgRectF.bottom - translateYDelta);
        topLinePath.lineTo(bgRectF.right, bgRectF.bottom - curtainFillHeight);
        topLinePath.lineTo(curtainMarginLeftRight, bgRectF.bottom - curtainFillHeight);
        topLinePath.lineTo(curtainMarginLeftRight, bgRectF.bottom - translateYDelta);
        topLinePath.close();
        canvas.drawPath(topLinePath, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(whiteBarRectF, whiteBarHeight, whiteBarHeight, mPaint);

        canvas.restore();

        // 画窗帘顶部
        mPaint.setColor(Color.WHITE);
        // Painted after restore in unshifted coordinates to cover slats shifted into the rail
        // area; the rail with rounded top corners is then drawn over it.
        canvas.drawRect(bgRectF.left, 0, bgRectF.right, topLineHeight, mPaint);
        mPaint.setColor(0xff3078e9);
        topLinePath.reset();
        topLinePath.moveTo(curtainMarginLeftRight, topRadius);
        topLinePath.quadTo(curtainMarginLeftRight, 0, curtainMarginLeftRight + topRadius, 0);
        topLinePath.lineTo(bgRectF.right - topRadius, 0);
        topLinePath.quadTo(bgRectF.right, 0, bgRectF.right, topRadius);
        topLinePath.lineTo(bgRectF.right, topLineHeight);
        topLinePath.lineTo(curtainMarginLeftRight, topLineHeight);
        topLinePath.lineTo(curtainMarginLeftRight, topRadius);
        topLinePath.close();
        canvas.drawPath(topLinePath, mPaint);

        String progress;
        if (isNotSet) {
            progress = getResources().getString(R.string.no_setting);
        } else {
            progress = mProgress + "%";
        }
        mTextPaint.setTextSize(progressTextSize);
        // Centres the label horizontally; putting the baseline at the height minus the font bottom
        // keeps descenders inside the view, in the strip below the background.
        int dx = (int) (getWidth() - mTextPaint.measureText(progress)) / 2;
        mTextPaint.setColor(progressTextColor);
        canvas.drawText(progress, dx, getHeight() - mTextPaint.getFontMetrics().bottom, mTextPaint);
    }

    /**
     * Values outside 0..mMax are clamped, and any explicit value clears the not-set label; the
     * listener is not called.
     */
    public void setProgress(int progress) {
        this.mProgress = progress;
        correctProgress();
        isNotSet = false;
        invalidate();
    }

    /**
     * Also resets progress to 0, so the curtain is drawn fully lifted while the label shows the
     * no_setting string; the next completed touch clears the flag again.
     */
    public void isNotSet(boolean isNotSet) {
        this.isNotSet = isNotSet;
        this.mProgress = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, so the gesture does not pass on to other
        // handlers.
        if (!isEnabled()) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                markDownEvent(event);
                // Only records whether the press is on the curtain; dragging is armed later by a
                // delayed task.
                checkDragArea(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (isReadyDrag) {
                    // Once dragging, the parent is told not to intercept, so a scrolling container
                    // cannot take over the vertical moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    updateDrag(event);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // Here the final value is reported only after a drag; taps report it from
                // updateClick.
                if (mOnChangeListener != null && isReadyDrag) {
                    mOnChangeListener.onValueChanged(mProgress);
                }

                // 未进入拖动且横向位移很小时按点击处理
                if (event.getAction() == MotionEvent.ACTION_UP && isReadyDrag == false) {
                    // Only a release, not a cancel, can be a tap, and only horizontal movement is
                    // checked to decide whether a non-drag gesture counts as one.
                    if (Math.abs(mDownEvent.downPositionX - event.getX()) < SLID_THRESHOLD) {
                        updateClick(event);
                    }
                }
                // Resets all per-gesture state; clearing isCurtainArea means a delayed task that
                // fires after a release shorter than CAN_DRAG_TIME leaves dragging off.
                isReadyDrag = false;
                isCurtainArea = false;
                isNotSet = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 假如是点击事件,这个时候需要矫正一个进度的值
     */
    private void updateClick(MotionEvent event) {
        // Measures the touch from the top of the track, below the rail and minimum curtain height,
        // with negatives clamped to 0; with mTrackLength 200 and mMax 100, a touch 100 px below
        // that point gives 50.
        int eventY = (int) (event.getY() - topLineHeight - curtainMinHeight);
        if (eventY < 0) {
            eventY = 0;
        }

        int progress = (int) track2progress(eventY);
        // Snaps positions within 5% of either end to that end; the upper snap also catches touches
        // below the track, which would otherwise exceed mMax. With mMax 100, 4 becomes 0 and 97
        // becomes 100.
        if (progress < mMax * 0.05f) {
            progress = 0;
        }
        if (progress > mMax * 0.95f) {
            progress = mMax;
        }
        this.mProgress = progress;
        if (mOnChangeListener != null) {
            mOnChangeListener.onProgressChanged(progress);
            mOnChangeListener.onValueChanged(mProgress);
        }
    }

    /**
     * 更新拖动
     */
    private void updateDrag(MotionEvent event) {
        // The offset is taken from the press rather than the previous move, so truncation errors
        // do not build up; moving down 40 px with mTrackLength 200 and mMax 100 adds 20 to the
        // progress held at the press.
        int trackOff = (int) (event.getY() - mDownEvent.downPositionY);
        mProgress = mDownEvent.progress + (int) track2progress(trackOff);
        correctProgress();

        if (mOnChangeListener != null) {
            mOnChangeListener.onProgressChanged(mProgress);
        }
        isNotSet = false;
        invalidate();
    }

    /**
     * check down area
     */
    private void checkDragArea(boolean isAllProgress) {
        if (isAllProgress) {
            // The hit area spans the slat width and runs vertically from below the rail to the
            // bottom of the visible curtain, which is bgRectF.bottom minus the last drawn shift.
            isCurtainArea = (mDownEvent.downPositionX >= curtainMarginLeftRight
                    && mDownEvent.downPositionX <= getWidth() - curtainMarginLeftRight)
                    && (mDownEvent.downPositionY >= topLineHeight
                    && mDownEvent.downPositionY <= bgRectF.bottom - translateY);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs CAN_DRAG_TIME ms after the press and reads isCurtainArea at that
                    // moment, so a release before then, which clears it, keeps dragging off.
                    if (isCurtainArea) {
                        isReadyDrag = true;
                        if (mOnChangeListener != null)
                            mOnChangeListener.onStartTrackingTouch();
                    } else {
                        isReadyDrag = false;
                    }
                }
            }, CAN_DRAG_TIME);
        }
    }

    /**
     * 获取当前进度比例
     */
    protected float getRatio() {
        // Fraction of the range, where 1 means the curtain is fully down.
        return mProgress * 1f / mMax;
    }

    public float track2progress(int trackLength) {
        // Linear map from pixels to progress units with no clamping, so callers clamp or snap the
        // result.
        return (trackLength * 1f / mTrackLength) * mMax;
    }

    /**
     * 按下,缓存
     */
    protected void markDownEvent(MotionEvent ev) {
        mDownEvent.progress = mProgress;
        mDownEvent.downTime = ev.getEventTime();
        mDownEvent.downPositionX = ev.getX();
        mDownEvent.downPositionY = ev.getY();
    }

    // 矫正进度
    public void correctProgress() {
        // Clamps into 0..mMax.
        if (mProgress >= mMax) {
            mProgress = mMax;
        }
        if (mProgress <= 0) {
            mProgress = 0;
        }
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public int dp2px(float dip) {
        // The dp_1 dimension in pixels times the value, truncated toward zero.
        return (int) (getResources().getDimension(R.dimen.dp_1) * dip);
    }

    /**
     * onProgressChanged fires on each drag step and on a tap, onStartTrackingTouch when dragging
     * is armed, and onValueChanged with the final value after a drag or a tap.
     */
    public interface OnChangeListener {
        void onProgressChanged(int progress);

        void onStartTrackingTouch();

        void onValueChanged(int progress);
    }

    // 按下保存的一个对象
    protected class ActEvent {
        /**
         * Progress and position saved at the press; drag offsets are measured from these.
         */
        int progress;
        long downTime;
        float downPositionX;
        float downPositionY;
    }
}
