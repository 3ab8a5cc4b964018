/*
 * Drives the large home-screen card for an air conditioner: online state, current temperature,
 * mode, power switch and a seek bar for setting temperature. updateView takes the device's stored
 * status and writes it into the views, turning the temperature into seek-bar progress. Dragging
 * maps progress back onto the device type's min-to-max range. Releasing sends the shown
 * temperature through temperatureOperation, which saves it on success and restores the last status
 * value on failure. The range and mode list come from an AirConditionerInfoBean, parsed on first
 * use by device type and cached for every method that needs it.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceState;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.bean.AirConditionerInfoBean;
import com.veltaren.phone.utils.DeviceInfoParseUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeAirConditionerBigView extends HomeDeviceBaseView {

    private TextView tvBigOffline;
    private View deviceValueLayout;
    private TextView tvTemp;
    private TextView tvMode;
    private TextView tvClose;
    private CustomSeekCurtain seekBar;
    private boolean isOneInterval = true; //true是间隔1°，false是间隔0.5°
    private DeviceState mDeviceState;
    /**
     * Status from the last updateView; temperatureOperation reverts to its temperature when a
     * request fails.
     */
    private DeviceState.StatusDTO mStatus;
    private AirConditionerInfoBean mAirConditionerInfo;

    public HomeAirConditionerBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeAirConditionerBigView(Context context) {
        this(context, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_big_air_conditioner_item;
    }

    @Override
    protected void initView() {
        isBigView(true);
        super.initView();
        tvBigOffline = findViewById(R.id.tv_offline_big);
        deviceValueLayout = findViewById(R.id.device_value_layout);
        tvTemp = findViewById(R.id.tv_temp);
        tvMode = findViewById(R.id.tv_mode);
        tvClose = findViewById(R.id.tv_close);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOffCanDrag(false);//开关关闭时不可拖动
        seekBar.setOnSeekBarChangeListener(new CustomSeekCurtain.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (mDevice.isIsOpen()) {//开的时候才更改数值
                    // Progress runs 0 to 100, so 50 becomes the fraction 0.5.
                    setTempWithTempPerInterval(progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onStopTrackingTouch(int progress) {
                if (!mDevice.isIsOpen()) {
                    ToastUtils.show(R.string.device_off_disable);
                } else {//开的时候才可以更改
                    //更新UI
                    setTempWithTempPerInterval(progress / 100.0f);
                    // A request goes out only when the label differs from the device's saved
                    // temperature; releasing at the current value sends nothing.
                    String temp = mDevice.getTemperature();
                    if (!temp.equals(tvTemp.getText().toString())) {
                        temperatureOperation(tvTemp.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Example with min 16 and max 30: percent 0.5 gives 16 + 14 * 0.5 = 23.0. In whole-degree mode
     * HALF_UP rounds this to 23 and the label shows "23". In half-degree mode ROUND_DOWN keeps one
     * decimal, so 0.525 gives 23.35, truncated to 23.3. Because ".3" is neither .0 nor .5, the
     * label keeps its previous value.
     */
    private void setTempWithTempPerInterval(float percent) {
        if (mAirConditionerInfo == null) {
            mAirConditionerInfo = DeviceInfoParseUtil.parseData(getContext(), mDevice.getDeviceType(), AirConditionerInfoBean.class);
        }
        float total = mAirConditionerInfo.getTemperature_max() - mAirConditionerInfo.getTemperature_min();
        float min = mAirConditionerInfo.getTemperature_min();
        BigDecimal decimal = new BigDecimal(total * percent + min);
        Log.i("lzx","bigDecimal:"+decimal.floatValue());
        if (isOneInterval) {
            float temp = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
            Log.i("lzx","temp:"+temp);
            String[] split = String.valueOf(temp).split("\\.");
            if (split.length == 1 || "0".equals(split[1])) {
                String text = "";
                // Shows an integer when the tenths digit is zero: 23.0 * 10 % 10 is 0, giving
                // "23", while 23.5 gives 5 and stays "23.5".
                if (((temp*10)%10) == 0) {
                    text = text + (int)temp;
                }else {
                    text = text + temp;
                }
                Log.i("lzx","text:"+text);
                tvTemp.setText(text);
            }
        } else {
            float temp = decimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            String[] split = String.valueOf(temp).split("\\.");
            Log.i("lzx","temp:"+temp);
            if (split.length == 1 || "0".equals(split[1]) || (split.length == 2 && "5".equals(split[1]))) {
                String text = "";
                if (((temp*10)%10) == 0) {
                    text = text + (int)temp;
                }else {
                    text = text + temp;
                }
                tvTemp.setText(text);
            }
        }

    }

    /**
     * Inverse of the mapping above: with range 16 to 30, temperature 23 gives (23 - 16) / 14 =
     * 0.5, returned as 50.
     */
    private float calculateProgressByTemp(float temp) {
        if (mAirConditionerInfo == null) {
            mAirConditionerInfo = DeviceInfoParseUtil.parseData(getContext(), mDevice.getDeviceType(), AirConditionerInfoBean.class);
        }
        float total = mAirConditionerInfo.getTemperature_max() - mAirConditionerInfo.getTemperature_min();
        float progress = (temp - mAirConditionerInfo.getTemperature_min()) / total;
        return progress * 100;
    }

    private void setStatusBySwitch(boolean isOpen) {
        btnSwitch.setChecked(isOpen);
        seekBar.setOpen(isOpen);
        // Reads the switch back after setting it, so the visibility always matches the switch.
        if (btnSwitch.isChecked()) {
            tvClose.setVisibility(GONE);
            deviceValueLayout.setVisibility(VISIBLE);
        } else {
            tvClose.setVisibility(VISIBLE);
            deviceValueLayout.setVisibility(GONE);
        }
    }

    /**
     * Matches the device mode against each entry's value as a string, then resolves the entry's
     * name as a string resource by name. It returns null when no entry matches.
     */
    private String getModeName(String mode) {
        if (mAirConditionerInfo == null) {
            mAirConditionerInfo = DeviceInfoParseUtil.parseData(getContext(), mDevice.getDeviceType(), AirConditionerInfoBean.class);
        }
        for (AirConditionerInfoBean.ValueBean valueBean : mAirConditionerInfo.getMode()) {
            if (("" + valueBean.getValue()).equals(mode)) {
                int resId = getResources().getIdentifier(valueBean.getName(), "string", getContext().getPackageName());//功能名称多语言
                return getResources().getString(resId);
            }
        }
        return null;
    }

    @Override
    protected void switchOperation() {
        Map<String, Object> option = new HashMap<>();
        // Sends the opposite of the current switch state, on becoming 0 and off becoming 1,
        // because the switch is flipped only after the server succeeds.
        option.put("power", btnSwitch.isChecked() ? 0 : 1);
        switchOperation(option);
    }

    @Override
    protected void onSwitchOperationSucceed() {
        // Flips the switch to the new state, then stores it on the device and saves it to the
        // local database.
        setStatusBySwitch(!btnSwitch.isChecked());
        mDevice.setIsOpen(btnSwitch.isChecked());
        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
    }

    @Override
    protected void updateView() {
        super.updateView();
        mDeviceState = mDevice.getStateData();
        mStatus = mDeviceState.getStatus();
        String temp = mStatus.getTemperature();
        if (mDevice.isIsOnline()) {
            tvBigOffline.setVisibility(GONE);
            deviceValueLayout.setVisibility(VISIBLE);
            tvTemp.setText(temp);
            tvMode.setText(getModeName(mDevice.getMode()));
            // The seek bar position comes from parsing the status temperature string.
            seekBar.setProgress(calculateProgressByTemp(Float.valueOf(temp)));
            setStatusBySwitch(mDevice.isIsOpen());
        } else {
            tvBigOffline.setVisibility(VISIBLE);
            deviceValueLayout.setVisibility(GONE);
        }
        // Runs for both branches, so the seek bar always learns the current online state.
        seekBar.isOnline(mDevice.isIsOnline());
    }

    /**
     * 控制温度
     *
     * @param temp 温度
     */
    private void temperatureOperation(String temp) {
        // Builds a body shaped as status → temperature, with the label text such as "23" or "23.5"
        // as the value.
        Map<String, Object> option = new HashMap<>();
        option.put("temperature", temp);
        Map<String, Object> data = new HashMap<>();
        data.put("status", option);
        // getContext() must be an AppActivity that is also a LifecycleOwner; both the request and
        // the progress dialog cast to it.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), data, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // Saving the new temperature means the next drag compares against it; mStatus
                // keeps the value from the last updateView.
                mDevice.setTemperature(temp);
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                // Restores both the label and the seek bar to the temperature from the last
                // updateView.
                tvTemp.setText(mStatus.getTemperature());
                seekBar.setProgress(calculateProgressByTemp(Float.valueOf(mStatus.getTemperature())));
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

}
