/*
 * Shows strings as label rows with at most one chosen value, held in a field that every row holder
 * reads and writes. A click stores the clicked row's tag and rebinds all rows, and binding marks a
 * row selected only when its text equals that value, so the earlier choice loses its mark.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

public final class ListLabelAdapter extends AppAdapter<String> {

    /**
     * Stays null until a click or a non-null argument sets it; it is compared with equals, so
     * duplicate strings in the list all show as selected.
     */
    private String selected = null;

    public ListLabelAdapter(Context context) {
        super(context);
    }


    @Override
    public ListLabelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListLabelAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.list_label_item);
            mTextView = (TextView) findViewById(R.id.tv_option);
            itemView.setOnClickListener(this);
        }

        /**
         * A click on an already selected row is ignored, so the listener in the base holder is
         * reached only when the choice changes.
         */
        @Override
        public void onClick(View view) {
            // 检查选项是否选中,选中直接不更新选项
            if (view.isSelected()) {return;}
            view.setSelected(!view.isSelected());
            String data = (String) view.getTag();
            selected = data;
            notifyDataSetChanged();
            super.onClick(view);
        }

        @Override
        public void onBindView(int position) {
            mTextView.setText(getItem(position));
            itemView.setTag(getItem(position));
            if (selected != null && selected.equals(getItem(position))) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }
        }
    }

    public String getSelected() {
        return selected;
    }

    /**
     * Null is ignored; unlike setSelected, this also refreshes the rows so the new choice shows at
     * once.
     */
    public void checkSelected (String selected) {
        if (selected != null) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    public void setSelected (String selected) {
        if (selected != null) {
            this.selected = selected;
        }
    }
}
