/*
 * Shows mode labels as text rows with an underline image and keeps one label highlighted. The
 * selected position drives binding, while lastSelectedView lets selectItem switch the highlight on
 * visible views without rebinding. onBindView keeps that view reference pointing at whichever view
 * currently shows the selected position.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

public final class DeviceModeLabelAdapter extends AppAdapter<String>{

    private View lastSelectedView;
    /**
     * -1 means no label is selected.
     */
    private int lastSelectedPosition=-1;

    public DeviceModeLabelAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceModeLabelAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tvLabel;
        private final ImageView line;


        private ViewHolder() {
            super(R.layout.item_mode);
            tvLabel=findViewById(R.id.tv_label);
            line=findViewById(R.id.line);
        }

        @Override
        public void onBindView(int position) {
            String name = getItem(position);
            tvLabel.setText(name);
            if(lastSelectedPosition==position){
                tvLabel.setSelected(true);
                line.setSelected(true);
                // Recycling can move the selected position onto a different view, so the reference
                // is refreshed here.
                lastSelectedView=itemView;
            }else {
                tvLabel.setSelected(false);
                line.setSelected(false);
            }
        }
    }

    //选中当前item
    public void selectItem(int position){
        // Stored before the lookup, so a row that is off screen still shows as selected when it is
        // bound later.
        lastSelectedPosition=position;
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
        if(viewHolder==null){
            return;
        }
        if(viewHolder.itemView==lastSelectedView){
            return;
        }
        viewHolder.tvLabel.setSelected(true);
        viewHolder.line.setSelected(true);
        if(lastSelectedView!=null){
            // Views are found again by id because only the item view is kept, not its holder.
            lastSelectedView.findViewById(R.id.tv_label).setSelected(false);
            lastSelectedView.findViewById(R.id.line).setSelected(false);
        }
        lastSelectedView=viewHolder.itemView;
    }

}
