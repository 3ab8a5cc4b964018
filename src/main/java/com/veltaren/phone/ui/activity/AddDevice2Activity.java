/*
 * Shows the setup steps for one connection method of the chosen device. It reads the links list,
 * device name and link type from the launching intent. The steps shown are those of the first link
 * whose type matches. Ticking the checkbox enables Next. Next opens AddDevice3Activity for wired
 * adds, or SetNetWorkWifiActivity for WiFi adds, and onNewIntent swaps in a new link type and
 * reloads the steps.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.bean.AddDeviceMethodBean;
import com.veltaren.phone.ui.adapter.AddDeviceStepAdapter;

import java.util.ArrayList;

public final class AddDevice2Activity extends AppActivity {

    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private View btnNext;
    private AddDeviceStepAdapter mAddDeviceStepAdapter;

    private String addDeviceName;
    private int productLinkType;
    private ArrayList<AddDeviceMethodBean> links;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device2;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        checkBox = findViewById(R.id.check_box);
        btnNext = findViewById(R.id.btn_next);
        setOnClickListener(checkBox, btnNext);

        links = getIntent().getParcelableArrayListExtra("links");
        addDeviceName = getIntent().getStringExtra("addDeviceName");
        // Defaults to 0, which matches neither link type. In that case no steps load and Next does
        // nothing.
        productLinkType = getIntent().getIntExtra("productLinkType", 0);

        setTitle(getString(R.string.add_device_holder, addDeviceName));

        initListView();
    }

    private void initListView() {
        // The adapter is created once, so a reload from onNewIntent only replaces its data.
        if (mAddDeviceStepAdapter == null) {
            mAddDeviceStepAdapter = new AddDeviceStepAdapter(this);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAddDeviceStepAdapter);
        }
        // Stops at the first link of the requested type; later entries of the same type are
        // ignored.
        for (AddDeviceMethodBean addDeviceMethodBean : links) {
            if (addDeviceMethodBean.getProductLinkType() == productLinkType) {
                mAddDeviceStepAdapter.setData(addDeviceMethodBean.getLinkSteps());
                break;
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_box:
                // Next stays enabled only while the box is ticked, re-evaluated on every tap of
                // the box.
                btnNext.setEnabled(checkBox.isChecked());
                break;
            case R.id.btn_next:
                Intent intent;
                switch (productLinkType) {
                    case AddDevice1Activity.TYPE_WIRED_ADD:
                        intent = new Intent(this, AddDevice3Activity.class);
                        // The serial number comes from the intent that first launched this screen,
                        // as entered in AddDevice1Activity.
                        intent.putExtra("deviceSn", getIntent().getStringExtra("deviceSn"));
                        intent.putExtra("productLinkType", productLinkType);
                        startActivity(intent);
                        break;
                    case AddDevice1Activity.TYPE_WIFI_ADD:
                        intent = new Intent(this, SetNetWorkWifiActivity.class);
                        // The flag is added only if the links also offer a wired method; otherwise
                        // the WiFi screen gets no hasWiredAdd extra.
                        for (AddDeviceMethodBean addDeviceMethodBean : links) {
                            if (addDeviceMethodBean.getProductLinkType() == AddDevice1Activity.TYPE_WIRED_ADD) {
                                intent.putExtra("hasWiredAdd", true);
                                break;
                            }
                        }
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the link type is taken from the new intent. The links list and title from the first
        // launch are kept.
        productLinkType = intent.getIntExtra("productLinkType", 0);
        initListView();
    }
}
