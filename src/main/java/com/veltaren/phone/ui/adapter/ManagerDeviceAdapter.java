/*
 * Lists whole-house devices with optional checkboxes, and keeps the checked ones in a map keyed by
 * serial number that survives rebinding and filtering. The full list is kept in allDevice, and the
 * shown list is either all of it or only the favourites, chosen by onlySeeCommonly. Checkbox
 * clicks add or remove entries through the tag set at bind time, bulk methods fill or clear the
 * map, and getSelectedData copies it out.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全屋设备列表适配器
 */

public final class ManagerDeviceAdapter extends AppAdapter<DeviceBean> {

    /**
     * A linked map, so getSelectedData returns devices in the order they were first checked;
     * devices that share a serial number collapse into one entry.
     */
    private Map<String, DeviceBean> selected = new LinkedHashMap<>();
    private boolean selectable;
    private boolean onlySeeCommonly = false;//只看常用设备为flase

    /**
     * Null until setTotalData runs; the favourites filter reads it, so switching to favourites
     * before any data has been set only refreshes the view.
     */
    private List<DeviceBean> allDevice;

    public ManagerDeviceAdapter(Context context) {
        super(context);
    }

    /**
     * 是否只需常用列表
     */
    public void setOnlySeeCommonly(boolean onlySeeCommonly) {
        this.onlySeeCommonly = onlySeeCommonly;
        if(allDevice != null) {
            if (onlySeeCommonly) {
                setData(getFavouriteDevice());
            } else {
                setData(allDevice);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 设置完整数据
     */
    public void setTotalData(List<DeviceBean> data) {
        // Stored before filtering because getFavouriteDevice reads this field.
        allDevice = data;
        if (onlySeeCommonly) {
            setData(getFavouriteDevice());
        } else {
            setData(data);
        }
    }

    @Override
    public ManagerDeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManagerDeviceAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final ImageView icon;
        private final CheckBox checkbox;
        private final TextView tvName;
        private final TextView tvFloorRoomName;
        private final TextView tvDeviceFlag;

        private ViewHolder() {
            super(R.layout.manager_device_item);
            icon = (ImageView) findViewById(R.id.icon);
            checkbox = (CheckBox) findViewById(R.id.checkbox);
            tvName = (TextView)findViewById(R.id.tv_name);
            tvFloorRoomName = (TextView) findViewById(R.id.floor_room_name);
            tvDeviceFlag = (TextView) findViewById(R.id.tv_device_flag);

            checkbox.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The checkbox has already toggled when the click arrives, so its new state decides
            // whether the device is added or removed; the device comes from the tag set in
            // onBindView.
            if (view instanceof CheckBox) {
                DeviceBean data = (DeviceBean) view.getTag();
                if (((CheckBox) view).isChecked()) {
                    selected.put(data.getSerialNo(), data);
                } else {
                    selected.remove(data.getSerialNo());
                }
            }
            super.onClick(view);
        }

        @Override
        public void onBindView(int position) {
            DeviceBean device = getItem(position);
            GlideApp.with(icon).load(device.getOnImageUrl()).into(icon);
            tvName.setText(device.getName());
            tvFloorRoomName.setText(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(device.getRoomSerialNo()));

            tvDeviceFlag.setVisibility(View.GONE);
            if (device.isIsDisable()) {
                tvDeviceFlag.setEnabled(false);
                tvDeviceFlag.setVisibility(View.VISIBLE);
                tvDeviceFlag.setText(R.string.stop_using);
            } else if (device.isIsFavourite()) {
                tvDeviceFlag.setEnabled(true);
                tvDeviceFlag.setVisibility(View.VISIBLE);
                tvDeviceFlag.setText(R.string.commonly_used);
            }

            // The checked state is rebuilt from the map on every bind, so a reused checkbox shows
            // the state of its current device.
            if (selected.get(device.getSerialNo()) != null) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
            checkbox.setTag(device);

            // In selection mode the row is disabled and the checkbox is shown.
            if (selectable) {
                checkbox.setVisibility(View.VISIBLE);
                itemView.setEnabled(false);
            } else {
                checkbox.setVisibility(View.GONE);
                itemView.setEnabled(true);
            }
        }
    }

    public ArrayList<DeviceBean> getSelectedData () {
        ArrayList<DeviceBean> checkList = new ArrayList<>();
        for (String key : selected.keySet()) {
            DeviceBean deviceData = selected.get(key);
            checkList.add(deviceData);
        }
        return checkList;
    }

    /**
     * Adds to the existing selection without clearing it, then refreshes; a null list only
     * refreshes. setSelected does the same without the refresh.
     */
    public void checkSelected(List<DeviceBean> selected) {
        if (selected != null) {
            for (DeviceBean data : selected) {
                this.selected.put(data.getSerialNo(), data);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelected(List<DeviceBean> selected) {
        if (selected != null) {
            for (DeviceBean data : selected) {
                this.selected.put(data.getSerialNo(), data);
            }
        }
    }

    /**
     * Does not refresh the rows, so checkboxes keep their old look until the next notify.
     */
    public void clearSelected() {
        selected.clear();
    }

    /**
     * Checks only the devices currently shown, so with the favourites filter on, non-favourites
     * stay unchecked; unchecking clears everything, including hidden devices.
     */
    public void checkAll(boolean checked) {
        if (checked) {
            for (DeviceBean data : getData()) {
                selected.put(data.getSerialNo(), data);
            }
        } else {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving selection mode always drops the previous selection.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the order of allDevice, and returns an empty list if no device is a favourite.
     */
    private List<DeviceBean> getFavouriteDevice() {
        List<DeviceBean> commonBean = new ArrayList<>();
        for(DeviceBean bean: allDevice) {
            if(bean.isIsFavourite()) {
                commonBean.add(bean);
            }
        }
        return commonBean;
    }
}
