/*
 * Backs a single-choice floor list in which each row shows a floor's nickname next to a checkbox.
 * The adapter keeps one selected FloorBean, which callers seed through initSelectMap or
 * setSelected and read back with getSelectedData. Binding checks a row's box when its floor id
 * matches the selected floor. The shared click listener replaces the selection, redraws the list
 * and reports the new floor through onSelectChanged, which subclasses override.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

/**
 *  选择楼层弹框的适配器
 */
public class SelectFloorAdapter extends AppAdapter<FloorBean> {
    /**
     * Null means no floor is chosen, so binding leaves every box unchecked; it stays null until a
     * floor is seeded or tapped.
     */
    private FloorBean mSelected = null;
    private boolean canBeEmpty = false;
    private boolean isSingleSelect = false;
    public SelectFloorAdapter(@NonNull Context context) {
        super(context);
    }

    public SelectFloorAdapter(@NonNull Context context, boolean canBeEmpty, boolean isSingleSelect) {
        super(context);
        this.canBeEmpty = canBeEmpty;
        this.isSingleSelect = isSingleSelect;
    }

    public FloorBean getSelectedData(){
        return mSelected;
    }
    public void initSelectMap(FloorBean data){
        mSelected = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView floorName;
        private final CheckBox checkbox;
        private ViewHolder() {
            super(R.layout.select_floor_item1);
            floorName = findViewById(R.id.floor_name);
            checkbox = findViewById(R.id.checkbox);
        }

        @Override
        public void onBindView(int position) {
            FloorBean floor = getItem(position);
            // The tag carries the row's floor to the listener, because one listener instance
            // serves every row.
            checkbox.setTag(getItem(position));
            checkbox.setOnClickListener(mCheckListener);
            floorName.setText(floor.getNickName());
            // Matching is by floor id rather than object identity, so a separately loaded
            // FloorBean with the same id still shows as checked.
            if (mSelected != null && mSelected.getFloorId().equals(floor.getFloorId())) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }
        }
    }

    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FloorBean floor = (FloorBean) v.getTag();
            // isChecked already holds the state after the tap; a tap that unchecks the current
            // floor is reversed in the else branch, so tapping the chosen row cannot leave nothing
            // selected.
            if (((CheckBox)v).isChecked()) {
                mSelected = floor;
                // The full refresh is what unchecks the previously chosen row; without it the old
                // and new rows would both show as checked.
                SelectFloorAdapter.this.notifyDataSetChanged();
                onSelectChanged(mSelected);
            } else {
                ((CheckBox)v).setChecked(true);
            }
        }
    };
    public void setSelected(FloorBean selected) {
        this.mSelected = selected;
    }
    public void clearSelected(){
        mSelected = null;
    }

    /**
     * 外界监听选中的状态
     * @param selected 被选中的楼层
     */
    public void onSelectChanged(FloorBean selected) {

    }
}
