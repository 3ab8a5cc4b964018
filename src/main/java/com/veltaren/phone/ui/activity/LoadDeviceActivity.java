/*
 * Shows one controller, found by the serial number passed at launch, with its picture, name, code
 * and a state label, and lists its devices in a two-column grid. start puts the serial number and
 * a mode into the intent. initView reads them back, picks the title from the mode and builds the
 * grid and its adapter. initData then queries the controller database by serial number and the
 * device database by that controller's id. initData writes into the views and adapter that
 * initView sets up, so it relies on initView having run first.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.adapter.LoadDeviceAdapter;

import java.util.List;

/**
 * <p>装载设备</p>
 */
public final class LoadDeviceActivity extends AppActivity {
    /** 控制器序列号 */
    private String controllerSerialNo;

    /** 类型 */
    private int type;

    /**
     * Mode values stored under the "type" extra. Here they only choose the title, and initView
     * passes TYPE_CONTROLLER as the default when the extra is absent.
     */
    public final static int TYPE_CONTROLLER = 1;
    public final static int TYPE_DEVICE = 2;

    private ImageView iconController;
    private TextView tvControllerName;
    private TextView tvControllerId;
    private TextView tvControllerStatus;
    private RecyclerView loadDeviceRecyclerView;
    private LoadDeviceAdapter mLoadDeviceAdapter;

    @Log
    public static void start(Context context, String controllerSerialNo, int type) {
        Intent intent = new Intent(context, LoadDeviceActivity.class);
        intent.putExtra("controllerSerialNo", controllerSerialNo);
        intent.putExtra("type", type);
        // A context that is not an Activity has no task of its own to start into, so NEW_TASK is
        // added. Android refuses such a start without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_device;
    }

    @Override
    protected void initView() {
        controllerSerialNo = getString("controllerSerialNo");
        type = getInt("type", TYPE_CONTROLLER);
        // Any other mode value matches neither branch and leaves the title unchanged.
        if (type == TYPE_CONTROLLER) {
            setTitle(R.string.load_device);
        } else if (type == TYPE_DEVICE) {
            setTitle(R.string.belong_controller);
        }
        iconController = findViewById(R.id.icon_controller);
        tvControllerName = findViewById(R.id.tv_controller_name);
        tvControllerId = findViewById(R.id.tv_controller_id);
        tvControllerStatus = findViewById(R.id.tv_controller_status);
        loadDeviceRecyclerView = findViewById(R.id.load_device_recycler_view);

        // Two cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        loadDeviceRecyclerView.setLayoutManager(gridLayoutManager);
        mLoadDeviceAdapter = new LoadDeviceAdapter(this);
        mLoadDeviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {

            }
        });
        loadDeviceRecyclerView.setAdapter(mLoadDeviceAdapter);
    }

    @Override
    protected void initData() {
        // The serial number was read in initView. The bean's database id, not the serial number,
        // is what the device query below uses.
        ControllerBean controllerBean = LLControllerDBManager.getInstance(getContext()).getControllerBySerialNo(controllerSerialNo);
        GlideApp.with(iconController).load(controllerBean.getImageUrl()).into(iconController);
        tvControllerName.setText(controllerBean.getName());
        tvControllerId.setText(controllerBean.getCodeNo());
        // 状态：0 离线，1 正常，2 故障
        switch (controllerBean.getStateType()) {
            // Fault (2) and offline (0) show a disabled label. Normal (1) keeps the label enabled
            // but INVISIBLE, so it still takes its layout space. A state value outside 0 to 2
            // matches no case and leaves the label as the layout defined it.
            case 2:
                tvControllerStatus.setText(R.string.fault);
                tvControllerStatus.setEnabled(false);
                tvControllerStatus.setVisibility(View.VISIBLE);
                break;
            case 0:
                tvControllerStatus.setText(R.string.offline);
                tvControllerStatus.setEnabled(false);
                tvControllerStatus.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvControllerStatus.setText(R.string.normal);
                tvControllerStatus.setEnabled(true);
                tvControllerStatus.setVisibility(View.INVISIBLE);
                break;
        }

        List<DeviceBean> deviceBeans = LLDeviceDBManager.getInstance(getContext()).getDeviceByController(controllerBean.getId());
        // Replaces the grid's contents with the devices whose controller id matches the loaded
        // controller.
        mLoadDeviceAdapter.setData(deviceBeans);
    }
}
