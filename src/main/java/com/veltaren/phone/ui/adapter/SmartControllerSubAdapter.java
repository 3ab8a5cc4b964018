/*
 * Shows controller tiles in a category grid with an image loaded through Glide, a name, a code
 * number and, for controllers that are not disabled, a status icon and label set from the state
 * type. Each tile's tag holds the controller's serial number. Tapping a tile opens
 * ControllerSettingActivity with that serial.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.activity.ControllerSettingActivity;

/**
 * 排序样式子布局(默认 和 停用)
 */
public final class SmartControllerSubAdapter extends AppAdapter<ControllerBean> {

    public SmartControllerSubAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final ImageView iconController;
        private final TextView tvControllerName;
        private final TextView tvControllerId;
        private final ImageView iconControllerStatus;
        private final TextView tvControllerStatus;

        private ViewHolder() {
            super(R.layout.item_controller_sub);
            // The listener is set once at creation, and binding updates the tag it reads, so a
            // recycled tile opens the controller it currently shows.
            itemView.setOnClickListener(mOnClickListener);
            iconController = findViewById(R.id.icon_controller);
            tvControllerName = findViewById(R.id.tv_controller_name);
            tvControllerId = findViewById(R.id.tv_controller_id);
            iconControllerStatus = findViewById(R.id.icon_controller_status);
            tvControllerStatus = findViewById(R.id.tv_controller_status);
        }

        @Override
        public void onBindView(int position) {
            ControllerBean item = getItem(position);
            // The click handler calls toString on this tag, so the serial must be non-null for a
            // tap to work.
            itemView.setTag(item.getSerialNo());
            // 根据是否停用进行判断
            if (item.isIsDisable()) {
                // INVISIBLE rather than GONE keeps the status views' space, so disabled and
                // enabled tiles keep the same layout.
                tvControllerStatus.setVisibility(View.INVISIBLE);
                iconControllerStatus.setVisibility(View.INVISIBLE);
            } else {
                iconControllerStatus.setVisibility(View.VISIBLE);
                //状态类型: 0 离线, 1 正常, 2 故障
                int intValue = item.getStateType();
                // Normal hides the label and enables the icon, while offline and fault show the
                // label and disable the icon; any other value keeps the label's text and
                // visibility from the previous binding.
                switch (intValue) {
                    case 0:
                        tvControllerStatus.setText(R.string.offline);
                        tvControllerStatus.setEnabled(false);
                        tvControllerStatus.setVisibility(View.VISIBLE);
                        iconControllerStatus.setEnabled(false);
                        break;
                    case 1:
                        tvControllerStatus.setText(R.string.normal);
                        tvControllerStatus.setEnabled(true);
                        iconControllerStatus.setEnabled(true);
                        tvControllerStatus.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        tvControllerStatus.setText(R.string.fault);
                        tvControllerStatus.setEnabled(false);
                        iconControllerStatus.setEnabled(false);
                        tvControllerStatus.setVisibility(View.VISIBLE);
                        break;
                }
            }
            GlideApp.with(iconController).load(item.getImageUrl()).into(iconController);
            tvControllerName.setText(item.getName());
            tvControllerId.setText(item.getCodeNo());
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag read here is the serial number stored during binding.
            ControllerSettingActivity.start(getContext(), v.getTag().toString());
        }
    };
}
