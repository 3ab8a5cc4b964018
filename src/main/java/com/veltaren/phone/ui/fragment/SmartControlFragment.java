/*
 * Shows host controllers in a horizontally paged ViewPager2 and, for the page in view, lists that
 * host's slave controllers grouped by type name in a side RecyclerView. While pages scroll, the
 * pager's inner RecyclerView gets padding so that a neighbouring page peeks in at the first and
 * last pages. A tap on a page's settings button records that page's position and opens
 * ControllerSettingActivity. A later EditControllerEvent removes the entry at that recorded
 * position, and a RefreshControllerEvent reloads the hosts from the local database.
 */
package com.veltaren.phone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.phone.R;
import com.veltaren.phone.action.StatusAction;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.event.EditControllerEvent;
import com.veltaren.phone.event.RefreshControllerEvent;
import com.veltaren.phone.ui.activity.ControllerSettingActivity;
import com.veltaren.phone.ui.adapter.SmartControllerAdapter;
import com.veltaren.phone.ui.adapter.SmartControllerCategoryAdapter;
import com.veltaren.phone.ui.uiutil.LLDeviceUtil;
import com.veltaren.phone.widget.StatusLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 智能管家-智能控制
 */
public final class SmartControlFragment extends TitleBarFragment<AppActivity>
                                    implements OnRefreshLoadMoreListener, StatusAction {

    public static SmartControlFragment newInstance() {
        SmartControlFragment fragment = new SmartControlFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private StatusLayout mStatusLayout;
    private ViewPager2 controllerViewPager;
    private RecyclerView categoryRecyclerView;
    private SmartControllerAdapter mSmartControlAdapter;
    private SmartControllerCategoryAdapter mSmartControllerCategoryAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart_control;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        mStatusLayout = findViewById(R.id.status_layout);
        controllerViewPager = findViewById(R.id.controller_view_pager);
        categoryRecyclerView = findViewById(R.id.category_recycler_view);

        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSmartControlAdapter = new SmartControllerAdapter(getContext());
        // A second listener for the same child id is set further down in this method.
        mSmartControlAdapter.setOnChildClickListener(R.id.btn_setting, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) { // 点击设置 需要拿到主机serialNo

            }
        });
        mSmartControllerCategoryAdapter = new SmartControllerCategoryAdapter(getContext());
        categoryRecyclerView.setAdapter(mSmartControllerCategoryAdapter);
        controllerViewPager.setAdapter(mSmartControlAdapter);
        controllerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("lzx","onPageScrolled:"+"position:"+position+" positionOffset:"
                                                          +positionOffset+" positionOffsetPixels:"+positionOffsetPixels);
                // With one page or none there is no neighbour to reveal, so the padding is left
                // alone and the last offset is not updated.
                int totalCount = mSmartControlAdapter.getItemCount();
                Log.i("lzx","totalCount:"+totalCount);
                if(totalCount <= 1){
                    return;
                }
                boolean scrollToNextItem = false;
                boolean scrollToLastItem = false;
                // This is the threshold for judging drag direction on the first frame. Example: a
                // 1000 px pager with dp_128 at 256 px gives 744 and a half of 372, so a first
                // offset of 100 counts as moving to the next page and 500 as moving back.
                int maxPositionOffsetPixels = controllerViewPager.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_128);
                // On the first frame of a drag there is no previous offset. A small offset means
                // leaving toward the next page; a large one means position already points at the
                // previous page, being dragged back. A zero offset (reported after layout) is no drag.
                if(lastPositionOffsetPixels == 0){
                    if(positionOffsetPixels > 0 && positionOffsetPixels < maxPositionOffsetPixels/2f){ // 向右滑动
                        scrollToNextItem = true;
                    }else if(positionOffsetPixels > maxPositionOffsetPixels/2f){ // 向左滑动
                        scrollToLastItem = true;
                    }
                }else if(lastPositionOffsetPixels < positionOffsetPixels){ // 向右滑动
                    scrollToNextItem = true;
                }else if(lastPositionOffsetPixels > positionOffsetPixels){ // 向左滑动
                    scrollToLastItem = true;
                }
                // Saved for the comparison in the next callback.
                lastPositionOffsetPixels = positionOffsetPixels;
                // Example with 4 pages: dragging forward from position 2 toward the last page adds
                // 120 dp of left padding, so page 2 stays visible beside the last page. Dragging
                // back at position 0 adds right padding instead, so the next page shows.
                if(scrollToNextItem && (position == (totalCount - 2))){ // 倒数第二项向下一项滑动，需要显示前面的item
                    setRecyclerViewPadding(getResources().getDimensionPixelSize(R.dimen.dp_120), 0);
                }else if(scrollToLastItem && position == 0){ // 第一项向上一项滑动，需要显示后面的item
                    setRecyclerViewPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_120));
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
            @Override
            public void onPageSelected(int position) {
                Log.i("luzx","position:"+position);
                // Each newly selected page rebuilds the slave category list for that host.
                initSlaveData();
            }
        });
        mSmartControlAdapter.setOnChildClickListener(R.id.btn_setting, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                // Recorded so that onEditControllerEvent knows which entry to drop.
                deletePosition = position;
                ControllerBean controller = mSmartControlAdapter.getData().get(position);
                ControllerSettingActivity.start(getContext(), controller.getSerialNo());
            }
        });
        showLoading();
    }

    /**
     * 默认占满全屏，滑动到倒数第二项，设置第一项露出
     * 滑动到第一项，设置后面露出
     */
    private void setRecyclerViewPadding(int leftItemPadding, int rightItemPadding){
        // ViewPager2 holds its pages in an internal RecyclerView that is its first child, so the
        // padding goes there.
        RecyclerView recyclerView = (RecyclerView) controllerViewPager.getChildAt(0);
        recyclerView.setPadding(leftItemPadding, 0, rightItemPadding, 0);
        // Clipping is turned off only while there is padding, which lets neighbouring pages draw
        // inside the padded strip; zero padding turns clipping back on.
        if (leftItemPadding > 0 || rightItemPadding > 0) {
            recyclerView.setClipToPadding(false);
        } else {
            recyclerView.setClipToPadding(true);
        }
    }

    /**
     * Offset from the previous onPageScrolled call; a value of 0 means there is no earlier drag
     * frame to compare with.
     */
    private int lastPositionOffsetPixels;


    @Override
    protected void initData() {
        List<ControllerBean> controllerBeans = LLControllerDBManager.getInstance(getContext()).getHostControllers();
        ControllerBean controllerBean = new ControllerBean();
        controllerBean.setName("阿斯顿");
        controllerBean.setSerialNo("asdasdasd");
        controllerBeans.add(controllerBean);
        // Padding after loading: a single host fills the width, the last page shows its left
        // neighbour, and the first page shows its right neighbour. Any middle page keeps the
        // padding it already had.
        mSmartControlAdapter.setData(controllerBeans);
        if(controllerBeans != null && controllerBeans.size() == 1){
            setRecyclerViewPadding(0, 0);
        }else if(controllerViewPager.getCurrentItem() == (mSmartControlAdapter.getItemCount() - 1)) { // 如果恢复到最后一项
            setRecyclerViewPadding(getResources().getDimensionPixelSize(R.dimen.dp_120), 0);
        }else if(controllerViewPager.getCurrentItem() == 0){
            setRecyclerViewPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_120));
        }
        showComplete();
    }

    /**
     * Position of the page whose settings were opened most recently; it starts at 0.
     */
    int deletePosition = 0;

    private void initSlaveData(){
        Log.i("luzx","getCurrentItem:"+controllerViewPager.getCurrentItem());
        // An empty list, or an entry without a serial number, has no slaves to look up, so the
        // category list is left unchanged.
        ControllerBean currentController = mSmartControlAdapter.getItemCount() == 0 ? null : mSmartControlAdapter.getData().get(controllerViewPager.getCurrentItem());
        if(currentController == null || TextUtils.isEmpty(currentController.getSerialNo())){
            return;
        }
        List<ControllerBean> slaveControllerBeans = LLControllerDBManager.getInstance(getContext()).getSlaveControllers(currentController.getSerialNo());
        // Each list entry is a map with a single key, the type's display name, pointing to a
        // SparseArray in which key 0 holds enabled slaves and key 1 disabled ones. Entries keep
        // the order in which their types first appear.
        List<Map<String, SparseArray<List<ControllerBean>>>> categoryList = new ArrayList<>();
        for(ControllerBean controllerBean: slaveControllerBeans){
            String name = getString(LLDeviceUtil.getControllerTypeName(controllerBean.getProductModel()));
            Map<String, SparseArray<List<ControllerBean>>> map = null;
            SparseArray<List<ControllerBean>> disableAndUnDisableList = null;
            // Linear search for an existing group with this name; the map and its SparseArray are
            // either both found or both left null.
            for(Map<String, SparseArray<List<ControllerBean>>> tempMap: categoryList){
                disableAndUnDisableList = tempMap.get(name);
                if(disableAndUnDisableList != null){
                    map = tempMap;
                    break;
                }
            }
            if(map == null){
                map = new HashMap<>();
                categoryList.add(map);
            }
            if(disableAndUnDisableList == null){
                disableAndUnDisableList = new SparseArray<>();
                disableAndUnDisableList.put(0, new ArrayList<ControllerBean>());
                disableAndUnDisableList.put(1, new ArrayList<ControllerBean>());
                map.put(name, disableAndUnDisableList);
            }
            // Example: slaves A (type X, enabled), B (type Y, disabled) and C (type X, disabled)
            // give two entries, X mapped to {0:[A], 1:[C]} and Y mapped to {0:[], 1:[B]}.
            if(controllerBean.isIsDisable()){
                disableAndUnDisableList.get(1).add(controllerBean);
            }else {
                disableAndUnDisableList.get(0).add(controllerBean);
            }
        }
        Log.i("luzx","categoryList size:"+categoryList.size());
        mSmartControllerCategoryAdapter.setData(categoryList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditControllerEvent(EditControllerEvent event){
        // Removes the entry at the position recorded when settings were opened, then recomputes
        // the padding with the same rules as initData.
        mSmartControlAdapter.getData().remove(deletePosition);
        mSmartControlAdapter.notifyDataSetChanged();
        if(mSmartControlAdapter.getData() != null && mSmartControlAdapter.getData().size() == 1){
            setRecyclerViewPadding(0, 0);
        }else if(controllerViewPager.getCurrentItem() == (mSmartControlAdapter.getItemCount() - 1)) { // 如果恢复到最后一项
            setRecyclerViewPadding(getResources().getDimensionPixelSize(R.dimen.dp_120), 0);
        }else if(controllerViewPager.getCurrentItem() == 0){
            setRecyclerViewPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_120));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshControllerEvent(RefreshControllerEvent event){
        // Reloads the hosts from the local database and reapplies the padding rules.
        initData();
    }

    @Override
    public StatusLayout getStatusLayout() {
        return mStatusLayout;
    }

    /**
     * Pull-to-refresh and load-more do nothing here.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
