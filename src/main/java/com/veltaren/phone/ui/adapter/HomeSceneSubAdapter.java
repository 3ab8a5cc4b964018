/*
 * Shows scene tiles, each with an icon, a name and a floor/room label. A tap runs the scene
 * through LLHttpManager.sceneOperation, with a progress dialog while the request runs and a toast
 * on success or failure. Each bind stores the item's position in the itemView's tag. The
 * recycled-holder record is keyed by that tag, and on every recycle the RecyclerView's pool is
 * rebuilt from the record in descending position order. Binding a holder removes it from the
 * record.
 */
package com.veltaren.phone.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppAdapter;
import com.veltaren.phone.glide.GlideApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 *    desc   : 场景列表二级适配器
 */
public final class HomeSceneSubAdapter extends AppAdapter<SceneBean> {

    // 记录viewholder的缓存池
    private SparseArray<RecyclerView.ViewHolder> recycledViewHolders = new SparseArray<>();

    public HomeSceneSubAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    // 记录被回收的 item，并按位置倒序重建 RecycledViewPool
    @Override
    public void onViewRecycled(BaseAdapter<?>.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The key is the position from the holder's last bind, read from its tag. A later recycled
        // holder with the same position replaces the earlier entry.
        recycledViewHolders.put(Integer.valueOf(holder.itemView.getTag().toString()), holder);
        if (recycledViewHolders != null && recycledViewHolders.size() > 0) {
            List<RecyclerView.ViewHolder> viewHolderList = new ArrayList<>();
            for (int i = 0; i < recycledViewHolders.size(); i++) {
                // SparseArray iterates its keys in ascending order, so the list starts out ordered
                // by position.
                viewHolderList.add(recycledViewHolders.get(recycledViewHolders.keyAt(i)));
            }

            // Sorts by tag in descending order, with a missing tag counted as 0. For example, tags
            // 1, 4 and 2 come out as 4, 2, 1.
            Collections.sort(viewHolderList, new Comparator<RecyclerView.ViewHolder>() {
                @Override
                public int compare(RecyclerView.ViewHolder o1, RecyclerView.ViewHolder o2) {
                    Object t1 = o1.itemView.getTag(), t2 = o2.itemView.getTag();
                    Integer i1 = t1 != null ? Integer.valueOf(t1.toString()) : 0,
                            i2 = t2 != null ? Integer.valueOf(t2.toString()) : 0;
                    return i2.compareTo(i1);
                }
            });

            // Each recycle replaces the RecyclerView's pool with a new one. The new pool holds at
            // most 6 holders of view type 0, and every recorded holder except the one being
            // recycled, which the RecyclerView adds itself, is put in it in the sorted order.
            RecyclerView.RecycledViewPool newRecycledViewPool = new RecyclerView.RecycledViewPool();
            newRecycledViewPool.setMaxRecycledViews(0, 6);
            for (int i = 0; i < viewHolderList.size(); i++) {
                if (viewHolderList.get(i) != holder) {
                    newRecycledViewPool.putRecycledView(viewHolderList.get(i));
                }
            }
            getRecyclerView().setRecycledViewPool(newRecycledViewPool);
        }
    }

    private final class ViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView iconScene;
        private final TextView tvSceneName;
        private final TextView tvFloorRoom;

        private ViewHolder() {
            super(R.layout.home_scene_sub_item);
            iconScene = findViewById(R.id.icon_scene);
            tvSceneName = findViewById(R.id.tv_scene_name);
            tvFloorRoom = findViewById(R.id.tv_floor_room);
            itemView.setOnClickListener(mOnClickListener);
        }

        @Override
        public void onBindView(int position) {
            SceneBean item = getItem(position);

            tvSceneName.setText(item.getName());
            // The floor/room label is looked up from the local room database by the scene's room
            // serial number on every bind.
            tvFloorRoom.setText(LLRoomDBManager.getInstance(getContext()).getFloorRoomName(item.getRoomSerialNo()));
            GlideApp.with(getContext())
                    .load(item.getImage())
                    .into(iconScene);

            // A holder being bound is in use again, so it is no longer a recorded recycled holder.
            int recordedIndex = recycledViewHolders.indexOfValue(this);
            if (recordedIndex >= 0) {
                recycledViewHolders.removeAt(recordedIndex);
            }

            // The tag records the bound position. The click listener uses it to find the scene,
            // and onViewRecycled uses it as the record key and sort order.
            itemView.setTag(position);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The position is the one from the last bind, read back from the tag.
            int position = (int) view.getTag();
            SceneBean item = getData().get(position);
            // The adapter's context is cast both to LifecycleOwner for the request and to
            // AppActivity for the dialog, so this adapter must be created with an AppActivity.
            LLHttpManager.sceneOperation((LifecycleOwner) getContext(), item.getSerialNo(), new HttpCallback<HttpData<Void>>(null) {

                @Override
                public void onStart(Call call) {
                    ((AppActivity) getContext()).showDialog("执行中...");
                }

                @Override
                public void onSucceed(HttpData<Void> result) {
                    ToastUtils.show("执行成功");
                }

                @Override
                public void onFail(Exception e) {
                    ToastUtils.show("执行失败");
                }

                @Override
                public void onEnd(Call call) {
                    ((AppActivity) getContext()).hideDialog();
                }
            });
        }
    };
}
