/*
 * Lists plain strings, one per row, writing each into the row's text view. It has no click
 * handling and no selection state.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

public final class RoomDemoAdapter extends AppAdapter<String> {

    public RoomDemoAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomDemoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomDemoAdapter.ViewHolder();
    }

    /**
     * Inflates room_demo_item once per holder; only the text changes when a recycled row is
     * rebound.
     */
    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final TextView mTextView;

        private ViewHolder() {
            super(R.layout.room_demo_item);
            mTextView = findViewById(R.id.tv_room);
        }

        @Override
        public void onBindView(int position) {
            mTextView.setText(getItem(position));
        }
    }
}
