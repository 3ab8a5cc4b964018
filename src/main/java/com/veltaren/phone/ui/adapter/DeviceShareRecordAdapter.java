/*
 * Lists device share records in rows built from the item_device_share_record layout, each holding
 * a share icon, the device name, the share time and a recover button. Row views are looked up once
 * when each holder is created.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.api.db.entity.DeviceShareRecord;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

public final class DeviceShareRecordAdapter extends AppAdapter<DeviceShareRecord>{

    public DeviceShareRecordAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceShareRecordAdapter.ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the record's hashCode, so equal records share an id.
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView iconShare;
        private final TextView tvDeviceName, tvShareTime,btnRecover;

        private ViewHolder() {
            super(R.layout.item_device_share_record);
            iconShare=findViewById(R.id.icon_share);
            tvDeviceName=findViewById(R.id.tv_device_name);
            tvShareTime=findViewById(R.id.tv_share_time);
            // All four views are kept as final fields, so binding does no view lookups.
            btnRecover=findViewById(R.id.btn_recover);
        }

        @Override
        public void onBindView(int position) {
            //假数据
            btnRecover.setEnabled(false);
            if(position==2){
                btnRecover.setSelected(true);
                btnRecover.setText("124:56:24");
                btnRecover.setEnabled(true);
            }
        }
    }
}
