/*
 * Shows one page of the home screen: a horizontally paged strip of scenes above a two-column grid
 * of devices. Both lists are loaded from the local databases for the list kind chosen by type,
 * which is a room, favourites or common items. initData fills both lists, and setSceneData splits
 * the kept scenes into pages; it runs again whenever the expand button is toggled. EventBus events
 * arrive on the main thread between initView and onDestroyView and update one device or reload the
 * device list. Long-pressing a device scrolls to it and passes its on-screen bounds to the hosting
 * HomeActivity.
 */
package com.veltaren.phone.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppFragment;
import com.veltaren.phone.event.DeviceChangeEvent;
import com.veltaren.phone.event.RefreshDeviceEvent;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.adapter.HomeDeviceAdapter;
import com.veltaren.phone.ui.adapter.HomeSceneAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Expects its host activity to be a HomeActivity, since the long-click and scroll listeners cast
 * getActivity() to it.
 */
public final class HomeSubFragment extends AppFragment<AppActivity> {

    private View btnExpandReduce;
    private RecyclerView sceneRecyclerView;
    private RecyclerView deviceRecyclerView;
    private View emptyDeviceLayout;
    private HomeDeviceAdapter mHomeDeviceAdapter;
    private HomeSceneAdapter mHomeSceneAdapter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Used only when type is 0, to query the room's scenes and devices and to look up changed
     * devices within that room.
     */
    private String roomSerialNo;
    /**
     * type=0 房间列表
     * type=1 常用列表
     * type=2 common 列表
     */
    private int type;

    /**
     * Container for the scene labels and strip, hidden when there are no scene pages to show.
     */
    private View sceneLayout;

    private TextView tvDeviceLabel;
    private TextView tvSceneLabel;

    /**
     * The last scene list loaded by initData. setSceneData re-pages it on each expand toggle
     * without querying the database again, and it stays null if type matches no case.
     */
    List<SceneBean> scenes = null;


