/*
 * Shows a bottom sheet with one labelled text field and a confirm button. Each setter stores its
 * value in a field and, once onCreate has found the views, also applies it at once, so callers may
 * configure the dialog before or after creation. The keyboard opens in beforeShow and closes on
 * confirm and in beforeDismiss. The confirm callback carries no value, so callers read the entry
 * through getText.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.veltaren.phone.R;
import com.veltaren.phone.widget.EditTextLayout;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;

public class BottomEditDialog extends BottomPopupView {

    private DialogClickListener mDialogClickListener;
    private TextView tvLabel;
    private TextView btnSave;
    private EditTextLayout mEditText;
    private String text;
    private String label;
    private String hint;
    private String btnText;
    /**
     * -1 means keep the layout's input type and 0 means no length limit; onCreate applies each
     * only when it differs from these values.
     */
    private int inputType = -1;
    private int maxLength;
    /**
     * When true, confirming closes the dialog before the listener runs.
     */
    private boolean onConfirmDismiss = true;

    public BottomEditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_edit;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvLabel = findViewById(R.id.tv_label);
        mEditText = findViewById(R.id.edit_name);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: keyboard hidden, dialog dismissed if onConfirmDismiss is set,
                // then the listener is told.
                KeyboardUtils.hideSoftInput(mEditText.getEditText());
                if(onConfirmDismiss){
                    dismiss();
                }
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick();
                }
            }
        });
        // Pushes values set before creation onto the freshly found views.
        tvLabel.setText(label);
        if(!TextUtils.isEmpty(btnText)){
            btnSave.setText(btnText);
        }
        mEditText.setText(text);
        if(!TextUtils.isEmpty(hint)){
            mEditText.setHint(hint);
        }

        if(inputType != -1){
            mEditText.getEditText().setInputType(inputType);
        }
        if(maxLength != 0){
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditText.getEditText().setFilters(filters);
        }
        // Places the cursor after any preset text.
        if(!TextUtils.isEmpty(text)){
            mEditText.getEditText().setSelection(text.length());
        }

        mEditText.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Disables saving while the field is empty; this runs only after an edit, so
                // before the first change the button keeps its initial state.
                if(s.toString().isEmpty()){
                    btnSave.setEnabled(false);
                } else {
                    btnSave.setEnabled(true);
                }
            }
        });
    }

    /**
     * 设置点击确定按钮之后，界面是否消失
     */
    public void setOnConfirmDismiss(boolean onConfirmDismiss) {
        this.onConfirmDismiss = onConfirmDismiss;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
        if(mEditText != null){
            mEditText.getEditText().setInputType(inputType);
        }
    }

    public void setLabel(String label) {
        this.label = label;
        if(tvLabel != null){
            tvLabel.setText(label);
        }
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
        if(btnSave != null){
            btnSave.setText(btnText);
        }
    }


    /**
     * 设置允许输入的最大字符数
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if(mEditText != null){
            // Replaces any filters on the field with just this length limit.
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            mEditText.getEditText().setFilters(filters);
        }
    }

    public void setText(String text) {
        this.text = text;
        if(mEditText != null){
            mEditText.setText(text);
            if(!TextUtils.isEmpty(text)){
                mEditText.getEditText().setSelection(text.length());
            }
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
        if(mEditText != null){
            mEditText.setHint(hint);
        }
    }

    /**
     * Returns the live field contents once the views exist, and before that the last value passed
     * to setText.
     */
    public String getText(){
        if(mEditText != null){
            text = mEditText.getText().toString();
        }
        return text;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }


    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        // Raises the keyboard for the field each time the dialog is about to show.
        showSoftInput(mEditText.getEditText());
    }

    @Override
    protected void beforeDismiss() {
        super.beforeDismiss();
        KeyboardUtils.hideSoftInput(mEditText.getEditText());
    }

    public interface DialogClickListener {
        void onConfirmClick();
    }
}
