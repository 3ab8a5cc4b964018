/*
 * Shows the interface-customization settings and saves changes to them: two switches, plus a pair
 * of check boxes that pick layout type 1 or 2. initData fetches the settings into data, and
 * updateView copies data onto the widgets. A click writes the wanted value into data, and
 * setting() sends the whole object to the server. The screen is redrawn from data after a
 * successful save, and reloaded from the server after a failed one, so the widgets only change
 * through updateView.
 */
package com.veltaren.phone.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.entity.SettingBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;

import okhttp3.Call;

public final class PagerCustomActivity extends AppActivity {
    private SwitchButton switchCustomPushBanner;
    private SwitchButton switchHomeOutdoorEnvironmentData;
    private CheckBox btnRoomType;
    private CheckBox btnDeviceType;
    /**
     * Settings object shared by updateView, onClick and setting(); it stays null until the first
     * load returns data, and onClick ignores edits while it is null.
     */
    private SettingBean.SettingDTO.InterfaceCustomizationDTO data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pager_custom;
    }

    @Override
    protected void initView() {
        switchHomeOutdoorEnvironmentData = findViewById(R.id.switch_home_outdoor_environment_data);
        switchCustomPushBanner     = findViewById(R.id.switch_custom_push_banner);
        btnRoomType      = findViewById(R.id.btn_room_type);
        btnDeviceType       = findViewById(R.id.btn_device_type);

        // All four widgets route their clicks to this activity's onClick, which dispatches on view
        // id.
        setOnClickListener(new int[]{R.id.switch_home_outdoor_environment_data,R.id.switch_custom_push_banner,R.id.btn_room_type,R.id.btn_device_type});
    }

    @Override
    protected void initData() {
        // A loading dialog covers the request, and onEnd closes it whether the request succeeded
        // or failed.
        LLHttpManager.getInterfaceCustomizationSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.InterfaceCustomizationDTO>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.common_loading));
            }

            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.InterfaceCustomizationDTO> result) {
                // The payload may be null; updateView then returns without touching the widgets.
                data = result.getData();
                updateView();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }

    private void updateView() {
        if (data == null){
            return;
        }
        switchHomeOutdoorEnvironmentData.setChecked(data.isEnvironmentalData());
        switchCustomPushBanner.setChecked(data.isPushBanner());
        // A typesetting value other than 1 or 2 leaves both check boxes as they were.
        switch(data.getTypesetting()){
            case 1:
                btnRoomType.setChecked(true);
                btnDeviceType.setChecked(false);
                break;
            case 2:
                btnRoomType.setChecked(false);
                btnDeviceType.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (data == null) {
            // Settings are not loaded yet, so a toggle is undone.
            if (view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(!((CompoundButton) view).isChecked());
            }
            return;
        }
        switch (view.getId()) {
            case R.id.switch_home_outdoor_environment_data:
                // The checked state after the click is taken as the wanted value, and the switch
                // is set back at once, so it shows the new value only when updateView runs after a
                // successful save.
                boolean isEnvironmentalData = switchHomeOutdoorEnvironmentData.isChecked();
                switchHomeOutdoorEnvironmentData.setChecked(!isEnvironmentalData);
                data.setEnvironmentalData(isEnvironmentalData);
                setting();
                break;
            case R.id.switch_custom_push_banner:
                boolean isPushBanner = switchCustomPushBanner.isChecked();
                switchCustomPushBanner.setChecked(!isPushBanner);
                data.setPushBanner(isPushBanner);
                setting();
                break;
            case R.id.btn_room_type:
                // Android's CheckBox toggles before onClick fires, so this undoes the click. For
                // example, if room is checked and device is clicked, device flips back off,
                // typesetting becomes 2, and only a successful save lets updateView check device
                // and uncheck room.
                btnRoomType.setChecked(!btnRoomType.isChecked());
                data.setTypesetting(1);
                setting();
                break;
            case R.id.btn_device_type:
                btnDeviceType.setChecked(!btnDeviceType.isChecked());
                data.setTypesetting(2);
                setting();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the whole current data object, not just the field that changed.
     */
    private void setting() {
        LLHttpManager.setInterfaceCustomizationSetting(this, data, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                updateView();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The reload replaces data with the server's copy, which drops the value that
                // failed to save.
                initData();
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }
}
