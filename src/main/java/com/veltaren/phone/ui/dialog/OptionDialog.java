/*
 * Attached popup whose list shows option rows. setOptions hands the options to an internal
 * adapter, setListener passes taps through to that adapter, and each row binds text plus a left
 * icon. Both setters return the dialog, so calls can be chained.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltaren.phone.R;

import java.util.List;

/**
 * 选项弹窗：锚定在视图旁的图标+文字选项列表。列表与布局沿用 AttachListDialog，点击选项时回调
 * BaseQuickAdapter.OnItemClickListener，position 即选项的添加顺序；是否关闭弹窗由调用方决定。
 */
public final class OptionDialog extends AttachListDialog {

    private final OptionAdapter mOptionAdapter = new OptionAdapter();

    public OptionDialog(Context context) {
        super(context);
        setAdapter(mOptionAdapter);
    }

    public OptionDialog setOptions(List<Option> options) {
        // Replaces any options shown before; the list order sets each option's click position.
        mOptionAdapter.setNewData(options);
        return this;
    }

    /**
     * The listener receives the adapter position, which matches the index in the list given to
     * setOptions.
     */
    public OptionDialog setListener(BaseQuickAdapter.OnItemClickListener listener) {
        mOptionAdapter.setOnItemClickListener(listener);
        return this;
    }

    /**
     * 一个选项：图标（R.mipmap.*）和文字
     */
    public static class Option {
        private final int mIconRes;
        private final String mText;

        public Option(int iconRes, String text) {
            mIconRes = iconRes;
            mText = text;
        }

        public int getIconRes() {
            return mIconRes;
        }

        public String getText() {
            return mText;
        }
    }

    private static final class OptionAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {

        OptionAdapter() {
            super(R.layout.attach_option_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Option item) {
            // The icon goes left of the text, in the same view the room list of AttachListDialog uses.
            TextView textView = helper.getView(R.id.tv_option);
            textView.setText(item.getText());
            // The zeros leave the top, right and bottom drawables empty; the icon is drawn at its
            // own size.
            textView.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        }
    }
}
