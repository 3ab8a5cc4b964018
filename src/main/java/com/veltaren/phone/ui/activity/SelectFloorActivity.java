/*
 * Lets the user move a room to another floor and add new floors. The room's id, name and current
 * floor arrive as intent extras. Tapping a floor sends the edit to the server, and only on success
 * updates the local room record, remembers the new floor and sets an OK result carrying its id and
 * name. The right button opens a bottom dialog whose confirmation creates a floor on the server
 * for the current house, stores it locally and reloads the list, with floorId keeping the current
 * choice highlighted.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.adapter.SelectFloorAdapter;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class SelectFloorActivity extends AppActivity {

    private String roomId;
    private String roomName;
    private String floorId;
    /**
     * Holds the result from the last successful floor change, so adding a floor later does not
     * drop it; it stays null until a change succeeds.
     */
    private Intent resultIntent;

    private RecyclerView list;
    private SelectFloorAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_floor;
    }

    @Override
    protected void initView() {
        roomId = getIntent().getStringExtra("roomId");
        roomName = getIntent().getStringExtra("roomName");
        floorId = getIntent().getStringExtra("floorId");

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SelectFloorAdapter(getContext()) {
            @Override
            public void onSelectChanged(FloorBean selectedData) {
                // The room is not changed locally until the server accepts; on failure the local
                // record, floorId and result are left as they were.
                LLHttpManager.editRoom((LifecycleOwner) getContext(), roomId, selectedData.getFloorId(), roomName, new HttpCallback<HttpData<Void>>(null) {
                    @Override
                    public void onSucceed(HttpData<Void> data) {
                        // Keeps the room's name and switches only its floor in the local database.
                        LLRoomDBManager.getInstance(getContext()).editRoomInfo(roomId, roomName, selectedData.getFloorId());
                        Intent intent = new Intent();
                        intent.putExtra("floorId", selectedData.getFloorId());
                        intent.putExtra("floorName", selectedData.getNickName());
                        setResult(RESULT_OK, intent);
                        resultIntent = intent;
                        // Updating floorId lets a later initData reload, such as the one after
                        // adding a floor, reselect this floor.
                        floorId = selectedData.getFloorId();
                        toast("修改成功");
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        toast("修改失败");
                    }
                });
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<FloorBean> floorBeans = LLFloorDBManager.getInstance(getContext()).getAll();
        adapter.setData(floorBeans);
        // Walks the floors for the one matching floorId and selects the first match; a null list
        // or no match leaves nothing selected.
        if (floorBeans != null) {
            for (FloorBean floorBean : floorBeans) {
                if (floorBean.getFloorId().equals(floorId)) {
                    adapter.setSelected(floorBean);
                    break;
                }
            }
        }
    }

    @Override
    public void onRightClick(View view) {
        showBottomEditDialog();
    }

    private BottomEditDialog mBottomEditDialog;

    private void showBottomEditDialog() {
        // The dialog and its listener are created once; later opens reuse them and only reset the
        // label.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // Sends whatever text the dialog holds, unchecked here, as the new floor's
                    // name.
                    creatFloor(mBottomEditDialog.getText());
                }
            });


            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        mBottomEditDialog.setLabel("楼层名称");
        mBottomEditDialog.show();

    }

    private void creatFloor(String s) {
        LLHttpManager.addFloor(this, AppApplication.getInstance().getCurrentHouseId(), s, new HttpCallback<HttpData<FloorBean>>(this) {
            @Override
            public void onSucceed(HttpData<FloorBean> data) {
                super.onSucceed(data);
                // Signals OK, keeping any floor change already made, so the caller knows the floor
                // list changed.
                setResult(RESULT_OK, resultIntent);
                // Stores the created floor before initData rereads the floors, so the new one
                // shows up in the list.
                LLFloorDBManager.getInstance(getContext()).put(data.getData());
                toast("添加成功");
                initData();

            }
        });
    }
}
