/*
 * Binds the device entries of one product category into a list. Each row loads the product logo
 * into an image view with Glide and shows the product name, both read from the item's product
 * info. Row views come from the item_add_device layout, and the category adapter creates and fills
 * this adapter for its nested two-column grid.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.AddDeviceBean;
import com.veltaren.phone.glide.GlideApp;

public final class AddDeviceAdapter extends AppAdapter<AddDeviceBean.DeviceConfigNetworkBean> {

    public AddDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDeviceAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, so two equal entries get the same id.
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView iconDevice;
        private final TextView tvDeviceName;

        private ViewHolder() {
            super(R.layout.item_add_device);
            iconDevice=findViewById(R.id.device_icon);
            tvDeviceName=findViewById(R.id.tv_device_name);
        }

        @Override
        public void onBindView(int position) {
            AddDeviceBean.DeviceConfigNetworkBean item = getItem(position);
            GlideApp.with(iconDevice).load(item.getProductInfo().getLogo()).into(iconDevice);
            tvDeviceName.setText(item.getProductInfo().getName());
        }
    }
}
