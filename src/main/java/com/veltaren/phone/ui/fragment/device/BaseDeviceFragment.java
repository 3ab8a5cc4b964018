/*
 * Base for device control panels hosted in HomeActivity or DeviceSettingActivity. The host calls
 * setDevice and setEnterType before initView runs, since subclasses read mDevice there and
 * initView reads enterType. initView registers with EventBus and onDestroyView unregisters. In
 * between, a DeviceChangeEvent for this device's serial reloads the device from LLDeviceDBManager
 * and calls updateView, which subclasses extend after the title refresh done here.
 */
package com.veltaren.phone.ui.fragment.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppFragment;
import com.veltaren.phone.event.DeviceChangeEvent;
import com.veltaren.phone.ui.activity.DeviceSettingActivity;
import com.veltaren.phone.ui.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDeviceFragment extends AppFragment<AppActivity> {
    @Override
    protected abstract int getLayoutId();

    protected DeviceBean mDevice;
    protected ImageView btnSetting;
    /**
     * Only the value 1 shows the settings button; any other value hides it.
     */
    private int enterType;
    protected TextView tvDeviceName;
    protected TextView tvFloorRoom;


    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        View contentView = findViewById(R.id.content_view);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvFloorRoom = findViewById(R.id.tv_floor_room);
        btnSetting = findViewById(R.id.btn_setting);
        contentView.setOnClickListener(mOnClickListener);
        // 只有进入类型为 1 时显示设置按钮
        if (enterType == 1) {
            btnSetting.setVisibility(View.VISIBLE);
            btnSetting.setOnClickListener(mOnClickListener);
        } else {
            btnSetting.setVisibility(View.GONE);
        }
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    @Override
    protected void initData() {

    }

    public void setDevice(DeviceBean device) {
        mDevice = device;
    }

    /**
     * The settings button opens DeviceSettingActivity for this device's serial. A tap on the
     * content view asks the host activity to hide the device view; hosts of any other type ignore
     * the tap.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_setting:
                    DeviceSettingActivity.start(getContext(), mDevice.getSerialNo());
                    break;
                case R.id.content_view:
                    if (getAttachActivity() instanceof HomeActivity) {
                        ((HomeActivity) getAttachActivity()).hideDeviceView();
                    } else if (getAttachActivity() instanceof DeviceSettingActivity) {
                        ((DeviceSettingActivity) getAttachActivity()).hideDeviceView();
                    }
                    break;
            }
        }
    };

    protected void updateView() {
        updateTitleView();
    }

    /**
     * An offline device gets a dimmed name (alpha 0.6). The floor and room text comes from
     * LLRoomDBManager by the device's room serial.
     */
    private void updateTitleView() {
        tvDeviceName.setText(mDevice.getName());
        if (mDevice.isIsOnline()) {
            tvDeviceName.setAlpha(1.0f);
        } else {
            tvDeviceName.setAlpha(0.6f);
        }
        tvFloorRoom.setText(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(mDevice.getRoomSerialNo()));
    }

    /**
     * Delivered on the main thread so views can be changed. Events for other devices are ignored,
     * and the reloaded copy replaces mDevice before updateView reads it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        // 判断是否是当前对象
        if (mDevice.getSerialNo().equals(event.deviceSerialNo)) {
            // 重新读取设备数据并刷新界面
            mDevice = LLDeviceDBManager.getInstance(getContext()).get(mDevice.getSerialNo());
            updateView();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initView, so no event reaches updateView after the views
        // are destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
