/*
 * Shows the scenes or the devices of one room in a two-column grid, loaded from the local
 * database, and lets the user act on a checked selection. The type argument picks the adapter and
 * data source: 1 for scenes, 2 for devices. Checking items slides in a bottom bar. Its buttons
 * either move the selection out of the room after a confirmation, or set or clear the favourite
 * flag. Each action sends one HTTP request; on success it rewrites the affected beans locally and
 * calls initData again to reload the room. The selection fields are filled when a request is built
 * and read back in that request's success callback.
 */
package com.veltaren.phone.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.action.StatusAction;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.ui.adapter.ManagerDeviceAdapter;
import com.veltaren.phone.ui.adapter.RoomManagerSceneAdapter;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.veltaren.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *    desc   : 房间管理-场景/设备
 */
public final class RoomManagerSceneDeviceFragment extends TitleBarFragment<AppActivity>
        implements OnRefreshLoadMoreListener, StatusAction {
    /**
     * Built lazily on the first remove tap and reused for later taps, so the same dialog instance
     * is shown each time.
     */
    private BaseDialog mConfirmCancelHintDialog;
    /**
     * Kept alongside the dialog because the right-hand text, listener and content are set on it
     * again before every show.
     */
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private View bottomOperate;
    private AppAdapter mAdapter;
    /**
     * Created lazily on first use and then reused. The hide animation also carries the listener
     * that makes the bar GONE.
     */
    private TranslateAnimation mShowTranslateAnimation, mHideTranslateAnimation;
    /**
     * 1 selects the scene adapter and scene queries, 2 the device adapter and device queries.
     * Every switch in this class branches on it.
     */
    private int type;

    /**
     * Room key passed to getSceneByRoom or getDeviceByRoom each time initData runs.
     */
    private String roomSerialNo;
    /**
     * One list reused by every action. onClick clears it first, so serials from an earlier action
     * are not sent again.
     */
    private List<String> selectedSerialNos = new ArrayList<>();
    /**
     * Filled from the adapter when a request is built. The success callback walks these same
     * beans, so the beans written locally match the serials that were sent, unless a later action
     * replaces the field first.
     */
    private ArrayList<SceneBean> selectedScenes = null;
    private ArrayList<DeviceBean> selectedDevices = null;

    /**
     * Packs the type and room serial into the arguments Bundle under the keys initView reads back.
     * Android restores arguments when it recreates the fragment, so the values survive that.
     */
    public static RoomManagerSceneDeviceFragment newInstance(int type,String serialNo) {
        RoomManagerSceneDeviceFragment fragment = new RoomManagerSceneDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("roomSerialNo",serialNo);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scene;
    }

    @Override
    protected void initView() {
        // Arguments must be read before the switch below, which uses type to build the adapter.
        type = getInt("type");
        roomSerialNo = getString("roomSerialNo");
        mStatusLayout = findViewById(R.id.status_layout);
        mRecyclerView = findViewById(R.id.scene_recycler_view);
        bottomOperate = findViewById(R.id.bottom_operate);
        setOnClickListener(R.id.btn_remove, R.id.btn_set_common, R.id.btn_cancel_common);

        // Two items per row, whichever adapter is used.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        // Each branch wires the checkbox child-click to re-read the adapter's selection after the
        // toggle. For example, checking one item gives size 1 and shows the bar; unchecking it
        // gives size 0 and hides it.
        switch (type) {
            case 1:
                mAdapter = new RoomManagerSceneAdapter(getAttachActivity());

                ((RoomManagerSceneAdapter) mAdapter).setOnChildClickListener(R.id.checkbox, new BaseAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                        ArrayList<SceneBean> selectedData = ((RoomManagerSceneAdapter) mAdapter).getSelectedData();
                        if (selectedData.size() > 0) {
                            showBottomOperateView();
                        } else {
                            hideBottomOperateView();
                        }
                    }
                });
                break;
            case 2:
                mAdapter = new ManagerDeviceAdapter(getAttachActivity());

                ((ManagerDeviceAdapter) mAdapter).setOnChildClickListener(R.id.checkbox, new BaseAdapter.OnChildClickListener() {
                    @Override
                    public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                        ArrayList<DeviceBean> selectedData = ((ManagerDeviceAdapter) mAdapter).getSelectedData();
                        if (selectedData.size() > 0) {
                            showBottomOperateView();
                        } else {
                            hideBottomOperateView();
                        }
                    }
                });
                break;
            default:
                break;
        }
        mRecyclerView.setAdapter(mAdapter);

        // The loading state stays until initData finishes and calls showComplete.
        showLoading();
    }

    @Override
    protected void initData() {
        // Reads the room's items synchronously from the database and replaces the adapter
        // contents. The success callbacks reuse this as their refresh, so a moved or changed item
        // shows its new state at once.
        switch (type){
            case 1:
                //从数据库获取场景数据
                List<SceneBean> allScene = LLSceneDBManager.getInstance(getContext()).getSceneByRoom(roomSerialNo);
                mAdapter.setData(allScene);
                break;
            case 2:
                //从数据库获取设备数据
                List<DeviceBean> allDevice = LLDeviceDBManager.getInstance(getContext()).getDeviceByRoom(roomSerialNo);
                mAdapter.setData(allDevice);
                break;
        }
        // Runs even when the type matched no case, so the loading state from initView is always
        // cleared.
        showComplete();
    }

    /**
     * Pull-to-refresh and load-more do nothing here; data arrives only through initData.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    /**
     * The dialog is created once; the listener is replaced on every call, so its handlers always
     * use the current type and adapter.
     */
    private void showRemoveHintDialog() {
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
        mConfirmCancelHintDialogBuilder.setRightText(R.string.remove);
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                // Dismisses first, then builds and sends the request from the current selection.
                mConfirmCancelHintDialogBuilder.autoDismiss();
                // 把选中的场景/设备移出当前房间
                Map<String,Object> params = null;
                switch (type){
                    case 1:
                        selectedScenes = ((RoomManagerSceneAdapter) mAdapter).getSelectedData();
                        for(SceneBean sceneBean :selectedScenes){
                            selectedSerialNos.add(sceneBean.getSerialNo());
                        }
                        params = new HashMap<>();
                        // The request carries the selected serials, the value 2 under "type", and
                        // the current house's serial as the target.
                        params.put("type",2);
                        params.put("sceneSerialNoList",selectedSerialNos);
                        params.put("targetSerialNo", AppApplication.getInstance().getCurHouseInfo().getSerialNo());
                        LLHttpManager.sceneBelong(RoomManagerSceneDeviceFragment.this,params,new HttpCallback<HttpData<Void>>(RoomManagerSceneDeviceFragment.this){
                            @Override
                            public void onStart(Call call) {
                                // Shows the blocking progress dialog while the request is in
                                // flight.
                                showDialog(null);
                            }
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                // The local database changes only when the server reports success;
                                // otherwise no bean is touched, no toast is shown and the list is
                                // not reloaded.
                                if(result.isRequestSucceed()){
                                    //更新数据库
                                    if(selectedScenes != null && selectedScenes.size()>0){
                                        // Each bean gets the fixed room serial and link type 2 and
                                        // is written back one at a time. initData then reloads
                                        // this room from the database.
                                        for(SceneBean sceneBean : selectedScenes){
                                            sceneBean.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                                            sceneBean.setLinkType(2);
                                            LLSceneDBManager.getInstance(getContext()).put(sceneBean);
                                        }

                                    }
                                    toast(R.string.remove_from_room_success);
                                    initData();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                // Failure handling is left to the base callback; the local data
                                // stays as it was.
                                super.onFail(e);
                            }
                        });
                        break;
                    case 2:
                        // Same flow as the scene branch, but reads the device adapter and sends
                        // the serials under "deviceSerialNoList".
                        selectedDevices = ((ManagerDeviceAdapter) mAdapter).getSelectedData();
                        for(DeviceBean deviceBean : selectedDevices){
                            selectedSerialNos.add(deviceBean.getSerialNo());
                        }
                        params = new HashMap<>();
                        params.put("type",2);
                        params.put("deviceSerialNoList",selectedSerialNos);
                        params.put("targetSerialNo",AppApplication.getInstance().getCurHouseInfo().getSerialNo());
                        LLHttpManager.deviceBelong(RoomManagerSceneDeviceFragment.this,params,new HttpCallback<HttpData<Void>>(RoomManagerSceneDeviceFragment.this){
                            @Override
                            public void onStart(Call call) {
                                showDialog(null);
                            }
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                if(result.isRequestSucceed()){
                                    //更新数据库
                                    if(selectedDevices != null && selectedDevices.size()>0){
                                        // Devices get the same fixed room serial and link type 2
                                        // as scenes, written one by one.
                                        for(DeviceBean deviceBean: selectedDevices){

                                            deviceBean.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                                            deviceBean.setLinkType(2);
                                            LLDeviceDBManager.getInstance(getContext()).put(deviceBean);

                                        }

                                    }
                                    toast(R.string.remove_from_room_success);
                                    initData();
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                        break;
                }

            }
        });
        // Content is set after the listener and just before show, so the dialog always shows the
        // remove hint text.
        mConfirmCancelHintDialogBuilder.setContent(R.string.remove_from_room_hint);
        mConfirmCancelHintDialog.show();
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // Clearing here, before any branch, gives each action a fresh serial list even though the
        // field is shared.
        selectedSerialNos.clear();
        // Remove asks for confirmation first, while the two favourite buttons send their request
        // at once.
        switch (view.getId()) {
            case R.id.btn_remove:
                // 显示移出房间确认窗口
                showRemoveHintDialog();
                break;
            case R.id.btn_set_common:
                // 设为常用
                setFavourite(true);
                break;
            case R.id.btn_cancel_common:
                // 取消常用
                setFavourite(false);
                break;
        }
    }

    /**
     * 添加或删除到常用场景/设备
     * @param flag true 设为常用，false 取消常用
     */
    private void setFavourite(boolean flag) {
        // For example, with scenes A and B checked and flag true, the request sends isFavourite
        // true and serialNoList [A, B]. On success both beans get true and are saved in one
        // putInTx call.
        Map<String, Object> params = new HashMap<>();
        params.put("isFavourite",flag);
        switch (type) {
            case 1:
                // The selection is captured into the field before the request, so onSucceed
                // updates exactly these beans.
                selectedScenes = ((RoomManagerSceneAdapter) mAdapter).getSelectedData();
                for(SceneBean sceneBean :selectedScenes){
                    selectedSerialNos.add(sceneBean.getSerialNo());
                }
                params.put("serialNoList",selectedSerialNos);
                LLHttpManager.sceneIsFavourite(RoomManagerSceneDeviceFragment.this, params, new HttpCallback<HttpData<Void>>(RoomManagerSceneDeviceFragment.this) {
                    @Override
                    public void onStart(Call call) {
                        showDialog(null);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        // The flag is applied locally only when the server reports success. A
                        // failed request leaves the stored beans unchanged.
                        if(result.isRequestSucceed()){
                            //更新数据库
                            if(selectedScenes != null && selectedScenes.size()>0){
                                for(SceneBean sceneBean : selectedScenes){
                                    // The flag comes from the enclosing call. It is effectively
                                    // final, which lets the anonymous callback capture it.
                                    sceneBean.setIsFavourite(flag);
                                }
                                // Writes the whole selection in one transaction, unlike the remove
                                // path, which puts beans one by one.
                                LLSceneDBManager.getInstance(getContext()).putInTx(selectedScenes, null);
                            }
                            toast(R.string.set_success);
                            initData();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
                break;
            case 2:
                // Same flow as the scene branch, with the device adapter and deviceIsFavourite.
                selectedDevices = ((ManagerDeviceAdapter) mAdapter).getSelectedData();
                for(DeviceBean deviceBean : selectedDevices){
                    selectedSerialNos.add(deviceBean.getSerialNo());
                }
                params.put("serialNoList",selectedSerialNos);
                LLHttpManager.deviceIsFavourite(RoomManagerSceneDeviceFragment.this, params, new HttpCallback<HttpData<Void>>(RoomManagerSceneDeviceFragment.this) {
                    @Override
                    public void onStart(Call call) {
                        showDialog(null);
                    }

                    @Override
                    public void onSucceed(HttpData<Void> result) {
                        if(result.isRequestSucceed()){
                            //更新数据库
                            if(selectedDevices != null && selectedDevices.size()>0){
                                for(DeviceBean deviceBean: selectedDevices){
                                    deviceBean.setIsFavourite(flag);
                                }
                                // The device manager's putInTx takes only the list, while the
                                // scene one also takes a second argument, here null.
                                LLDeviceDBManager.getInstance(getContext()).putInTx(selectedDevices);
                            }
                            toast(R.string.set_success);
                            initData();
                        }

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
                break;
        }
    }

    /**
     * Slides the operation bar up from below. It only returns early when the bar is visible and no
     * hide is running.
     */
    private void showBottomOperateView() {
        // This returns early when the bar is already visible and not sliding out. Checking a second
        // item then does not restart the slide-in.
        if (bottomOperate.getVisibility() == View.VISIBLE
                && (mHideTranslateAnimation == null || bottomOperate.getAnimation() != mHideTranslateAnimation)) {
            return;
        }
        if (mShowTranslateAnimation == null) {
            // Starts one full own height below its resting spot and ends at it, so the bar rises
            // into place over 300 ms.
            mShowTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mShowTranslateAnimation.setDuration(300);
            mShowTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        // Made visible before the animation starts so the bar is drawn during the slide. This also
        // covers the case where a pending hide would otherwise leave it hidden.
        bottomOperate.setVisibility(View.VISIBLE);
        bottomOperate.startAnimation(mShowTranslateAnimation);
    }

    /**
     * Slides the bar down out of view. A bar that is already GONE is left alone, so unchecking
     * with nothing selected does not animate.
     */
    private void hideBottomOperateView() {
        if (bottomOperate.getVisibility() == View.GONE) {
            return;
        }
        if (mHideTranslateAnimation == null) {
            // Mirror of the show animation: from rest down to one full own height below.
            mHideTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            mHideTranslateAnimation.setDuration(300);
            mHideTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
            // 添加一个动画监听
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The bar becomes GONE only after the slide ends, so it stays visible and
                    // moving during the 300 ms instead of vanishing at once.
                    bottomOperate.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Visibility is not changed here; the listener above hides the view when this animation
        // ends.
        bottomOperate.startAnimation(mHideTranslateAnimation);
    }
}
