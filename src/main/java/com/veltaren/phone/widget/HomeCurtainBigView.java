/*
 * Shows a curtain or roller-shutter device as a large home card whose seek bar sets how far it is
 * open, and sends each change to the device over HTTP. The base class builds the card and calls
 * initView during construction. setDevice then drives updateView, which fills the bar from the
 * stored stroke percentage and sets the switch from it. Releasing the bar sends a new percentage
 * only when it differs from the stored one, and each successful request writes the new state back
 * to the local device database.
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
import com.veltaren.phone.ui.uiutil.DeviceType;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeCurtainBigView extends HomeDeviceBaseView {
    private TextView tvBigOffline;
    private CustomSeekCurtain seekBar;
    private TextView tvValueBig;
    private DeviceState mDeviceState;
    /**
     * Cached by updateView from the current device; the seek-bar handler does not use these and
     * reads the device state again instead.
     */
    private DeviceState.StatusDTO mStatus;


    public HomeCurtainBigView(Context context) {
        this(context, null);
    }

    public HomeCurtainBigView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_big_curtain_item;
    }

    @Override
    protected void initView() {
        // Must come before super.initView(), which reads this flag to hide the small-card value
        // text. initView runs inside the base constructor, so the fields below are assigned before
        // this class's constructor body; giving them initializers would reset them to null
        // afterwards.
        isBigView(true);
        super.initView();
        tvBigOffline = findViewById(R.id.tv_offline_big);
        tvValueBig = findViewById(R.id.tv_value_big);
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new CustomSeekCurtain.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Only the label follows the drag; nothing is sent until the touch ends.
                setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch() { }

            @Override
            public void onStopTrackingTouch(int progress) {
                setProgress(progress);
                DeviceState deviceState = mDevice.getStateData();
                final String strokePercentage = deviceState.getStatus().getStrokepercentage();
                // The stored percentage is a string; a null or non-numeric value makes
                // Float.valueOf throw here.
                float value = Float.valueOf(strokePercentage);

                // The switch mirrors the bar: any opening above 0 counts as on.
                if (progress>0){
                    btnSwitch.setChecked(true);
                }else {
                    btnSwitch.setChecked(false);
                }

                // This compares a float to an int, so a stored "50" or "50.0" against a progress
                // of 50 is equal and no request is sent.
                if (value != progress) {
                    strokePercentageOperation(progress);
                }
            }
        });
    }
    /**
     * Updates only the label text, e.g. 35 becomes "35%"; the bar itself is not moved.
     */
    private void setProgress(int progress){
        tvValueBig.setText(progress +"%");
    }

    /**
     * Not reached from this card's switch path, because switchOperation is overridden below and
     * does not call the base request that invokes this hook.
     */
    @Override
    protected void onSwitchOperationSucceed() {

    }

    @Override
    protected void updateView() {
        super.updateView();

        // 根据设备类型，设置两侧的 Drawable
        if (mDevice.getDeviceType().equals(DeviceType.WINDOW_CURTAINS.stringType)) {
            seekBar.setCurtainLeftDrawable(getResources().getDrawable(R.drawable.home_curtain_left_drawable));
            seekBar.setCurtainRightDrawable(getResources().getDrawable(R.drawable.home_curtain_right_drawable));

        } else if (mDevice.getDeviceType().equals(DeviceType.ROLLER_SHUTTER.stringType)) {
            seekBar.setCurtainLeftDrawable(getResources().getDrawable(R.drawable.home_curtain_left_drawable));
            seekBar.setCurtainRightDrawable(null);
            seekBar.setChangeRadius(true);
        }


        mDeviceState = mDevice.getStateData();
        mStatus = mDeviceState.getStatus();
        final String strokePercentage = mStatus.getStrokepercentage();

        // For an offline device the bar's progress is not updated, so it keeps its previous value
        // while the offline label is shown.
        if (mDevice.isIsOnline()) {
            Float percentage = Float.valueOf(strokePercentage);
            tvBigOffline.setVisibility(View.GONE);
            tvValueBig.setVisibility(View.VISIBLE);
            seekBar.setProgress(percentage);
            // intValue truncates, so a stored 42.7 shows as "42%".
            setProgress(percentage.intValue());

            seekBar.setOpen(true);

            if (percentage>0){
                btnSwitch.setChecked(true);
            }else {
                btnSwitch.setChecked(false);
            }
        } else {
            tvBigOffline.setVisibility(View.VISIBLE);
            tvValueBig.setVisibility(View.GONE);
        }
        seekBar.isOnline(mDevice.isIsOnline());
    }

     /**
      * Sends {"status": {"strokepercentage": n}} for this device. On success the local copy gets
      * the new percentage and a stroke state of "2" when n > 0 or "1" when n is 0 (e.g. 30 gives
      * "2"), and is saved. The host context must be both a LifecycleOwner and an AppActivity, or
      * the casts throw.
      */
     private void strokePercentageOperation(int strokePercentage) {
            Map<String, Object> status = new HashMap<>();
            status.put("strokepercentage", strokePercentage);
            Map<String, Object> operation = new HashMap<>();
            operation.put("status", status);
            LLHttpManager.operationDevice((LifecycleOwner)getContext(), mDevice.getSerialNo(), operation, new HttpCallback<HttpData<Void>>(null) {
                @Override
                public void onStart(Call call) {
                    ((AppActivity)getContext()).showDialog("执行中...");
                }

                @Override
                public void onSucceed(HttpData<Void> result) {
                    mDevice.setStrokeStatePercentage(strokePercentage+"");
                    mDevice.setStrokeState(strokePercentage > 0 ? "2" : "1");
                    LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.show("执行失败");
                }

                @Override
                public void onEnd(Call call) {
                    ((AppActivity)getContext()).hideDialog();
                }
            });
        }

      @Override
    protected void switchOperation() {
        Map<String, Object> status = new HashMap<>();
          // This reads the switch after the base click handler has already flipped it: checked
          // sends stroke state "1", unchecked sends "2". s is captured so that the stored state
          // matches what was sent, even though onSucceed changes the switch again.
          String s = btnSwitch.isChecked() ? "1":"2";
          status.put("strokestate", s);
        Map<String, Object> operation = new HashMap<>();
        operation.put("status", status);
        LLHttpManager.operationDevice((LifecycleOwner)getContext(), mDevice.getSerialNo(), operation, new HttpCallback<HttpData<Void>>(null) {
            @Override
            public void onStart(Call call) {
                ((AppActivity)getContext()).showDialog("执行中...");
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                btnSwitch.setChecked(!btnSwitch.isChecked());
                mDevice.setStrokeState(s);
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
            }

              @Override
            public void onFail(Exception e) {
                ToastUtils.show("执行失败");
            }

            @Override
            public void onEnd(Call call) {
                ((AppActivity)getContext()).hideDialog();
            }
        });
    }
}