    /**
     * The two values are stored in the fragment's arguments, under the keys that initView reads
     * back, so the choice is kept when the fragment is recreated.
     */
    public static HomeSubFragment newInstance(String roomSerialNo, int type) {
        HomeSubFragment fragment = new HomeSubFragment();
        Bundle b = new Bundle();
        b.putString("roomSerialNo", roomSerialNo);
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_sub_fragment;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView, so events reach only a fragment whose
        // views exist.
        EventBus.getDefault().register(this);

        sceneLayout = findViewById(R.id.scene_layout);
        sceneRecyclerView = findViewById(R.id.scene_recycler_view);
        tvDeviceLabel = findViewById(R.id.tv_device_label);
        tvSceneLabel = findViewById(R.id.tv_scene_label);
        emptyDeviceLayout = findViewById(R.id.empty_device_layout);
        deviceRecyclerView = findViewById(R.id.device_recycler_view);
        mHomeSceneAdapter = new HomeSceneAdapter(getAttachActivity());
        sceneRecyclerView.setAdapter(mHomeSceneAdapter);
        // Each scene item is one page of scenes, and the snap helper stops the horizontal strip on
        // one page at a time.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(sceneRecyclerView);
        LinearLayoutManager sceneLinearLayoutManager = new LinearLayoutManager(getContext());
        sceneLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRecyclerView.setLayoutManager(sceneLinearLayoutManager);
        // Two columns of varying height; the adapter starts empty and is filled by initData.
        deviceRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mHomeDeviceAdapter = new HomeDeviceAdapter(null);
        deviceRecyclerView.setAdapter(mHomeDeviceAdapter);

        // These are read only after the views are built, and initData depends on both values.
        type = getInt("type");
        roomSerialNo = getString("roomSerialNo");


        mHomeDeviceAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, final View view, final int position) {
                // Scrolls first, then waits 50 ms on the handler, so that the item's screen
                // position is read after the scroll has moved it.
                scrollTo(position);
                if (mHandler == null)
                    mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Receives the view's x and y on screen; HomeActivity gets these along
                        // with the view's width, height and device.
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        DeviceBean deviceBean = mHomeDeviceAdapter.getData().get(position);
                        ((HomeActivity) getActivity()).longClickDeviceItem(location[0], location[1], view.getWidth(), view.getHeight(), deviceBean);
                    }
                }, 50);
                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            }
        });


        deviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Any scroll of the device grid tells HomeActivity to hide what the long press showed.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                ((HomeActivity) getActivity()).hideLongClickFloatView();
            }
        });

        btnExpandReduce = findViewById(R.id.btn_expand_reduce);
        setOnClickListener(btnExpandReduce);

    }

    /**
     * Has no effect before initView has found the grid.
     */
    public void scrollTo(int position) {
        if (deviceRecyclerView != null) {
            deviceRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void initData() {

        List<DeviceBean> devices = null;
        // Each type chooses its label texts and its scene and device queries. A type outside 0 to
        // 2 leaves devices null, so the empty layout is shown.
        switch (type) {
            case 0: {
                tvSceneLabel.setText(R.string.scene);
                tvDeviceLabel.setText(R.string.device);
                scenes = LLSceneDBManager.getInstance(getContext()).getSceneByRoom(roomSerialNo);
                devices = LLDeviceDBManager.getInstance(getContext()).getDeviceByRoom(roomSerialNo);
                break;
            }
            case 1: {
                tvSceneLabel.setText(R.string.commonly_used_scene);
                tvDeviceLabel.setText(R.string.commonly_used_device);
                scenes = LLSceneDBManager.getInstance(getContext()).getFavouriteScenes();
                devices = LLDeviceDBManager.getInstance(getContext()).getFavouriteDevices();
                break;
            }
            case 2: {
                tvSceneLabel.setText(R.string.common_scene);
                tvDeviceLabel.setText(R.string.common_device);
                scenes = LLSceneDBManager.getInstance(getContext()).getCommonScenes();
                devices = LLDeviceDBManager.getInstance(getContext()).getCommonDevices();
                break;
            }
        }
        setSceneData();
        // A null or empty device list hides the label and grid, shows the empty layout and clears
        // the adapter.
        if (devices == null || devices.size() == 0) {
            tvDeviceLabel.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.GONE);
            emptyDeviceLayout.setVisibility(View.VISIBLE);
            mHomeDeviceAdapter.setNewData(null);
        } else {
            tvDeviceLabel.setVisibility(View.VISIBLE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
            emptyDeviceLayout.setVisibility(View.GONE);
            mHomeDeviceAdapter.setNewData(devices);
        }
    }

    /**
     * Created on the first long press and reused for the delayed position lookups.
     */
    private Handler mHandler;

    /**
     * Builds pages of at most 12 scenes each from scenes. When collapsed it keeps only the first 4
     * scenes; when the button is selected it keeps them all.
     */
    private void setSceneData() {
        List<List<SceneBean>> scene = new ArrayList<>();
        List<SceneBean> items = null;
        if (scenes != null && scenes.size() > 0) {
            int maxCount;
            // With 30 scenes collapsed, maxCount is 4 and one page of 4 results; expanded,
            // maxCount is 30 and pages of 12, 12 and 6 result.
            if (btnExpandReduce.isSelected() || scenes.size() <= 4) {
                maxCount = scenes.size();
            } else {
                maxCount = 4;
            }
            // 每页最多 12 个场景
            for (int i = 0; i < maxCount; i++) {
                // At i = 0, 12, 24 and so on, the finished page is stored and a new one begun;
                // items is still null at i = 0, so nothing is stored then.
                if (i % 12 == 0) {
                    if (items != null) {
                        scene.add(items);
                    }
                    items = new ArrayList<>();
                }
                items.add(scenes.get(i));
            }
            // Stores the last page, which the loop itself never adds.
            if (items != null && items.size() > 0) {
                scene.add(items);
            }
        }
        // The button appears from 5 scenes up, which is the same point at which collapsing starts
        // dropping scenes.
        if (scenes != null && scenes.size() >= 5) {
            btnExpandReduce.setVisibility(View.VISIBLE);
        } else {
            btnExpandReduce.setVisibility(View.GONE);
        }
        // No pages means no scenes were found, so the whole scene section is hidden.
        if (scene.size() == 0) {
            mHomeSceneAdapter.setData(null);
            sceneLayout.setVisibility(View.GONE);
        } else {
            mHomeSceneAdapter.setData(scene);
            sceneLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Selected means expanded. The button moves to the top of its parent when expanded and
        // back to the bottom when collapsed; the cast requires that parent to be a FrameLayout.
        if (v.getId() == R.id.btn_expand_reduce) {
            btnExpandReduce.setSelected(!btnExpandReduce.isSelected());
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnExpandReduce.getLayoutParams();
            if (btnExpandReduce.isSelected()) {
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            btnExpandReduce.setLayoutParams(params);
            // Re-pages the already loaded scenes with the new limit.
            setSceneData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent event) {
        // Events with an empty serial number are ignored.
        if (!TextUtils.isEmpty(event.deviceSerialNo)) {
            DeviceBean mDeviceBean = null;
            // The device is looked up only within this fragment's list kind, so a device outside
            // this room, favourites or common list yields null and the adapter is left unchanged.
            switch (type) {
                case 0: {
                    mDeviceBean = LLDeviceDBManager.getInstance(getContext()).getDeviceByRoomSerialNoAndSerialNo(roomSerialNo, event.deviceSerialNo);
                    break;
                }
                case 1: {
                    mDeviceBean = LLDeviceDBManager.getInstance(getContext()).getFavouriteDeviceBySerialNo(event.deviceSerialNo);
                    break;
                }
                case 2: {
                    mDeviceBean = LLDeviceDBManager.getInstance(getContext()).getCommonDeviceBySerialNo(event.deviceSerialNo);
                    break;
                }
            }
            if (mDeviceBean != null) {
                mHomeDeviceAdapter.update(mDeviceBean);
            }
        }
    }

    /**
     * The device adapter's data is replaced, and label, list and empty-layout visibility are
     * updated to match it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDeviceEvent(RefreshDeviceEvent event) {
        // Unlike initData, this reloads only the devices; the scene strip and the label texts stay
        // as they were.
        List<DeviceBean> devices = null;
        switch (type) {
            case 0: {
                devices = LLDeviceDBManager.getInstance(getContext()).getDeviceByRoom(roomSerialNo);
                break;
            }
            case 1: {
                devices = LLDeviceDBManager.getInstance(getContext()).getFavouriteDevices();
                break;
            }
            case 2: {
                devices = LLDeviceDBManager.getInstance(getContext()).getCommonDevices();
                break;
            }
        }
        if (devices == null || devices.size() == 0) {
            tvDeviceLabel.setVisibility(View.GONE);
            deviceRecyclerView.setVisibility(View.GONE);
            emptyDeviceLayout.setVisibility(View.VISIBLE);
        } else {
            tvDeviceLabel.setVisibility(View.VISIBLE);
            deviceRecyclerView.setVisibility(View.VISIBLE);
            emptyDeviceLayout.setVisibility(View.GONE);
        }
        // Called even when devices is null, which clears the grid.
        mHomeDeviceAdapter.setNewData(devices);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView, so no events arrive after the views are gone.
        EventBus.getDefault().unregister(this);
    }
}
