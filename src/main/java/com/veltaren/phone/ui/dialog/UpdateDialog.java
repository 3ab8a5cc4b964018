/*
 * Builds the update dialog on CommonDialog.Builder. The constructor loads the layout, keeps the
 * log's scroll view and text view, and registers the close button, whose click dismisses the
 * dialog through autoDismiss. Callers set the text with setUpdateLog, show the dialog, then call
 * refreshUpdateLogLayout once the text has been laid out.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.phone.R;

/**
 * desc   : 版本更新对话框：显示更新内容
 */
public final class UpdateDialog {

    /** 更新内容超过这么多行时固定高度，在里面滚动 */
    private static final int MAX_LOG_LINES = 8;

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private final View mLogScrollView;
        private final TextView mLogView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.update_dialog);
            mLogScrollView = findViewById(R.id.sv_update_log);
            mLogView = findViewById(R.id.tv_update_content);
            setOnClickListener(R.id.btn_close);
        }

        /**
         * 设置更新内容
         */
        public Builder setUpdateLog(CharSequence updateLog) {
            mLogView.setText(updateLog);
            return this;
        }

        /**
         * 按更新内容调整布局（对话框显示后调用，此时才知道文字的行数）：没有内容就隐藏，行数太多就限制高度
         */
        public void refreshUpdateLogLayout() {
            mLogScrollView.setVisibility(TextUtils.isEmpty(mLogView.getText()) ? View.GONE : View.VISIBLE);
            ViewGroup.LayoutParams params = mLogScrollView.getLayoutParams();
            // Above MAX_LOG_LINES the scroll view is capped at eight line heights, e.g. 12 lines
            // of 40 px each give 320 px and the rest scrolls; up to eight lines it wraps its
            // content.
            params.height = mLogView.getLineCount() > MAX_LOG_LINES
                    ? mLogView.getLineHeight() * MAX_LOG_LINES : ViewGroup.LayoutParams.WRAP_CONTENT;
            mLogScrollView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
            autoDismiss();
        }
    }
}
