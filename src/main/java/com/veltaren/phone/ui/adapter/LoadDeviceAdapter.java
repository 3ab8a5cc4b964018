/*
 * Binds device records to cards that show a status image loaded with Glide, the name, a floor and
 * room name looked up by room serial number, and one status flag. Item ids come from each record's
 * hashCode, and each bind also sets the card's margins from its position and the item count.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

public final class LoadDeviceAdapter extends AppAdapter<DeviceBean> {

    public LoadDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public LoadDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoadDeviceAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView iconDevice;
        private final TextView tvDeviceName;
        private final TextView tvFloorRoom;
        private final TextView tvDeviceFlag;

        private ViewHolder() {
            super(R.layout.item_load_device);

            iconDevice = (ImageView) findViewById(R.id.icon_device);
            tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
            tvFloorRoom = (TextView) findViewById(R.id.tv_floor_room);
            tvDeviceFlag = (TextView) findViewById(R.id.tv_device_flag);
        }

        @Override
        public void onBindView(int position) {
            RecyclerView.LayoutParams rl = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Gives a bottom margin to the last item, and also to the second to last when the
            // count is even: with 6 items positions 4 and 5 get it, with 5 items only position 4
            // does.
            if (position == getItemCount() - 1 || ((getItemCount() % 2 == 0) && position == getItemCount() - 2)) {
                rl.bottomMargin = (int) getResources().getDimensionPixelSize(R.dimen.dp_12);
            } else {
                // Both margins are reset here because holders are reused for other positions.
                rl.bottomMargin = 0;
                rl.topMargin = 0;
            }
            itemView.setLayoutParams(rl);

            DeviceBean item = getItem(position);
            GlideApp.with(iconDevice).load(item.getStatusImageUrl()).into(iconDevice);
            tvDeviceName.setText(item.getName());
            // The floor and room name is looked up again on every bind.
            tvFloorRoom.setText(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(item.getRoomSerialNo()));

            // The flag is hidden first so a reused card does not keep an old flag; a disabled
            // device wins over a favourite one, and a device that is neither shows no flag.
            tvDeviceFlag.setVisibility(View.GONE);
            if (item.isIsDisable()) {
                tvDeviceFlag.setEnabled(false);
                tvDeviceFlag.setVisibility(View.VISIBLE);
                tvDeviceFlag.setText(R.string.stop_using);
            } else if (item.isIsFavourite()) {
                tvDeviceFlag.setEnabled(true);
                tvDeviceFlag.setVisibility(View.VISIBLE);
                tvDeviceFlag.setText(R.string.commonly_used);
            }
        }
    }
}
