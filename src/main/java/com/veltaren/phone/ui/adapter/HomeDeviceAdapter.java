/*
 * Lays out home-screen device cards in a staggered grid. getItemViewType maps each DeviceBean to a
 * view type. onCreateDefViewHolder builds the matching card view in code, and convert hands the
 * bean to that card. onViewAttachedToWindow then sizes each card by its kind and gives the last
 * card extra bottom space. update swaps in a fresh bean by serial number and refreshes only that
 * row, and getItemId derives ids from the same serial number.
 */
package com.veltaren.phone.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.uiutil.DeviceType;
import com.veltaren.phone.widget.HomeAirConditionerBigView;
import com.veltaren.phone.widget.HomeCurtainBigView;
import com.veltaren.phone.widget.HomeDeviceBaseView;
import com.veltaren.phone.widget.HomeDeviceView;
import com.veltaren.phone.widget.HomeDimmingBigView;

import java.util.List;

public class HomeDeviceAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    /**
     * Base card height in pixels; switch-flagged devices of any type other than the plain switch
     * get twice this, so they span two small rows.
     */
    private int smallHeight = AppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_96);
    private int lastMarginBottom = AppApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.dp_12);

    private final static int BIG_TYPE = 1;
    private final static int NORMAL_TYPE = 2;

    public HomeDeviceAdapter(List<DeviceBean> devices) {
        // Layout id 0 because no layout is inflated: every card view is constructed directly in
        // onCreateDefViewHolder.
        super(0, devices);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceBean item) {
        // The cast relies on every view built in onCreateDefViewHolder being a HomeDeviceBaseView,
        // so any new card class added there must extend it.
        HomeDeviceBaseView view = (HomeDeviceBaseView) helper.itemView;
        view.setDevice(item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View view;
        // These comparisons use the same ordinals that getItemViewType returns, so the two methods
        // must be kept in step when a device type is added.
        if (viewType == DeviceType.SWITCH.ordinal()) {
            view = new HomeDeviceView(parent.getContext());
        } else if (viewType == DeviceType.ADJUST_LIGHT.ordinal()) {
            view = new HomeDimmingBigView(parent.getContext());
        } else if (viewType == DeviceType.TCT_DL.ordinal()) {
            view = new HomeDimmingBigView(parent.getContext());
        } else if (viewType == DeviceType.WINDOW_CURTAINS.ordinal()) {
            view = new HomeCurtainBigView(parent.getContext());
        } else if (viewType == DeviceType.ROLLER_SHUTTER.ordinal()) {
            view = new HomeCurtainBigView(parent.getContext());
        } else if (viewType == DeviceType.HAILIN_AIR_CONDITIONER.ordinal()) {
            view = new HomeAirConditionerBigView(parent.getContext());
        } else if (viewType == DeviceType.DAJIN_AIR_CONDITIONER.ordinal()) {
            view = new HomeAirConditionerBigView(parent.getContext());
        } else if (viewType == NORMAL_TYPE) {
            view = new HomeDeviceView(parent.getContext());
        } else {
            view = new HomeDeviceView(parent.getContext());
        }
        return createBaseViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        DeviceBean item = getData().get(position);
        boolean switchType = item.isSwitch();
        String deviceType = item.getDeviceType();
        // Only devices whose isSwitch flag is true are told apart by their type string, and that
        // string must then be non-null or equals throws. Unmatched strings and all non-switch
        // devices fall back to NORMAL_TYPE.
        if (switchType) {
            if (deviceType.equals(DeviceType.SWITCH.stringType)) {
                return DeviceType.SWITCH.ordinal();
            } else if (deviceType.equals(DeviceType.ADJUST_LIGHT.stringType)) {
                return DeviceType.ADJUST_LIGHT.ordinal();
            } else if (deviceType.equals(DeviceType.TCT_DL.stringType)) {
                return DeviceType.TCT_DL.ordinal();
            } else if (deviceType.equals(DeviceType.WINDOW_CURTAINS.stringType)) {
                return DeviceType.WINDOW_CURTAINS.ordinal();
            } else if (deviceType.equals(DeviceType.ROLLER_SHUTTER.stringType)) {
                return DeviceType.ROLLER_SHUTTER.ordinal();
            } else if (deviceType.equals(DeviceType.HAILIN_AIR_CONDITIONER.stringType)) {
                return DeviceType.HAILIN_AIR_CONDITIONER.ordinal();
            } else if (deviceType.equals(DeviceType.DAJIN_AIR_CONDITIONER.stringType)) {
                return DeviceType.DAJIN_AIR_CONDITIONER.ordinal();
            }
            return NORMAL_TYPE;
        } else {
            return NORMAL_TYPE;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The bound position indexes getData() directly, so it must still be valid for the current
        // list.
        int position = holder.getBindingAdapterPosition();

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams sl = (StaggeredGridLayoutManager.LayoutParams) layoutParams;

        DeviceBean deviceBean = getData().get(position);
        int height;
        // With dp_96 at density 3 (288 px), a plain switch or any non-switch device gets 288 px,
        // while a switch-flagged curtain or air conditioner gets 576 px.
        if (deviceBean.isSwitch()) {
            if (DeviceType.SWITCH.stringType.equals(deviceBean.getDeviceType())) {
                height = smallHeight;
            } else {
                height = smallHeight * 2;
            }
        } else {
            height = smallHeight;
        }

        // The last card grows by lastMarginBottom and also takes it as bottom margin. With dp_12 =
        // 36 px, a 288 px card becomes 324 px with a 36 px margin. Other cards reset the margin to
        // 0, because recycled holders may carry it over.
        if (position == getData().size() - 1) {
            sl.height = height + lastMarginBottom;
            sl.bottomMargin = lastMarginBottom;
        } else {
            sl.height = height;
            sl.bottomMargin = 0;
        }

        // The layout params are changed before super runs, so the card is laid out with the new
        // size.
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public long getItemId(int position) {
        // The stable id is the serial number's hash. Two serial numbers with equal hashes would
        // share an id.
        DeviceBean item = getData().get(position);
        return item.getSerialNo().hashCode();
    }

    /**
     * Replaces the first bean whose serial number matches and redraws only that row. If no bean
     * matches, nothing is changed or notified.
     */
    public void update(DeviceBean device) {
        for (int i = 0; i < getData().size(); i++) {
            DeviceBean deviceBean = getData().get(i);
            if (deviceBean.getSerialNo().equals(device.getSerialNo())) {
                getData().set(i, device);
                notifyItemChanged(i);
                break;
            }
        }
    }
}
