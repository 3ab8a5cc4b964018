/*
 * Renders each floor as a header with its name and a nested vertical list of its rooms, or as an
 * add prompt when the floor has no rooms. Each row keeps the nested MineRoomAdapter it created on
 * an earlier bind, so recycling a row only swaps the data. Tapping a room calls
 * gotoEditRoomActivity on the hosting RoomManagementActivity with the floor and the tapped room.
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

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.ui.activity.RoomManagementActivity;

public final class RoomFloorAdapter extends AppAdapter<FloorBean> {
    public RoomFloorAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RoomFloorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomFloorAdapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final View floorLayout;
        private final TextView tvFloorName;
        private final View btnMore;
        private final RecyclerView roomRecyclerView;
        private final View btnAddFloor;


        private ViewHolder() {
            super(R.layout.room_floor_item);
            floorLayout = findViewById(R.id.floor_layout);
            tvFloorName = findViewById(R.id.tv_floor_name);
            btnMore = findViewById(R.id.btn_more);
            roomRecyclerView = findViewById(R.id.room_recycler_view);
            btnAddFloor = findViewById(R.id.btn_add_floor);
        }

        @Override
        public void onBindView(int position) {
            FloorBean floor = getItem(position);

            // An empty or null nickname hides the header layout rather than showing a blank name.
            if (TextUtils.isEmpty(floor.getNickName())) {
                floorLayout.setVisibility(View.GONE);
            } else {
                floorLayout.setVisibility(View.VISIBLE);
                tvFloorName.setText(floor.getNickName());
            }

            // The floor is kept on the more button's tag, so a click handler can tell which floor
            // the button belongs to.
            btnMore.setTag(floor);

            // A null room list and an empty one are handled the same way.
            if (floor.getRooms() == null || floor.getRooms().size() == 0) {
                btnAddFloor.setVisibility(View.VISIBLE);
                MineRoomAdapter adapter = (MineRoomAdapter) roomRecyclerView.getAdapter();
                if (adapter != null) {
                    // Clears any rooms left over from a floor that this recycled row showed
                    // before.
                    adapter.setData(null);
                }
                roomRecyclerView.setVisibility(View.GONE);
            } else {
                btnAddFloor.setVisibility(View.GONE);
                MineRoomAdapter adapter = (MineRoomAdapter) roomRecyclerView.getAdapter();
                // The nested adapter and its layout manager are created only on the first bind
                // with rooms; later binds of this row reuse them.
                if (adapter == null) {
                    adapter = new MineRoomAdapter(getContext());
                    roomRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                }
                adapter.setData(floor.getRooms());
                // Set again on every bind so the listener captures the floor bound now, not one
                // from an earlier bind of this row.
                adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                        ((RoomManagementActivity) getContext()).gotoEditRoomActivity(floor, floor.getRooms().get(position));
                    }
                });

                roomRecyclerView.setAdapter(adapter);
                roomRecyclerView.setVisibility(View.VISIBLE);


            }


        }
    }


}
