/*
 * Backs a room checklist in which each row shows a room's nickname, with a scene count and a
 * device count on its checkbox. Checked rooms are kept in a map keyed by room id. Callers add to
 * the map with setSelectedMap or replace it with setSelected, and getSelectedData reads it back as
 * a list. The shared click listener applies single- or multi-select rules, honours canBeEmpty, and
 * reports changes through onSelectChanged, which subclasses override.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectRoomAdapter extends AppAdapter<RoomBean> {
    private boolean canBeEmpty = false;
    private boolean isSingleSelect = false;

    /**
     * Keyed by room id, so selecting the same room twice keeps one entry; LinkedHashMap keeps
     * insertion order, and getSelectedData returns rooms in that order.
     */
    private Map<String, RoomBean> mSelectedMap = new LinkedHashMap<>();

    public SelectRoomAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Builds a new list on each call, so changing the returned list does not change the selection.
     */
    public ArrayList<RoomBean> getSelectedData() {
        ArrayList<RoomBean> checkList = new ArrayList<>();
        for (String key : mSelectedMap.keySet()) {
            checkList.add(mSelectedMap.get(key));
        }
        return checkList;
    }

    /**
     * Adds to the current selection instead of replacing it, and a null list does nothing; the
     * parameter shadows the field, so this.mSelectedMap is the field.
     */
    public void setSelectedMap(List<RoomBean> mSelectedMap) {
        if (mSelectedMap != null) {
            for (RoomBean data : mSelectedMap) {
                this.mSelectedMap.put(data.getRoomId(), data);
            }
        }
    }

    /**
     * Stores the given map itself, so later clicks write straight into the caller's map and every
     * holder of that map sees them.
     */
    public void setSelected(Map<String, RoomBean> selected) {
        this.mSelectedMap = selected;
    }

    public void clearSelected(){
        mSelectedMap.clear();
    }

    public void setCanBeEmpty(boolean canBeEmpty) {
        this.canBeEmpty = canBeEmpty;
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private TextView roomName;
        private CheckBox checkbox;
        private ViewHolder() {
            super(R.layout.select_room_item);
            roomName = findViewById(R.id.room_name);
            checkbox = findViewById(R.id.checkbox);
        }

        @Override
        public void onBindView(int position) {
            RoomBean roomBean = getItem(position);
            checkbox.setTag(getItem(position));
            checkbox.setOnClickListener(mCheckListener);
            roomName.setText(roomBean.getNickName());
            List<DeviceBean> devices = roomBean.getDevices();
            List<SceneBean> scenes = roomBean.getSences();
            // A missing list counts as zero; a room with 2 scenes and null devices passes 2 and 0
            // to the count string.
            int deviceSize = devices == null ? 0 : devices.size();
            int sceneSize = scenes == null ? 0 : scenes.size();
            checkbox.setText(getString(R.string.scene_device_count_holder, sceneSize, deviceSize));
            // Only the room id decides the check, so any bean with a selected id shows as checked.
            if (mSelectedMap.get(roomBean.getRoomId()) == null) {
                checkbox.setChecked(false);
            } else {
                checkbox.setChecked(true);
            }
        }
    }

    /**
     * 单选时只保留当前项；多选时不允许为空则保留最后一项
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RoomBean roomBean = (RoomBean) v.getTag();
            // In single-select mode, checking a room clears the map and keeps only that room, and
            // an attempt to uncheck is reversed so the room stays selected.
            if (isSingleSelect) {
                if (((CheckBox)v).isChecked()) {
                    mSelectedMap.clear();
                    mSelectedMap.put(roomBean.getRoomId(), roomBean);
                    onSelectChanged(mSelectedMap);
                } else {
                    ((CheckBox)v).setChecked(true);
                }
            } else {
                if (((CheckBox)v).isChecked()) {
                    mSelectedMap.put(roomBean.getRoomId(), roomBean);
                    onSelectChanged(mSelectedMap);
                } else {
                    mSelectedMap.remove(roomBean.getRoomId());
                    // With canBeEmpty false and only room A selected, unchecking A removes it,
                    // finds the map empty, puts A back and skips onSelectChanged.
                    if (!canBeEmpty && mSelectedMap.isEmpty()) {
                        mSelectedMap.put(roomBean.getRoomId(), roomBean);
                    } else {
                        onSelectChanged(mSelectedMap);
                    }
                }
            }
        }
    };

    public void onSelectChanged(Map<String, RoomBean> selected) {

    }

    public boolean isCanBeEmpty() {
        return canBeEmpty;
    }

    public boolean isSingleSelect() {
        return isSingleSelect;
    }

    public void setSingleSelect(boolean singleSelect) {
        isSingleSelect = singleSelect;
    }
}
