/*
 * Lists every locally stored scene in a vertical list that can be dragged into a new order or have
 * single scenes deleted. A delete first asks for confirmation, then asks the server and, on
 * success, removes the scene from the local database and the list. Dragging reorders only the
 * adapter. The title-bar save button stays disabled until a drag ends at a different position.
 * Saving sends the whole list in its new order to the server, then replaces the local scene table
 * with that order and finishes once the write completes.
 */
package com.veltaren.phone.ui.activity;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.veltaren.api.db.HandleListener;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;

import java.util.ArrayList;
import java.util.List;

public class SceneOrderActivity extends AppActivity {

    private RecyclerView sceneList;
    private SceneOrderAdapter mAdapter;
    /**
     * Adapter position where the current drag began, compared when the drag ends.
     */
    private int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_order;
    }

    @Override
    protected void initView() {
        // Save starts disabled so an unchanged order is never sent.
        getTitleBar().getRightView().setEnabled(false);
        sceneList = findViewById(R.id.scene_list);
        sceneList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SceneOrderAdapter(
                LLSceneDBManager.getInstance(getContext()).getAll()
        );
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.delete:
                        showConfirmCancelHintDialog(getString(R.string.delete_scene_hint), "取消", "删除", new ConfirmCancelHintDialog.OnListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightClick(BaseDialog dialog) {
                                dialog.dismiss();
                                List<String> sceneSerialNoList = new ArrayList<>();
                                // The position captured at click time selects the scene; its
                                // serial number is sent as a one-item list.
                                sceneSerialNoList.add(mAdapter.getData().get(position).getSerialNo());
                                LLHttpManager.deleteScene((LifecycleOwner) getActivity(), sceneSerialNoList,
                                        new HttpCallback<HttpData<Void>>((OnHttpListener) getActivity()){
                                            @Override
                                            public void onSucceed(HttpData<Void> result) {
                                                super.onSucceed(result);
                                                // Read from the adapter before mAdapter.remove,
                                                // because removing shifts later items and position
                                                // would then point at the next scene.
                                                LLSceneDBManager.getInstance(getActivity()).
                                                        remove(mAdapter.getData().get(position));
                                                mAdapter.remove(position);
                                            }
                                        });
                            }
                        });

                        break;
                }
            }
        });
        mAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {
                mPosition = i;
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_selector_pressed);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                // A drag that ends where it began leaves the button unchanged. Once enabled it
                // stays enabled, even if a later drag puts items back.
                if(mPosition!=i){
                    getTitleBar().getRightView().setEnabled(true);
                }
                viewHolder.itemView.setBackgroundResource(R.drawable.setting_item_selector);
            }
        });
        ItemDragAndSwipeCallback itemDragAndSwipeCallback
                = new ItemDragAndSwipeCallback(mAdapter);
        // Only up and down moves are allowed, which fits the single-column list.
        itemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        ItemTouchHelper dragHelper = new ItemTouchHelper(itemDragAndSwipeCallback);

        // The same helper is given to the adapter and attached to the RecyclerView after the
        // adapter is set, so drags started on rows go through it.
        mAdapter.enableDragItem(dragHelper);
        sceneList.setAdapter(mAdapter);
        dragHelper.attachToRecyclerView(sceneList);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View v) {
        // The full adapter list is sent in its current on-screen order.
        LLHttpManager.sceneSort(this, mAdapter.getData(), new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onSucceed(HttpData<Void> result) {
                super.onSucceed(result);
                // The table is cleared, then rewritten in one transaction, so the stored order
                // matches the list. The screen closes only when that write reports completion.
                LLSceneDBManager.getInstance(getActivity()).clearFromDB();
                LLSceneDBManager.getInstance(getActivity()).putInTx(mAdapter.getData(), new HandleListener() {
                    @Override
                    public void onCompleted() {
                        finish();
                    }
                });
            }
        });
    }

    private class SceneOrderAdapter extends BaseItemDraggableAdapter<SceneBean, BaseViewHolder> {

        public SceneOrderAdapter(List<SceneBean> data) {
            super(R.layout.scene_order_ly, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SceneBean item) {
            helper.setText(R.id.name, item.getName());
            // Routes taps on the row's delete view to the item-child click listener set in
            // initView.
            helper.addOnClickListener(R.id.delete);
        }

    }
}
