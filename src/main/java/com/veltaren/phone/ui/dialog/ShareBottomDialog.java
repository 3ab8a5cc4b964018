/*
 * Shows a full-width sheet at the bottom of the screen with four share targets and a cancel row.
 * onCreate wires every row to the dialog itself. onClick closes the dialog on any click and, for a
 * share target, reports that target's index in TARGET_IDS to the listener set through
 * setOnItemClickListener.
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
 * 从底部弹出的分享对话框：微信好友、朋友圈、QQ、复制链接
 */
public class ShareBottomDialog extends Dialog implements View.OnClickListener {

    /**
     * 分享目标的 id，下标即回调的 position
     */
    private static final int[] TARGET_IDS = {R.id.tv_share_wechat, R.id.tv_share_moments,
            R.id.tv_share_qq, R.id.tv_share_copy_link};

    private OnItemClickListener mOnItemClickListener;

    public ShareBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_bottom);
        Window window = getWindow();
        if (window != null) {
            // The window is made as wide as the screen and as tall as its content, and it sits at
            // the bottom, so the dialog shows as a sheet.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        for (int id : TARGET_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /**
     * 点击任一项都会关闭对话框，点击分享目标时再回调它的位置
     */
    @Override
    public void onClick(View view) {
        // Dismissing comes first, so the cancel row, whose id is not in TARGET_IDS, only closes
        // the dialog; a target such as tv_share_qq reports position 2, and with no listener set
        // nothing is reported.
        dismiss();
        for (int position = 0; position < TARGET_IDS.length; position++) {
            if (TARGET_IDS[position] == view.getId() && mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
