/*
 * Lets the user choose a kind of task to add to the scene being edited, optionally at a given
 * position. A device task opens the device-action screen with the same position, while a delay
 * task opens a reused bottom time dialog whose confirm adds the delay to the scene held by
 * TempDataHolder and closes this screen. The push and linkage entries do nothing when tapped.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.dialog.BottomDelayTimeDialog;
import com.veltaren.phone.ui.uiutil.LLSceneUtil;
import com.veltaren.phone.utils.TempDataHolder;
import com.lxj.xpopup.XPopup;

/**
 *    desc   : 添加任务
 */
public class AddSceneTaskActivity extends AppActivity {

    private SettingBar deviceTask;
    private SettingBar delayTask;
    private SettingBar pushTask;
    private SettingBar linkageTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_scene_task;
    }

    @Override
    protected void initView() {
        deviceTask  = findViewById(R.id.device_task);
        delayTask  = findViewById(R.id.delay_task);
        pushTask  = findViewById(R.id.push_task);
        linkageTask  = findViewById(R.id.linkage_task);
        setOnClickListener(R.id.device_task,R.id.delay_task,R.id.push_task,R.id.linkage_task);
    }

    private int mPosition;

    @Override
    protected void initData() {
        // Defaults to -1 when the caller gives no position, which means the task is appended.
        mPosition = getIntent().getIntExtra("position",-1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.device_task:
                // The device-task screen opens on top of this one, which stays in the stack. It
                // gets the position too, so its action is inserted where a delay would be.
                startActivity(new Intent(this, DeviceActionActivity.class).putExtra("position", mPosition));
                break;
            case R.id.delay_task:
                showBottomTimeDialog();
                break;
            case R.id.push_task:
                break;
            case R.id.linkage_task:
                break;
        }
    }

    private BottomDelayTimeDialog mBottomDelayTimeDialog;

    private void showBottomTimeDialog() {
        // Created and attached once and reused on later taps.
        if (mBottomDelayTimeDialog == null) {
            mBottomDelayTimeDialog = new BottomDelayTimeDialog(this);
            mBottomDelayTimeDialog.setDialogClickListener(new BottomDelayTimeDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(String dayTime, int longTime) {
                    mBottomDelayTimeDialog.dismiss();
                    // A negative position appends the delay to the scene's tasks; otherwise the
                    // delay is inserted at mPosition.
                    if(mPosition<0){
                        LLSceneUtil.addDelayTask(TempDataHolder.getEditSceneDetailBean(),longTime);
                    }else{
                        LLSceneUtil.addDelayTask(TempDataHolder.getEditSceneDetailBean(),longTime,mPosition);
                    }
                    // The screen closes once the delay is added, returning to the scene editor.
                    finish();
                }
            });
            XPopup.Builder builder = new XPopup.Builder(this);
            builder
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomDelayTimeDialog);
        }
        mBottomDelayTimeDialog.show();
    }
}
