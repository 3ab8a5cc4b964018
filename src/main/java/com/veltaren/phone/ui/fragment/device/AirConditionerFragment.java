/*
 * Drives an air-conditioner control panel: a seek bar for temperature and power, a row of labels
 * (mode, wind speed, wind direction) built from the device type's parsed capability info, and a
 * horizontal list of values for whichever label is selected. Each user change goes to
 * LLHttpManager.operationDevice as a {"status": {key: value}} map. Only when a request succeeds is
 * the shared mDevice updated and written to LLDeviceDBManager. updateView, which the base class
 * also calls when the device changes, redraws the panel from mDevice. The power state shown by the
 * seek bar decides whether values can be highlighted, so it is set before any value is selected.
 */
package com.veltaren.phone.ui.fragment.device;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceState;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.bean.AirConditionerInfoBean;
import com.veltaren.phone.ui.adapter.DeviceModeLabelAdapter;
import com.veltaren.phone.ui.adapter.DeviceModeValueAdapter;
import com.veltaren.phone.utils.DeviceInfoParseUtil;
import com.veltaren.phone.widget.AirConditionerSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class AirConditionerFragment extends BaseDeviceFragment {

    public static AirConditionerFragment newInstance() {
        return new AirConditionerFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_conditioner;
    }

    private AirConditionerSeekBar airConditionerSeekBar;
    private RecyclerView modeRecyclerView;
    private RecyclerView modeValueRecyclerView;
    /**
     * Capability info for this device type: the temperature range and the mode, wind speed and
     * wind direction value lists, parsed once in initView.
     */
    private AirConditionerInfoBean airConditionerInfo;
    private DeviceModeLabelAdapter mDeviceModeLabelAdapter;
    private DeviceModeValueAdapter mDeviceModeValueAdapter;



    /**
     * Text of the label now chosen. It is compared as a string with the R.string.mode, wind_speed
     * and wind_direction texts to decide which list the value list shows and which device field a
     * click changes.
     */
    private String selectedLabel;

    /**
     * Calls super first so the title views and the EventBus registration exist. It then wires the
     * seek bar and builds both lists, and ends with updateView so the panel starts out showing
     * mDevice's current state.
     */
    @Override
    protected void initView() {
        super.initView();
        airConditionerSeekBar = findViewById(R.id.air_conditioner_seek_bar);
        modeRecyclerView = findViewById(R.id.mode_recycler_view);
        modeValueRecyclerView = findViewById(R.id.mode_value_recycler_view);


        // 温度改变侦听
        airConditionerSeekBar.setOnChangeListener(new AirConditionerSeekBar.OnChangeListener() {
            @Override
            public void onValueChanged(float value) {

            }


            @Override
            public void onStopTrackingTouch(float value) {
                // 判断值是否改变
                DeviceState deviceState = mDevice.getStateData();
                String temperature = deviceState.getStatus().getTemperature();
                // Float.valueOf is unboxed for the != check, so the compare is numeric. With
                // "26.0" stored, a release at 26.0 sends nothing, while a release at 27.0 calls
                // temperatureOperation.
                if (Float.valueOf(temperature) != value) {
                    temperatureOperation(value);
                }
            }

            @Override
            public void onSwitch(boolean isOpen) {
                // 更新界面的开关状态
                setStatusBySwitch(isOpen);
                // The panel is switched before the request so the change shows at once.
                // switchOperation reads the new state back from the seek bar.
                switchOperation();
            }
        });

        // A label is added only for a capability list that exists and is non-empty, in the fixed
        // order mode, wind speed, wind direction. The code requires at least one of them, because
        // the count becomes the grid's span count and modes.get(0) is read below.
        List<String> modes = new ArrayList<>();

        airConditionerInfo = DeviceInfoParseUtil.parseData(getContext(), mDevice.getDeviceType(), AirConditionerInfoBean.class);
        airConditionerSeekBar.setMinMax(airConditionerInfo.getTemperature_min(), airConditionerInfo.getTemperature_max());
        // 如有模式，添加模式 label
        if (airConditionerInfo.getMode() != null && airConditionerInfo.getMode().size() > 0) {
            modes.add(getString(R.string.mode));
        }
        // 如有风速，添加风速 label
        if (airConditionerInfo.getWind_speed() != null && airConditionerInfo.getWind_speed().size() > 0) {
            modes.add(getString(R.string.wind_speed));
        }
        // 如有风向，添加风向 label
        if (airConditionerInfo.getWind_direction() != null && airConditionerInfo.getWind_direction().size() > 0) {
            modes.add(getString(R.string.wind_direction));
        }


        // One column per label, so all labels share a single row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), modes.size());
        modeRecyclerView.setLayoutManager(gridLayoutManager);
        mDeviceModeLabelAdapter = new DeviceModeLabelAdapter(getContext());
        mDeviceModeLabelAdapter.setData(modes);

        mDeviceModeLabelAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Reads the label from the adapter, then swaps the value list to the matching
                // capability list and highlights the device's current value in it. selectValue
                // does nothing while the switch is off.
                selectedLabel = mDeviceModeLabelAdapter.getData().get(position);
                mDeviceModeLabelAdapter.selectItem(position);
                // 将对应的 list 展现出来，并选中值
                if (selectedLabel.equals(getString(R.string.mode))) {
                    mDeviceModeValueAdapter.setData(airConditionerInfo.getMode());
                    selectValue(mDevice.getMode());
                } else if (selectedLabel.equals(getString(R.string.wind_speed))) {
                    mDeviceModeValueAdapter.setData(airConditionerInfo.getWind_speed());
                    selectValue(mDevice.getWindSpeed());
                } else if (selectedLabel.equals(getString(R.string.wind_direction))) {
                    mDeviceModeValueAdapter.setData(airConditionerInfo.getWind_direction());
                    selectValue(mDevice.getWindDirection());
                }
            }
        });
        modeRecyclerView.setAdapter(mDeviceModeLabelAdapter);
        // 选中第一个 label
        mDeviceModeLabelAdapter.selectItem(0);
        // Label 0 starts selected both in the adapter and in selectedLabel, so value clicks know
        // which list is shown.
        selectedLabel = modes.get(0);


        mDeviceModeValueAdapter = new DeviceModeValueAdapter(getContext());
        // The value list starts with the mode list. The adapter is created here, before
        // updateView, because updateView reaches selectValue through setStatusBySwitch.
        mDeviceModeValueAdapter.setData(airConditionerInfo.getMode());
        mDeviceModeValueAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Values can be changed only while the seek bar shows the device as on. A tap
                // while it is off shows a toast and leaves the selection as it is.
                if (!airConditionerSeekBar.isOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                    return;
                }
                // The new value is highlighted before the request is sent. If the request fails,
                // the highlight stays and only a toast is shown.
                mDeviceModeValueAdapter.selectItem(position);
                AirConditionerInfoBean.ValueBean valueBean = mDeviceModeValueAdapter.getData().get(position);

                if (selectedLabel.equals(getString(R.string.mode))) {
                    // The bean's name is a string resource name. It is looked up by identifier in
                    // this package, so the seek bar shows that resource's text.
                    int nameRes = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());
                    airConditionerSeekBar.setModeName(getString(nameRes));
                    modeOperation(valueBean.getValue());
                } else if (selectedLabel.equals(getString(R.string.wind_speed))) {
                    windSpeedOperation(valueBean.getValue());
                } else if (selectedLabel.equals(getString(R.string.wind_direction))) {
                    windDirectionOperation(valueBean.getValue());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        modeValueRecyclerView.setLayoutManager(linearLayoutManager);
        modeValueRecyclerView.setAdapter(mDeviceModeValueAdapter);


        // 更新View
        updateView();
    }

    /**
     * Sends power 1 or 0, taken from the seek bar's current state, which onSwitch has already
     * changed. On success that state is copied into mDevice and saved. On failure the panel is
     * reset to mDevice's stored state, so the panel and the saved device agree again.
     */
    private void switchOperation() {
        Map<String, Object> option = new HashMap<>();
        option.put("power", airConditionerSeekBar.isOpen() ? 1 : 0);
        Map<String, Object> status = new HashMap<>();
        status.put("status", option);
        // The context is cast to LifecycleOwner here and to AppActivity in the callbacks, so the
        // fragment must be attached to such an activity. The activity's dialog covers the request
        // from onStart to onEnd.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                mDevice.setIsOpen(airConditionerSeekBar.isOpen());
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
                setStatusBySwitch(mDevice.isIsOpen());
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

    /**
     * Checks mDevice's saved power state, not the seek bar's. The float is saved in its string
     * form, e.g. 26.5f becomes "26.5", which onStopTrackingTouch and updateView parse back with
     * Float.valueOf.
     */
    private void temperatureOperation(float temperature) {
        if (!mDevice.isIsOpen()) {
            ToastUtils.show(R.string.device_off_disable);
            return;
        }
        // Every operation nests its single key inside a "status" map, e.g. {"status":
        // {"temperature": 26.5}}.
        Map<String, Object> option = new HashMap<>();
        option.put("temperature", temperature);
        Map<String, Object> status = new HashMap<>();
        status.put("status", option);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                mDevice.setTemperature(temperature + "");
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

    /**
     * Same request flow as temperatureOperation, with key "mode". The int is saved as a string,
     * e.g. 2 becomes "2", which is the form selectValue and setModeName compare against.
     */
    private void modeOperation(int mode) {
        Map<String, Object> option = new HashMap<>();
        option.put("mode", mode);
        Map<String, Object> status = new HashMap<>();
        status.put("status", option);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                mDevice.setMode(mode + "");
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

    /**
     * Same flow with key "windspeed". On success mDevice's wind speed becomes the string form of
     * the value.
     */
    private void windSpeedOperation(int windSpeed) {
        Map<String, Object> option = new HashMap<>();
        option.put("windspeed", windSpeed);
        Map<String, Object> status = new HashMap<>();
        status.put("status", option);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                mDevice.setWindSpeed(windSpeed + "");
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

    /**
     * Same flow with key "winddirection". On success the direction is stored on mDevice as a
     * string and saved.
     */
    private void windDirectionOperation(int windDirection) {
        Map<String, Object> option = new HashMap<>();
        option.put("winddirection", windDirection);
        Map<String, Object> status = new HashMap<>();
        status.put("status", option);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                mDevice.setWindDirection(windDirection + "");
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

    /**
     * Re-applies the device's stored value for whichever label is selected. For the mode label the
     * seek bar's mode name is refreshed too.
     */
    private void setValueByLabel() {
        if (selectedLabel.equals(getString(R.string.mode))) {
            setModeName();
            selectValue(mDevice.getMode());
        } else if (selectedLabel.equals(getString(R.string.wind_speed))) {
            selectValue(mDevice.getWindSpeed());
        } else if (selectedLabel.equals(getString(R.string.wind_direction))) {
            selectValue(mDevice.getWindDirection());
        }
    }

    /**
     * Parses the stored string with Integer.valueOf and highlights the first list item with that
     * value, e.g. "1" selects the item whose value is 1. If nothing matches, the selection stays
     * as it was.
     */
    private void selectValue(String value) {
        if (!airConditionerSeekBar.isOpen()) {
            // 未开启时不选中任何值
            return;
        }
        for (int i = 0; i < mDeviceModeValueAdapter.getData().size(); i++) {
            if (mDeviceModeValueAdapter.getData().get(i).getValue() == Integer.valueOf(value)) {
                mDeviceModeValueAdapter.selectItem(i);
                break;
            }
        }
    }

    /**
     * The seek bar state is set first because selectValue, reached through setValueByLabel, checks
     * airConditionerSeekBar.isOpen(). Turning off clears every highlighted value.
     */
    private void setStatusBySwitch(boolean isOpen) {
        airConditionerSeekBar.setOpenState(isOpen);

        if (isOpen) {
            setValueByLabel();
        } else {
            mDeviceModeValueAdapter.clearSelected();
        }
    }

    /**
     * Finds the mode entry whose value, as a string, equals mDevice's mode and shows its resource
     * text on the seek bar. If nothing matches, the previous name stays.
     */
    private void setModeName() {
        for (AirConditionerInfoBean.ValueBean valueBean : airConditionerInfo.getMode()) {
            if (mDevice.getMode().equals(valueBean.getValue() + "")) {
                int nameRes = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());
                airConditionerSeekBar.setModeName(getString(nameRes));
                break;
            }
        }
    }

    /**
     * Runs from initView and, through the base class, after each device change event for this
     * device. When online it enables the seek bar and shows the saved temperature, mode name and
     * power state. When offline it disables the seek bar and shows it as off without changing
     * mDevice.
     */
    @Override
    protected void updateView() {
        super.updateView();
        if (mDevice.isIsOnline()) {
            airConditionerSeekBar.setEnabled(true);
            airConditionerSeekBar.setTemp(Float.valueOf(mDevice.getTemperature()));
            setModeName();
            setStatusBySwitch(mDevice.isIsOpen());

        } else {
            airConditionerSeekBar.setEnabled(false);
            setStatusBySwitch(false);
        }

    }
}
