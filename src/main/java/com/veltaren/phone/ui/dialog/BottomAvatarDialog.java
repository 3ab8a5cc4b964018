/*
 * A bottom sheet where the user picks one of four preset avatars, or asks to use the camera or the
 * gallery instead. The four avatar layouts share one click handler that records the choice in each
 * layout's selected state. The save button reads that state back as an index from 1 to 4 and hands
 * it to the listener. The camera and gallery buttons only forward the tap to the listener. Every
 * handler reads the listener field when clicked, so it can be set before or after the sheet is
 * created.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;
import com.lxj.xpopup.core.BottomPopupView;

public class BottomAvatarDialog extends BottomPopupView {
    /**
     * Stays null until setDialogClickListener is called, and every click handler below checks it
     * before use.
     */
    private DialogClickListener mDialogClickListener;
    private ImageView avatarMale1;
    private View avatarMale1Layout;
    private ImageView avatarMale2;
    private View avatarMale2Layout;
    private ImageView avatarGirl1;
    private View avatarGirl1Layout;
    private ImageView avatarGirl2;
    private View avatarGirl2Layout;
    private View btnStartCamera;
    private View btnStartGallery;

    public BottomAvatarDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_avatar;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // These lookups need the layout that the base popup inflates, so the fields stay null
        // until the sheet is first created.
        avatarMale1Layout = findViewById(R.id.avatar_male1_layout);
        avatarMale2Layout = findViewById(R.id.avatar_male2_layout);
        avatarGirl1Layout = findViewById(R.id.avatar_girl1_layout);
        avatarGirl2Layout = findViewById(R.id.avatar_girl2_layout);
        btnStartCamera = findViewById(R.id.btn_start_camera);
        btnStartGallery = findViewById(R.id.btn_start_gallery);
        View btnSave = findViewById(R.id.btn_save);

        MyOnClickListener myOnClickListener = new MyOnClickListener();
        avatarMale1Layout.setOnClickListener(myOnClickListener);
        avatarMale2Layout.setOnClickListener(myOnClickListener);
        avatarGirl1Layout.setOnClickListener(myOnClickListener);
        avatarGirl2Layout.setOnClickListener(myOnClickListener);
        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes only once an avatar is picked, so the toast appears while the
                // sheet is still open.
                // With no listener set, save only closes the sheet and shows no toast.
                if (mDialogClickListener == null) {
                    dismiss();
                } else {
                    // Zero means no layout is selected; otherwise the first selected layout gives
                    // its place in the order male1, male2, girl1, girl2. For example, a selected
                    // girl1 layout gives 3.
                    int index = 0;
                    if (avatarMale1Layout.isSelected())
                        index = 1;
                    else if (avatarMale2Layout.isSelected())
                        index = 2;
                    else if (avatarGirl1Layout.isSelected())
                        index = 3;
                    else if (avatarGirl2Layout.isSelected())
                        index = 4;
                    if (index == 0) {
                        ToastUtils.show(R.string.please_select_avatar);
                    } else {
                        // The sheet is asked to close before the listener receives the index.
                        dismiss();
                        mDialogClickListener.onConfirmClick(index);
                    }
                }
            }
        });
        btnStartCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the camera and gallery buttons do nothing.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onStartCamera();
                }
            }
        });
        btnStartGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onStartGallery();
                }
            }
        });
    }

    /**
     * Each branch selects the tapped layout and clears the other three. After any avatar tap
     * exactly one layout is selected, so the save handler's first-match chain is unambiguous.
     */
    private class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avatar_male1_layout:
                    avatarMale1Layout.setSelected(true);
                    avatarMale2Layout.setSelected(false);
                    avatarGirl1Layout.setSelected(false);
                    avatarGirl2Layout.setSelected(false);
                    break;
                case R.id.avatar_male2_layout:
                    avatarMale1Layout.setSelected(false);
                    avatarMale2Layout.setSelected(true);
                    avatarGirl1Layout.setSelected(false);
                    avatarGirl2Layout.setSelected(false);
                    break;
                case R.id.avatar_girl1_layout:
                    avatarMale1Layout.setSelected(false);
                    avatarMale2Layout.setSelected(false);
                    avatarGirl1Layout.setSelected(true);
                    avatarGirl2Layout.setSelected(false);
                    break;
                case R.id.avatar_girl2_layout:
                    avatarMale1Layout.setSelected(false);
                    avatarMale2Layout.setSelected(false);
                    avatarGirl1Layout.setSelected(false);
                    avatarGirl2Layout.setSelected(true);
                    break;
                // Taps from any other view leave the selection unchanged.
                default:
                    break;
            }
        }
    }

    /**
     * The size overrides either defer to the base popup or return 0, passing no fixed size of
     * their own.
     */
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

    /**
     * Replaces any earlier listener, and may be called before or after the sheet is shown.
     */
    public void setDialogClickListener(DialogClickListener dialogClickListener) {
        mDialogClickListener = dialogClickListener;
    }

    public interface DialogClickListener {
        /**
         * Receives 1 to 4 as derived by the save handler, never 0.
         */
        void onConfirmClick(int avatarIndex);

        void onStartCamera();

        void onStartGallery();
    }
}
