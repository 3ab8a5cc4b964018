/*
 * Lists devices from the local database. Each row shows the device name, its floor and room name,
 * and the device's on-state image loaded with Glide. The floor and room text is looked up through
 * the shared LLRoomDBManager instance by the device's room serial number each time a row is bound.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

public final class AddLoadDeviceAdapter extends AppAdapter<DeviceBean>{

    public AddLoadDeviceAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public @NonNull AddLoadDeviceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddLoadDeviceAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the DeviceBean's hashCode.
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder{

        private final ImageView iconDevice;
        private final TextView tvDeviceName,tvFloorRoom;

        private ViewHolder() {
            super(R.layout.item_add_load_device);
            iconDevice=findViewById(R.id.icon_device);
            tvDeviceName=findViewById(R.id.tv_device_name);
            tvFloorRoom=findViewById(R.id.tv_floor_room);
        }

        @Override
        public void onBindView(int position) {
            DeviceBean item = getItem(position);
            tvDeviceName.setText(item.getName());
            // This lookup runs on every bind, including when a recycled row scrolls back into
            // view.
            tvFloorRoom.setText(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(item.getRoomSerialNo()));
            GlideApp.with(iconDevice).load(item.getOnImageUrl()).into(iconDevice);
        }
    }


}
