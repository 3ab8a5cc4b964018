/*
 * Groups controllers by category. Each item is a map whose key is the category title and whose
 * value is a SparseArray holding active controllers at key 0 and disabled ones at key 1. Each row
 * shows the title, a three-column grid of active controllers and, when there are any, a
 * collapsible grid of disabled ones opened by a toggle button. Both grids use
 * SmartControllerSubAdapter instances that are created on a holder's first bind and reused when
 * the holder shows later categories.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.List;
import java.util.Map;

/**
 * 排序样式(默认 和 停用)
 */
public final class SmartControllerCategoryAdapter extends AppAdapter<Map<String, SparseArray<List<ControllerBean>>>> {

    public SmartControllerCategoryAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hashCode of the category map at this position.
        return getData().get(position).hashCode();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {
        private final TextView tvCategory;

        private final RecyclerView normalRecyclerView;

        private final View stopControllerLayout;
        private final View btnSwitchStopController;
        private final RecyclerView stopRecyclerView;

        private ViewHolder() {
            super(R.layout.item_controller_sort);
            tvCategory = findViewById(R.id.tv_category);

            normalRecyclerView = findViewById(R.id.normal_recycler_view);

            stopControllerLayout = findViewById(R.id.stop_controller_layout);
            btnSwitchStopController = findViewById(R.id.btn_switch_stop_controller);
            stopRecyclerView = findViewById(R.id.stop_recycler_view);

            // The tag gives the shared listener the list it toggles, because one listener serves
            // every row.
            btnSwitchStopController.setTag(stopRecyclerView);
            btnSwitchStopController.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onBindView(int position) {
            Map<String, SparseArray<List<ControllerBean>>> item = getItem(position);

            // 取最后一个分类及其控制器列表
            String type = null;
            SparseArray<List<ControllerBean>> sparseArray = null;
            // Keeps the last entry in iteration order, which is the only entry when the map has
            // one. An empty map leaves sparseArray null and the get below throws, so each item
            // needs at least one entry.
            for (String key : item.keySet()) {
                type = key;
                sparseArray = item.get(key);
            }

            tvCategory.setText(type);

            // A key that is absent from the SparseArray yields null here.
            List<ControllerBean> normal = sparseArray.get(0);
            List<ControllerBean> stop = sparseArray.get(1);

            // 常规控制器使用子适配器(SmartControllerSubAdapter)
            SmartControllerSubAdapter smartControllerSubAdapter = (SmartControllerSubAdapter) normalRecyclerView.getAdapter();
            // Created once per holder; a recycled holder reuses its adapter and grid layout
            // manager and only swaps the data.
            if (smartControllerSubAdapter == null) {
                smartControllerSubAdapter = new SmartControllerSubAdapter(getContext());
                normalRecyclerView.setAdapter(smartControllerSubAdapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                normalRecyclerView.setLayoutManager(gridLayoutManager);
            }
            smartControllerSubAdapter.setData(normal);

            // 每次绑定时收起停用列表
            btnSwitchStopController.setSelected(false);
            // The collapsed state lives on recycled views, so it is reset here to keep a row from
            // inheriting the expanded state of a category it showed earlier.
            stopRecyclerView.setVisibility(View.GONE);

            // A null or empty disabled list hides the whole section, including the toggle button.
            if (stop == null || stop.size() == 0) {
                stopControllerLayout.setVisibility(View.GONE);
            } else {
                stopControllerLayout.setVisibility(View.VISIBLE);
                SmartControllerSubAdapter stopSmartControllerSubAdapter = (SmartControllerSubAdapter) stopRecyclerView.getAdapter();
                if (stopSmartControllerSubAdapter == null) {
                    stopSmartControllerSubAdapter = new SmartControllerSubAdapter(getContext());
                    stopRecyclerView.setAdapter(stopSmartControllerSubAdapter);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
                    gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    stopRecyclerView.setLayoutManager(gridLayoutManager);
                }
                stopSmartControllerSubAdapter.setData(stop);
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button's selected state records whether the list is expanded; it is flipped
            // before it is read, so the first tap from false shows the list.
            v.setSelected(!v.isSelected());
            View stopRecyclerView = (View) v.getTag();
            if (v.isSelected()) {
                stopRecyclerView.setVisibility(View.VISIBLE);
            } else {
                stopRecyclerView.setVisibility(View.GONE);
            }
        }
    };
}
