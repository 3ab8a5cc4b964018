/*
 * Drives a curtain screen with a position slider and open, pause and close buttons. Releasing the
 * slider sends a strokepercentage value through strokePercentageOperation. Each button sends a
 * fixed strokestate code through strokeStateOperation. Both post a {"status": {key: value}} map
 * for mDevice's serial number and, on success, write the value into mDevice and save it with
 * LLDeviceDBManager. updateView loads the slider from the stored percentage and the online flag.
 * The host context must be an AppActivity, as each request casts it for its lifecycle and progress
 * dialog.
 */
package com.veltaren.phone.ui.fragment.device;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceState;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.widget.KHCurtainSeek;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class KHCurtainFragment extends BaseDeviceFragment {
    private KHCurtainSeek curtainSeek;

    public static KHCurtainFragment newInstance() {
        return new KHCurtainFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kh_curtain;
    }

    @Override
    protected void initView() {
        super.initView();
        // Routes the three buttons to onClick below.
        setOnClickListener(R.id.btn_open, R.id.btn_pause, R.id.btn_close);
        curtainSeek = findViewById(R.id.curtain_seek);
        curtainSeek.setOnChangeListener(new KHCurtainSeek.OnChangeListener() {
            @Override
            public void onStartTrackingTouch() {
            }

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onValueChanged(int progress) {
                DeviceState deviceState = mDevice.getStateData();
                String strokePercentageString = deviceState.getStatus().getStrokepercentage();
                // Sends only a change from the stored percentage, so a stored "40.0" and a release
                // at 40 send nothing. A null or non-numeric stored string makes Float.valueOf
                // throw.
                if (Float.valueOf(strokePercentageString).floatValue() != progress)
                    strokePercentageOperation(progress);
            }
        });
        updateView();
    }

    private void strokePercentageOperation(int strokePercentage) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokepercentage", strokePercentage);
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
                        // Saved as a string, matching how updateView reads the percentage back
                        // with Float.valueOf.
                        mDevice.setStrokeStatePercentage(strokePercentage + "");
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
     * The state code goes out as a string rather than an int, and the same string is saved on
     * success.
     */
    private void strokeStateOperation(String strokeState) {
        Map<String, Object> status = new HashMap<>();
        status.put("strokestate", strokeState);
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
                        mDevice.setStrokeState(strokeState);
                        LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Only a toast is shown, and no local state changes on failure.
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
        String strokePercentageString = deviceState.getStatus().getStrokepercentage();
        // Parsed only when online, so offline devices show position 0 on a disabled slider without
        // reading the stored string.
        Float strokePercentageFloat = mDevice.isIsOnline() ? Float.valueOf(strokePercentageString) : null;
        if (mDevice.isIsOnline()) {
            curtainSeek.setEnabled(true);
            curtainSeek.setProgress(strokePercentageFloat.intValue());
        } else {
            curtainSeek.setEnabled(false);
            curtainSeek.setProgress(0);
        }
        // Sets the same value a second time, matching the branch above.
        curtainSeek.setProgress(mDevice.isIsOnline() ? strokePercentageFloat.intValue() : 0);
    }

    @Override
    public void onClick(View v) {
        // Each button sends its own fixed code; a click from any other view id falls through
        // without a request.
        switch (v.getId()) {
            case R.id.btn_open:
                strokeStateOperation("2");
                break;
            case R.id.btn_pause:
                strokeStateOperation("3");
                break;
            case R.id.btn_close:
                strokeStateOperation("1");
                break;
        }
    }
}
