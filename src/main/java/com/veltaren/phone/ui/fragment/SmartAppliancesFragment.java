/*
 * Shows the locally stored smart devices in a two-column grid and lets the user filter them by
 * area or by the common-only checkbox, select several, and then move them to a room or mark them
 * as common. Checkbox taps on devices drive a bottom action bar that slides in while at least one
 * device is selected and slides out when none is. Each successful server change is followed by
 * writing the same device objects to the local database, asking the hosting SmartControlActivity
 * to switch mode, and reloading the grid through initData, which two EventBus events also trigger.
 */
package com.veltaren.phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.DensityUtils;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.action.StatusAction;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.event.EditDeviceEvent;
import com.veltaren.phone.event.RefreshDeviceEvent;
import com.veltaren.phone.ui.activity.DeviceSettingActivity;
import com.veltaren.phone.ui.activity.SelectFloorRoomActivity;
import com.veltaren.phone.ui.activity.SmartControlActivity;
import com.veltaren.phone.ui.adapter.ManagerDeviceAdapter;
import com.veltaren.phone.ui.dialog.AreaSelectDialog;
import com.veltaren.phone.utils.VibratorManager;
import com.veltaren.phone.widget.StatusLayout;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能管家-智能设备
 */
public final class SmartAppliancesFragment extends TitleBarFragment<AppActivity>
                                    implements OnRefreshLoadMoreListener, StatusAction {

    public static SmartAppliancesFragment newInstance() {
        SmartAppliancesFragment fragment = new SmartAppliancesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private StatusLayout mStatusLayout;
    private TextView selectArea;
    private RecyclerView mRecyclerView;
    private ManagerDeviceAdapter mManagerDeviceAdapter;
    /**
     * Created on the first long press and kept for later ones.
     */
    private VibratorManager mVibratorManager;
    private View bottomDeviceOperate;
    private CheckBox checkbox;
    /**
     * Both slide animations are built on first use and then reused; only the hide one carries a
     * listener, and that listener is what finally sets the bar GONE.
     */
    private TranslateAnimation mShowTranslateAnimation;
    private TranslateAnimation mHideTranslateAnimation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart_appliances;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView, so the two subscriber methods only
        // receive events while the view exists.
        EventBus.getDefault().register(this);
        mStatusLayout = findViewById(R.id.status_layout);
        selectArea = findViewById(R.id.select_area);
        mRecyclerView = findViewById(R.id.recycler_view);
        bottomDeviceOperate = findViewById(R.id.bottom_device_operate);
        checkbox = findViewById(R.id.checkbox);
        // All five ids are handled by the switch in onClick.
        setOnClickListener(R.id.select_area, R.id.checkbox, R.id.btn_belong, R.id.btn_set_common, R.id.btn_cancel_common);

        /**
         * recycle view
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mManagerDeviceAdapter = new ManagerDeviceAdapter(getAttachActivity());
        mManagerDeviceAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // The tapped position is looked up in the adapter's getData list, and only that
                // device's serial number is passed on to DeviceSettingActivity.
                DeviceBean deviceBean = mManagerDeviceAdapter.getData().get(position);
                DeviceSettingActivity.start(getContext(),deviceBean.getSerialNo());
            }
        });
        mManagerDeviceAdapter.setOnChildClickListener(R.id.checkbox, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // The bar follows the selection count after every checkbox tap: one or more
                // selected devices show it, zero hides it.
                List<DeviceBean> selectedDeviceBeans = mManagerDeviceAdapter.getSelectedData();
                if(selectedDeviceBeans.size() > 0){
                    showBottomOperateView();
                }else {
                    hideBottomOperateView();
                }
            }
        });

        mManagerDeviceAdapter.setOnItemLongClickListener(new BaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position) {
                if(mVibratorManager == null){
                    mVibratorManager = new VibratorManager(getContext());
                }
                mVibratorManager.longClickVibrator();
                ((SmartControlActivity) getActivity()).switchMode();
                return false;
            }
        });
        mRecyclerView.setAdapter(mManagerDeviceAdapter);
        // The loading state stays up until initData calls showComplete.
        showLoading();
    }

    @Override
    protected void initData() {
        // Reads every stored device, so this unfiltered list replaces any area selection made in
        // the dialog. The label is also reset to the total count; for example, 12 stored devices
        // give the all-devices text filled with 12.
        List<DeviceBean> deviceBeanList = LLDeviceDBManager.getInstance(getContext()).getAll();
        mManagerDeviceAdapter.setTotalData(deviceBeanList);
        selectArea.setText(getString(R.string.all_device_count_holder, deviceBeanList.size()));
        showComplete();
    }

    /**
     * Leaving selection mode hides the bar. Entering it does not show the bar, which waits for the
     * first checked device.
     */
    public void setSelectable(boolean selectable){
        mManagerDeviceAdapter.setSelectable(selectable);
        if(!selectable){
            hideBottomOperateView();
        }
    }

    /**
     * Both events reload from the local database, so the grid reflects edits made in other
     * screens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditDeviceEvent(EditDeviceEvent event){
       initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceEvent(RefreshDeviceEvent event){
        initData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    /**
     * Pull-to-refresh and load-more do nothing; reloading happens only through initData.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_area:
                showSelectAreaDialog(v);
                break;
            case R.id.checkbox:
                // The checkbox state is read after the click has already toggled it, so it gives
                // the new filter value.
                mManagerDeviceAdapter.setOnlySeeCommonly(checkbox.isChecked());
                break;
            case R.id.btn_set_common:
                setFavourite(true);
                break;
            case R.id.btn_cancel_common:
                setFavourite(false);
                break;
            case R.id.btn_belong:
                // The chosen room comes back as three extras, serialNo, roomName and floorId, and
                // changeRoom needs all three.
                Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, @Nullable Intent data) {
                        // Only an OK result is read; any other result leaves the devices
                        // unchanged.
                        if(resultCode == Activity.RESULT_OK){
                            String serialNo = data.getStringExtra("serialNo");
                            String roomName = data.getStringExtra("roomName");
                            String floorId = data.getStringExtra("floorId");
                            changeRoom(serialNo, roomName, floorId);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Built on the first call and reused afterwards, so the popup stays anchored to the view
     * passed in on that first call.
     */
    AreaSelectDialog selectDialog;
    private void showSelectAreaDialog(View view){
        if(selectDialog == null){
            // On confirm, the grid is replaced with the devices the dialog picked and the label
            // shows the area name.
            selectDialog = new AreaSelectDialog(getContext(), 2) {
                @Override
                public void onConfirm(List<DeviceBean> selectedDevices, String areaName) {
                    mManagerDeviceAdapter.setTotalData(selectedDevices);
                    selectArea.setText(areaName);
                }
            };
            // Places the popup at the tapped view, shifted 50 dp upward with no horizontal shift.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(view)
                    .offsetX(DensityUtils.dip2px(getContext(), 0))
                    .offsetY(-DensityUtils.dip2px(getContext(), 50))
                    .asCustom(selectDialog);
        }
        // Floors are read from the database on every open, so changes made since the dialog was
        // built still appear.
        List<FloorBean> floorBeans = LLFloorDBManager.getInstance(getContext()).getAllDetail();
        selectDialog.setFloorBeans(floorBeans);
        selectDialog.show();
    }

    private void showBottomOperateView(){
        // This guard stops a repeated show from restarting the slide. A running hide is cleared
        // first so the bar slides back in.
        Animation running = bottomDeviceOperate.getAnimation();
        if(running != null && running == mHideTranslateAnimation && !running.hasEnded()){
            bottomDeviceOperate.clearAnimation();
        }else if(bottomDeviceOperate.getVisibility() == View.VISIBLE){
            return;
        }
        // The show slide starts one full bar height below the bar's place (a Y value of 1.0
        // relative to itself) and ends at 0 over 300 ms.
        if(mShowTranslateAnimation == null){
            mShowTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                    Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,1f, Animation.RELATIVE_TO_SELF,0f);
            mShowTranslateAnimation.setDuration(300);
            mShowTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        // Visibility is set before the slide starts, because an earlier hide leaves the bar GONE.
        bottomDeviceOperate.setVisibility(View.VISIBLE);
        bottomDeviceOperate.startAnimation(mShowTranslateAnimation);
    }

    private void hideBottomOperateView(){
        // The bar stays VISIBLE for the whole hide slide and only becomes GONE when the slide
        // ends, so this check only skips bars that are already fully hidden.
        if(bottomDeviceOperate.getVisibility() == View.GONE){
            return;
        }
        if(mHideTranslateAnimation == null){
            // Mirror of the show slide: it moves from 0 to one bar height down over 300 ms.
            mHideTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                    Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,0f, Animation.RELATIVE_TO_SELF,1f);
            mHideTranslateAnimation.setDuration(300);
            mHideTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A TranslateAnimation moves only the drawing and not the view, so without
                    // this line the bar would snap back into view when the slide ends.
                    bottomDeviceOperate.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        bottomDeviceOperate.startAnimation(mHideTranslateAnimation);
    }

    /**
     * Sends a room assignment for every selected device. On success it copies the room and floor
     * into those same device objects and saves them locally.
     */
    private void changeRoom(final String serialNo,final String roomName,final String floorId){
        Map<String, Object> params = new HashMap<>();
        int linkType = 0;
        // There are two request shapes. For this fixed serial the request is type 2 aimed at the
        // current house's serial; for any other serial it is type 1 aimed at the chosen room
        // serial.
        if("00000000-0000-0000-0000-000000000000".equals(serialNo)){ // 不属于任何房间
            linkType = 2;
            params.put("type",linkType);
            params.put("targetSerialNo", AppApplication.getInstance().getCurHouseInfo().getSerialNo());
        }else {
            linkType = 1;
            params.put("type",linkType);
            params.put("targetSerialNo", serialNo);
        }
        // The selection is read before the request, and the success handler updates this same list
        // of devices.
        final List<DeviceBean> selectedDevices = mManagerDeviceAdapter.getSelectedData();
        List<String> serialNoList = new ArrayList<>();
        for(DeviceBean deviceBean: selectedDevices){
            serialNoList.add(deviceBean.getSerialNo());
        }
        params.put("deviceSerialNoList", serialNoList);
        // A copy is needed because linkType is reassigned, and the anonymous callback can only
        // capture effectively final locals.
        final int finalLinkType = linkType;
        LLHttpManager.deviceBelong(this, params, new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onStart(Call call) {
                // Shows a progress dialog while the request runs.
                showDialog(null);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // If the reply is marked unsuccessful, nothing changes locally and no toast is
                // shown here.
                if(result.isRequestSucceed()){
                    if(selectedDevices != null && selectedDevices.size() > 0){
                        for(DeviceBean deviceBean: selectedDevices){
                            // Each device stores the room serial exactly as chosen, including the
                            // fixed serial above, while linkType records which request shape was
                            // sent.
                            deviceBean.setRoomSerialNo(serialNo);
                            deviceBean.setLinkType(finalLinkType);
                            deviceBean.setRoomName(roomName);
                            // The floor is looked up by the same floorId once for each device. The
                            // lookup must return a floor, because its nickname and serial are read
                            // without a check.
                            FloorBean floorBean =  LLFloorDBManager.getInstance(getContext()).getFloorByFloorId(floorId);
                            deviceBean.setFloorName(floorBean.getNickName());
                            deviceBean.setFloorSerilaNo(floorBean.getSerialNo());
                            LLDeviceDBManager.getInstance(getContext()).put(deviceBean);
                        }
                    }
                    toast(R.string.set_success);
                    ((SmartControlActivity) getActivity()).switchMode();
                    // The reload from the database also resets any area filter and the label.
                    initData();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }

    /**
     * Marks or unmarks every selected device as common on the server, then copies the flag into
     * those device objects.
     */
    private void setFavourite(final boolean isFavourite){
        Map<String, Object> params = new HashMap<>();
        params.put("isFavourite",isFavourite);
        final List<DeviceBean> selectedDevices = mManagerDeviceAdapter.getSelectedData();
        List<String> serialNoList = new ArrayList<>();
        for(DeviceBean deviceBean: selectedDevices){
            serialNoList.add(deviceBean.getSerialNo());
        }
        params.put("serialNoList", serialNoList);
        LLHttpManager.deviceIsFavourite(this, params, new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onStart(Call call) {
                showDialog(null);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                if(result.isRequestSucceed()){
                    if(selectedDevices != null && selectedDevices.size() > 0){
                        for(DeviceBean deviceBean: selectedDevices){
                            deviceBean.setIsFavourite(isFavourite);
                        }
                        // All flagged devices are saved in one batch call, whereas changeRoom
                        // saves devices one at a time.
                        LLDeviceDBManager.getInstance(getContext()).putInTx(selectedDevices);
                    }
                    toast(R.string.set_success);
                    ((SmartControlActivity) getActivity()).switchMode();
                    initData();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so a recreated view registers again without
        // leaving a duplicate subscription.
        EventBus.getDefault().unregister(this);
    }
}
