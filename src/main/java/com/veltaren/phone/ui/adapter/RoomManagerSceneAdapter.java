/*
 * Lists scenes for room management, either with checkboxes for picking several or with a settings
 * marker for normal use. setTotalData keeps the full list along with a favourites subset built
 * from it, and setOnlySeeCommonly switches which of the two is shown. Selection lives in a map
 * keyed by serial number, so it survives these switches and rebinds. Only the checkbox writes to
 * that map on click, and checkAll acts on whichever list is currently shown. showFloorRoom adds a
 * location label per scene, chosen by link type.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc : 房间管理场景数据适配器
 */

public final class RoomManagerSceneAdapter extends AppAdapter<SceneBean> {

    private boolean showFloorRoom = false;
    private boolean onlySeeCommonly = false;
    // false normal,true select
    private boolean isSelectAct = true;
    /**
     * The full list from setTotalData. It is null until then, which setOnlySeeCommonly checks
     * before switching lists.
     */
    private List<SceneBean> allSceneData;
    /**
     * The favourite subset of allSceneData, rebuilt only in setTotalData. A later change to a
     * scene's favourite flag is not reflected until setTotalData runs again.
     */
    private List<SceneBean> favouriteScene;
    /**
     * Keyed by serial number, so a scene that appears in both lists is a single entry.
     */
    private Map<String, SceneBean> selected = new LinkedHashMap<>();

    public RoomManagerSceneAdapter(Context context) {
        super(context);
    }

    public RoomManagerSceneAdapter setShowFloorRoom(boolean showFloorRoom) {
        this.showFloorRoom = showFloorRoom;
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * Before setTotalData this only records the flag. Afterwards, with three scenes of which one
     * is a favourite, true shows one row and false shows three.
     */
    public RoomManagerSceneAdapter setOnlySeeCommonly(boolean onlySeeCommonly) {
        this.onlySeeCommonly = onlySeeCommonly;
        if (allSceneData != null) {
            if (onlySeeCommonly) {
                this.setData(favouriteScene);
            } else {
                this.setData(allSceneData);
            }
        }
        this.notifyDataSetChanged();
        return this;
    }

    public RoomManagerSceneAdapter setSelectAct(boolean selectAct) {
        isSelectAct = selectAct;
        this.notifyDataSetChanged();
        return this;
    }

    /**
     * The list must be non-null, because getFavouriteScene iterates it directly.
     */
    public void setTotalData(List<SceneBean> data) {
        allSceneData = data;
        favouriteScene = getFavouriteScene();
        if (onlySeeCommonly)
            this.setData(favouriteScene);
        else
            this.setData(allSceneData);
    }

    /**
     * Keeps the order of allSceneData, collecting the scenes whose isIsFavourite is true.
     */
    private List<SceneBean> getFavouriteScene() {
        List<SceneBean> commonBean = new ArrayList<>();
        for (SceneBean bean : allSceneData) {
            if (bean.isIsFavourite())
                commonBean.add(bean);
        }
        return commonBean;
    }

    @NonNull
    @Override
    public RoomManagerSceneAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomManagerSceneAdapter.ViewHolder();
    }

    public ArrayList<SceneBean> getSelectedData() {
        ArrayList<SceneBean> checkList = new ArrayList<>();
        for (String key : selected.keySet()) {
            checkList.add(selected.get(key));
        }

        return checkList;
    }

    /**
     * Adds to the selection and redraws; setSelected does the same without redrawing.
     */
    public void checkSelected(List<SceneBean> data) {
        if (data != null) {
            for (SceneBean item : data) {
                selected.put(item.getSerialNo(), item);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelected(@Nullable List<SceneBean> data) {
        if (data != null) {
            for (SceneBean item : data) {
                selected.put(item.getSerialNo(), item);
            }
        }
    }

    public void clearSelected() {
        selected.clear();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder
            implements View.OnClickListener {
        private final ImageView icon;
        private final CheckBox checkbox;
        private final TextView tvName;
        private final TextView floorRoomName;
        private final TextView tvCommonFlag;
        private final View vSetting;


        private ViewHolder() {
            super(R.layout.manager_scene_item);

            icon = findViewById(R.id.icon);
            checkbox = findViewById(R.id.checkbox);
            tvName = findViewById(R.id.tv_name);
            floorRoomName = findViewById(R.id.floor_room_name);
            tvCommonFlag = findViewById(R.id.tv_common_flag);
            checkbox.setOnClickListener(this);
            vSetting = findViewById(R.id.setting);
        }

        @Override
        public void onClick(@NonNull View v) {
            SceneBean data = (SceneBean) v.getTag();
            // Only the checkbox has this holder as its click listener. A CheckBox toggles itself
            // before calling the listener, so isChecked already holds the new state here.
            if (v instanceof CheckBox) {
                if (((CheckBox) v).isChecked()) {
                    selected.put(data.getSerialNo(), data);
                } else {
                    selected.remove(data.getSerialNo());
                }
            }

            super.onClick(v);
        }

        @Override
        public void onBindView(int position) {
            SceneBean scene = getItem(position);
            tvName.setText(scene.getName());
            // The checked state comes from the map, not from the view, so a recycled row does not
            // keep a previous scene's tick.
            if (selected.get(scene.getSerialNo()) != null) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
            checkbox.setTag(scene);
            // In select mode the row itself is not clickable, which leaves the checkbox as the
            // only target. Otherwise the row is clickable and the checkbox is hidden.
            if (isSelectAct) {
                getItemView().setClickable(false);
                checkbox.setVisibility(View.VISIBLE);
                vSetting.setVisibility(View.GONE);
            } else {
                getItemView().setClickable(true);
                checkbox.setVisibility(View.GONE);
                vSetting.setVisibility(View.VISIBLE);
            }

            tvCommonFlag.setVisibility(scene.isIsFavourite() ? View.VISIBLE : View.GONE);
            if (showFloorRoom) {
                floorRoomName.setVisibility(View.VISIBLE);
                // Link types 2 and 0 get fixed labels and type 1 shows the scene's room name; any
                // other value sets no text.
                if (2 == scene.getLinkType()) {
                    floorRoomName.setText("通用");
                } else if (0 == scene.getLinkType()) {
                    floorRoomName.setText("默认");
                } else if (1 == scene.getLinkType()) {
                    floorRoomName.setText(scene.getRoomName());
                }
            } else {
                floorRoomName.setVisibility(View.GONE);
            }

            // Glide's request targets the icon view, so loading for a recycled row replaces the
            // earlier request on that view.
            GlideApp.with(icon)
                    .load(scene.getImage())
                    .into(icon);
        }
    }

    /**
     * Reports each scene's own id, so an item id follows the scene rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return getData().get(position).getId();
    }

    /**
     * Works on getData(), the list now shown. With only favourites shown, true selects just those,
     * while false clears every selection, including scenes that are hidden.
     */
    public void checkAll(boolean b) {
        if (b) {
            for (SceneBean scene : getData()) {
                selected.put(scene.getSerialNo(), scene);
            }
        } else {
            selected.clear();
        }
        notifyDataSetChanged();
    }
}
