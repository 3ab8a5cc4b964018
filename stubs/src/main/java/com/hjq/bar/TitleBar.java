/*
 * Builds three text views in this frame layout when it is constructed: the left icon at the start,
 * a single-line title ellipsized in the centre, and the right text at the end. It then reads the
 * styled attributes once and sends every click through one onClick, which compares the clicked
 * view with the three fields. Without bar_leftIcon the AppCompat back arrow is used, and a null
 * drawable hides the left view.
 */
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.veltaren.phone.R;

/**
 * Replacement for TitleBar (com.hjq.bar, not served by the registry): a bar with a left view (back
 * icon), a centred title and a right text, read from the bar_title, bar_rightTitle and
 * bar_leftIcon attributes; clicks on them go to the {@link OnTitleBarListener}. The right view is
 * hidden while it has no text.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = dp(12);
        setMinimumHeight(dp(48));

        mLeftView = newTextView(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = newTextView(Gravity.CENTER, padding);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mRightView = newTextView(Gravity.END | Gravity.CENTER_VERTICAL, padding);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        Drawable leftIcon = array.hasValue(R.styleable.TitleBar_bar_leftIcon)
                ? array.getDrawable(R.styleable.TitleBar_bar_leftIcon)
                : AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        setTitle(array.getText(R.styleable.TitleBar_bar_title));
        setRightTitle(array.getText(R.styleable.TitleBar_bar_rightTitle));
        array.recycle();
        setLeftIcon(leftIcon);

        mLeftView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
    }

    private TextView newTextView(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mTitleView) {
            mListener.onTitleClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        mRightView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        return this;
    }

    private void setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mLeftView.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public TextView getRightView() {
        return mRightView;
    }
}
