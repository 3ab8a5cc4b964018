/*
 * Shows one on/off switch for a switch-type scene action and stores its state as the "power"
 * entry, which updateView reads back to set the switch.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;

import com.veltaren.phone.R;
import com.veltaren.phone.widget.SwitchDeviceView;

public class DeviceLightShutView extends BaseDeviceActView {


    public DeviceLightShutView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.light_device_ly;
    }

    private SwitchDeviceView switchView;

    @Override
    public void initView() {
        switchView = findViewById(R.id.switch_view);
        switchView.setOnClickListener(new SwitchDeviceView.OnClickListener() {
            @Override
            public void onClick() {
                // The switch is flipped first and its new state stored, so the recorded power
                // matches what is shown.
                switchView.setState(!switchView.isOpen());
                addAct("power", switchView.isOpen() ? "1" : "0");
            }
        });
    }

    @Override
    public void updateView() {
        // A new scene with no entries defaults to power 1.
        if (mDeviceActMap.size() == 0) {
            addAct("power", "1");
        }
        switchView.setState("1".equals(getState("power", "0")));
    }

}
