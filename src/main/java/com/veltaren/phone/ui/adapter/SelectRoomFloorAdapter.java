/*
 * Lists floors, each row holding a nested SelectRoomAdapter for that floor's rooms, so rooms on
 * all floors can be picked in one view. One selection map, keyed by room id, is handed to every
 * nested adapter, so a pick on any floor lands in the map that getSelectMap and getSelectedData
 * read. A change in a nested adapter calls this adapter's onSelectChanged, whose refresh rebinds
 * every floor so all nested lists redraw from the shared map. The canBeEmpty and single-select
 * flags are copied into nested adapters when holders are built, and canBeEmpty again on each bind.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectRoomFloorAdapter extends AppAdapter<FloorBean> {
    /**
     * Passed by reference to each nested room adapter through setSelected during binding.
     */
    private Map<String, RoomBean> mSelected = new LinkedHashMap<>();
    private boolean canBeEmpty = false;
    private boolean isSingleSelect = false;

    public SelectRoomFloorAdapter(@NonNull Context context) {
        super(context);
    }

    public SelectRoomFloorAdapter(@NonNull Context context, boolean canBeEmpty, boolean isSingleSelect) {
        super(context);
        this.canBeEmpty = canBeEmpty;
        this.isSingleSelect = isSingleSelect;
    }

    public Map<String, RoomBean> getSelectMap(){
        return mSelected;
    }
    /**
     * Keeps the caller's map itself; the nested adapters receive it on the next bind.
     */
    public void initSelectMap(Map<String, RoomBean> data){
        mSelected = data;
    }

    public List<RoomBean> getSelectedData(){
        List<RoomBean> checkList = new ArrayList<>();
        // initSelectMap can set the map to null, in which case the result is an empty list.
        if (mSelected == null) return checkList;
        for (String key : mSelected.keySet()) {
            checkList.add(mSelected.get(key));
        }
        return checkList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public void clearSelected(){
        mSelected.clear();
        //reset选择则通知
        notifyDataSetChanged();
    }

    /**
     * 设置是否可以不选
     */
    public void changeCanBeEmpty(boolean canBeEmpty) {
        this.canBeEmpty = canBeEmpty;
        // The refresh rebinds each floor, and binding copies the new flag into that floor's nested
        // adapter.
        notifyDataSetChanged();
    }

    public void changeIsSingleSelect(boolean isSingleSelect) {
        this.isSingleSelect = isSingleSelect;
        notifyDataSetChanged();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tvFloorName;
        private final RecyclerView roomRecyclerView;
        private final SelectRoomAdapter roomLabelAdapter;
        private ViewHolder() {
            super(R.layout.room_floor_select_item);
            tvFloorName = findViewById(R.id.tv_floor_name);
            roomRecyclerView = findViewById(R.id.room_recycler_view);
            roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Forwards nested changes outward. With single select on, picking a room on floor 2
            // clears the shared map and drops floor 1's room, and the outer refresh unchecks it
            // there.
            roomLabelAdapter = new SelectRoomAdapter(getContext()){
                @Override
                public void onSelectChanged(Map<String, RoomBean> selected){
                    super.onSelectChanged(selected);
                    SelectRoomFloorAdapter.this.onSelectChanged(selected);
                }
            };
            roomLabelAdapter.setCanBeEmpty(canBeEmpty);
            roomLabelAdapter.setSingleSelect(isSingleSelect);
            roomRecyclerView.setAdapter(roomLabelAdapter);
        }

        @Override
        public void onBindView(int position) {
            FloorBean floor = getItem(position);
            // Floors without rooms stay in the data but their rows are hidden, so adapter
            // positions still match the list.
            if (floor.getRooms() == null || floor.getRooms().isEmpty()) {
                getItemView().setVisibility(View.GONE);
                return;
            }
            getItemView().setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(floor.getNickName())) {
                tvFloorName.setVisibility(View.GONE);
            } else {
                tvFloorName.setVisibility(View.VISIBLE);
                tvFloorName.setText(floor.getNickName());
            }

            // Set before setData so the nested rows bind against the current shared map.
            roomLabelAdapter.setSelected(mSelected);
            roomLabelAdapter.setCanBeEmpty(canBeEmpty);
            roomLabelAdapter.setData(floor.getRooms());
        }
    }

    /**
     * 外界监听选中的状态
     */
    public void onSelectChanged(Map<String, RoomBean> selectBean) {
        // An override that skips this call leaves the other floors' lists showing outdated checks.
        notifyDataSetChanged();
    }
}
