/*
 * Lists rooms as single-choice options and holds at most one selected room. Binding bolds and
 * marks the row whose room equals the selection. A click on an unselected row makes its room the
 * selection and redraws every row, which clears the mark on the old one.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

/**
 * @desc : 房间选择
 */

public final class RoomOptionAdapter extends AppAdapter<RoomBean> {

    /**
     * Null means nothing is chosen. setSelected and checkSelected ignore null, so once a room is
     * set it cannot be cleared through them.
     */
    private RoomBean selected = null;

    public RoomOptionAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public RoomBean getSelected() {
        return selected;
    }

    /**
     * Same as setSelected, but redraws the rows.
     */
    public void checkSelected(RoomBean data) {
        if (data != null) {
            selected = data;
            notifyDataSetChanged();
        }


    }

    public void setSelected(@Nullable RoomBean data) {
        if (data != null) {
            selected = data;
        }
    }


    private final class ViewHolder extends BaseAdapter<?>.ViewHolder
            implements View.OnClickListener {
        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.attach_option_item);
            mTextView = findViewById(R.id.tv_option);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(@NonNull View v) {
            if(v.isSelected()){  //已选的情况下再次选择忽略
                return;
            }
            // Sets the state immediately; the redraw below sets it again from the selection.
            v.setSelected(!v.isSelected());
            RoomBean data = (RoomBean) v.getTag();

            selected = data;
            notifyDataSetChanged();
            super.onClick(v);

        }

        @Override
        public void onBindView(int position) {
            final RoomBean room = getItem(position);
            mTextView.setText(room.getNickName());
            itemView.setTag(room);
            // Matched by equals, so a selection passed in from outside need not be the same object
            // as the listed room, as far as RoomBean's equals allows.
            if(selected != null && selected.equals( getItem(position)))  {
                itemView.setSelected(true);
                mTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                itemView.setSelected(false);
                mTextView.setTypeface(Typeface.DEFAULT);
            }
        }
    }


}
