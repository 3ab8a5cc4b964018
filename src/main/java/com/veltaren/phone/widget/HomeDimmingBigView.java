/*
 * Shows a dimmable light as a large home card, where a seek bar sets the brightness and a switch
 * turns the light on or off; both are sent to the device over HTTP. The base class constructs the
 * card and calls initView. setDevice then drives updateView, which fills the bar from the stored
 * light value and applies the open flag. Releasing the bar sends a new brightness only when it
 * differs from the stored one, and a brightness of zero shows the close label and turns the switch
 * off.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeDimmingBigView extends HomeDeviceBaseView {
    private TextView tvBigOffline;
    private CustomSeekCurtain seekBar;
    private TextView tvValueBig;
    private DeviceState mDeviceState;
    private DeviceState.StatusDTO mStatus;


    public HomeDimmingBigView(Context context) {
        this(context, null);
    }

    public HomeDimmingBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_big_dimming_item;
    }

    @Override
    protected void initView() {
        isBigView(true);
        super.initView();
        tvBigOffline = findViewById(R.id.tv_offline_big);
        tvValueBig = findViewById(R.id.tv_value_big);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new CustomSeekCurtain.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch() { }

            @Override
            public void onStopTrackingTouch(int progress) {
                setProgress(progress);
                // Zero brightness counts as off; any higher value counts as on.
                if (progress == 0) {
                    btnSwitch.setChecked(false);
                } else {
                    btnSwitch.setChecked(true);
                }
                DeviceState deviceState = mDevice.getStateData();
                String light = deviceState.getStatus().getLight();
                // This compares a float to an int, so a stored "80" and a progress of 80 are equal
                // and no request is sent. A null or non-numeric light value makes Float.valueOf
                // throw.
                if (Float.valueOf(light) != progress) {
                    lightOperation(progress);

                }
            }
        });

    }

    /**
     * 0 shows the close label in gray; any other value, e.g. 45, shows "45%" in the theme color.
     */
    private void setProgress(int progress){
        if (progress == 0) {
            tvValueBig.setText(R.string.close);
            tvValueBig.setTextColor(getResources().getColor(R.color.text_gray_color));
        } else {
            tvValueBig.setTextColor(getResources().getColor(R.color.theme_color));
            tvValueBig.setText(progress +"%");
        }
    }

    /**
     * Keeps the switch, the bar and the label in step. Opening a bar that sits at 0 moves it to
     * 100, so an open light never shows 0%. Closing shows the close label but leaves the bar's
     * progress unchanged.
     */
    private void setStatusBySwitch(boolean isOpen) {
        btnSwitch.setChecked(isOpen);
        seekBar.setOpen(isOpen);
        if (isOpen) {
            if (seekBar.getProgress() == 0.0f) {
                seekBar.setProgress(100.0f);
            }
            tvValueBig.setTextColor(getResources().getColor(R.color.theme_color));
            tvValueBig.setText(seekBar.getProgressPercentage() + "%");
        } else {
            tvValueBig.setText(R.string.close);
            tvValueBig.setTextColor(getResources().getColor(R.color.text_gray_color));
        }
    }

    @Override
    protected void switchOperation() {
        Map<String, Object> status = new HashMap<>();
        // Dimmers always use the power key: 0 when the switch is checked after the click flip, 1
        // otherwise.
        status.put("power", btnSwitch.isChecked() ? 0 : 1);
        switchOperation(status);

    }

    @Override
    protected void onSwitchOperationSucceed() {
        // Sets the switch to the opposite of its current state, then stores that state as the open
        // flag and saves the device.
        setStatusBySwitch(!btnSwitch.isChecked());
        mDevice.setIsOpen(btnSwitch.isChecked());
        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
    }

    @Override
    protected void updateView() {
        super.updateView();
        mDeviceState = mDevice.getStateData();
        mStatus = mDeviceState.getStatus();
        String light = mStatus.getLight();
        if (mDevice.isIsOnline()) {
            Float value = Float.valueOf(light);
            tvBigOffline.setVisibility(View.GONE);
            tvValueBig.setVisibility(View.VISIBLE);
            seekBar.setProgress(value);
            // This runs after setProgress, so an open device whose stored light value is 0 shows
            // 100 on the bar.
            setStatusBySwitch(mDevice.isIsOpen());
        } else {
            tvBigOffline.setVisibility(View.VISIBLE);
            tvValueBig.setVisibility(View.GONE);
        }
        seekBar.isOnline(mDevice.isIsOnline());
    }

    /**
     * Sends {"status": {"light": n}}. On success it stores n and marks the device open only when n
     * > 0, so n = 0 stores the device as closed.
     */
    private void lightOperation(int light) {
        Map<String, Object> status = new HashMap<>();
        status.put("light", light);
        Map<String, Object> operation = new HashMap<>();
        operation.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), operation, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                mDevice.setLight(light + "");
                mDevice.setIsOpen(light > 0);
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            @Override
            public void onFail(Exception e) {
                // Restores the switch and the bar from the device's open flag and from the status
                // cached by the last updateView, undoing the drag before the failure toast is
                // shown.
                btnSwitch.setChecked(mDevice.isIsOpen());
                float percent = Float.valueOf(mStatus.getLight());
                seekBar.setProgress(percent);
                tvValueBig.setText(seekBar.getProgressPercentage()+"%");
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }
}
