/*
 * Lists floors, each with a four-column grid of room labels, for picking rooms across all floors
 * at once. Every floor's RoomBeanLabelAdapter receives the same mSelected map at bind, so a click
 * on any floor updates one shared selection keyed by room id. After each add or remove,
 * onSelectChanged receives that whole map. Floors with no rooms are hidden.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoomFloorDialogAdapter extends AppAdapter<FloorBean> {
    /**
     * Shared by reference with every nested label adapter. getSelectMap returns this same object,
     * not a copy.
     */
    private Map<String, RoomBean> mSelected = new LinkedHashMap<>();
    // false，至少选择一个，true可以一个都不选
    private boolean canBeEmpty = false;

    public RoomFloorDialogAdapter(@NonNull Context context) {
        super(context);
    }

    public Map<String, RoomBean> getSelectMap() {
        return mSelected;
    }

    /**
     * The new map replaces the old one for all rows on the rebind triggered here.
     */
    public void setSelectMap(@Nullable Map<String, RoomBean> data) {
        mSelected = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RoomFloorDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomFloorDialogAdapter.ViewHolder();
    }

    /**
     * Does nothing here; a subclass overrides it to learn of each change. It receives the live
     * shared map, not a snapshot.
     */
    public void onSelectChanged(Map<String, RoomBean> selectBean) {

    }

    public void clearSelected() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Passed to every nested adapter on rebind. Because the map is shared, when the flag is false
     * the single selected room on any floor is locked. For example, with one room chosen on floor
     * A, that room cannot be cleared, while the labels on floor B can still be toggled.
     */
    public void setCanBeEmpty(boolean value) {
        canBeEmpty = value;
        notifyDataSetChanged();
    }

    private final class ViewHolder extends BaseAdapter<?>.ViewHolder {
        private final TextView tvFloorName;
        private final RecyclerView roomRecyclerView;
        private final RoomBeanLabelAdapter roomLabelAdapter;


        private ViewHolder() {
            super(R.layout.room_floor_dialog_item);
            tvFloorName = findViewById(R.id.tv_floor_name);
            roomRecyclerView = findViewById(R.id.room_recycler_view);
            roomRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // Both overrides forward the change to the outer adapter together with the shared map.
            roomLabelAdapter = new RoomBeanLabelAdapter(getContext()) {
                @Override
                public void onSelectAdd(RoomBean data) {
                    RoomFloorDialogAdapter.this.onSelectChanged(mSelected);
                }

                @Override
                public void onSelectReduce(RoomBean data) {
                    RoomFloorDialogAdapter.this.onSelectChanged(mSelected);
                }
            };
            roomRecyclerView.setAdapter(roomLabelAdapter);
        }

        @Override
        public void onBindView(int position) {
            FloorBean floor = getItem(position);
            if (floor.getRooms() == null || floor.getRooms().isEmpty()) {
                // Hides the item view only; the row still occupies a position in the list.
                getItemView().setVisibility(View.GONE);
            } else {
                getItemView().setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(floor.getNickName())) {
                    tvFloorName.setVisibility(View.GONE);

                } else {
                    tvFloorName.setVisibility(View.VISIBLE);
                    tvFloorName.setText(floor.getNickName());

                }
                // The map and the flag are set before setData, so the labels are bound against the
                // current selection and rule.
                roomLabelAdapter.setSelected(mSelected);
                roomLabelAdapter.setCanBeEmpty(canBeEmpty);
                roomLabelAdapter.setData(floor.getRooms());

            }


        }
    }


}
