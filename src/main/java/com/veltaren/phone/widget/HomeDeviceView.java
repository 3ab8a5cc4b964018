/*
 * Shows a small home card for a device with an on/off switch and, when the state carries a light
 * value, shows that value as a percentage. The header, the switch request and the tap handling
 * come from the base class; this class supplies only the layout and fills in the switch and the
 * value.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceState;
import com.veltaren.phone.R;

public class HomeDeviceView extends HomeDeviceBaseView {

    public HomeDeviceView(Context context) {
        this(context, null);
    }

    public HomeDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_device_item;
    }

    @Override
    protected void initView() {
        super.initView();
    }


    @Override
    protected void onSwitchOperationSucceed() {
        // After a successful request the switch is flipped, the new checked state is stored as the
        // device's open flag, and the device is saved.
        btnSwitch.setChecked(!btnSwitch.isChecked());
        mDevice.setIsOpen(btnSwitch.isChecked());
        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
    }

    @Override
    protected void updateView() {
        super.updateView();
        DeviceState ds = mDevice.getStateData();
        String light = ds.getStatus().getLight();

        if (mDevice.isIsOnline()) {
            // Offline devices keep the previous switch state, since the base class hides the
            // switch for them.
            btnSwitch.setChecked(mDevice.isIsOpen());
        }
        if (!TextUtils.isEmpty(light)) {
            // For example, a light value of "60" shows as "60%".
            tvValue.setText(light + "%");
            tvValue.setVisibility(VISIBLE);
        } else {
            tvValue.setVisibility(GONE);
        }
    }

}
