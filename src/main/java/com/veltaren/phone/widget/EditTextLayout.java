/*
 * Wraps an EditText in a FrameLayout and adds a right-hand button area with a clear icon and, for
 * password input types only, a show/hide toggle. The constructor copies styling from the XML
 * attributes into fields before calling init, because init reads those fields to configure the
 * inflated views and wire their listeners. A text watcher shows the icons when the field has text
 * and hides them when it is empty. setEditPadding then resets the right padding to the icon
 * container's measured width, so typed text never runs under the buttons.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltaren.phone.R;

public class EditTextLayout extends FrameLayout {

    /**
     * Public and also returned by getEditText, so callers can change the field directly without
     * this class's bookkeeping.
     */
    public EditText mEditText;
    private View rightBtnContainer;
    private ImageView deleteIcon;
    private ImageView switchPasswordIcon;
    private String hint;
    private int textColor;
    private int hintTextColor;
    private float textSize;
    /**
     * -1 means no input type was given, and the one from the inflated layout is kept.
     */
    private int inputType;
    private int textStyle;

    /**
     * -1 means no length filter; maxLines applies only when it is greater than zero.
     */
    private int maxLength;
    private int maxLines;
    private int gravity;
    private int imeOptions;
    /**
     * True once the padding has been recomputed after the text became non-empty; cleared when the
     * text empties, so padding is measured once per empty-to-filled change rather than on every
     * keystroke.
     */
    private boolean hasSetEditPadding;
    /**
     * Drawable resource ids; 0 keeps the layout's own image, or for the left icon means no icon.
     */
    private int editDeleteIcon;
    private int editSwitchPasswordIcon;
    private int editLeftIcon;
    private int editLeftIconPadding;
    private int editSwitchIconMarginLeft;
    private int editSwitchIconMarginRight;

    /**
     * Pixel values; the defaults are 5dp left and right and 12dp top and bottom.
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the one-argument constructor attrs is null, and every read below then falls back to
        // its default.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.EditTextLayout);
        // 输入框内容
        hint = mTypedArray.getString(12);
        textColor = mTypedArray.getColor(19, 0xff666666);
        hintTextColor = mTypedArray.getColor(13, 0xff999999);
        // getDimension returns pixels, and init applies this with COMPLEX_UNIT_PX, so the default
        // of 30 is 30 pixels, not sp.
        textSize = mTypedArray.getDimension(20, 30);
        inputType = mTypedArray.getInt(4, -1);
        textStyle = mTypedArray.getInt(0, 0);
        maxLength = mTypedArray.getInt(3, -1);
        maxLines = mTypedArray.getInt(2, -1);
        gravity = mTypedArray.getInt(1, Gravity.CENTER_VERTICAL);
        imeOptions = mTypedArray.getInt(5, EditorInfo.IME_ACTION_NONE);
        editDeleteIcon = mTypedArray.getResourceId(6, 0);
        editSwitchPasswordIcon = mTypedArray.getResourceId(11, 0);
        // Adding 0.5f before the int cast rounds a non-negative pixel size to the nearest integer:
        // 7.6px becomes 8, while 7.4px becomes 7.
        editSwitchIconMarginLeft = (int) (mTypedArray.getDimension(9, 0) + 0.5f);
        editSwitchIconMarginRight = (int) (mTypedArray.getDimension(10, 0) + 0.5f);
        editLeftIcon = mTypedArray.getResourceId(7, 0);
        editLeftIconPadding = (int) (mTypedArray.getDimension(8, 0) + 0.5f);
        // Converts the default paddings to pixels for the current density: on a 3.0-density
        // screen, 5dp becomes 15px and 12dp becomes 36px.
        float defPadLeftRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
        float defPadTopBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        paddingLeft = (int) (mTypedArray.getDimension(15,defPadLeftRight)+0.5f);
        paddingRight = (int) (mTypedArray.getDimension(16,defPadLeftRight)+0.5f);
        paddingTop = (int) (mTypedArray.getDimension(17,defPadTopBottom)+0.5f);
        paddingBottom = (int) (mTypedArray.getDimension(14,defPadTopBottom)+0.5f);
        mTypedArray.recycle();
        init(context);
    }

    /**
     * 初始化输入框
     */
    private void init(Context context) {
        // With attachToRoot true, the inflated children are added to this layout and the returned
        // view is this layout itself, so the lookups below search its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.edit_text_layout, this, true);
        mEditText = rootView.findViewById(R.id.edit_text);
        rightBtnContainer = rootView.findViewById(R.id.right_btn_container);
        mEditText.setCompoundDrawablePadding(editLeftIconPadding);
        mEditText.setCompoundDrawablesWithIntrinsicBounds(editLeftIcon, 0, 0, 0);
        mEditText.setHint(hint);
        mEditText.setImeOptions(imeOptions);
        mEditText.setGravity(gravity);
        mEditText.setTextColor(textColor);
        mEditText.setHintTextColor(hintTextColor);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // A maxLength of 0 still installs a filter, which then rejects every character; setFilters
        // replaces any filters set by the layout.
        if (maxLength >= 0) {
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(maxLength);
            mEditText.setFilters(filterArray);
        }
        if (maxLines > 0) {
            mEditText.setMaxLines(maxLines);
            mEditText.setEllipsize(TextUtils.TruncateAt.END);
            mEditText.setSingleLine();
        }
        deleteIcon = rootView.findViewById(R.id.edit_password_clear);
        if (editDeleteIcon != 0) {
            deleteIcon.setImageResource(editDeleteIcon);
        }
        switchPasswordIcon = rootView.findViewById(R.id.switch_password_type);
        if (editSwitchPasswordIcon != 0) {
            switchPasswordIcon.setImageResource(editSwitchPasswordIcon);
        }
        // Assumes the toggle's parent is a LinearLayout; the margins are written into its existing
        // params object.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) switchPasswordIcon.getLayoutParams();
        layoutParams.leftMargin = editSwitchIconMarginLeft;
        layoutParams.rightMargin = editSwitchIconMarginRight;
        if (inputType != -1) {
            mEditText.setInputType(inputType);
        }
        // Applies the style flags to the current typeface; the default of 0 is the normal style.
        mEditText.setTypeface(mEditText.getTypeface(), textStyle);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                    if (isPasswordInputType(inputType)) {
                        switchPasswordIcon.setVisibility(View.VISIBLE);
                    }
                    // Becoming visible widens the icon container, so the padding is recomputed on
                    // the first character after an empty state.
                    if (!hasSetEditPadding && s.length() > 0) {
                        setEditPadding();
                        hasSetEditPadding = true;
                    }
                    // The selected state marks a non-empty field, so state-list drawables keyed on
                    // selection can style it.
                    mEditText.setSelected(true);
                } else {
                    // GONE removes the icons from the container's measured width, so the padding
                    // recalculated below shrinks back.
                    deleteIcon.setVisibility(View.GONE);
                    switchPasswordIcon.setVisibility(View.GONE);
                    hasSetEditPadding = false;
                    setEditPadding();
                    mEditText.setSelected(false);
                }
            }
        });
        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty text, which hides both
                // icons.
                mEditText.setText(null);
                mEditText.requestFocus();
            }
        });
        if (isPasswordInputType(inputType)) {
            switchPasswordIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle's own selected state records whether the password is shown:
                    // selected means plain text is visible.
                    if (view.isSelected()) {
                        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        view.setSelected(false);
                    } else {
                        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        view.setSelected(true);
                    }
                    // Puts the cursor at the end of the text after the transformation changes.
                    mEditText.setSelection(mEditText.getText().toString().length());
                    mEditText.requestFocus();
                }
            });
        } else {
            switchPasswordIcon.setVisibility(GONE);
        }
        // Sets the initial padding from the container's size while the field is still empty.
        setEditPadding();
    }

    /**
     * 设置输入框padding，右侧为按钮区域留出空间
     */
    private void setEditPadding() {
        // Mode 0 is MeasureSpec.UNSPECIFIED for both width and height, so the container reports
        // its natural width, which includes only the icons that are not GONE.
        rightBtnContainer.measure(0,0);
        mEditText.setPadding(paddingLeft,paddingTop,paddingRight+rightBtnContainer.getMeasuredWidth(),paddingBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 判断是否为密码输入类型
     */
    private boolean isPasswordInputType(int inputType) {
        // Keeps only the class and variation bits and drops flag bits, so a password variation
        // combined with, for example, a no-suggestions flag still counts as a password.
        final int variation =
                inputType & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_MASK_VARIATION);
        return variation
                == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
                || variation
                == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation
                == (EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setText(int text) {
        mEditText.setText(text);
    }

    public CharSequence getText() {
        return mEditText.getText();
    }

    public void setTextColor(int textColor) {
        mEditText.setTextColor(textColor);
    }

    public void setHintTextColor(int hintTextColor) {
        mEditText.setHintTextColor(hintTextColor);
    }

    public void setHint(String hint) {
        this.hint=hint;
        mEditText.setHint(hint);
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * When enabled, the clear icon returns only if there is text, but the toggle returns for a
     * password type even when the field is empty; each branch re-measures the padding afterwards.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
        if (enabled) {
            if (mEditText.getText().length() > 0 ) {
                deleteIcon.setVisibility(View.VISIBLE);
            }
            if (isPasswordInputType(inputType)) {
                switchPasswordIcon.setVisibility(View.VISIBLE);
            }
            setEditPadding();
        } else {
            deleteIcon.setVisibility(View.GONE);
            switchPasswordIcon.setVisibility(View.GONE);
            setEditPadding();
        }
    }
}
