/*
 * Shows groups of scenes. Each item is a list of SceneBeans rendered in its own nested vertical
 * grid with four columns, backed by a HomeSceneSubAdapter.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppAdapter;

import java.util.List;

/**
 *    desc   : 场景列表适配器
 */
public final class HomeSceneAdapter extends AppAdapter<List<SceneBean>> {

    private FloorBean selected;

    public HomeSceneAdapter(Context context) {
        super(context);
        selected = null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final RecyclerView recyclerView;

        private ViewHolder() {
            super(R.layout.home_scene_item);
            recyclerView = findViewById(R.id.recycler_view);
        }

        @Override
        public void onBindView(int position) {
            List<SceneBean> items = getItem(position);
            // A fresh four-column layout manager is installed on every bind.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);

            // Each holder creates its sub-adapter only once and reuses it. Later binds just hand
            // it the new group through setData.
            HomeSceneSubAdapter adapter = (HomeSceneSubAdapter) recyclerView.getAdapter();
            if (adapter == null) {
                adapter = new HomeSceneSubAdapter(getContext());
                recyclerView.setAdapter(adapter);
            }
            adapter.setData(items);
        }
    }
}
