/*
 * Shows the floor tabs and marks one of them as current. The adapter-level selected FloorBean is
 * shared with every holder. onBindView compares its floorId against each item and styles the
 * current floor bold at 16dp and fully opaque, and the others at 14dp with 60% alpha. A tap on an
 * unselected tab makes its floor current, redraws all rows and then passes the click on.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

/**
 *    desc   : 楼层列表适配器
 */
public final class HomeFloorAdapter extends AppAdapter<FloorBean> {

    private FloorBean selected;

    public HomeFloorAdapter(Context context) {
        super(context);
        selected = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    public FloorBean getSelected() {
        return selected;
    }

    /**
     * A null argument is ignored. Otherwise the floor becomes current and all rows are redrawn at
     * once.
     */
    public void checkSelected(FloorBean selected) {
        if (selected != null) {
            this.selected = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * Same null rule as checkSelected but with no redraw, so the caller must refresh the list for
     * the styling to change.
     */
    public void setSelected(FloorBean floorBean) {
        if (floorBean != null) {
            selected = floorBean;
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView tvFloorName;

        private ViewHolder() {
            super(R.layout.home_floor_item);
            tvFloorName = findViewById(R.id.tv_floor_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Tapping the tab that is already selected returns before super.onClick, so listeners
            // are not told about a repeat tap on the current floor.
            if (view.isSelected()) {
                return;
            } else {
                view.setSelected(!view.isSelected());
            }
            // The clicked view's tag holds the FloorBean set in onBindView, and it becomes the new
            // current floor before every row is rebound.
            FloorBean data = (FloorBean) view.getTag();
            selected = data;
            notifyDataSetChanged();
            super.onClick(view);
        }

        @Override
        public void onBindView(int position) {
            FloorBean floorBean = getItem(position);
            tvFloorName.setText(floorBean.getNickName());

            tvFloorName.setTag(floorBean);
            // Selection is matched by floorId rather than by object identity, so a reloaded
            // FloorBean for the same floor still shows as selected.
            if (selected != null && selected.getFloorId().equals(floorBean.getFloorId())) {
                tvFloorName.setSelected(true);
                tvFloorName.setAlpha(1.f);
                tvFloorName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_16));
                tvFloorName.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tvFloorName.setSelected(false);
                tvFloorName.setAlpha(0.6f);
                tvFloorName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.dp_14));
                tvFloorName.setTypeface(Typeface.DEFAULT);
            }
        }
    }
}
