/*
 * Lists the ways a device can be added, showing an icon and a label chosen by the item's link type
 * rather than by text taken from the item. Rows use the item_add_method layout.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.bean.AddDeviceMethodBean;

public final class AddDeviceMethodAdapter extends AppAdapter<AddDeviceMethodBean>{

    public AddDeviceMethodAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddDeviceMethodAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's hashCode, so equal method entries share an id.
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView iconMethod;
        private final TextView tvMethodName;

        private ViewHolder() {
            // Both views are looked up once here and reused on every bind.
            super(R.layout.item_add_method);
            iconMethod=findViewById(R.id.icon_method);
            tvMethodName=findViewById(R.id.tv_method_name);
        }

        @Override
        public void onBindView(int position) {
            // Any link type other than 1 or 2 matches no case, so the icon and text keep whatever
            // the recycled holder showed before.
            AddDeviceMethodBean item = getItem(position);
            // 1: serial number, 2: Wi-Fi
            switch (item.getProductLinkType()){
                case 1:
                    iconMethod.setImageResource(R.mipmap.icon_add_device_serialnumber);
                    tvMethodName.setText(R.string.serial_number_add);
                    break;
                case 2:
                    iconMethod.setImageResource(R.mipmap.icon_add_device_wifi);
                    tvMethodName.setText(R.string.wifi_add);
                    break;
            }
        }
    }
}
