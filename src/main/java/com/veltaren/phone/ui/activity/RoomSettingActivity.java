/*
 * Shows one room's settings and lets the user rename it, move it to another floor or delete it.
 * The room's serial number, id, floor id, floor name and room name come from intent extras into
 * fields that later callbacks read and update. The serial number keys the local database lookups,
 * and the id keys the server calls. Each rename, floor change or delete first waits for the
 * server, then updates local state and sets RESULT_OK so the caller knows the room changed. A
 * delete also finishes the screen.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public final class RoomSettingActivity  extends AppActivity {


    /**
     * Request code for the floor picker; onActivityResult only acts on results that carry it.
     */
    private static final int EDIT_ROOM_CODE = 666;

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, RoomSettingActivity.class);
        // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private  String[] tabs = {"场景", "设备"};


    /**
     * Created lazily together with its builder on the first delete tap, then reused; the builder
     * is what receives the listener and content.
     */
    private BaseDialog mConfirmCancelHintDialog;
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;

    private TextView tvSceneNum, tvDeviceNum;
    private String roomSerialNo;
    private String roomId, floorId, floorName, roomName;
    private TextView tvRoomName, tvFloorName;
    private View btnFloor;


    @Override
    protected int getLayoutId() {
        return R.layout.room_setting_activity;
    }


    @Override
    protected void initView() {
        // These extra keys must match what the launching screen puts in; the floor picker result
        // reuses the keys "floorId" and "floorName".
        roomSerialNo = getIntent().getStringExtra("roomSerialNo");
        roomId = getIntent().getStringExtra("roomId");
        floorId = getIntent().getStringExtra("floorId");
        roomName = getIntent().getStringExtra("roomName");
        floorName = getIntent().getStringExtra("floorName");
        tvRoomName = findViewById(R.id.tv_room_name);
        tvFloorName = findViewById(R.id.tv_floor_name);
        btnFloor = findViewById(R.id.btn_floor);

        tvSceneNum = findViewById(R.id.tv_scene_num);
        tvDeviceNum = findViewById(R.id.tv_device_num);
        setOnClickListener(R.id.btn_room, R.id.btn_floor, R.id.btn_delete);
        // Counts are read once here and are not refreshed while the screen is open.
        List<SceneBean> scenes = LLSceneDBManager.getInstance(getContext()).getSceneByRoom(roomSerialNo);
        List<DeviceBean> devices = LLDeviceDBManager.getInstance(getContext()).getDeviceByRoom(roomSerialNo);
        // The floor row appears only when both floor id and floor name are non-empty; either one
        // missing hides it.
        if (TextUtils.isEmpty(floorId) || TextUtils.isEmpty(floorName)) {
            btnFloor.setVisibility(View.GONE);
        } else {
            btnFloor.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" passes a String, because setText(int) would treat the count as a
        // resource id.
        tvSceneNum.setText("" + scenes.size());
        tvDeviceNum.setText("" + devices.size());
        updateRoomName();
    }

    /**
     * Shared by initView and the floor-picker result, so both fields are redrawn from the current
     * values.
     */
    private void updateRoomName() {
        tvFloorName.setText(floorName);
        tvRoomName.setText(roomName);
    }

    @Override
    protected void initData() {

    }

    private void showDeleteHintDialog() {
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
        // The listener is replaced on every call, so the callbacks always read the current roomId
        // and roomSerialNo.
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
                Map<String, Object> data = new HashMap<String, Object>();
                // The server deletes by roomId, while the local removal below uses roomSerialNo;
                // both fields must be set for the two stores to stay in step.
                data.put("roomId", roomId);
                LLHttpManager.deleteRoom(RoomSettingActivity.this, data, new HttpCallback<HttpData<Void>>(RoomSettingActivity.this) {

                    @Override
                    public void onStart(Call call) {
                        showDialog(null);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // The local row is removed only when the response reports success, so a
                        // rejected delete leaves the local room in place and the screen open.
                        if (result.isRequestSucceed()) {
                            LLRoomDBManager.getInstance(getContext()).remove(roomSerialNo);
                            toast(R.string.delete_success);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
            }
        });
        mConfirmCancelHintDialogBuilder.setContent(getString(R.string.delete_room_hint));
        mConfirmCancelHintDialog.show();
    }

    private BottomEditDialog mBottomEditDialog;

    /**
     * The dialog and its confirm listener are built once; each later call only resets the label
     * and prefilled text.
     */
    private void showBottomEditDialog(String name) {
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(RoomSettingActivity.this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    String text = mBottomEditDialog.getText();
                    // An empty name is rejected with a toast and no request is sent, leaving the
                    // dialog open.
                    if (TextUtils.isEmpty(text)) {
                        toast("请输入房间名称");
                        return;
                    }
                    // The current floorId is sent with the new name, so a floor chosen earlier in
                    // this screen is kept by the rename.
                    LLHttpManager.editRoom((LifecycleOwner) getContext(), roomId, floorId, text, new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            // roomName is updated so a later floor-picker launch gets the new
                            // name.
                            roomName = text;
                            tvRoomName.setText(mBottomEditDialog.getText());
                            // Local data is updated only after the server accepts the change,
                            // keyed by roomId with the new name and the current floor.
                            LLRoomDBManager.getInstance(getContext()).editRoomInfo(roomId, text, floorId);
                            setResult(RESULT_OK);
                            toast("修改成功");
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            toast("修改失败");
                        }
                    });
                }
            });
            // Back press dismisses the edit popup, and drag is enabled.
            new XPopup.Builder(this).dismissOnBackPressed(true).enableDrag(true).asCustom(mBottomEditDialog);
        }

        mBottomEditDialog.setLabel("房间名称");
        // Prefilled with the caller's text, which is the name currently shown on screen.
        mBottomEditDialog.setText(name);
        mBottomEditDialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_room:
                showBottomEditDialog(tvRoomName.getText().toString());
                break;
            case R.id.btn_floor:
                // The picker gets the current name, id and floor, and its reply arrives in
                // onActivityResult under EDIT_ROOM_CODE.
                Intent intent = new Intent(this, SelectFloorActivity.class);
                intent.putExtra("roomName", roomName);
                intent.putExtra("roomId", roomId);
                intent.putExtra("floorId", floorId);

                startActivityForResult(intent, EDIT_ROOM_CODE);
                break;

            case R.id.btn_delete:
                showDeleteHintDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟回调
        UmengClient.onActivityResult(this, requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case EDIT_ROOM_CODE:
                // Without a data intent the old floor values stay, but RESULT_OK is still passed
                // on.
                if (data != null) {
                    floorId = data.getStringExtra("floorId");
                    floorName = data.getStringExtra("floorName");
                    updateRoomName();
                }
                setResult(RESULT_OK);
                break;

        }
    }
}
