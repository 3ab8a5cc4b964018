/*
 * Lets the user pick a device and set up an action for it, which is then added to the scene being
 * edited. initData reads that scene from TempDataHolder and an insert position from the intent,
 * then loads every stored device into a two-column grid. The area dialog and the checkbox narrow
 * what the grid shows. Tapping a device opens a bottom dialog whose save adds the instruction
 * through LLSceneUtil and goes back to CreateSceneActivity. Both dialogs are built on first use
 * and reused after that.
 */
package com.veltaren.phone.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.DensityUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.ManagerDeviceAdapter;
import com.veltaren.phone.ui.dialog.AreaSelectDialog;
import com.veltaren.phone.ui.dialog.BottomDeviceDialog;
import com.veltaren.phone.ui.uiutil.LLSceneUtil;
import com.veltaren.phone.utils.TempDataHolder;
import com.lxj.xpopup.XPopup;

import java.util.List;
import java.util.Map;

public class DeviceActionActivity extends AppActivity {
    private TextView selectArea;
    private CheckBox checkbox;
    private RecyclerView deviceList;
    private AreaSelectDialog selectDialog;
    private ManagerDeviceAdapter deviceAdapter;
    private SceneDetailBean sceneDetailBean;
    /**
     * Set on each item click just before the device dialog opens, and read later by that dialog's
     * save handler.
     */
    private DeviceBean mDeviceBean;
    private BottomDeviceDialog mDeviceDialog;
    private int position = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_action;
    }

    @Override
    protected void initView() {
        selectArea = findViewById(R.id.select_area);
        checkbox = findViewById(R.id.checkbox);
        deviceList = findViewById(R.id.device_list);
        setOnClickListener(R.id.select_area, R.id.checkbox);
    }

    @Override
    protected void initData() {
        // The scene comes from a shared holder rather than from the intent, and onSave adds
        // instructions to this same object.
        sceneDetailBean = TempDataHolder.getEditSceneDetailBean();
        // Where the action is inserted; -1 (none passed) appends it.
        position = getIntent().getIntExtra("position", -1);
        deviceList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        deviceAdapter = new ManagerDeviceAdapter(getContext());
        deviceList.setAdapter(deviceAdapter);
        deviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The position parameter here hides the field and is the clicked adapter index, so
                // it must index the list the grid currently shows.
                mDeviceBean = deviceAdapter.getData().get(position);
                showDeviceDialog(mDeviceBean);
            }
        });

        List<DeviceBean> deviceBeans = LLDeviceDBManager.getInstance(getContext()).getAll();
        deviceAdapter.setTotalData(deviceBeans);
        // The label counts all stored devices before any area filter is applied; with 12 devices
        // the placeholder receives 12.
        selectArea.setText(getString(R.string.all_device_count_holder, deviceBeans.size()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_area: {
                showSelectAreaDialog(selectArea);
            }
            break;
            case R.id.checkbox: {
                boolean checked = checkbox.isChecked();
                // The filtering itself happens inside the adapter, and the box's current state is
                // passed on every click.
                deviceAdapter.setOnlySeeCommonly(checked);
            }
            break;
            default:
        }
    }

    private void showSelectAreaDialog(View atView) {
        if (selectDialog == null) {
            // On confirm, the grid shows the devices the dialog chose and the label shows the area
            // name, which replaces the total count.
            selectDialog = new AreaSelectDialog(getContext(),2) {
                @Override
                public void onConfirm(List<DeviceBean> selectDevice, String areaName) {
                    deviceAdapter.setTotalData(selectDevice);
                    selectArea.setText(areaName);
                }
            };

            // The popup is anchored to the tapped label and shifted 50 dp upward. asCustom binds
            // the dialog to this configuration, so later show() calls reuse it.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(atView)
                    .offsetX(DensityUtils.dip2px(getContext(), 0))
                    .offsetY(-DensityUtils.dip2px(getContext(), 50))
                    .asCustom(selectDialog);
        }

        // Floors are reloaded from the database every time the dialog opens, not just when it is
        // built.
        List<FloorBean> floorDetails = LLFloorDBManager.getInstance(getContext()).getAllDetail();
        selectDialog.setFloorBeans(floorDetails);
        selectDialog.show();
    }

    private void showDeviceDialog(DeviceBean deviceBean) {
        if (mDeviceDialog == null) {
            mDeviceDialog = new BottomDeviceDialog(DeviceActionActivity.this) {
                @Override
                public void onSave(Map<String, String> map) {
                    // The dialog is built once and reused, so this reads the field rather than a
                    // captured argument. The field holds the device from the latest item click.
                    LLSceneUtil.addDeviceInstruct(sceneDetailBean, DeviceActionActivity.this.mDeviceBean, map,
                            DeviceActionActivity.this.position);
                    // The editor is opened only after the instruction has been added to the shared
                    // scene.
                    startActivity_SingleTop(CreateSceneActivity.class);
                }
            };

            new XPopup.Builder(DeviceActionActivity.this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mDeviceDialog);
        }

        // Passes the field rather than the argument. Both refer to the clicked device, because
        // onItemClick sets the field before calling this method.
        mDeviceDialog.setDeviceBean(mDeviceBean, null);
        mDeviceDialog.show();
    }

}
