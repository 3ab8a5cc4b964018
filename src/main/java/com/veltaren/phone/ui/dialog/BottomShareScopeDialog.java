/*
 * Shows a bottom sheet where the user picks a share scope with two check boxes, kept exclusive as
 * a pair, and enters a phone number. The type field records the pick, 1 for the public box and 2
 * for the assign box, and the save button passes it with the trimmed phone to the listener.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;
import com.veltaren.phone.utils.StringUtil;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomShareScopeDialog extends BottomPopupView {

    private CheckBox btnPublicType;
    private CheckBox btnAssignType;
    private EditText editPhone;
    private DialogClickListener mDialogClickListener;
    /**
     * 0 until a box is tapped, then 1 or 2; confirming before any tap passes 0.
     */
    private int type;


    public BottomShareScopeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_share_scope;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        btnPublicType = findViewById(R.id.btn_public_type);
        btnAssignType = findViewById(R.id.btn_assign_type);
        editPhone = findViewById(R.id.edit_phone);
        View btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // The phone is checked only when type is 2: an illegal number shows a toast
                    // and stops, and the listener is not called. For other types the phone text is
                    // passed unchecked. Nothing here dismisses the dialog.
                    String phone = editPhone.getText() == null ? null : editPhone.getText().toString().trim();
                    if (!StringUtil.isPhoneLegal(phone) && type == 2) {
                        ToastUtils.show(R.string.login_error_hint);
                        return;
                    }
                    mDialogClickListener.onConfirmClick(type, phone);
                }
            }
        });

        btnPublicType.setOnClickListener(mOnClickListener);
        btnAssignType.setOnClickListener(mOnClickListener);
    }

    /**
     * A check box has already toggled when its click listener runs. If the tapped box is now
     * checked, the other is cleared; if the tap just unchecked it, it is checked again, so the
     * tapped box always ends up checked.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_assign_type:
                    if (btnAssignType.isChecked()) {
                        btnPublicType.setChecked(false);
                    } else {
                        btnAssignType.setChecked(true);
                    }
                    type = 2;
                    break;
                case R.id.btn_public_type:
                    if (btnPublicType.isChecked()) {
                        btnAssignType.setChecked(false);
                    } else {
                        btnPublicType.setChecked(true);
                    }
                    type = 1;
                    break;
                default:break;
            }
        }
    };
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

    public interface DialogClickListener {
        void onConfirmClick(int type, String phone);
    }
}
