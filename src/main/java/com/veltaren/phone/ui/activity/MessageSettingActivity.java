/*
 * Edits the message notification settings: three receive switches and a do-not-disturb period.
 * initData loads the settings into the shared data field and updateView draws them. Each switch
 * tap writes the new value into data and setting() posts the complete settings; a successful save
 * redraws from data and a failed one reloads from the server. The period dialog writes its times
 * into data and saves the same way. Until the first load succeeds, data is null and onClick
 * reverts switch taps and opens nothing.
 */
package com.veltaren.phone.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.entity.SettingBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.dialog.BottomTimePeriodDialog;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class MessageSettingActivity extends AppActivity {
    private SwitchButton btnSmartMessageSwitch;
    private SwitchButton btnAlarmMessageSwitch;
    private SwitchButton btnNoticeMessageSwitch;
    private TextView tvUndisturbedPeriod;
    private View btnUndisturbed;

    /**
     * Server copy of the settings, also edited locally before each save; null until the first load
     * succeeds.
     */
    private SettingBean.SettingDTO.MessageDTO data;

    /**
     * Created on first use and reused for every later opening.
     */
    private BottomTimePeriodDialog mBottomTimePeriodDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void initView() {
        btnSmartMessageSwitch = findViewById(R.id.btn_smart_message_switch);
        btnAlarmMessageSwitch = findViewById(R.id.btn_alarm_message_switch);
        btnNoticeMessageSwitch = findViewById(R.id.btn_notice_message_switch);

        tvUndisturbedPeriod = findViewById(R.id.tv_undisturbed_period);
        btnUndisturbed = findViewById(R.id.btn_undisturbed);

        // The switches are registered too, so every toggle passes through onClick rather than
        // changing a setting on its own.
        setOnClickListener(R.id.btn_smart_message_switch, R.id.btn_alarm_message_switch, R.id.btn_notice_message_switch, R.id.btn_undisturbed);

    }

    @Override
    protected void initData() {
        LLHttpManager.getMessageSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.MessageDTO>>(this) {
            @Override
            public void onStart(Call call) {
                // The loading dialog opens when the request starts and closes in onEnd, on success
                // or failure.
                showDialog(getString(R.string.common_loading));
            }

            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.MessageDTO> result) {
                // Replaces the whole local copy; the reload after a failed save also comes through
                // here, discarding unsaved local edits.
                data = result.getData();
                updateView();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }

    private void updateView() {
        if (data != null) {
            btnSmartMessageSwitch.setChecked(data.isReceiveIntelligent());
            btnAlarmMessageSwitch.setChecked(data.isReceiveWarning());
            btnNoticeMessageSwitch.setChecked(data.isReceiveNotice());
            // The do-not-disturb row is shown only while at least one kind of message is received.
            if (btnSmartMessageSwitch.isChecked() || btnAlarmMessageSwitch.isChecked() || btnNoticeMessageSwitch.isChecked()) {
                btnUndisturbed.setVisibility(View.VISIBLE);
            } else {
                btnUndisturbed.setVisibility(View.GONE);
            }
            // The label text is parsed again by showBottomTimePeriodDialog, so its "start~end"
            // form must stay in step with setLockTime.
            if (data.isOpenMute()) {
                setLockTime(data.getStartTime(), data.getEndTime());
            } else {
                tvUndisturbedPeriod.setText(R.string.not_enabled);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (data == null) {
            // Settings are not loaded yet, so a toggle is undone and nothing opens.
            if (view instanceof SwitchButton) {
                ((SwitchButton) view).setChecked(!((SwitchButton) view).isChecked());
            }
            return;
        }
        switch (view.getId()) {
            case R.id.btn_smart_message_switch:
                // The switch's checked state is stored as the new value, then the switch is set
                // back to the opposite; it shows the new value only after a successful save calls
                // updateView.
                data.setReceiveIntelligent(btnSmartMessageSwitch.isChecked());
                btnSmartMessageSwitch.setChecked(!data.isReceiveIntelligent());
                setting();
                break;
            case R.id.btn_alarm_message_switch:
                data.setReceiveWarning(btnAlarmMessageSwitch.isChecked());
                btnAlarmMessageSwitch.setChecked(!data.isReceiveWarning());
                setting();
                break;
            case R.id.btn_notice_message_switch:
                data.setReceiveNotice(btnNoticeMessageSwitch.isChecked());
                btnNoticeMessageSwitch.setChecked(!data.isReceiveNotice());
                setting();
                break;
            case R.id.btn_undisturbed:
                showBottomTimePeriodDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The complete settings are sent each time, not only the field that changed.
     */
    private void setting() {
        Map<String, Object> params = new HashMap<>();
        params.put("receiveIntelligent", data.isReceiveIntelligent());
        params.put("receiveWarning", data.isReceiveWarning());
        params.put("receiveNotice", data.isReceiveNotice());
        params.put("openMute", data.isOpenMute());
        // An empty time is sent as hour and minute 0 as numbers; otherwise "HH:mm" is split on the
        // colon and both parts are sent as strings, e.g. "22:30" gives startHour "22" and
        // startMinute "30".
        if (TextUtils.isEmpty(data.getStartTime())) {
            params.put("startHour", 0);
            params.put("startMinute", 0);
        } else {
            String[] startTime = data.getStartTime().split(":");
            params.put("startHour", startTime[0]);
            params.put("startMinute", startTime[1]);
        }
        if (TextUtils.isEmpty(data.getEndTime())) {
            params.put("endHour", 0);
            params.put("endMinute", 0);
        } else {
            String[] endTime = data.getEndTime().split(":");
            params.put("endHour", endTime[0]);
            params.put("endMinute", endTime[1]);
        }
        LLHttpManager.setMessageSetting(this, params, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                // Redraws the switches from data, so the value set in onClick now shows.
                updateView();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Reloading makes data and the switches match what the server holds instead of the
                // rejected local edit.
                initData();
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }

    private void showBottomTimePeriodDialog() {
        if (mBottomTimePeriodDialog == null) {
            // 初始化免打扰时段弹窗
            mBottomTimePeriodDialog = new BottomTimePeriodDialog(this);
            mBottomTimePeriodDialog.setDialogClickListener(new BottomTimePeriodDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(boolean isOpen, String startTime, String endTime) {
                    if (isOpen) {
                        data.setStartTime(startTime);
                        data.setEndTime(endTime);
                    } else {
                        // Clearing the times when the period is turned off makes setting() send 0
                        // for every hour and minute.
                        data.setStartTime(null);
                        data.setEndTime(null);
                    }
                    data.setOpenMute(isOpen);
                    mBottomTimePeriodDialog.dismiss();
                    setting();
                }
            });
            // Sets up the popup for back-press dismissal and dragging; the dialog is shown from
            // the field with show().
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomTimePeriodDialog);
        }
        boolean isOpen;
        String startTime = "00:00";
        String endTime = "00:00";
        // The preset comes from the label, not from data. For example "23:00~次日07:00" splits into
        // "23:00" and "次日07:00", and removing the next-day prefix leaves "07:00". Without "~" the
        // dialog opens switched off at 00:00 to 00:00.
        String content = tvUndisturbedPeriod.getText().toString();
        if (content.contains("~")) {
            isOpen = true;
            startTime = content.split("~")[0];
            endTime = content.split("~")[1].replace("次日", "");
        } else {
            isOpen = false;
        }
        mBottomTimePeriodDialog.setSelectedTime(isOpen, startTime, endTime);
        mBottomTimePeriodDialog.show();
    }

    /**
     * Expects both times as "H:mm" with numeric parts. The next-day prefix is added when the
     * period wraps past midnight: start 22:00, end 06:00 gives 22 > 6, so "22:00~次日06:00". Equal
     * times such as 08:00 and 08:00 also count as the next day, while 08:00 to 18:00 has no
     * prefix.
     */
    private void setLockTime(String startTime, String endTime) {
        String[] start = startTime.split(":");
        String[] end = endTime.split(":");
        int startHour = Integer.valueOf(start[0]);
        int startMinute = Integer.valueOf(start[1]);

        int endHour = Integer.valueOf(end[0]);
        int endMinute = Integer.valueOf(end[1]);
        String next = "";
        if (startHour > endHour) {
            next = "次日";
        } else {
            if (startHour == endHour) {
                if (startMinute >= endMinute) {
                    next = "次日";
                }
            }
        }
        tvUndisturbedPeriod.setText(startTime + "~" + next + endTime);
    }
}
