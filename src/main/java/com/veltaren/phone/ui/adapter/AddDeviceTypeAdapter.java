/*
 * Shows product category names as a list of text rows and highlights one of them. Highlighting is
 * applied directly to the laid-out view: selectItem marks it selected and bold, and reverts the
 * view that was highlighted before, which is tracked in a single field.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.AddDeviceBean;

public final class AddDeviceTypeAdapter extends AppAdapter<AddDeviceBean>{

    /**
     * The one row view currently drawn as selected, or null before the first selection.
     */
    private TextView lastSelectedView;

    public AddDeviceTypeAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull AddDeviceTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDeviceTypeAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder{

        private ViewHolder(){
            super(R.layout.item_add_device_type);
        }

        @Override
        public void onBindView(int position) {
            // The whole row view is the TextView from item_add_device_type, so it is cast and
            // filled directly.
            AddDeviceBean item = getItem(position);
            ((TextView) itemView).setText(item.getProductClassName());
        }
    }

    public void selectItem(int position){
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForLayoutPosition(position);
        // no holder while the item is not laid out
        if(viewHolder==null){
            return;
        }
        TextView item = ((TextView) viewHolder.itemView);
        // Selecting the view that is already highlighted does nothing, which keeps it bold instead
        // of toggling it.
        if(item==null||item==lastSelectedView){
            return;
        }
        item.setSelected(true);
        item.setTypeface(Typeface.DEFAULT_BOLD);
        if(lastSelectedView!=null){
            lastSelectedView.setSelected(false);
            lastSelectedView.setTypeface(Typeface.DEFAULT);
        }
        lastSelectedView=item;
    }
}
