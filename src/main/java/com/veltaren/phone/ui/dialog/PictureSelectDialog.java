/*
 * Bottom-sheet dialog with camera, gallery and cancel rows. onCreate pins the window to the bottom
 * at full width and wires the three rows to onClick, which turns the tapped row into a type code
 * for the listener.
 */
package com.veltaren.phone.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.veltaren.phone.R;

/**
 * 从底部弹出的选择图片对话框：拍照、从相册选择、取消
 */
public class PictureSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * 点击类型：0 取消，1 拍照，2 从相册选择
     */
    private static final int TYPE_CANCEL = 0;
    private static final int TYPE_CAMERA = 1;
    private static final int TYPE_GALLERY = 2;

    /**
     * Set through setOnItemClickListener; may be null.
     */
    private OnItemClickListener mOnItemClickListener;

    public PictureSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_select);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_picture_select_camera).setOnClickListener(this);
        findViewById(R.id.tv_picture_select_gallery).setOnClickListener(this);
        findViewById(R.id.tv_picture_select_cancel).setOnClickListener(this);
    }

    /**
     * 拍照、相册由监听者在拿到权限后关闭对话框；取消直接关闭
     */
    @Override
    public void onClick(View view) {
        int type;
        if (view.getId() == R.id.tv_picture_select_camera) {
            type = TYPE_CAMERA;
        } else if (view.getId() == R.id.tv_picture_select_gallery) {
            type = TYPE_GALLERY;
        } else {
            // Any view other than the camera and gallery rows counts as cancel.
            type = TYPE_CANCEL;
            dismiss();
        }
        // The listener is optional; without it, camera and gallery taps do nothing and the dialog
        // stays open.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(type);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int type);
    }
}
