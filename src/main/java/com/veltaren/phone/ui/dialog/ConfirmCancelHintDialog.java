/*
 * Builds a fixed-width hint dialog with an icon, a title line, a content line and two buttons, and
 * forwards taps on either button to an OnListener. The constructor inflates the layout and looks
 * up every view once. The setters then write straight into those views and return the builder for
 * chaining, and onClick dispatches by view id. Taps do nothing until setListener has been called.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.SingleClick;

public final class ConfirmCancelHintDialog {


    /**
     * Callbacks receive the dialog from getDialog, so the caller decides whether to dismiss it;
     * onClick makes no dismiss call of its own.
     */
    public interface OnListener {

        /**
         * 左边捕获点击
         */
        void onLeftClick(BaseDialog dialog);
        /**
         * 右边捕获点击
         */
        void onRightClick(BaseDialog dialog);
    }

    public static final class Builder extends CommonDialog.Builder<Builder>  {

        private OnListener mListener;

        private final ImageView hintIcon;
        private final TextView tvHint;
        private final TextView tvContent;
        private final TextView btnLeft;
        private final TextView btnRight;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.confirm_cancel_hint_dialog);
            setWidth(getResources().getDimensionPixelSize(R.dimen.dp_343));
            hintIcon = findViewById(R.id.icon_hint);
            tvHint = findViewById(R.id.tv_hint);
            tvContent = findViewById(R.id.tv_content);
            btnLeft = findViewById(R.id.btn_left);
            btnRight = findViewById(R.id.btn_right);
            // Registers both buttons with this builder so their taps arrive in onClick.
            setOnClickListener(btnLeft, btnRight);
        }

        public Builder setHintIcon(int resId) {
            hintIcon.setImageResource(resId);
            return this;
        }

        public Builder setHint(String hint) {
            tvHint.setText(hint);
            return this;
        }

        public Builder setContent(String content) {
            tvContent.setText(content);
            return this;
        }

        /**
         * The int is a string resource id resolved by TextView.setText, not a number to show; an
         * unknown id throws Resources.NotFoundException.
         */
        public Builder setContent(int content) {
            tvContent.setText(content);
            return this;
        }

        public Builder setLeftText(int id) {
            btnLeft.setText(id);
            return this;
        }

        public Builder setLeftText(String text) {
            btnLeft.setText(text);
            return this;
        }

        public Builder setRightText(int id) {
            btnRight.setText(id);
            return this;
        }

        public Builder setRightText(String text) {
            btnRight.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Without a listener the tap is swallowed and the dialog stays open.
            if (mListener == null) {
                return;
            }

            int id = view.getId();
            if (id == R.id.btn_left) {
                mListener.onLeftClick(getDialog());
            } else if (id == R.id.btn_right) {
                mListener.onRightClick(getDialog());
            }
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }
    }
}
