/*
 * Shows and toggles a switch device. A tap on the switch view sends the opposite of its current
 * state as the `power` value. The view, `mDevice` and the local database are updated only after
 * the request succeeds. `updateView` enables the view and shows the stored open state only while
 * the device is online.
 */
package com.veltaren.phone.ui.fragment.device;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.widget.SwitchDeviceView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *     desc   : 开关详情 Fragment
 */
public final class SwitchFragment extends BaseDeviceFragment {

    private SwitchDeviceView switchView;


    public static SwitchFragment newInstance() {
        return new SwitchFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_device;
    }


    @Override
    protected void initView() {
        super.initView();

        switchView = findViewById(R.id.switch_view);
        switchView.setOnClickListener(new SwitchDeviceView.OnClickListener() {
            @Override
            public void onClick() {
                switchOperation();
            }
        });
        updateView();
    }

    /**
     * 控制开关Switch
     */
    private void switchOperation() {

        Map<String, Object> option = new HashMap<>();
        // Requests the inverted state: an open switch sends 0 and a closed one sends 1.
        option.put("power", switchView.isOpen() ? 0 : 1);

        Map<String, Object> status = new HashMap<>();
        status.put("status", option);

        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), status, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // Flips the view first, then copies its new state into `mDevice`, so the view and
                // the device record match before the device is saved.
                switchView.setState(!switchView.isOpen());
                mDevice.setIsOpen(switchView.isOpen());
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


    @Override
    protected void updateView() {
        super.updateView();
        if (mDevice.isIsOnline()) {
            switchView.setEnabled(true);
            switchView.setState(mDevice.isIsOpen());
        } else {
            // When offline the view is disabled but keeps whatever state it last showed.
            switchView.setEnabled(false);
        }

    }
}
