/*
 * Collects a house name, a map location and a set of room labels, then creates the house on the
 * server. The name comes from a reusable bottom edit dialog, the location from LocationActivity
 * through an activity result, and the rooms from a flow-laid label list. Each of these inputs
 * re-evaluates whether the start button is enabled. start() validates all three, builds the
 * request map from the stored LocationData and posts it. On success it records registration
 * progress and hands off to changeHouseData, while the skip path records the same progress and
 * goes straight home.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.entity.HouseBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.manager.FlowLayoutManager;
import com.veltaren.phone.ui.activity.map.LocationActivity;
import com.veltaren.phone.ui.activity.map.LocationActivity.LocationData;
import com.veltaren.phone.ui.adapter.RoomLabelAdapter;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *    desc   : 房屋信息填写界面
 */
public final class FamilyInfoActivity extends AppActivity {
    /**
     * Request code handed to LocationActivity.start and matched in onActivityResult to recognise
     * the location result.
     */
    private static final int SELECT_LOCATION_CODE = 666;

    private TextView tvFamilyName;
    private TextView tvFamilyLocation;
    private RecyclerView roomRecyclerView;
    private View btnStart;
    private BottomEditDialog mBottomEditDialog;
    /**
     * Filled from the location result; start() reads its coordinates and region fields, and the
     * location label is only written when this is non-null.
     */
    private LocationData locationData;
    private RoomLabelAdapter mRoomLabelAdapter;
    /**
     * Set once the server accepts the house; after that the start button repeats only the
     * changeHouseData hand-off instead of calling start() again, so a second tap sends no new add
     * request.
     */
    private boolean hasAddSuccess;

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Passes TYPE through the intent: 1 selects the add-house mode set up in initView, and any
     * other value keeps the default layout.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FamilyInfoActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Read from the TYPE extra at the start of initView, before anything uses it; also sent to the
     * server as the "type" field.
     */
    int type;
    @Override
    protected int getLayoutId() {
        return R.layout.family_info_activity;
    }

