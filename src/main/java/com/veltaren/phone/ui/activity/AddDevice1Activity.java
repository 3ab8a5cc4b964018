/*
 * Lets the user pick a device to add from a two-pane list. Types on the left and categories on the
 * right both come from one parsed list, so index i means the same entry in each. Tapping a type
 * smooth-scrolls the right list to it. Scrolling the right list selects and reveals the matching
 * type. Tapping a category opens a bottom dialog of its connection methods. A wired method first
 * asks for a serial number, a WiFi method continues at once, and both end in next(), which opens
 * AddDevice2Activity.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.bean.AddDeviceBean;
import com.veltaren.phone.bean.AddDeviceMethodBean;
import com.veltaren.phone.ui.adapter.AddDeviceCategoryAdapter;
import com.veltaren.phone.ui.adapter.AddDeviceMethodAdapter;
import com.veltaren.phone.ui.adapter.AddDeviceTypeAdapter;
import com.veltaren.phone.ui.dialog.BottomConfigNetworkDialog;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.utils.AddDeviceParseUtil;
import com.veltaren.phone.utils.TopSmoothScroller;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

public final class AddDevice1Activity extends AppActivity {

    /**
     * Matched against AddDeviceMethodBean.getProductLinkType(); AddDevice2Activity uses the same
     * constants to choose its next screen.
     */
    public static final int TYPE_WIRED_ADD = 1;
    public static final int TYPE_WIFI_ADD = 2;

    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;

    private AddDeviceTypeAdapter mAddDeviceTypeAdapter;
    private AddDeviceCategoryAdapter mAddDeviceCategoryAdapter;
    private BottomConfigNetworkDialog mBottomConfigNetworkDialog;
    private AddDeviceMethodAdapter mAddDeviceMethodAdapter;
    /**
     * Set when a category is tapped. next() and the method dialog read its name and links.
     */
    private AddDeviceBean.DeviceConfigNetworkBean mDeviceConfigNetworkBean;
    private AddDeviceMethodBean mAddDeviceMethodBean;
    private BottomEditDialog mBottomEditDialog;
    /**
     * Written only by the serial-number dialog's confirm handler, then forwarded by next().
     */
    private String deviceSn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device1;
    }

    @Override
    protected void initView() {
        leftRecyclerView = findViewById(R.id.left_recycler_view);
        rightRecyclerView = findViewById(R.id.right_recycler_view);
        initListView();
    }

    private LinearLayoutManager leftLinearLayoutManager;
    private LinearLayoutManager rightLinearLayoutManager;

    private void initListView() {
        mAddDeviceTypeAdapter = new AddDeviceTypeAdapter(this);
        leftLinearLayoutManager = new LinearLayoutManager(this);
        leftRecyclerView.setLayoutManager(leftLinearLayoutManager);
        leftRecyclerView.setAdapter(mAddDeviceTypeAdapter);

        mAddDeviceCategoryAdapter = new AddDeviceCategoryAdapter(this);
        rightLinearLayoutManager = new LinearLayoutManager(this);
        rightRecyclerView.setLayoutManager(rightLinearLayoutManager);
        rightRecyclerView.setAdapter(mAddDeviceCategoryAdapter);

        mAddDeviceTypeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                LinearSmoothScroller lss = new TopSmoothScroller(getApplicationContext());
                lss.setTargetPosition(position);
                rightLinearLayoutManager.startSmoothScroll(lss);

                // The left highlight is moved here as well as by the scroll listener, so it
                // changes on the tap itself.
                mAddDeviceTypeAdapter.selectItem(position);
            }
        });
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisiblePosition = rightLinearLayoutManager.findFirstVisibleItemPosition();
                // Keeps the selected type about five rows below the top of the left list. For
                // example, first visible 8 scrolls the left list to 3; first visible 2 gives -3,
                // clamped to 0.
                int positionFor = firstVisiblePosition - 5;
                if (positionFor < 0) positionFor = 0;

                leftLinearLayoutManager.scrollToPositionWithOffset(positionFor, 0);
                // Uses the right-list index directly as the left-list index. This relies on both
                // adapters holding the same list.
                mAddDeviceTypeAdapter.selectItem(firstVisiblePosition);
            }
        });
        mAddDeviceCategoryAdapter.setOnItemClickListener(new AddDeviceCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AddDeviceBean.DeviceConfigNetworkBean deviceConfigNetworkBean) {
                mDeviceConfigNetworkBean = deviceConfigNetworkBean;
                showBottomConfigNetworkDialog();
            }
        });
    }

    @Override
    protected void initData() {
        List<AddDeviceBean> addDeviceBeans = AddDeviceParseUtil.parseData(getContext());
        mAddDeviceTypeAdapter.setData(addDeviceBeans);
        // Both adapters receive the same list, which the two scroll-sync handlers depend on.
        mAddDeviceCategoryAdapter.setData(addDeviceBeans);
    }

    @Override
    public void onRightClick(View view) {

    }

    private void showBottomConfigNetworkDialog() {
        // The dialog and its method adapter are built once. The XPopup builder configures the
        // dialog as a draggable, back-dismissable popup, and show() below displays it.
        if (mBottomConfigNetworkDialog == null) {
            mBottomConfigNetworkDialog = new BottomConfigNetworkDialog(this);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomConfigNetworkDialog);
            mAddDeviceMethodAdapter = new AddDeviceMethodAdapter(getContext());
            mBottomConfigNetworkDialog.setAdapter(mAddDeviceMethodAdapter);
        }
        // Refreshed on every open so the list shows the links of the category just tapped. The
        // listener is reassigned each time too.
        mAddDeviceMethodAdapter.setData(mDeviceConfigNetworkBean.getLinks());
        mAddDeviceMethodAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                mAddDeviceMethodBean = mAddDeviceMethodAdapter.getItem(position);
                // Link types other than 1 and 2 are ignored, and the dialog stays open.
                switch (mAddDeviceMethodBean.getProductLinkType()) {
                    case TYPE_WIRED_ADD:
                        showBottomEditDialog();
                        break;
                    case TYPE_WIFI_ADD:
                        mBottomConfigNetworkDialog.dismiss();
                        next();
                        break;
                }
            }
        });

        mBottomConfigNetworkDialog.show();
    }

    private void showBottomEditDialog() {
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            // The confirm handler below dismisses the dialog itself, only after a non-empty serial
            // number passes its check.
            mBottomEditDialog.setOnConfirmDismiss(false);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    deviceSn = mBottomEditDialog.getText();
                    if (TextUtils.isEmpty(deviceSn)) {
                        toast(R.string.please_enter_serial_number);
                        return;
                    }
                    mBottomEditDialog.dismiss();
                    next();
                }
            });
            new XPopup.Builder(this)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {
                            // The method dialog is closed 500 ms after the serial-number dialog
                            // appears, not immediately.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mBottomConfigNetworkDialog.dismiss();
                                }
                            }, 500);
                        }
                    })
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        // The visible-password variation keeps the text shown while turning off suggestions and
        // autocorrection for the serial number.
        mBottomEditDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        mBottomEditDialog.setLabel(getString(R.string.serial_number_add));
        mBottomEditDialog.setBtnText(getString(R.string.add));
        mBottomEditDialog.setHint(getString(R.string.please_enter_serial_number));
        mBottomEditDialog.show();
    }

    /**
     * Both mDeviceConfigNetworkBean and mAddDeviceMethodBean are set before either path calls
     * this. The full links list is passed so the next screen can find steps for any link type.
     */
    private void next() {
        Intent intent = new Intent(getContext(), AddDevice2Activity.class);
        intent.putExtra("addDeviceName", mDeviceConfigNetworkBean.getProductInfo().getName());
        intent.putExtra("productLinkType", mAddDeviceMethodBean.getProductLinkType());
        intent.putExtra("deviceSn", deviceSn);
        intent.putParcelableArrayListExtra("links", mDeviceConfigNetworkBean.getLinks());
        startActivity(intent);
    }
}
