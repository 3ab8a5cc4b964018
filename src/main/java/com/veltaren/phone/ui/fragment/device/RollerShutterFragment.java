/*
 * Shows and controls a roller shutter device. The open, pause and close buttons send a
 * `strokestate` command, and releasing the seek bar sends a `strokepercentage` command. Both
 * commands are built as a nested map `{"status": {key: value}}` and posted through
 * `LLHttpManager.operationDevice` with the device serial number. A progress dialog stays up while
 * the request runs. On success the new value is written into `mDevice`, and the device is saved
 * through `LLDeviceDBManager`. `updateView` copies the device's online flag and stored percentage
 * into the seek bar.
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
import com.veltaren.phone.widget.RollerShutterSeek;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *     desc   : 卷帘窗
 */
public final class RollerShutterFragment extends BaseDeviceFragment {

    /**
     * Seek bar for how far the shutter is open, set from the device's stored `strokepercentage` in
     * `updateView`.
     */
    private RollerShutterSeek mRollerShutterSeek;

    public static RollerShutterFragment newInstance() {
        return new RollerShutterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_roller_shutter;
    }

    @Override
    protected void initView() {
        super.initView();

        setOnClickListener(R.id.btn_open, R.id.btn_pause, R.id.btn_close);
        // 开合度SeekBar
        mRollerShutterSeek = findViewById(R.id.roller_shutter_seek);
        // Of the listener callbacks, only the final value after a drag has any effect.
        mRollerShutterSeek.setOnChangeListener(new RollerShutterSeek.OnChangeListener() {
            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onProgressChanged(int progress) {


            }

            @Override
            public void onValueChanged(int value) {
                // Sends a request only when the new value differs from the stored percentage. For
                // example, stored "40" parses to 40.0f, so a value of 40 sends nothing and 55
                // sends 55. The stored string must be numeric, or `Float.valueOf` throws
                // `NumberFormatException`.
                DeviceState deviceState = mDevice.getStateData();
                String strokePercentage = deviceState.getStatus().getStrokepercentage();
                Float progress = Float.valueOf(strokePercentage);
                if (progress != value) strokePercentageOperation(value);
            }
        });
        // Runs after the listener is attached, so the seek bar shows the device's current state as
        // soon as the view is built.
        updateView();
    }

    @Override
    protected void updateView() {
        super.updateView();

        DeviceState deviceState = mDevice.getStateData();
        String strokePercentage = deviceState.getStatus().getStrokepercentage();
        // `progress` is null when the device is offline, but it is only unboxed inside online-only
        // branches. A stored "37.5" is shown as 37 because `intValue` truncates.
        Float progress = mDevice.isIsOnline() ? Float.valueOf(strokePercentage) : null;
        if (mDevice.isIsOnline()) {
            mRollerShutterSeek.setEnabled(true);
            mRollerShutterSeek.setProgress(progress.intValue());
        } else {
            // When offline the seek bar is disabled and reset to 0, whatever percentage is stored.
            mRollerShutterSeek.setEnabled(false);
            mRollerShutterSeek.setProgress(0);
        }
        mRollerShutterSeek.setProgress(mDevice.isIsOnline() ? progress.intValue() : 0);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_open:
                strokeStateOperation("2"); //2: 打开
                break;
            case R.id.btn_pause:
                strokeStateOperation("3"); //3: 暂停
                break;
            case R.id.btn_close:
                strokeStateOperation("1"); //1: 关闭
                break;
        }
    }


    /**
     * 卷帘窗开合幅度控制
     */
    private void strokePercentageOperation(int progress) {

        // Payload shape: `{"status": {"strokepercentage": progress}}`.
        Map<String, Object> option = new HashMap<>();
        option.put("strokepercentage", progress);

        Map<String, Object> status = new HashMap<>();
        status.put("status", option);

        // The hosting context is cast to `LifecycleOwner` here and to `AppActivity` in `onStart`
        // and `onEnd`, so the fragment must be attached to an `AppActivity`.
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity)getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // Saves the percentage as a string, for example 60 becomes "60", and then persists
                // the device record.
                mDevice.setStrokeStatePercentage(progress + "");
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

            // On failure only a toast is shown; `mDevice` and the database keep their previous
            // values.
            @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
            }

            // Closes the dialog opened in `onStart` once the request has finished, whether it
            // succeeded or failed.
            @Override
            public void onEnd(Call call) {
                ((AppActivity)getContext()).hideDialog();
            }
        });
    }
    /**
     * 卷帘窗：状态控制
     * @param strokeState  1: 关闭, 2: 打开, 3: 暂停
     */
    private void strokeStateOperation(String strokeState) {

        // Payload shape: `{"status": {"strokestate": "1"|"2"|"3"}}`, using the codes passed in
        // from `onClick`.
        Map<String, Object> option = new HashMap<>();
        option.put("strokestate", strokeState);

        Map<String, Object> status = new HashMap<>();
        status.put("status", option);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // The local state changes only after the server accepts the command.
                mDevice.setStrokeState(strokeState);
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



}
