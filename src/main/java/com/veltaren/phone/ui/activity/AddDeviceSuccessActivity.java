/*
 * Shows the result of adding a controller: its image and name from intent extras, and, when the
 * local database holds devices under that controller, a list of them. Tapping a listed device
 * loads it into editDevice and opens a reused bottom dialog to change its icon, floor and room,
 * and name. Confirm sends modifyDevice and then deviceBelong, and the device is written back to
 * the local table and the list redrawn only after both succeed. Back is ignored; the complete
 * button closes the earlier add-device screens and this one, then posts a refresh event.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.event.RefreshControllerEvent;
import com.veltaren.phone.event.RefreshDeviceEvent;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.manager.ActivityManager;
import com.veltaren.phone.ui.adapter.AddLoadDeviceAdapter;
import com.veltaren.phone.ui.dialog.BottomAddDeviceEditDialog;
import com.lxj.xpopup.XPopup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 *    desc   : 添加设备成功界面
 */
public final class AddDeviceSuccessActivity extends AppActivity {

    private ImageView iconDevice;
    private View loadDeviceLayout;
    private TextView tvAddDeviceHint;
    private RecyclerView loadDeviceRecyclerView;
    private AddLoadDeviceAdapter mAddLoadDeviceAdapter;
    private TextView btnComplete;
    /**
     * The device the dialog is editing, shared by the row tap, every dialog callback and both
     * network steps; it is set on each row tap before the dialog is shown.
     */
    private DeviceBean editDevice;
    private BottomAddDeviceEditDialog mBottomAddDeviceEditDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device_success;
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected void initView() {
        ImmersionBar.setTitleBar(this, findViewById(R.id.title_view));
        iconDevice = findViewById(R.id.icon_device);
        tvAddDeviceHint = findViewById(R.id.tv_add_device_hint);

        String controllerName = getIntent().getStringExtra("controllerName");
        String controllerImageUrl = getIntent().getStringExtra("controllerImageUrl");
        GlideApp.with(iconDevice).load(controllerImageUrl).into(iconDevice);
        // The controller name fills the placeholder in add_device_success_holder.
        tvAddDeviceHint.setText(getString(R.string.add_device_success_holder,controllerName));

        loadDeviceLayout = findViewById(R.id.load_device_layout);
        loadDeviceRecyclerView = findViewById(R.id.load_device_recycler_view);
        btnComplete = findViewById(R.id.btn_complete);

        setOnClickListener(btnComplete);
    }

