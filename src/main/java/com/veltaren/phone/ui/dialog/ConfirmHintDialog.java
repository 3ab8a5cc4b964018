/*
 * Builds a fixed-width confirm dialog with an icon, title, content and up to two buttons, and
 * reports taps to an OnListener. The constructor finds each view once, and the setters write into
 * those views immediately, so a later call overrides an earlier one. setLeftBtnStrongHint swaps
 * which button gets the filled theme style. onClick runs autoDismiss before notifying the
 * listener, whether or not a listener is set.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.SingleClick;

public final class ConfirmHintDialog {


    public interface OnListener {
        
        /**
         * 确定点击
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 取消点击
         */
        void onLeftClick(BaseDialog dialog);
    }

    public static final class Builder extends CommonDialog.Builder<Builder> {

        private OnListener mListener;

        private final ImageView hintIcon;
        private final TextView tvHint;
        private final TextView tvContent;
        private final TextView btnLeft;
        private final View btnSpace;
        private final TextView btnConfirm;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.confirm_hint_dialog);
            setWidth(getResources().getDimensionPixelSize(R.dimen.dp_343));
            hintIcon = findViewById(R.id.icon_hint);
            tvHint = findViewById(R.id.tv_hint);
            tvContent = findViewById(R.id.tv_content);
            btnLeft = findViewById(R.id.btn_left);
            // The spacer between the two buttons is shown and hidden together with the left
            // button.
            btnSpace = findViewById(R.id.btn_space);
            btnConfirm = findViewById(R.id.btn_confirm);

            setOnClickListener(btnLeft, btnConfirm);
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

        public Builder setContent(int content) {
            tvContent.setText(content);
            return this;
        }

        public Builder setLeftBtnText(String text){
            btnLeft.setText(text);
            // Null or empty text hides the left button and its spacer, so setLeftBtnText("")
            // leaves only the confirm button; any other text shows both again.
            if (TextUtils.isEmpty(text)){
                btnLeft.setVisibility(View.GONE);
                btnSpace.setVisibility(View.GONE);
            }else {
                btnLeft.setVisibility(View.VISIBLE);
                btnSpace.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setRightBtnText(String text){
            btnConfirm.setText(text);
            // Only the confirm button is hidden here; the spacer follows the left button alone, so
            // hiding just this one leaves the spacer visible.
            if (TextUtils.isEmpty(text)){
                btnConfirm.setVisibility(View.GONE);
            }else {
                btnConfirm.setVisibility(View.VISIBLE);
            }
            return this;
        }

        public Builder setLeftBtnStrongHint(boolean strong){
            // true gives the left button the filled theme background with white text and the
            // confirm button the framed style with the 0xFF536077 text color; false applies the
            // same two styles the other way round.
            if (strong){
                btnLeft.setBackgroundResource(R.drawable.btn_theme_round_4dp);
                btnLeft.setTextColor(Color.WHITE);
                btnConfirm.setBackgroundResource(R.drawable.btn_536077_frame_4dp);
                btnConfirm.setTextColor(0xFF536077);
            }else {
                btnLeft.setBackgroundResource(R.drawable.btn_536077_frame_4dp);
                btnLeft.setTextColor(0xFF536077);
                btnConfirm.setBackgroundResource(R.drawable.btn_theme_round_4dp);
                btnConfirm.setTextColor(Color.WHITE);
            }
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.btn_confirm) {
                // autoDismiss runs before the null check, so a tap on either button is handled the
                // same way even with no listener.
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onConfirm(getDialog());
            } else if (id == R.id.btn_left) {
                autoDismiss();
                if (mListener == null) {
                    return;
                }
                mListener.onLeftClick(getDialog());
            }
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }
    }
}
