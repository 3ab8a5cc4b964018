/*
 * Drives a dimmer screen built around one round brightness bar with a power switch. Releasing the
 * bar calls lightOperation and toggling the switch calls switchOperation. Each posts a {"status":
 * {key: value}} map for mDevice's serial number and, on success, updates mDevice and saves it
 * through LLDeviceDBManager. updateView reloads the bar from mDevice's stored state and online
 * flag. The host context must be an AppActivity, as each request casts it for its lifecycle and
 * progress dialog.
 */
package com.veltaren.phone.ui.fragment.device;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceState;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.widget.RoundSeekBar;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class DimmingFragment extends BaseDeviceFragment {
    private RoundSeekBar roundSeekBar;

    public static DimmingFragment newInstance() {
        return new DimmingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dimming;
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
                DeviceState deviceState = mDevice.getStateData();
                String lightString = deviceState.getStatus().getLight();
                // Sends only when the released value differs from the stored light, so "50.0"
                // against 50 counts as equal. A null or non-numeric stored string makes
                // Float.valueOf throw.
                if (Float.valueOf(lightString).floatValue() != progress) lightOperation(progress);
            }

            @Override
            public void onSwitch(boolean open) {
                // No widget state is changed here before the request. Only a failure touches the
                // bar, by restoring the saved open state.
                switchOperation();
            }
        });
        updateView();
    }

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
                        // The saved open flag follows the bar only once the server confirms.
                        mDevice.setIsOpen(roundSeekBar.isOpen());
                        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    }

                    @Override
                    public void onFail(Exception e) {
                        ToastUtils.show("执行失败");
                        roundSeekBar.setOpenState(mDevice.isIsOpen());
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
                        mDevice.setLight(light + "");
                        // Releasing at 0 marks the device closed in the saved copy, and any
                        // positive value marks it open.
                        mDevice.setIsOpen(light > 0);
                        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only a toast is shown; the bar keeps the released value.
                        ToastUtils.show("执行失败");
                    }

                    @Override
                    public void onEnd(Call call) {
                        ((AppActivity) getContext()).hideDialog();
                    }
                });
    }

    @Override
    protected void updateView() {
        super.updateView();
        DeviceState deviceState = mDevice.getStateData();
        String lightString = deviceState.getStatus().getLight();
        // Left null when offline and unboxed only when online, so the light string is never parsed
        // for an offline device.
        Float lightFloat = mDevice.isIsOnline() ? Float.valueOf(lightString) : null;
        if (mDevice.isIsOnline()) {
            roundSeekBar.setEnabled(true);
            roundSeekBar.setProgress(lightFloat.intValue());
        } else {
            roundSeekBar.setEnabled(false);
            roundSeekBar.setProgress(0);
        }
        // The open state comes from mDevice even when offline. Progress is then set again with the
        // same value as the branch above, for example 0 for an offline device.
        roundSeekBar.setOpenState(mDevice.isIsOpen());
        roundSeekBar.setProgress(mDevice.isIsOnline() ? lightFloat.intValue() : 0);
    }
}
