/*
 * Renders each product category as a titled row that holds its own nested RecyclerView of devices.
 * Binding a row sets the category name, reuses or creates the nested device adapter, fills it with
 * the category's network-config entries and hooks its clicks. A click in any nested grid is turned
 * into the clicked entry and passed to the single listener kept on this outer adapter, so a screen
 * registers just one callback.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.AddDeviceBean;

public final class AddDeviceCategoryAdapter extends AppAdapter<AddDeviceBean>{

    /**
     * Read at click time, not at bind time, so a listener set after rows are bound still receives
     * clicks; while it is null, clicks are dropped.
     */
    private OnItemClickListener mOnItemClickListener;


    public AddDeviceCategoryAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull AddDeviceCategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDeviceCategoryAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tvDeviceTypeName;
        private final RecyclerView recyclerView;

        private ViewHolder() {
            super(R.layout.item_add_device_category);
            tvDeviceTypeName=findViewById(R.id.tv_device_type_name);
            recyclerView=findViewById(R.id.recycler_view);
        }

        @Override
        public void onBindView(int position) {
            AddDeviceBean item = getItem(position);
            tvDeviceTypeName.setText(item.getProductClassName());
            AddDeviceAdapter addDeviceAdapter = (AddDeviceAdapter) recyclerView.getAdapter();
            // A recycled row keeps its nested adapter, so the adapter and the two-column vertical
            // grid are built only the first time a holder binds.
            if(addDeviceAdapter==null){
                addDeviceAdapter = new AddDeviceAdapter(getContext());
                recyclerView.setAdapter(addDeviceAdapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
            }
            addDeviceAdapter.setData(item.getDistributionNetworkMethods());
            // Set again on every bind, replacing the previous listener; the recyclerView parameter
            // here is the nested list, so its adapter gives the entry at the clicked position.
            addDeviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull RecyclerView recyclerView, @NonNull View itemView, int position) {
                    if(mOnItemClickListener!=null){
                        AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean = ((AddDeviceAdapter) recyclerView.getAdapter()).getItem(position);
                        mOnItemClickListener.onItemClick(deviceConfigNetworkBean);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    public interface OnItemClickListener{
       void onItemClick(AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean);
    }
}
