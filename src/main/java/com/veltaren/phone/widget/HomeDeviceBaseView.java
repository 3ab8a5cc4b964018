/*
 * Provides the shared home-screen device card. It inflates a subclass's layout, binds the common
 * name, room, icon, switch and offline views, and routes a tap on the card to a detail page.
 * setDevice stores the device and calls updateView, which subclasses extend after the common
 * header is filled. A tap on the switch sends a status request through switchOperation, and
 * subclasses react to a successful request through onSwitchOperationSucceed.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.uiutil.DeviceType;
import com.veltaren.phone.ui.uiutil.LLDeviceUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class HomeDeviceBaseView extends ClickFrameLayout {
    protected TextView tvDeviceName;
    protected TextView tvRoom;
    protected TextView tvValue;
    protected ImageView iconDevice;
    protected SwitchButton btnSwitch;
    protected TextView tvOffline;
    /**
     * Large subclasses set this before initView runs. Large cards hide the small value text and
     * never show the small offline label.
     */
    private boolean isBigView;
    protected DeviceBean mDevice;

    public HomeDeviceBaseView(Context context) {
        this(context, null);
    }

    public HomeDeviceBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because this runs in the constructor, subclass overrides of initView run before the
        // subclass's own field initializers and constructor body.
        initView();
    }

    protected void isBigView(boolean is) {
        isBigView = is;
    }

    protected abstract int getLayoutId();

    protected void initView() {
        // With attachToRoot true, inflate returns this view itself, so the click listener below
        // covers the whole card.
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        iconDevice = findViewById(R.id.icon_device);
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvRoom = findViewById(R.id.tv_room);
        tvValue = findViewById(R.id.tv_value);
        tvOffline = findViewById(R.id.tv_offline);
        btnSwitch = findViewById(R.id.btn_switch);
        if (isBigView) {
            tvValue.setVisibility(GONE);
        } else {
            tvValue.setVisibility(VISIBLE);
        }
        setSwitchListener();
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetail();
            }
        });
    }

    private void setSwitchListener() {
        btnSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped before sending, so switchOperation reads the requested new
                // state rather than the current one.
                btnSwitch.setChecked(!btnSwitch.isChecked());
                switchOperation();
            }
        });
        btnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The icon switches to the on or off image on every checked change, including
                // changes made by code in updateView and in success callbacks, so mDevice must
                // already be set.
                if (isChecked) {
                    GlideApp.with(iconDevice).load(mDevice.getOnImageUrl()).into(iconDevice);
                } else {
                    GlideApp.with(iconDevice).load(mDevice.getOffImageUrl()).into(iconDevice);
                }
            }
        });
    }

    /**
     * The card must be hosted in a HomeActivity, otherwise this cast throws.
     */
    public void goToDetail() {
        ((HomeActivity) getContext()).showDeviceView(this, LLDeviceUtil.getDeviceDetailPage(mDevice, 1));
    }

    /**
     * Curtain-type devices use a stroke state: "1" when checked, "2" otherwise. All other devices
     * use power: 0 when checked, 1 otherwise.
     */
    protected void switchOperation() {
        Map<String, Object> status = new HashMap<>();
        if (DeviceType.ROLLER_SHUTTER.stringType.equals(mDevice.getDeviceType())
                || DeviceType.WINDOW_CURTAINS.stringType.equals(mDevice.getDeviceType())) {
            String s = btnSwitch.isChecked() ? "1" : "2";
            status.put("strokestate", s);
        } else {
            status.put("power", btnSwitch.isChecked() ? 0 : 1);
        }
        switchOperation(status);
    }

    /**
     * Wraps the map as {"status": status} and posts it for this device's serial number, showing a
     * busy dialog from the start of the request to its end. Only a successful request reaches the
     * subclass hook; a failure shows a toast and leaves the switch as it is.
     */
    protected void switchOperation(Map<String, Object> status) {
        Map<String, Object> operation = new HashMap<>();
        operation.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner) getContext(), mDevice.getSerialNo(), operation, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity) getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                onSwitchOperationSucceed();
            }

            @Override
            public void onFail(Exception e) {
                ToastUtils.show(R.string.exec_failure);
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity) getContext()).hideDialog();
            }
        });
    }

    protected abstract void onSwitchOperationSucceed();

    /**
     * Must be called before any tap or switch handler fires, since they all read mDevice.
     */
    public void setDevice(DeviceBean device) {
        mDevice = device;
        updateView();
    }

    protected void updateView() {
        updateTopView();
    }

    private void updateTopView() {
        tvDeviceName.setText(mDevice.getName());
        // Offline cards dim the name to 60% opacity and hide the switch.
        if (mDevice.isIsOnline()) {
            tvDeviceName.setAlpha(1.0f);
            tvOffline.setVisibility(GONE);
            btnSwitch.setVisibility(VISIBLE);
        } else {
            tvDeviceName.setAlpha(0.6f);
            if (!isBigView) {
                tvOffline.setVisibility(VISIBLE);
            }
            btnSwitch.setVisibility(GONE);
        }
        if (mDevice.getLinkType() == 2 && "00000000-0000-0000-0000-000000000000".equals(mDevice.getRoomSerialNo())) {
            tvRoom.setText(R.string.common);
        } else {
            tvRoom.setText(mDevice.getRoomName());
        }

        // Loads the status image; the checked-change listener may later replace it with the on or
        // off image.
        GlideApp.with(getContext()).load(mDevice.getStatusImageUrl()).into(iconDevice);

    }


}
