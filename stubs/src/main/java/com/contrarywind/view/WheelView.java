/* Stands in for Android-PickerView's WheelView (com.contrarywind, not served): draws the visible items of its
 * adapter with the centre one highlighted, scrolls by drag or tap, snaps to an item and reports it. */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Items are drawn flat, one row under another, with no unit label, whereas the library's WheelView
 * draws them curved as if on a turning cylinder.
 */
public class WheelView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mTouchSlop;
    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic;
    private int mCurrentItem;
    /** Scroll position in items: item i is in the centre when it equals i. */
    private float mPosition;
    private int mScrollTarget;
    /**
     * The library's WheelView starts at 11 rows.
     */
    private int mVisibleCount = 5;
    private int mGravity = Gravity.CENTER;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mDividerColor = 0xFFD5D5D5;
    private boolean mAlphaGradient;
    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mMoved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        setCurrentItem(mCurrentItem);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /** Moves to the item at once (clamped to the adapter's range) without reporting it. */
    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        int count = getCount();
        mCurrentItem = count == 0 ? 0 : Math.max(0, Math.min(index, count - 1));
        mPosition = mCurrentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    /** The lines above and below the centre item. */
    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    /** Horizontal placement of the texts: Gravity.LEFT, RIGHT or CENTER. */
    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        // The count is used as given (at least 1), whereas the library's WheelView rounds an even
        // count up to odd and adds two extra rows at the ends.
        mVisibleCount = Math.max(1, count);
        requestLayout();
    }

    /** Text size in pixels; an item is twice as tall. */
    public void setTextSize(float size) {
        // The value is taken as pixels, unlike the library's WheelView, which multiplies it by the
        // display density.
        mPaint.setTextSize(size);
        requestLayout();
    }

    /** Fades the items towards the ends of the wheel. */
    public void setAlphaGradient(boolean alphaGradient) {
        mAlphaGradient = alphaGradient;
        invalidate();
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float getItemHeight() {
        return mPaint.getTextSize() * 2;
    }

    private String getLabel(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            textWidth = Math.max(textWidth, mPaint.measureText(getLabel(i)));
        }
        setMeasuredDimension(
                resolveSize((int) textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (getItemHeight() * mVisibleCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float itemHeight = getItemHeight();
        float centerY = getCenterY();
        mPaint.setColor(mDividerColor);
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2, getWidth() - getPaddingRight(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2, getWidth() - getPaddingRight(), centerY + itemHeight / 2, mPaint);
        if (count == 0) {
            return;
        }
        float x;
        int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        }
        float half = mVisibleCount / 2f + 0.5f;
        int base = Math.round(mPosition);
        for (int k = base - (int) half - 1; k <= base + (int) half + 1; k++) {
            if (!mCyclic && (k < 0 || k >= count)) {
                continue;
            }
            float distance = Math.abs(k - mPosition);
            mPaint.setColor(distance < 0.5f ? mTextColorCenter : 0xFFA8A8A8);
            if (mAlphaGradient) {
                mPaint.setAlpha((int) (255 * Math.max(0f, 1f - distance / half)));
            }
            float y = centerY + (k - mPosition) * itemHeight - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(getLabel(((k % count) + count) % count), x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0 || !isEnabled()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mMoved = false;
                if (getParent() != null) {
                    // The drag belongs to the wheel, not to a sheet or list around it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoved |= Math.abs(event.getY() - mDownY) > mTouchSlop;
                mPosition -= (event.getY() - mLastY) / itemHeight;
                mLastY = event.getY();
                if (!mCyclic) {
                    mPosition = Math.max(0, Math.min(mPosition, count - 1));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target;
                if (mMoved) {
                    // A fling carries on for about 0.3 s of its speed.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    target = Math.round(mPosition - mVelocityTracker.getYVelocity() * 0.3f / itemHeight);
                } else {
                    // A tap brings the tapped item to the centre.
                    target = Math.round(mPosition) + Math.round((event.getY() - getCenterY()) / itemHeight);
                }
                if (!mCyclic) {
                    target = Math.max(0, Math.min(target, count - 1));
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mScrollTarget = target;
                int startY = Math.round(mPosition * itemHeight);
                mScroller.startScroll(0, startY, 0, Math.round(target * itemHeight) - startY, 300);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (!mScroller.computeScrollOffset()) {
            return;
        }
        mPosition = mScroller.getCurrY() / getItemHeight();
        int count = getCount();
        if (mScroller.isFinished() && count > 0) {
            mCurrentItem = ((mScrollTarget % count) + count) % count;
            mPosition = mCurrentItem;
            if (mListener != null) {
                mListener.onItemSelected(mCurrentItem);
            }
        } else {
            postInvalidateOnAnimation();
        }
        invalidate();
    }
}
