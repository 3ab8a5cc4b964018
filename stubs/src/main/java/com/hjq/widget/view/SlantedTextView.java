/* Stands in for the corner label of the app's widget module (com.hjq.widget, never published): fills the top-right
 * half of the view and writes its text slanted along the diagonal. */
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SlantedTextView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private String mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(w, 0);
        mPath.lineTo(w, h);
        mPath.close();
        mPaint.setColor(0xFFFF4081);
        canvas.drawPath(mPath, mPaint);
        // The text sits on the triangle's centroid, turned along the diagonal.
        float x = w * 2 / 3f;
        float y = h / 3f;
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setTextSize(Math.min(w, h) / 6f);
        canvas.save();
        canvas.rotate(45, x, y);
        canvas.drawText(mText, x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        canvas.restore();
    }
}
