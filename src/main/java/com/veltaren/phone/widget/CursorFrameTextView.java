/*
 * Draws an edit box as a filled rounded rectangle whose outline is in the theme colour when
 * selected and transparent otherwise. While selected and empty, it skips normal text drawing and
 * alternates each frame between a cursor bitmap centred in the view and nothing. A Handler queues
 * a redraw every 600 ms to make the cursor blink. setSelected drives that state, and a paste from
 * the context menu goes to a callback when one is set, passing the clipboard text only if it is
 * all digits.
 */
package com.veltaren.phone.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.veltaren.phone.R;

/**
 * Made non-focusable below, so the selected look comes from setSelected rather than input focus.
 */
public class CursorFrameTextView extends AppCompatEditText {

    private Drawable mCursorDrawable;
    private Bitmap mCursorBitmap;
    private RectF mRectF;
    private boolean show = true;
    private Paint mPaint;
    private Handler mHandler;

    private boolean selected;
    private float radius;
    private int selectedColor;
    private int unSelectedColor;
    private int backgroundColor;
    private float strokeWidth;

    private RectF backgroundRectF;

    public CursorFrameTextView(Context context) {
        this(context, null);
    }

    public CursorFrameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorFrameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The cursor drawable is rendered to a bitmap once; onDraw reuses it for every blink.
        mCursorDrawable = getResources().getDrawable(R.drawable.edit_text_cursor_2_18);
        if (mCursorDrawable != null) {
            mCursorBitmap = drawableToBitmap(mCursorDrawable);
        }
        // 4dp corner radius and 1dp stroke, converted with the display density.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        selectedColor = getResources().getColor(R.color.theme_color);
        unSelectedColor = Color.TRANSPARENT;
        backgroundColor = 0xFFF6FAFF;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(selectedColor);
        mPaint.setStrokeWidth(strokeWidth);

        mRectF = new RectF();

        // Message 1 only triggers a redraw, which in turn decides whether to queue the next one.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    invalidate();
                }
            }
        };
        backgroundRectF = new RectF();
        // A plain white view background lies under the rounded fill drawn in onDraw.
        setBackgroundColor(Color.WHITE);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Renders at the drawable's intrinsic size and leaves those bounds set, which onDraw reads
     * back through copyBounds as the source rect. Opaque drawables get RGB_565, as they need no
     * alpha channel.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE) ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Insets the box by half the corner radius on every side of the measured size.
        backgroundRectF.left = radius / 2;
        backgroundRectF.top = radius / 2;
        backgroundRectF.right = getMeasuredWidth() - radius / 2;
        backgroundRectF.bottom = getMeasuredHeight() - radius / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // One paint serves both fill and outline, so style, colour and width are reset before each
        // shape.
        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(backgroundRectF, radius, radius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);

        if (selected) {
            // The blinking cursor replaces text drawing only when selected and empty; otherwise
            // the normal EditText drawing runs.
            if (mCursorDrawable != null && (getText() == null || getText().length() == 0)) {
                if (show) {
                    // Centres the bitmap in the view at its own pixel size.
                    mRectF.top = (int) ((getHeight() - mCursorBitmap.getHeight()) / 2);
                    mRectF.left = (int) ((getWidth() - mCursorBitmap.getWidth()) / 2);
                    mRectF.right = mRectF.left + mCursorBitmap.getWidth();
                    mRectF.bottom = mRectF.top + mCursorBitmap.getHeight();
                    mPaint.setShadowLayer(0, 0, 0, selectedColor);
                    canvas.drawBitmap(mCursorBitmap, mCursorDrawable.copyBounds(), mRectF, mPaint);
                    show = false;
                } else {
                    // An empty destination rect draws nothing, giving the off phase of the blink.
                    mRectF.setEmpty();
                    canvas.drawBitmap(mCursorBitmap, mCursorDrawable.copyBounds(), mRectF, mPaint);
                    show = true;
                }
                //600毫秒刷新一次
                mHandler.removeCallbacksAndMessages(null);
                // Clearing first leaves only one pending redraw, so the 600 ms cycle keeps going
                // only while later draws take this branch.
                mHandler.sendEmptyMessageDelayed(1, 600);
            } else {
                super.onDraw(canvas);
            }

            // The outline uses half the stroke width.
            mPaint.setStrokeWidth(strokeWidth / 2);
            mPaint.setColor(selectedColor);
            canvas.drawRoundRect(backgroundRectF, radius, radius, mPaint);
        } else {
            mPaint.setColor(unSelectedColor);
            mPaint.setStrokeWidth(strokeWidth / 2);
            canvas.drawRoundRect(backgroundRectF, radius, radius, mPaint);

            super.onDraw(canvas);
        }


    }

    @Override
    public void setSelected(boolean selected) {
        // Resetting show makes the cursor show at once on the next draw.
        this.selected = selected;
        show = true;
        invalidate();
    }

    private ClipboardManager mClipboardManager;
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is intercepted only when a callback is set; otherwise it takes the default path.
        if (id == android.R.id.paste
                && mOnPasteCallback != null) {
            if (mClipboardManager == null) {
                mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            }

            ClipData clip = mClipboardManager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    CharSequence pasteData = item.getText();
                    //清空原来所有文本
                    setText(null);
                    // The field is cleared for any clip item, even non-digit text, and the default
                    // paste never runs; the callback gets only text that passes isDigitsOnly,
                    // which an empty string also does.
                    if (pasteData != null
                            && TextUtils.isDigitsOnly(pasteData)) {
                        mOnPasteCallback.onPaste(pasteData.toString());
                    }
                    return true;
                }
            }
        }
        // Other menu items, and paste with an empty clipboard, fall through to the default
        // handling.
        return super.onTextContextMenuItem(id);
    }

    private OnPasteCallback mOnPasteCallback;

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        mOnPasteCallback = onPasteCallback;
    }

    public interface OnPasteCallback {
        void onPaste(String pasteData);
    }

}
