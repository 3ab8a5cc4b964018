/*
 * Drives a color-temperature light screen: a round brightness bar with a power switch, a kelvin
 * slider, and an optional row of preset kelvin swatches loaded for the device type. User gestures
 * go to switchOperation, lightOperation or kelvinOperation. Each posts a {"status": {key: value}}
 * map for mDevice's serial number and, on success, writes the new value into mDevice and saves it
 * through LLDeviceDBManager. updateView pulls the stored state back into the widgets, and
 * setStatusBySwitch keeps both bars and the preset selection in one open or closed state. The host
 * context must be an AppActivity, since every request casts it for its lifecycle and progress
 * dialog.
 */
package com.veltaren.phone.ui.fragment.device;

import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.veltaren.phone.bean.ColorTemperatureInfoBean;
import com.veltaren.phone.ui.adapter.ColorTemperatureAdapter;
import com.veltaren.phone.utils.DeviceInfoParseUtil;
import com.veltaren.phone.widget.ColorTemperatureSeekBar;
import com.veltaren.phone.widget.RoundSeekBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class ColorTemperatureFragment extends BaseDeviceFragment {
    /**
     * Stays null when the device type has no presets, and every later use checks for this.
     */
    private ColorTemperatureAdapter mColorTemperatureAdapter;
    private RoundSeekBar roundSeekBar;

    /**
     * Per-device-type config that supplies the slider's kelvin range and the preset list.
     */
    private ColorTemperatureInfoBean mColorTemperatureInfo;
    private ColorTemperatureSeekBar colorTemperatureSeekBar;
    private RecyclerView colorTemperatureRecyclerView;

    public static ColorTemperatureFragment newInstance() {
        return new ColorTemperatureFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color_temperature;
    }

    @Override
    protected void initView() {
        super.initView();
        roundSeekBar = findViewById(R.id.round_seek_bar);
        roundSeekBar.setOnChangeListener(new RoundSeekBar.OnChangeListener() {
            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // Skips the request when the released progress equals the stored light, so a
                // stored "50.0" and a release at 50 send nothing. Float.valueOf throws if the
                // stored string is null or not numeric.
                DeviceState deviceState = mDevice.getStateData();
                String lightString = deviceState.getStatus().getLight();
                if (Float.valueOf(lightString).floatValue() != progress) lightOperation(progress);
                // Runs whether or not a request was sent, so releasing at 0 greys out the kelvin
                // controls and clears the preset at once, before any server reply.
                setStatusBySwitch(progress > 0);
            }

            @Override
            public void onSwitch(boolean open) {
                // Pushes the new state into both bars first, so switchOperation reads the updated
                // roundSeekBar.isOpen() when it builds the power value.
                setStatusBySwitch(open);
                switchOperation();
            }
        });
        colorTemperatureRecyclerView = findViewById(R.id.color_temperature_recycler_view);
        colorTemperatureSeekBar = findViewById(R.id.color_temperature_seek_bar);
        colorTemperatureSeekBar.setOnSeekBarChangeListener(new ColorTemperatureSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(int value) {
            }

            @Override
            public void onStartTrackingTouch() {
            }


            @Override
            public void onStopTrackingTouch(int value) {
                // Highlights a preset only when the released value matches one exactly, then sends
                // the value whether or not it matched.
                setKelvinItem(value);
                kelvinOperation(value);
            }
        });
        // Must run before the presets are set up, because the slider range and the swatch list
        // both come from it.
        mColorTemperatureInfo = DeviceInfoParseUtil.parseData(getContext(), mDevice.getDeviceType(), ColorTemperatureInfoBean.class);
        colorTemperatureSeekBar.setMinMaxValue(mColorTemperatureInfo.getColourtemperature_min(), mColorTemperatureInfo.getColourtemperature_max());
        // With no presets the adapter stays null and the grid is left without an adapter.
        if (mColorTemperatureInfo.getColorData() != null && mColorTemperatureInfo.getColorData().size() > 0) {
            mColorTemperatureAdapter = new ColorTemperatureAdapter(getContext());
            mColorTemperatureAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Taps are ignored while the light is off, so a preset cannot change the
                    // kelvin of a switched-off device.
                    if (roundSeekBar.isOpen()) {
                        mColorTemperatureAdapter.selectItem(position);
                        ColorTemperatureInfoBean.ColorDataDTO selectColor = mColorTemperatureAdapter.getData().get(position);
                        colorTemperatureSeekBar.setColorTemp(selectColor.getValue());
                        kelvinOperation(selectColor.getValue());
                    }
                }
            });
            colorTemperatureRecyclerView.setAdapter(mColorTemperatureAdapter);
            // The span count equals the preset count, so all swatches sit in one row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mColorTemperatureInfo.getColorData().size());
            colorTemperatureRecyclerView.setLayoutManager(gridLayoutManager);
            mColorTemperatureAdapter.setData(mColorTemperatureInfo.getColorData());
            //设置预设值色盘颜色
            int[] mGradientColors = new int[mColorTemperatureInfo.getColorData().size()];
            for (int i = 0; i < mColorTemperatureInfo.getColorData().size(); i++) {
                ColorTemperatureInfoBean.ColorDataDTO colorData = mColorTemperatureInfo.getColorData().get(i);
                String color = colorData.getColor_16();
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // which would stop initView here.
                mGradientColors[i] = Color.parseColor(color);
            }
            colorTemperatureSeekBar.setGradientColors(mGradientColors);
        }
        // Called last, so the widgets exist and the slider range is set before the stored state is
        // applied.
        updateView();
    }

    /**
     * Linear search for the first preset whose value equals the given kelvin. With presets 2700,
     * 4000 and 6500, a value of 4000 selects index 1 and 4100 clears the selection. Does nothing
     * when there are no presets.
     */
    private void setKelvinItem(int value) {
        if (mColorTemperatureInfo.getColorData() != null && mColorTemperatureAdapter != null) {
            boolean hasSame = false;
            for (int i = 0; i < mColorTemperatureInfo.getColorData().size(); i++) {
                ColorTemperatureInfoBean.ColorDataDTO colorData = mColorTemperatureInfo.getColorData().get(i);
                if (colorData.getValue() == value) {
                    mColorTemperatureAdapter.selectItem(i);
                    hasSame = true;
                    break;
                }
            }
            if (!hasSame) {
                mColorTemperatureAdapter.clearSelected();
            }
        }
    }

    /**
     * Sends power as 1 or 0, taken from the round bar's current open flag.
     */
    private void switchOperation() {
        Map<String, Object> status = new HashMap<>();
        status.put("power", roundSeekBar.isOpen() ? 1 : 0);
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), map,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onStart(Call call) {
                        ((AppActivity) getContext()).showDialog("执行中...");
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // The local copy changes only after the server accepts the change.
                        mDevice.setIsOpen(roundSeekBar.isOpen());
                        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show("执行失败");
                        // Rolls both bars and the preset highlight back to the last saved open
                        // state.
                        setStatusBySwitch(mDevice.isIsOpen());
                    }

                    @Override
                    public void onEnd(Call call) {
                        ((AppActivity) getContext()).hideDialog();
                    }
                });
    }

    private void lightOperation(int light) {
        Map<String, Object> status = new HashMap<>();
        status.put("light", light);
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), map,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onStart(Call call) {
                        ((AppActivity) getContext()).showDialog("执行中...");
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Stores light as a string and derives power from it: 0 marks the device
                        // closed, and any positive value marks it open.
                        mDevice.setLight(light + "");
                        mDevice.setIsOpen(light > 0);
                        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only a toast is shown; the widgets keep the value the user released.
                        ToastUtils.show("执行失败");
                    }

                    @Override
                    public void onEnd(Call call) {
                        ((AppActivity) getContext()).hideDialog();
                    }
                });
    }

    /**
     * Reached from both a slider release and a preset tap.
     */
    private void kelvinOperation(int kelvin) {
        Map<String, Object> status = new HashMap<>();
        status.put("kelvin", kelvin);
        Map<String, Object> map = new HashMap<>();
        map.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), map,
                new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onStart(Call call) {
                        ((AppActivity) getContext()).showDialog("执行中...");
                    }

                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Saved as a string, matching how updateView reads kelvin back.
                        mDevice.setKelvin(kelvin + "");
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
     * The single place that sets open or closed across all controls. When opening, it
     * re-highlights the preset matching the slider's current kelvin; when closing, it drops the
     * highlight.
     */
    private void setStatusBySwitch(boolean isOpen) {
        colorTemperatureSeekBar.setOpenState(isOpen);
        roundSeekBar.setOpenState(isOpen);
        if (mColorTemperatureAdapter != null) {
            if (isOpen)
                setKelvinItem(colorTemperatureSeekBar.getColorTemp());
            else
                mColorTemperatureAdapter.clearSelected();
        }
    }

    @Override
    protected void updateView() {
        super.updateView();
        DeviceState deviceState = mDevice.getStateData();
        String lightString = deviceState.getStatus().getLight();
        // Offline devices get a disabled brightness bar and a closed look. Light and kelvin are
        // parsed only in the online branch.
        if (mDevice.isIsOnline()) {
            roundSeekBar.setEnabled(true);
            Float lightFloat = Float.valueOf(lightString);
            // The stored light may carry a fraction, and intValue truncates it, so "37.8" shows as
            // 37.
            roundSeekBar.setProgress(lightFloat.intValue());
            String kelvinStr = deviceState.getStatus().getKelvin();
            // Integer.valueOf needs a plain integer string here, unlike light, which is parsed as
            // a float.
            int kelvin = Integer.valueOf(kelvinStr);
            colorTemperatureSeekBar.setColorTemp(kelvin);
            setKelvinItem(kelvin);
            // Applied after the kelvin, so that when the device is open setStatusBySwitch
            // re-highlights using the slider value just set.
            setStatusBySwitch(mDevice.isIsOpen());
        } else {
            roundSeekBar.setEnabled(false);
            setStatusBySwitch(false);
        }

    }
}
