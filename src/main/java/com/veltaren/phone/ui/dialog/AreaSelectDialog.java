/*
 * Shows an anchored popup in which the user narrows a list of scenes or devices by area, using an
 * "all" toggle, a "common" toggle and room choices held by a RoomFloorDialogAdapter. Two maps keep
 * the working choice apart from the committed one. beforeShow copies mSaveArea into mSelectArea,
 * and only a save click copies it back and records both toggle states, so closing the popup
 * discards any edits. On save, the chosen areas become a list of scenes or devices, which is
 * passed with a title to onSave or onConfirm; both do nothing unless overridden.
 */
package com.veltaren.phone.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.DensityUtils;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.ui.adapter.RoomFloorDialogAdapter;
import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AreaSelectDialog extends AttachPopupView implements View.OnClickListener {
    /**
     * Every check below compares only against TYPE_SCENE, so any other type value takes the device
     * branch.
     */
    public final static int TYPE_SCENE = 1;
    public final static int TYPE_DEVICE = 2;

    private ImageView close;
    private AppCompatTextView allArea;
    private AppCompatTextView commonArea;
    private RecyclerView floorRoomList;
    private TextView selectAreas;
    private TextView save;

    private List<FloorBean> mFloorBeans;
    /**
     * These are the committed toggle states, which initSelectState restores on each show; the
     * first show starts with the "all" toggle on.
     */
    private boolean allAreaIsSelect = true;
    private boolean commonAreaIsSelect = false;
    /**
     * This is the working room selection. LinkedHashMap keeps insertion order, which sets the
     * order of room names in the title and of items in the collected lists.
     */
    private Map<String, RoomBean> mSelectArea = new LinkedHashMap<>();
    /**
     * Holds the selection last confirmed with save, and seeds mSelectArea before each show.
     */
    private Map<String, RoomBean> mSaveArea = new LinkedHashMap<>();
    private RoomFloorDialogAdapter mAdapter;
    private int type; // 1:场景 2:设备

    public AreaSelectDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.area_select_ly;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        selectAreas = findViewById(R.id.select_areas);
        close = findViewById(R.id.close);
        close.setOnClickListener(this);
        allArea = findViewById(R.id.all_area);
        allArea.setOnClickListener(this::onClick);
        commonArea = findViewById(R.id.common_area);
        commonArea.setOnClickListener(this);
        floorRoomList = findViewById(R.id.floor_room_list);
        save = findViewById(R.id.save);
        save.setOnClickListener(this);
        save.setText(R.string.ok);
        allArea.setText(type == TYPE_SCENE ? R.string.unlimited_area : R.string.all_device);
        commonArea.setText(type == TYPE_SCENE ? R.string.common_scene : R.string.common_device);
        floorRoomList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Any room change reported by the adapter turns the "all" toggle off, leaves "common" as
        // it is, and rebuilds the title.
        mAdapter = new RoomFloorDialogAdapter(getContext()) {
            @Override
            public void onSelectChanged(final Map<String, RoomBean> selectBean) {
                allArea.setSelected(false);
                selectAreas.setText(AreaSelectDialog.this.getTitle());
            }
        };
        // mFloorBeans is still null here unless setFloorBeans ran before creation; later calls to
        // setFloorBeans go straight to the adapter.
        mAdapter.setData(mFloorBeans);
        floorRoomList.setAdapter(mAdapter);
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void beforeShow() {
        super.beforeShow();
        initSelectState();
    }

    /**
     * Runs before every show, so edits abandoned through close roll back to the last saved state.
     * The adapter receives the mSelectArea instance itself, which is the same map that getTitle
     * and the collection methods read.
     */
    private void initSelectState() {
        mSelectArea.clear();
        mSelectArea.putAll(mSaveArea);
        mAdapter.setSelectMap(mSelectArea);
        allArea.setSelected(allAreaIsSelect);
        commonArea.setSelected(commonAreaIsSelect);
        selectAreas.setText(getTitle());
    }

    /**
     * Can be called before or after creation; before it, the list is kept and handed to the
     * adapter in onCreate. Returns this for chaining.
     */
    public AreaSelectDialog setFloorBeans(List<FloorBean> data) {
        mFloorBeans = data;
        if (mAdapter != null) {
            mAdapter.setData(data);
        }
        return this;
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getPopupWidth() {
        // Screen width less a 16dp margin on each side. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 48*2 = 984px; the height is a fixed 388dp.
        return DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 16f) * 2;
    }

    @Override
    protected int getPopupHeight() {
        return DensityUtils.dip2px(getContext(), 388f);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.save) {
            // Commits the working selection and both toggle states before building the result, so
            // the next show reopens with exactly what was saved.
            mSaveArea.clear();
            mSaveArea.putAll(mSelectArea);
            allAreaIsSelect = allArea.isSelected();
            commonAreaIsSelect = commonArea.isSelected();
            if (type == TYPE_SCENE) {
                onSave(getAllSceneFormSelectArea(), getTitle());
            } else {
                onConfirm(getAllDeviceFormSelectArea(), getTitle());
            }

            dismiss();
        } else if (vId == R.id.close) {
            dismiss();
        } else if (vId == R.id.all_area) {
            // This branch only turns the toggle on, and clicking it while it is on does nothing.
            // "All" goes off only through a room change or the "common" branch below.
            if (!allArea.isSelected()) {
                allArea.setSelected(true);
                commonArea.setSelected(false);
                mAdapter.clearSelected();
                selectAreas.setText(getTitle());
            }

        } else if (vId == R.id.common_area) {
            // With no rooms chosen, a click can only switch "common" on, never off. Doing so turns
            // "all" off and calls setCanBeEmpty(true).
            if (mSelectArea == null || mSelectArea.isEmpty()) {
                if(!commonArea.isSelected()){
                    commonArea.setSelected(true);
                    allArea.setSelected(false);
                    mAdapter.setCanBeEmpty(true);
                    selectAreas.setText(getTitle());
                }
            } else {
                // With rooms chosen, the click toggles "common" and passes its new state to
                // setCanBeEmpty.
                commonArea.setSelected(!commonArea.isSelected());
                mAdapter.setCanBeEmpty(commonArea.isSelected());
                selectAreas.setText(getTitle());
            }
        }
    }

    //获取选中区域下所有场景
    private List<SceneBean> getAllSceneFormSelectArea() {
        // With "all" on, returns every scene in the database and ignores the other choices.
        // Otherwise it concatenates the common scenes and each chosen room's scenes without
        // removing duplicates. For example, "common" with 3 scenes plus rooms holding 2 and 4
        // gives 9 items.
        if (allArea.isSelected()) {
            return LLSceneDBManager.getInstance(getContext()).getAll();
        }

        List<SceneBean> data = new ArrayList<>();
        if (commonArea.isSelected()) {
            data.addAll(LLSceneDBManager.getInstance(getContext()).getCommonScenes());
        }

        if (mSelectArea == null || mSelectArea.isEmpty()) {
            return data;
        }

        for (String key : mSelectArea.keySet()) {
            data.addAll(mSelectArea.get(key).getSences());
        }
        return data;
    }

    //获取选中区域下所有设备
    private List<DeviceBean> getAllDeviceFormSelectArea() {
        // Follows the same rules as the scene version but over devices: common devices come first,
        // then each chosen room's devices in map order.
        if (allArea.isSelected()) {
            return LLDeviceDBManager.getInstance(getContext()).getAll();
        }

        List<DeviceBean> data = new ArrayList<>();
        if (commonArea.isSelected()) {
            data.addAll(LLDeviceDBManager.getInstance(getContext()).getCommonDevices());
        }

        if (mSelectArea == null || mSelectArea.isEmpty()) {
            return data;
        }

        for (String key : mSelectArea.keySet()) {
            data.addAll(mSelectArea.get(key).getDevices());
        }
        return data;
    }

    /**
     * Builds the label from the current choices: either the "all" label alone, or the "common"
     * label and the room nicknames joined by "、", followed by the item count in brackets. Rooms
     * Kitchen and Hall holding 2 and 4 scenes, with "common" off, give "Kitchen、Hall (6)"; with
     * nothing chosen the result is " (0)".
     */
    private String getTitle() {
        StringBuilder builder = new StringBuilder();
        if (allArea.isSelected()) {
            builder.append(type == TYPE_SCENE ? getResources().getString(R.string.unlimited_area) : getResources().getString(R.string.all_device));
        } else {
            if (commonArea.isSelected()) {
                builder.append(type == TYPE_SCENE ? getResources().getString(R.string.common_scene) : getResources().getString(R.string.common_device));
            }
            if (mSelectArea != null && !mSelectArea.isEmpty()) {
                for (String key : mSelectArea.keySet()) {
                    if (builder.length() == 0) {
                        builder.append(mSelectArea.get(key).getNickName());
                    } else {
                        builder.append("、");
                        builder.append(mSelectArea.get(key).getNickName());
                    }
                }
            }
        }
        // The count comes from building the full list, so each title refresh queries the database
        // whenever "all" or "common" is on.
        int size = type == TYPE_SCENE ? getAllSceneFormSelectArea().size() : getAllDeviceFormSelectArea().size();
        builder.append(" (");
        builder.append(size);
        builder.append(")");
        return builder.toString();
    }

    /**
     * Called on save with the scene list and the title when type is TYPE_SCENE.
     */
    public void onSave(List<SceneBean> result, String title) {
    }

    /**
     * Called on save with the device list and the title for any type other than TYPE_SCENE.
     */
    public void onConfirm(List<DeviceBean>result, String title) {
    }
}
