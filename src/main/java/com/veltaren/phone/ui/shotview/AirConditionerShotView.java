/*
 * Edits the air-conditioner actions that the base class keeps in its action map: `power`,
 * `temperature`, `mode`, `windspeed` and `winddirection`. The temperature range and the option
 * lists come from `DeviceInfoParseUtil`, keyed by `deviceType`. A label row chooses which option
 * group appears in the horizontal value list. Picking a value records it as an action, and the
 * seek bar records power and temperature. `updateView` reads the map back into the widgets, using
 * "-1" for an unset option.
 */
package com.veltaren.phone.ui.shotview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;
import com.veltaren.phone.bean.AirConditionerInfoBean;
import com.veltaren.phone.ui.adapter.DeviceModeLabelAdapter;
import com.veltaren.phone.ui.adapter.DeviceModeValueAdapter;
import com.veltaren.phone.utils.DeviceInfoParseUtil;
import com.veltaren.phone.widget.AirConditionerSeekBar;

import java.util.ArrayList;
import java.util.List;

public class AirConditionerShotView extends BaseDeviceActView {

    private AirConditionerSeekBar airConditionerSeekBar;
    private RecyclerView modeRecyclerView;
    private RecyclerView modeValueRecyclerView;

    private DeviceModeLabelAdapter mDeviceModeLabelAdapter;
    private DeviceModeValueAdapter mDeviceModeValueAdapter;

    private AirConditionerInfoBean mAirConditionerInfo;
    /**
     * Text of the currently selected label, compared against the mode, wind speed and wind
     * direction string resources.
     */
    private String selectedLabel;

    /**
     * Selected option values as strings; "-1" means none is selected.
     */
    private String mode;
    private String windSpeed;
    private String windDirection;

