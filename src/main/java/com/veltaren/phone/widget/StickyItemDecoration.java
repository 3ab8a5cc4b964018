/*
 * Draws a pinned date header over a RecyclerView: once the first visible child's tv_time_day label
 * reaches the top edge, a tinted band and that label stay at the top. When the next child with a
 * visible date label comes within startTranslateHeight of the top, the pinned header is pushed up
 * by the overlap, so the next header appears to push it away. The band size is taken from the
 * first child seen with a label and reused for every later draw.
 */
package com.veltaren.phone.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppApplication;

/**
 * RecycleView滑动吸顶
 */
public class StickyItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private Rect currentFloatRect;
    private int offset;
    /**
     * Top position at which the next header starts pushing: the band height minus offset (dp_4).
     */
    private int startTranslateHeight;

    public StickyItemDecoration() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xfff6faff);
        offset = AppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View child = parent.getChildAt(0);
        if (child == null) return;
        TextView currentTimeDay = child.findViewById(R.id.tv_time_day);
        if (currentTimeDay == null) return;
        if (currentFloatRect == null) {
            int itemTopHeight = currentTimeDay.getBottom() + AppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_13);
            currentFloatRect = new Rect();
            currentFloatRect.left = 0;
            currentFloatRect.top = child.getPaddingTop();
            currentFloatRect.right = child.getWidth();
            currentFloatRect.bottom = itemTopHeight;
            // For example, a band 70 px high with an offset of 4 gives 66.
            startTranslateHeight = currentFloatRect.height() - offset;
        }
        View nextChild = null;
        TextView nextTimeDay = null;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View childView = parent.getChildAt(i);
            // A missing child ends the whole draw, not just the search.
            if (childView == null) return;
            TextView previousTimeDay = childView.findViewById(R.id.tv_time_day);
            if (previousTimeDay != null && previousTimeDay.getVisibility() == View.VISIBLE) {
                nextChild = childView;
                nextTimeDay = previousTimeDay;
                break;
            }
        }
        // Pinned case: the current label has reached or passed the top, and no next header is
        // close enough to push it.
        if (currentTimeDay != null && currentTimeDay.getTop() <= 0 &&
                (nextChild == null || nextChild.getTop() > startTranslateHeight)) {
            c.drawRect(currentFloatRect, paint);
            TextPaint currentTextPaint = currentTimeDay.getPaint();
            Paint.FontMetricsInt currentFontMetricsInt = currentTextPaint.getFontMetricsInt();
            // A baseline of -top plus the top padding places the glyph tops at the label's top
            // padding from the canvas top.
            c.drawText(currentTimeDay.getText().toString(), currentTimeDay.getPaddingLeft(), -currentFontMetricsInt.top + currentTimeDay.getPaddingTop(), currentTextPaint);
        } else if (nextChild != null && nextChild.getTop() <= startTranslateHeight) {
            // With startTranslateHeight 60 and the next header's top at 20, the pinned header is
            // drawn 40 px higher.
            float translateY = startTranslateHeight - nextChild.getTop();
            c.save();
            TextView timeDay;
            // The current header is shifted only while the next header's top is still at or below
            // the view top; once it goes above, the next label is drawn unshifted in the band.
            if (translateY <= startTranslateHeight) {
                timeDay = currentTimeDay;
                c.translate(0, -translateY);
            } else {
                timeDay = nextTimeDay;
            }
            c.drawRect(currentFloatRect, paint);
            TextPaint textPaint = timeDay.getPaint();
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            c.drawText(timeDay.getText().toString(), timeDay.getPaddingLeft(), -fontMetricsInt.top + timeDay.getPaddingTop(), textPaint);
            c.restore();
        }
    }
}
