/*
 * Edits three touch feedback flags: follow system, vibrate and sound effect, each shown by a
 * switch and a label. isFollowSystem, isShock and isVoice hold the last accepted values, first
 * from the intent extras and then from the server. updateView always draws from these fields,
 * while data holds the values being requested. A click writes the new state into data and
 * setting() sends it; success copies data into the fields and returns them as result extras, and
 * failure copies the fields back into data.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.entity.SettingBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;

import okhttp3.Call;

public final class TouchFeedbackActivity extends AppActivity {
    private SettingBean.SettingDTO.TouchFeedbackDTO data;
    private TextView tvFollowSystem;
    private SwitchButton switchFollowSystem;
    private TextView tvVibrate;
    private SwitchButton switchVibrate;
    private TextView tvSoundEffect;
    private SwitchButton switchSoundEffect;
    private boolean isFollowSystem;
    private boolean isShock;
    private boolean isVoice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_touch_feedback;
    }

    @Override
    protected void initView() {
        isFollowSystem = getIntent().getBooleanExtra("isFollowSystem", false);
        isShock = getIntent().getBooleanExtra("isShock", false);
        isVoice = getIntent().getBooleanExtra("isVoice", false);
        tvFollowSystem = findViewById(R.id.tv_follow_system);
        switchFollowSystem = findViewById(R.id.switch_follow_system);
        tvVibrate = findViewById(R.id.tv_vibrate);
        switchVibrate = findViewById(R.id.switch_vibrate);
        tvSoundEffect = findViewById(R.id.tv_sound_effect);
        switchSoundEffect = findViewById(R.id.switch_sound_effect);
        setOnClickListener(R.id.switch_follow_system, R.id.switch_vibrate, R.id.switch_sound_effect);
        updateView();
    }

    private void updateView() {
        // Following the system overrides the single flags, so vibrate and sound are shown off and
        // locked, while isShock and isVoice keep their stored values.
        if (isFollowSystem) {
            switchVibrate.setEnabled(false);
            switchSoundEffect.setEnabled(false);
            switchVibrate.setChecked(false);
            switchSoundEffect.setChecked(false);
        } else {
            switchVibrate.setEnabled(true);
            switchSoundEffect.setEnabled(true);
            switchVibrate.setChecked(isShock);
            switchSoundEffect.setChecked(isVoice);
        }
        switchFollowSystem.setChecked(isFollowSystem);
        // Each label is selected to match its switch, so the labels of locked switches also show
        // as unselected.
        tvFollowSystem.setSelected(switchFollowSystem.isChecked());
        tvVibrate.setSelected(switchVibrate.isChecked());
        tvSoundEffect.setSelected(switchSoundEffect.isChecked());
    }

    @Override
    protected void initData() {
        LLHttpManager.getTouchFeedbackSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.TouchFeedbackDTO>>(this) {

            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.common_loading));
            }


            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.TouchFeedbackDTO> data) {
                TouchFeedbackActivity.this.data = data.getData();
                // The fields and data now agree, which onFail relies on when it rolls data back.
                isFollowSystem = TouchFeedbackActivity.this.data.isFollowSystem();
                isShock = TouchFeedbackActivity.this.data.isShock();
                isVoice = TouchFeedbackActivity.this.data.isVoice();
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

    private void setting() {
        LLHttpManager.setTouchFeedbackSetting(this, data, new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }


            @Override
            public void onSucceed(HttpData<Void> data) {
                toast(R.string.set_success);
                // The accepted values are copied into the fields before redrawing from them.
                isFollowSystem = TouchFeedbackActivity.this.data.isFollowSystem();
                isShock = TouchFeedbackActivity.this.data.isShock();
                isVoice = TouchFeedbackActivity.this.data.isVoice();
                updateView();
                Intent intent = new Intent();
                intent.putExtra("isFollowSystem", isFollowSystem);
                intent.putExtra("isShock", isShock);
                intent.putExtra("isVoice", isVoice);
                setResult(RESULT_OK, intent);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Restores data to the last accepted values, so a later click starts from them,
                // and then redraws.
                data.setFollowSystem(isFollowSystem);
                data.setShock(isShock);
                data.setVoice(isVoice);
                updateView();
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Before the fetch succeeds there is nothing to send, so the switches are redrawn from the
        // fields, which undoes the click.
        if (data == null) {
            updateView();
            return;
        }
        switch (view.getId()) {
            case R.id.switch_follow_system:
                // Example: if the click turned the switch on, true goes into data and the switch
                // is set back to off, showing the accepted value until setting() succeeds and
                // updateView redraws.
                data.setFollowSystem(switchFollowSystem.isChecked());
                switchFollowSystem.setChecked(!data.isFollowSystem());
                setting();
                break;
            case R.id.switch_vibrate:
                data.setShock(switchVibrate.isChecked());
                switchVibrate.setChecked( !data.isShock());
                setting();
                break;
            case R.id.switch_sound_effect:
                data.setVoice(switchSoundEffect.isChecked());
                switchSoundEffect.setChecked(!data.isVoice());
                setting();
                break;
        }
    }
}