    @Override
    protected void initView() {
        type = getIntent().getIntExtra("TYPE", 0);

        tvFamilyName = findViewById(R.id.tv_family_name);
        tvFamilyLocation = findViewById(R.id.tv_family_location);
        roomRecyclerView = findViewById(R.id.room_recycler_view);
        TextView btnSkip = findViewById(R.id.btn_skip);
        btnStart = findViewById(R.id.btn_start);
        setOnClickListener(R.id.btn_family_name, R.id.btn_family_location, R.id.btn_skip, R.id.btn_start);

        btnSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnSkip.getPaint().setAntiAlias(true);

        roomRecyclerView.setLayoutManager(new FlowLayoutManager(this, true));
        mRoomLabelAdapter = new RoomLabelAdapter(this);
        roomRecyclerView.setAdapter(mRoomLabelAdapter);
        // Each tap re-evaluates the start button from the adapter's current selection: enabled
        // with at least one room, disabled once the last one is deselected. Only rooms are checked
        // here, so start() re-checks name and location as well.
        mRoomLabelAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                List<String> selectedData = mRoomLabelAdapter.getSelectedData();
                if (selectedData == null || selectedData.size() == 0) {
                    btnStart.setEnabled(false);
                } else {
                    btnStart.setEnabled(true);
                }
            }
        });

        // Add-house mode: changes the title, relabels the start button as save, hides skip and
        // clears the name field.
        if (type == 1) {
            setTitle(R.string.add_house);
            btnSkip.setVisibility(View.INVISIBLE);
            TextView btnStart = findViewById(R.id.btn_start);
            btnStart.setText(R.string.save);
            btnSkip.setVisibility(View.GONE);
            tvFamilyName.setText(null);
        }
    }

    @Override
    protected void initData() {
        // Fourteen fixed room labels in display order; whichever the user selects are sent as
        // roomNames.
        List<String> datas = new ArrayList<>();
        datas.add("客厅");
        datas.add("主卧");
        datas.add("餐厅");
        datas.add("厨房");
        datas.add("主卫");
        datas.add("客卧");
        datas.add("次卧");
        datas.add("儿童房");
        datas.add("玄关");
        datas.add("婴儿房");
        datas.add("阳台");
        datas.add("书房");
        datas.add("保姆房");
        datas.add("电竞房");

        mRoomLabelAdapter.setData(datas);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_skip:
                // Progress 3 is set and persisted through updateLoginInfo before going home, so
                // the stored login info reflects the skipped step.
                AppApplication.getInstance().getLoginInfo().setRegistrationProgress(3);
                AppApplication.getInstance().updateLoginInfo(AppApplication.getInstance().getLoginInfo());
                HomeActivity.start(this);
                break;
            case R.id.btn_family_name:
                // The current name is passed in so the dialog opens prefilled with it.
                showBottomEditDialog(tvFamilyName.getText().toString());
                break;
            case R.id.btn_family_location:
                LocationActivity.start(this, null, SELECT_LOCATION_CODE);
                break;
            case R.id.btn_start:
                if (hasAddSuccess) {
                    AppApplication.getInstance().changeHouseData(((AppActivity)getActivity()), "初始化房屋信息");
                } else {
                    start();
                }
                break;
        }
    }

    private void showBottomEditDialog(String name) {
        // The dialog, its confirm listener and the XPopup wrapping are set up only on the first
        // call; later calls just refresh the label and text before showing it.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // Confirm copies the edited text into the name field and enables start only
                    // when that text is non-empty.
                    tvFamilyName.setText(mBottomEditDialog.getText());
                    btnStart.setEnabled(!TextUtils.isEmpty(tvFamilyName.getText()));
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        mBottomEditDialog.setLabel("家庭名称");
        mBottomEditDialog.setText(name);
        mBottomEditDialog.show();
    }

    private void start() {
        // Checks run in order: name, trimmed so an all-space name counts as empty, then location,
        // then at least one room. The first failing check shows a toast and nothing is sent.
        String familyName = tvFamilyName.getText() == null ? null : tvFamilyName.getText().toString().trim();
        if (TextUtils.isEmpty(familyName)) {
            toast(R.string.please_enter_house_name);
        } else {
            String familyLocation = tvFamilyLocation.getText() == null ? null : tvFamilyLocation.getText().toString();
            if (TextUtils.isEmpty(familyLocation)) {
                toast(R.string.please_select_location);
            } else if (mRoomLabelAdapter.getSelectedData() == null || mRoomLabelAdapter.getSelectedData().size() == 0) {
                toast(R.string.please_select_room);
            } else {
                // Coordinates and region ids come from locationData, with latitude sent under the
                // key "dimension". "address" is the displayed label text, avatar is sent empty and
                // isFlatFloor is always true.
                Map<String, Object> map = new HashMap<>();
                map.put("name", familyName);
                map.put("avatar", "");
                map.put("longitude", locationData.longitude);
                map.put("dimension", locationData.latitude);
                map.put("provinceId", locationData.provinceId);
                map.put("province", locationData.province);
                map.put("cityId", locationData.cityId);
                map.put("city", locationData.city);
                map.put("districtId", locationData.districtId);
                map.put("district", locationData.district);
                map.put("address", familyLocation);
                map.put("isFlatFloor", true);
                map.put("type", type);
                map.put("roomNames", mRoomLabelAdapter.getSelectedData());
                // Closes the soft keyboard, if a view has focus, before the request starts.
                hideKeyboard(getCurrentFocus());
                LLHttpManager.addHouse(this, map, new HttpCallback<HttpData<HouseBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<HouseBean> result) {
                        super.onSucceed(result);
                        // The flag is set before the hand-off so a later start tap only repeats
                        // changeHouseData.
                        hasAddSuccess = true;
                        AppApplication.getInstance().getLoginInfo().setRegistrationProgress(3);
                        AppApplication.getInstance().updateLoginInfo(AppApplication.getInstance().getLoginInfo());
                        AppApplication.getInstance().changeHouseData(((AppActivity)getActivity()), "初始化房屋信息");
                    }

                    @Override
                    public void onStart(Call call) {
                        // Shows a progress dialog with its own message while the add request runs.
                        showDialog("房屋正在创建…");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟回调
        UmengClient.onActivityResult(this, requestCode, resultCode, data);

        // -1 is RESULT_OK, so a cancelled or failed pick leaves the location untouched.
        if (resultCode != -1) {
            return;
        }

        if (requestCode == SELECT_LOCATION_CODE) {
            // The DATA extra carries the Serializable LocationData; the label is city followed
            // directly by locationCN, with no separator.
            locationData = (LocationData) data.getSerializableExtra("DATA");
            if (locationData != null) {
                tvFamilyLocation.setText(locationData.city + locationData.locationCN);
            }
            // Start is enabled from the location label, which stays empty if no location was ever
            // set.
            btnStart.setEnabled(!TextUtils.isEmpty(tvFamilyLocation.getText()));
        }
    }
}
