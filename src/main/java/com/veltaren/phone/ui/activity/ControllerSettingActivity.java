/*
 * Shows and edits the settings of one smart controller, identified by the serial number passed in
 * the launching Intent. The screen reads the controller row from the local controller database and
 * fills the setting bars. Each change is a server request through LLHttpManager, and only a
 * successful response updates the cached bean and the database row and posts an
 * EditControllerEvent for other screens. Renaming goes through a bottom edit dialog. Deleting goes
 * through a confirm/cancel dialog that is built once and reused, with its listener replaced on
 * each show.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.event.EditControllerEvent;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.lxj.xpopup.XPopup;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public final class ControllerSettingActivity extends AppActivity {
    private SettingBar itemSmartControllerName;
    private SettingBar itemSmartControllerId;
    private SettingBar itemBrand;
    private SettingBar itemIpAddress;
    private SettingBar itemMac;
    private SettingBar itemFirmwareUpdate;
    private SettingBar itemFeedbackQuestions;
    private SettingBar itemLoadDevice;
    private TextView btnStopStartUsing;
    /**
     * One confirm dialog and its builder are shared by the start/stop and delete prompts, so
     * whichever prompt was shown last decides what the right button does.
     */
    private BaseDialog mConfirmCancelHintDialog;
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;
    /**
     * Key for every database lookup, server request and child screen launched from here.
     */
    private String controllerSerialNo;
    /**
     * Null when the database has no row for the serial number; the view refresh, the rename entry
     * and the enable toggle all return early in that case.
     */
    private ControllerBean mControllerBean;

    @Log
    public static void start(Context context, String controllerSerialNo) {
        // The serial number is passed under the "controllerSerialNo" extra, which initView reads
        // back with the same key.
        Intent intent = new Intent(context, ControllerSettingActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_controller_setting;
    }

    @Override
    protected void initView() {
        // initData depends on this value, so the serial number must be read before the database
        // lookup runs.
        controllerSerialNo = getString("controllerSerialNo");

        itemSmartControllerName = findViewById(R.id.item_smart_controller_name);
        itemSmartControllerId = findViewById(R.id.item_smart_controller_id);
        itemBrand = findViewById(R.id.item_brand);
        itemIpAddress = findViewById(R.id.item_ip_address);
        itemMac = findViewById(R.id.item_mac);
        itemFirmwareUpdate = findViewById(R.id.item_firmware_update);
        itemFeedbackQuestions = findViewById(R.id.item_feedback_questions);
        itemLoadDevice = findViewById(R.id.item_load_device);
        btnStopStartUsing = findViewById(R.id.btn_stop_start_using);
        View btnDelete = findViewById(R.id.btn_delete);

        setOnClickListener(itemSmartControllerName, itemFirmwareUpdate, itemFeedbackQuestions,
                itemLoadDevice, btnStopStartUsing, btnDelete);
    }

    @Override
    protected void initData() {
        mControllerBean = LLControllerDBManager.getInstance(getContext()).getControllerBySerialNo(controllerSerialNo);
        updateView();
    }

    private void updateView() {
        // With no cached controller, the bars keep their layout defaults.
        if (mControllerBean == null) return;

        // The label offers the opposite of the current state: a disabled controller shows
        // start_using, an enabled one shows stop_using.
        btnStopStartUsing.setText(mControllerBean.isIsDisable() ? R.string.start_using : R.string.stop_using);

        itemSmartControllerName.setRightText(mControllerBean.getName());
        itemSmartControllerId.setRightText(mControllerBean.getCodeNo());
        itemIpAddress.setRightText(mControllerBean.getIp());
        itemMac.setRightText(mControllerBean.getDeviceMac());
        itemFirmwareUpdate.setRightText("v" + mControllerBean.getVersion());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_smart_controller_name:
                // The rename dialog is prefilled from the bean, so it cannot open without one.
                if (mControllerBean == null) break;
                showBottomEditDialog(mControllerBean.getName());
                break;
            case R.id.item_firmware_update:
                FirmwareUpdateActivity.start(this, controllerSerialNo);
                break;
            case R.id.item_feedback_questions:
                break;
            case R.id.item_load_device:
                LoadDeviceActivity.start(this, controllerSerialNo, 1);
                break;
            case R.id.btn_stop_start_using:
                controllerIsDisable();
                break;
            case R.id.btn_delete:
                showDeleteHintDialog();
                break;
        }
    }

    BottomEditDialog mBottomEditDialog;

    private void showBottomEditDialog(String value) {
        // The dialog is built and wrapped in an XPopup only on first use; later calls just reset
        // its text and show it again.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setLabel(getString(R.string.smart_controller_name));
            mBottomEditDialog.setHint(getString(R.string.please_enter_controller_name));
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // The new name is shown before the request finishes. On failure,
                    // updateControllerName puts back the name still held in mControllerBean.
                    itemSmartControllerName.setRightText(mBottomEditDialog.getText());
                    updateControllerName(mBottomEditDialog.getText());
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        // The dialog is prefilled with the current stored name each time it opens, so text left
        // over from a cancelled edit does not carry over.
        mBottomEditDialog.setText(value);
        mBottomEditDialog.show();
    }

    private void showStartStopHintDialog() {
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialogBuilder.setRightText(R.string.common_confirm);
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
        // The listener is set again on every call because the dialog is shared with the delete
        // prompt, whose listener would otherwise stay attached.
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
                controllerIsDisable();
            }
        });
        mConfirmCancelHintDialogBuilder.setContent(getString(getString(mControllerBean.isIsDisable() ? R.string.start_using_hint : R.string.stop_using_hint)));
        mConfirmCancelHintDialog.show();
    }

    private void showDeleteHintDialog() {
        // The confirm dialog is created by whichever prompt opens first and is reused by the
        // other.
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialogBuilder.setRightText(R.string.common_confirm);
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
                deleteController();
            }
        });
        mConfirmCancelHintDialogBuilder.setContent(getString(R.string.delete_device_hint));
        mConfirmCancelHintDialog.show();
    }

    private void updateControllerName(String name) {
        // The bean and the database are changed only in onSucceed. This keeps the local copy in
        // line with what the server accepted.
        LLHttpManager.updateControllerName(ControllerSettingActivity.this, controllerSerialNo, name, new HttpCallback<HttpData<Void>>(ControllerSettingActivity.this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.modifying));
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                itemSmartControllerName.setRightText(name);
                // mControllerBean is not null here, because the rename dialog can only be opened
                // when a bean exists.
                mControllerBean.setName(name);
                LLControllerDBManager.getInstance(getContext()).updateName(controllerSerialNo, name);
                EventBus.getDefault().post(new EditControllerEvent());
                toast(R.string.reset_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // Puts back the last confirmed name, replacing the text shown early by the
                // dialog's confirm handler.
                itemSmartControllerName.setRightText(mControllerBean.getName());
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }

    private void controllerIsDisable() {
        if (mControllerBean == null) return;
        //如果当前是禁用状态,就要改为启用
        //如果当前未禁用,就要改为禁用
        boolean isDisable = mControllerBean.isIsDisable();
        LLHttpManager.controllerIsDisable(ControllerSettingActivity.this, controllerSerialNo, !isDisable, new HttpCallback<HttpData<Void>>(ControllerSettingActivity.this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> data) {
                // The result branches on the state from before the request, not on a value from
                // the response, which carries no data.
                if (isDisable) {
                    btnStopStartUsing.setText(R.string.stop_using);
                    btnStopStartUsing.setTextColor(0xFFFA8042);
                    btnStopStartUsing.setBackgroundResource(R.drawable.btn_transparent_8dp);
                } else {
                    btnStopStartUsing.setText(R.string.start_using);
                    btnStopStartUsing.setTextColor(0xFFFFFFFF);
                    btnStopStartUsing.setBackgroundResource(R.drawable.btn_theme_round_8dp);
                }
                // The bean is updated as well as the database so that the next toggle sends the
                // new opposite value without a reload.
                mControllerBean.setIsDisable(!isDisable);
                // Other screens learn of the change through the event posted next and are expected
                // to reload from the database.
                LLControllerDBManager.getInstance(getContext()).updateDisable(controllerSerialNo, !isDisable);
                EventBus.getDefault().post(new EditControllerEvent());
                toast(R.string.set_success);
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

    private void deleteController() {
        // This callback does not override onStart or onEnd, so no progress dialog is shown, and
        // failures go to the HttpCallback default handling.
        LLHttpManager.controllerDelete(this, controllerSerialNo, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> data) {
                EventBus.getDefault().post(new EditControllerEvent());
                toast(R.string.delete_success);
                // The screen closes after deletion because its serial number no longer names a
                // controller on the server. The local database is not changed in this method.
                finish();
            }
        });
    }
}