    @Override
    protected void initData() {
        String controllerId = getIntent().getStringExtra("controllerId");
        // Devices already stored locally under this controller id; when there are none, the whole
        // list section is hidden and mAddLoadDeviceAdapter stays null, which onClick checks.
        List<DeviceBean> loadDeviceList = LLDeviceDBManager.getInstance(getContext()).getDeviceByController(controllerId);
        if (loadDeviceList == null || loadDeviceList.size() == 0) {
            loadDeviceLayout.setVisibility(View.GONE);
        } else {
            loadDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mAddLoadDeviceAdapter = new AddLoadDeviceAdapter(this);
            loadDeviceRecyclerView.setAdapter(mAddLoadDeviceAdapter);
            mAddLoadDeviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // editDevice is the adapter's own list element, so the edits below change the
                    // row shown and notifyDataSetChanged is enough to redraw it. It is read back
                    // from the database first, so edits left unconfirmed in an earlier dismissed
                    // dialog are dropped.
                    editDevice = mAddLoadDeviceAdapter.getData().get(position);
                    LLDeviceDBManager.getInstance(getContext()).refresh(editDevice);
                    showBottomAddDeviceEditDialog();
                }
            });
            mAddLoadDeviceAdapter.setData(loadDeviceList);
        }
    }

    /**
     * Back does nothing because super is not called, so the complete button is the way off this
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * view 点击
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_complete) {
            // The three add-device step screens are closed along with this one, so finishing does
            // not fall back into the add flow.
            ActivityManager.getInstance().finishActivity(AddDevice1Activity.class);
            ActivityManager.getInstance().finishActivity(AddDevice2Activity.class);
            ActivityManager.getInstance().finishActivity(AddDevice3Activity.class);
            finish();

            // A non-empty list means the controller brought child devices, so the controller view
            // is asked to refresh; otherwise, including when the adapter was never created, only
            // the device view is.
            if (mAddLoadDeviceAdapter != null && mAddLoadDeviceAdapter.getData() != null
                    && mAddLoadDeviceAdapter.getData().size() > 0) {  //如果加载的设备 大于0说明其中还有子设备
                EventBus.getDefault().post(new RefreshControllerEvent());
            } else {
                EventBus.getDefault().post(new RefreshDeviceEvent());
            }
        }
    }

    /**
     * 显示添加设备编辑底部弹窗
     */
    private void showBottomAddDeviceEditDialog() {
        // Built and wired once; later taps reuse the same dialog and listener, which read
        // editDevice when clicked and so always act on the latest tapped row.
        if (mBottomAddDeviceEditDialog == null) {
            mBottomAddDeviceEditDialog = new BottomAddDeviceEditDialog(this);
            mBottomAddDeviceEditDialog.setDialogClickListener(new BottomAddDeviceEditDialog.DialogClickListener() {
                @Override
                public void onDeviceIconClick() {
                    startActivityForResult(DeviceIconSelectActivity.class, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            // Only the in-memory bean changes here; the new icon reaches the
                            // server when confirm runs updateDevice.
                            if (resultCode == RESULT_OK) {
                                String selectIconUrl = data.getStringExtra("DATA");
                                editDevice.setImageUrl(selectIconUrl);
                            }
                        }
                    });
                }

                @Override
                public void onDeviceFloorRoomClick() {
                    Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                    startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                        @Override
                        public void onActivityResult(int resultCode, Intent data) {
                            if (resultCode == RESULT_OK) {
                                String serialNo = data.getStringExtra("serialNo");
                                String roomName = data.getStringExtra("roomName");
                                String floorId = data.getStringExtra("floorId");
                                // Like the icon, the room and floor are kept in memory only and
                                // are sent after the name on confirm.
                                editDevice.setRoomSerialNo(serialNo);

                                // The picked serial is compared with one fixed constant: a match
                                // sets link type 2, which updateDeviceRoom sends with the current
                                // house's serial; any other serial sets type 1, and the room
                                // serial is sent.
                                if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
                                    editDevice.setLinkType(2);
                                } else {
                                    editDevice.setLinkType(1);
                                }

                                editDevice.setRoomName(roomName);
                                // The floor name and serial come from the local floor table by the
                                // returned floorId, and the dialog shows the floor-and-room label
                                // the room table builds for the serial.
                                FloorBean tempFloor = LLFloorDBManager.getInstance(getContext()).getFloorByFloorId(floorId);
                                editDevice.setFloorName(tempFloor.getNickName());
                                editDevice.setFloorSerilaNo(tempFloor.getSerialNo());
                                mBottomAddDeviceEditDialog.setFloorRoom(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(serialNo));
                            }
                        }
                    });
                }

                @Override
                public void onConfirmClick() {
                    String text = mBottomAddDeviceEditDialog.getText();
                    // An empty name shows a toast and sends nothing, leaving the dialog open.
                    if (TextUtils.isEmpty(text)) {
                        toast(R.string.device_name);
                        return;
                    }
                    editDevice.setName(text);
                    updateDevice();
                }
            });
            // The dialog is attached to XPopup once, with back-press dismissal and dragging
            // enabled; later opens only call show on it.
            XPopup.Builder builder = new XPopup.Builder(this);
            builder
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomAddDeviceEditDialog);
        }
        // The reused dialog keeps the previous row's text and area, so both are cleared each time
        // it opens.
        mBottomAddDeviceEditDialog.setFloorRoom("");
        mBottomAddDeviceEditDialog.setDeviceName("");
        mBottomAddDeviceEditDialog.show();
    }

    /**
     * 修改设备信息
     */
    private void updateDevice() {
        // First step of saving: the whole bean goes to modifyDevice with a loading dialog from
        // onStart to onEnd, and the room link is sent only after this succeeds.
        LLHttpManager.modifyDevice(this, editDevice, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                updateDeviceRoom();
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
     * The name and icon are saved; the picked room (type 1) or the house for 通用 (type 2) is sent
     * as DeviceSettingActivity sends it.
     */
    private void updateDeviceRoom() {
        Map<String, Object> data = new HashMap<>();
        // Example: a device placed in a room has link type 1, so targetSerialNo is that room's
        // serial, while type 2 sends the current house's serial; the device list holds just this
        // one serial.
        data.put("type", editDevice.getLinkType());
        data.put("targetSerialNo", editDevice.getLinkType() == 2
                ? AppApplication.getInstance().getCurHouseInfo().getSerialNo() : editDevice.getRoomSerialNo());
        data.put("deviceSerialNoList", Collections.singletonList(editDevice.getSerialNo()));
        LLHttpManager.deviceBelong(this, data, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                // The local row is written only once both requests have succeeded, and the adapter
                // is redrawn to show the edited name, icon and room.
                LLDeviceDBManager.getInstance(getContext()).put(editDevice);
                toast(R.string.set_success);
                mAddLoadDeviceAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