    public AirConditionerShotView(Context context, String deviceType) {
        super(context, deviceType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.air_conditioner_shot_view;
    }

    @Override
    public void initView() {
        airConditionerSeekBar = findViewById(R.id.air_conditioner_seek_bar);
        modeRecyclerView = findViewById(R.id.mode_recycler_view);
        modeValueRecyclerView = findViewById(R.id.mode_value_recycler_view);

        airConditionerSeekBar.setOnChangeListener(new AirConditionerSeekBar.OnChangeListener() {
            @Override
            public void onValueChanged(float temp) {
            }

            // Releasing the temperature slider records power on together with the chosen
            // temperature.
            @Override
            public void onStopTrackingTouch(float temp) {
                addAct("power", "1");
                addAct("temperature", getTempText(temp));

            }

            // Turning the unit on records power "1" and the current temperature. Turning it off
            // records power "0" and drops the temperature. Either way the mode and wind actions
            // are removed and the local values are reset to "-1", so `setValueByLabel` clears the
            // value list unless some option has the value -1.
            @Override
            public void onSwitch(boolean isOpen) {
                if (isOpen) {
                    addAct("power", "1");
                    addAct("temperature", getTempText(airConditionerSeekBar.getTemp()));
                } else {
                    addAct("power", "0");
                    removeAct("temperature");
                }
                removeAct("mode");
                removeAct("windspeed");
                removeAct("winddirection");
                mode = "-1";
                windSpeed = "-1";
                windDirection = "-1";
                setValueByLabel();
            }
        });
        List<String> modeList = new ArrayList<>();

        mAirConditionerInfo = DeviceInfoParseUtil.parseData(getContext(), deviceType, AirConditionerInfoBean.class);
        airConditionerSeekBar.setMinMax(mAirConditionerInfo.getTemperature_min(), mAirConditionerInfo.getTemperature_max());
        // A label is added only for a non-empty option list, in the order mode, wind speed, wind
        // direction.
        if (mAirConditionerInfo.getMode() != null && mAirConditionerInfo.getMode().size() > 0)
            modeList.add(getResources().getString(R.string.mode));
        if (mAirConditionerInfo.getWind_speed() != null && mAirConditionerInfo.getWind_speed().size() > 0)
            modeList.add(getResources().getString(R.string.wind_speed));
        if (mAirConditionerInfo.getWind_direction() != null && mAirConditionerInfo.getWind_direction().size() > 0)
            modeList.add(getResources().getString(R.string.wind_direction));

        // One column per label, so all labels share one row. At least one option list must be
        // non-empty; otherwise `modeList.get(0)` below fails.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), modeList.size());
        modeRecyclerView.setLayoutManager(gridLayoutManager);

        mDeviceModeLabelAdapter = new DeviceModeLabelAdapter(getContext());

        mDeviceModeLabelAdapter.setData(modeList);
        // Shows the clicked group's options and re-highlights the value stored for that group.
        // This listener uses `mDeviceModeValueAdapter`, which is assigned further down, but it can
        // only fire after `initView` has finished.
        mDeviceModeLabelAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                selectedLabel = mDeviceModeLabelAdapter.getData().get(position);
                mDeviceModeLabelAdapter.selectItem(position);
                if (selectedLabel.equals(getResources().getString(R.string.mode))) {
                    mDeviceModeValueAdapter.setData(mAirConditionerInfo.getMode());
                    selectValue(mode);
                } else if (selectedLabel.equals(getResources().getString(R.string.wind_speed))) {
                    mDeviceModeValueAdapter.setData(mAirConditionerInfo.getWind_speed());
                    selectValue(windSpeed);
                } else if (selectedLabel.equals(getResources().getString(R.string.wind_direction))) {
                    mDeviceModeValueAdapter.setData(mAirConditionerInfo.getWind_direction());
                    selectValue(windDirection);
                }
            }
        });

        modeRecyclerView.setAdapter(mDeviceModeLabelAdapter);

        mDeviceModeLabelAdapter.selectItem(0);
        selectedLabel = modeList.get(0);
        mDeviceModeValueAdapter = new DeviceModeValueAdapter(getContext());
        mDeviceModeValueAdapter.setData(mAirConditionerInfo.getMode());
        mDeviceModeValueAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Options cannot be changed while the unit is off; a toast explains this.
                if (!airConditionerSeekBar.isOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }
                mDeviceModeValueAdapter.selectItem(position);
                AirConditionerInfoBean.ValueBean bean = mDeviceModeValueAdapter.getData().get(position);
                if (selectedLabel.equals(getResources().getString(R.string.mode))) {
                    // The option name must match a string resource name in the app package; the
                    // resolved text is shown as the mode name on the seek bar.
                    int id = getResources().getIdentifier(bean.getName(), "string", getContext().getPackageName());
                    airConditionerSeekBar.setModeName(getResources().getString(id));
                    // The integer value is stored as text, for example 2 becomes "2".
                    mode = bean.getValue() + "";
                    addAct("mode", mode);
                } else if (selectedLabel.equals(getResources().getString(R.string.wind_speed))) {
                    windSpeed = bean.getValue() + "";
                    addAct("windspeed", windSpeed);
                } else if (selectedLabel.equals(getResources().getString(R.string.wind_direction))) {
                    windDirection = bean.getValue() + "";
                    addAct("winddirection", windDirection);
                }
            }
        });
        // 横向线性排列
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        modeValueRecyclerView.setLayoutManager(mLayoutManager);
        modeValueRecyclerView.setAdapter(mDeviceModeValueAdapter);
    }

    /**
     * Drops the decimal part for whole temperatures. For example, 26.0 gives 260 % 10 == 0 and
     * becomes "26", while 26.5 gives 265 % 10 == 5 and stays "26.5".
     */
    private String getTempText(float temp) {
        String tempText;
        if (temp * 10 % 10 == 0) {
            tempText = (int) temp + "";
        } else {
            tempText = temp + "";
        }
        return tempText;
    }

    /**
     * Re-applies the stored value for whichever option group is currently shown.
     */
    private void setValueByLabel() {
        if (selectedLabel.equals(getResources().getString(R.string.mode))) {
            selectValue(mode);
        } else if (selectedLabel.equals(getResources().getString(R.string.wind_speed))) {
            selectValue(windSpeed);
        } else if (selectedLabel.equals(getResources().getString(R.string.wind_direction))) {
            selectValue(windDirection);
        }
    }

    /**
     * Highlights the first option whose value equals `value` parsed as an integer, or clears the
     * highlight when none matches. A non-numeric string throws `NumberFormatException`.
     */
    private void selectValue(String value) {
        boolean valueSelected = false;
        for (int i = 0; i < mDeviceModeValueAdapter.getData().size(); i++) {
            AirConditionerInfoBean.ValueBean valueBean = mDeviceModeValueAdapter.getData().get(i);
            if (valueBean.getValue() == Integer.valueOf(value)) {
                mDeviceModeValueAdapter.selectItem(i);
                valueSelected = true;
                break;
            }
        }
        if (!valueSelected) mDeviceModeValueAdapter.clearSelected();
    }

    /**
     * Returns the localized name of the mode whose value, as text, equals `mode`, or null when no
     * mode matches, as with the default "-1".
     */
    private String getModeName(String mode) {

        for (AirConditionerInfoBean.ValueBean modeValue : mAirConditionerInfo.getMode()) {
            if ((modeValue.getValue() + "").equals(mode)) {
                int id = getResources().getIdentifier(modeValue.getName(), "string", getContext().getPackageName());
                return getResources().getString(id);
            }
        }

        return null;
    }

    @Override
    public void updateView() {
        // An empty map is seeded with power "1", which also notifies the listener, so a new action
        // starts with the unit on.
        if (mDeviceActMap.size() == 0) {
            addAct("power", "1");
        }
        airConditionerSeekBar.setOpenState("1".equals(getState("power", "0")));
        // A missing temperature defaults to "0" and is passed to the seek bar as 0.0.
        airConditionerSeekBar.setTemp(Float.valueOf(getState("temperature", "0")));
        airConditionerSeekBar.setModeName(getModeName(getState("mode", "-1")));
        mode = getState("mode", "-1");
        windSpeed = getState("windspeed", "-1");
        windDirection = getState("winddirection", "-1");
        setValueByLabel();
    }

}
