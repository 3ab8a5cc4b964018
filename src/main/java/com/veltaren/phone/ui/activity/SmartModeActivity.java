/*
 * Shows two checkboxes for the intelligent control mode, normal (1) and local (2), and saves the
 * chosen mode to the server. initData fetches the current setting into data. A click writes the
 * mode into data, and setting() sends it. On a successful save the boxes are redrawn, and the mode
 * is returned to the caller as the controlMode result extra.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.entity.SettingBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;

import okhttp3.Call;

public final class SmartModeActivity extends AppActivity {
    /**
     * Setting fetched from the server; it is null until the fetch succeeds, and it is the object
     * that setting() sends.
     */
    private SettingBean.SettingDTO.IntelligentControlModeDTO data;
    private CheckBox btnNormalMode;
    private CheckBox btnLocalMode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_mode;
    }

    @Override
    protected void initView() {
        btnNormalMode = findViewById(R.id.btn_normal_mode);
        btnLocalMode = findViewById(R.id.btn_local_mode);
        setOnClickListener(btnNormalMode, btnLocalMode);
        // Mode passed by the caller, or 0 when the extra is absent; 0 matches neither case in
        // updateView.
        int controlMode = getIntent().getIntExtra("controlMode", 0);
        updateView(controlMode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_normal_mode:
                // The click has already toggled the box, so it is toggled back; the checked state
                // then changes only through updateView.
                btnNormalMode.setChecked(!btnNormalMode.isChecked());
                // With no loaded data there is nothing to send, so the click ends with the box
                // unchanged.
                if (data == null) {
                    break;
                }
                // 1 is the normal mode, and setting() sends the whole data object with it.
                data.setControlMode(1);
                setting();
                break;
            case R.id.btn_local_mode:
                btnLocalMode.setChecked(!btnLocalMode.isChecked());
                if (data == null) {
                    break;
                }
                data.setControlMode(2);
                setting();
                break;
        }
    }

    @Override
    protected void initData() {
        LLHttpManager.getIntelligentControlModeSetting(this, new HttpCallback<HttpData<SettingBean.SettingDTO.IntelligentControlModeDTO>>(this) {

            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.common_loading));
            }


            @Override
            public void onSucceed(HttpData<SettingBean.SettingDTO.IntelligentControlModeDTO> data) {
                SmartModeActivity.this.data = data.getData();
                // Redraws from the server's mode now that data is non-null.
                updateView(SmartModeActivity.this.data.getControlMode());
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
        LLHttpManager.setIntelligentControlModeSetting(this, data, new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }


            @Override
            public void onSucceed(HttpData<Void> data) {
                toast(R.string.set_success);
                // Redraws from the saved data and hands the mode back with RESULT_OK; the caller
                // receives it when this activity finishes.
                updateView(SmartModeActivity.this.data.getControlMode());
                Intent intent = new Intent();
                intent.putExtra("controlMode", SmartModeActivity.this.data.getControlMode());
                setResult(RESULT_OK, intent);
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

    /**
     * Values other than 1 and 2 leave both boxes as they are.
     */
    private void updateView(int controlMode) {
        if (data == null) {
            return;
        }
        switch (controlMode) {
            case 1:
                btnNormalMode.setChecked(true);
                btnLocalMode.setChecked(false);
                break;
            case 2:
                btnNormalMode.setChecked(false);
                btnLocalMode.setChecked(true);
                break;
        }
    }
}
