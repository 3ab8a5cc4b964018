/*
 * A full-screen bottom sheet for editing the actions to apply to one device. setDeviceBean turns a
 * name-to-value map into DeviceShotActBean entries in mActMap. updateView shows the device's
 * image, name and floor/room, then builds a device-specific view through ShotViewManager that
 * edits the same map, and lists the entries as removable chips. Changes from that view come back
 * through onActChanged, while deleting a chip removes the entry and pushes the map back to the
 * device view. Save is enabled only while at least one action is listed, and it passes the map of
 * names to values to onSave, which does nothing here. setDeviceBean must be called before
 * creation, because onCreate calls updateView, which reads mDevice.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.phone.R;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.manager.FlowLayoutManager;
import com.veltaren.phone.ui.shotview.ActChangeListener;
import com.veltaren.phone.ui.shotview.BaseDeviceActView;
import com.veltaren.phone.ui.shotview.DeviceShotActBean;
import com.veltaren.phone.ui.shotview.ShotViewManager;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BottomDeviceDialog extends BottomPopupView implements ActChangeListener {

	private ImageView deviceImage;
	private TextView deviceName;
	private LinearLayout VsetDeviceActs;
	private TextView cancel;
	private TextView save;
	private FrameLayout deviceContentLy;
	private TextView floorRoomName;
	private RecyclerView actList;
	/**
	 * Set once the views exist, so that setDeviceBean redraws at once after creation and otherwise
	 * leaves the drawing to onCreate.
	 */
	private boolean isOnCreate;
	private DeviceBean mDevice;
	/**
	 * Insertion order is kept, so the chips and the saved map follow the order in which the
	 * actions were supplied. onActChanged can replace the whole instance.
	 */
	private LinkedHashMap<String, DeviceShotActBean> mActMap = new LinkedHashMap<>();
	private View outSide;
	private BaseDeviceActView deviceView;
	private ActAdapter actAdapter;

	public void setDeviceBean(DeviceBean deviceBean, Map<String, String> deviceActs) {
		mDevice = deviceBean;
		mActMap.clear();
		if (deviceActs != null) {
			for (String key : deviceActs.keySet()) {
				// Each entry becomes a bean built from the device type, the key and its value. A
				// null deviceActs map leaves the action map empty.
				DeviceShotActBean actBean = new DeviceShotActBean(deviceBean.getDeviceType(), key, deviceActs.get(key));
				mActMap.put(key, actBean);
			}
		}
		if (isOnCreate) {
			updateView();
		}
	}

	public BottomDeviceDialog(Context context) {
		super(context);
	}

	@Override
	protected int getImplLayoutId() {
		return R.layout.device_bottom_dialog;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		deviceImage = (ImageView) findViewById(R.id.device_image);
		deviceName = (TextView) findViewById(R.id.device_name);
		VsetDeviceActs = (LinearLayout) findViewById(R.id.device_act_list);
		deviceContentLy = (FrameLayout) findViewById(R.id.device_content);
		floorRoomName = (TextView) findViewById(R.id.floor_room);
		actList = (RecyclerView) findViewById(R.id.act_list);
		cancel = (TextView) findViewById(R.id.cancel);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The status map is built after the dismiss call. It is null when no actions
				// remain, though save is disabled in that case.
				onSave(getStatusJson());
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		outSide = findViewById(R.id.out_side);
		outSide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Set before updateView runs, so any later setDeviceBean call redraws straight away.
		isOnCreate = true;
		actAdapter = new ActAdapter();
		actList.setLayoutManager(new FlowLayoutManager(getContext(), true));
		actList.setAdapter(actAdapter);
		actAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if (view.getId() == R.id.delete) {
					// The bean is removed from the shared map and the device view first, then from
					// the adapter's list, and the save state is rechecked.
					DeviceShotActBean data = (DeviceShotActBean) actAdapter.getData().get(position);
					updateShotView(data);
					actAdapter.getData().remove(position);
					actAdapter.notifyDataSetChanged();
					setBtnEnabled();
				}
			}
		});
		updateView();

	}

	private void updateShotView(DeviceShotActBean data) {
		// The bean's name is used as the map key for removal.
		mActMap.remove(data.name);
		deviceView.setActMap(mActMap);
	}

	private Map<String, String> getStatusJson() {
		// Returns null rather than an empty map when there is nothing to save.
		if (mActMap == null || mActMap.isEmpty()) return null;
		Map<String, String> resultMap = new LinkedHashMap<>();
		for (String k : mActMap.keySet()) {
			// Keys in the result come from each bean's name and values from its value, not from
			// the map's own keys.
			resultMap.put(Objects.requireNonNull(mActMap.get(k)).name, Objects.requireNonNull(mActMap.get(k)).value);
		}
		return resultMap;
	}

	private void updateView() {
		GlideApp.with(getContext()).load(mDevice.getOnImageUrl()).into(deviceImage);
		deviceName.setText(mDevice.getName());
		floorRoomName.setText(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(mDevice.getRoomSerialNo()));

		// A fresh device view is built on every call, and the previous one is removed from the
		// container just below.
		deviceView = ShotViewManager.getDeviceView(getContext(), mDevice).setActMap(mActMap)
																		 .setChangedListener(this::onActChanged);

		deviceContentLy.removeAllViews();
		deviceContentLy.addView(deviceView);
		actAdapter.setNewData(getStatusUi());
		setBtnEnabled();
	}

	private void setBtnEnabled() {
		if (actAdapter.getData() != null && actAdapter.getData().size() > 0) {
			save.setEnabled(true);
		} else {
			save.setEnabled(false);
		}
	}

	public void onSave(Map<String, String> statusJson) {
	}

	/*
	 * 设备实体变化监听
	 * */
	@Override
	public void onActChanged(LinkedHashMap<String, DeviceShotActBean> actMap) {
		// Takes the device view's map instance itself, so later deletes and saves act on the same
		// object.
		mActMap = actMap;
		actAdapter.setNewData(getStatusUi());
		setBtnEnabled();
	}

	/*
	 * mActMap 格式转化
	 * */
	public List<DeviceShotActBean> getStatusUi() {
		// Copies the map values in key order into the list the adapter shows.
		List<DeviceShotActBean> uiData = new ArrayList<>();
		for (String s : mActMap.keySet()) {
			uiData.add(mActMap.get(s));
		}
		return uiData;
	}

	private class ActAdapter extends BaseQuickAdapter<DeviceShotActBean, BaseViewHolder> {
		public ActAdapter() {
			// The layout id is 0 because onCreateDefViewHolder chooses the layout for each view
			// type itself.
			super(0);
		}

		@Override
		protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
			if (viewType == 0) {
				return createBaseViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_switch_action, parent, false));
			} else {
				return createBaseViewHolder(
					LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_action, parent, false));
			}
		}

		@Override
		protected void convert(BaseViewHolder helper, DeviceShotActBean item) {
			TextView actName = helper.getView(R.id.value);
			actName.setText(item.uiStr);
			View viewById = helper.getView(R.id.delete);
			// Only layouts that contain a delete view get the child click, so chips without one
			// cannot be removed by a tap.
			if (viewById != null) {
				helper.addOnClickListener(R.id.delete);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// An action named "power" gets type 0 and the switch layout; every other name gets
			// type 1.
			int result = 1;
			DeviceShotActBean data = getData().get(position);
			switch (data.name) {
				case "power":
					result = 0;
					break;
			}
			return result;
		}
	}

	@Override
	protected int getPopupWidth() {
		// The popup is as large as the app window, so the out_side view catches taps beyond the
		// content and closes the sheet.
		return XPopupUtils.getAppWidth(getContext());
	}

	@Override
	protected int getPopupHeight() {
		return XPopupUtils.getAppHeight(getContext());
	}

	@Override
	protected int getMaxWidth() {
		return super.getMaxWidth();
	}
}
