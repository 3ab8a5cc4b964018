/*
 * Creates a room or edits an existing one, choosing its floor. Whether the roomId extra is empty
 * picks add or edit mode, floors come from the local floor table, and the name can be typed or
 * taken from a grid of preset names. The title-bar right button validates the form, calls addRoom
 * or editRoom, stores the result in the local room table and returns floorId, roomName, roomId
 * and, when a floor is selected, floorName. A bottom dialog creates floors; when the first floor
 * is created, every stored room is moved onto it.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.base.BaseAdapter;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.HandleListener;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.adapter.RoomDemoAdapter;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.widget.EditTextLayout;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 添加房间界面
 */
public class AddRoomActivity extends AppActivity {

    private EditTextLayout mEditName;
    private ImageView mAddFloor;
    private RecyclerView mFloorList;
    private FloorAdapter floorAdapter;
    private View addFloorTip;
    private View floorListLy;

    private String floorName;
    private String roomId;
    private String roomName;
    private String floorId;

    /**
     * Set in initView from whether roomId is empty; initData and onRightClick branch on it.
     */
    private int type = 0; //0 表示添加 1 表示修改

    private BottomEditDialog mBottomEditDialog;

    private RecyclerView roomRecyclerView;
    private RoomDemoAdapter mRoomDemoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_room;
    }

    @Override
    protected void initView() {
        mEditName = findViewById(R.id.edit_name);
        mAddFloor = findViewById(R.id.add_floor);
        mFloorList = findViewById(R.id.floor_list);
        addFloorTip = findViewById(R.id.add_floor_tip);
        floorListLy = findViewById(R.id.floor_list_ly);
        floorAdapter = new FloorAdapter();
        // Tapping a floor makes it the single selection.
        floorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                floorAdapter.setSelect(position);
            }
        });

        roomRecyclerView = findViewById(R.id.room_recycler_view);
        // Preset room names are shown five to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        roomRecyclerView.setLayoutManager(gridLayoutManager);
        mRoomDemoAdapter = new RoomDemoAdapter(this);
        roomRecyclerView.setAdapter(mRoomDemoAdapter);
        initRoomData();
        mRoomDemoAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Tapping a preset replaces whatever name was already typed.
                String name = mRoomDemoAdapter.getData().get(position);
                mEditName.setText(name);
            }
        });

        // Floors are shown three to a row.
        mFloorList.setLayoutManager(new GridLayoutManager(this, 3));
        mFloorList.setAdapter(floorAdapter);
        setOnClickListener(mAddFloor, addFloorTip);
        roomId = getIntent().getStringExtra("roomId");
        floorId = getIntent().getStringExtra("floorId");
        roomName = getIntent().getStringExtra("roomName");
        floorName = getIntent().getStringExtra("floorName");
        // An empty or missing roomId means a new room; any roomId means that room is edited.
        if (TextUtils.isEmpty(roomId)) {
            setTitle(R.string.add_room);
            type = 0;
        } else {
            setTitle(R.string.edit_room);
            type = 1;
        }
        mEditName.setText(roomName);
    }

    @Override
    protected void initData() {
        // Kept in a field because creatFloor appends newly created floors to it.
        floorBeans = getFloorData();
        floorAdapter.setNewData(floorBeans);
        // With no floors the list is hidden and the add-floor tip shown in its place.
        if (floorBeans == null || floorBeans.isEmpty()) {
            floorListLy.setVisibility(View.GONE);
            addFloorTip.setVisibility(View.VISIBLE);
        } else {
            floorListLy.setVisibility(View.VISIBLE);
            addFloorTip.setVisibility(View.GONE);
        }
        // In edit mode the room's current floor is preselected; this runs after setNewData because
        // setSelect(String) searches the adapter's data.
        if (type == 1) {
            mEditName.getEditText().setText(roomName);
            floorAdapter.setSelect(floorId);
        }
    }

    /**
     * 初始化常用房间名称
     */
    private void initRoomData() {
        List<String> roomData = new ArrayList<>();
        roomData.add("客厅");
        roomData.add("餐厅");
        roomData.add("主卧");
        roomData.add("次卧");
        roomData.add("卧室");
        roomData.add("阳台");
        roomData.add("玄关");
        roomData.add("儿童房");
        roomData.add("主卫");
        roomData.add("次卫");
        roomData.add("书房");
        roomData.add("衣帽间");
        mRoomDemoAdapter.setData(roomData);
    }

    private List<FloorBean> getFloorData() {
        // Every floor in the local table, with no filtering.
        return LLFloorDBManager.getInstance(this).getAll();
    }

    @Override
    public void onRightClick(View view) {
        if (!checkSetData()) {
            return;
        }
        // An empty string when nothing is selected, which checkSetData lets through only when
        // there are no floors.
        FloorBean selectedFloor = floorAdapter.getSelectItem();
        String floorId = selectedFloor == null ? "" : selectedFloor.getFloorId();
        if (type == 1) {
            // Edit mode sends roomId, the chosen floor and the typed name, and on success writes
            // the same values to the local room table.
            LLHttpManager.editRoom(this, roomId, floorId, mEditName.getText().toString(), new HttpCallback<HttpData<Void>>(AddRoomActivity.this) {
                @Override
                public void onSucceed(HttpData<Void> result) {
                    super.onSucceed(result);
                    LLRoomDBManager.getInstance(getContext()).editRoomInfo(roomId, mEditName.getText().toString(), floorId);
                    Intent intent = new Intent();
                    intent.putExtra("floorId", floorId);
                    intent.putExtra("roomName", mEditName.getText().toString());
                    intent.putExtra("roomId", roomId);
                    // floorName is added only when a floor was selected, so a caller may get no
                    // floorName extra.
                    if (selectedFloor != null) {
                        intent.putExtra("floorName", selectedFloor.getNickName());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // Add mode creates the room in the current house and stores the returned RoomBean; the
            // returned extras use the server's floorId, name and roomId rather than the typed
            // values.
            LLHttpManager.addRoom(this, AppApplication.getInstance().getCurrentHouseId(), floorId, mEditName.getText().toString(),
                    new HttpCallback<HttpData<RoomBean>>(this) {
                        @Override
                        public void onSucceed(HttpData<RoomBean> result) {
                            super.onSucceed(result);
                            LLRoomDBManager.getInstance(getContext()).put(result.getData());
                            Intent intent = new Intent();
                            intent.putExtra("floorId", result.getData().getFloorId());
                            intent.putExtra("roomName", result.getData().getNickName());
                            intent.putExtra("roomId", result.getData().getRoomId());
                            if (selectedFloor != null) {
                                intent.putExtra("floorName", selectedFloor.getNickName());
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * A floor must be selected only when floors exist, and the name must contain more than
     * whitespace; each failure shows a toast and stops the save.
     */
    private boolean checkSetData() {
        List<FloorBean> data = floorAdapter.getData();
        if (!data.isEmpty()) {
            FloorBean selectItem = floorAdapter.getSelectItem();
            if (selectItem == null) {
                toast("请选择楼层");
                return false;
            }
        }
        if (mEditName.getEditText().getText().toString().trim().isEmpty()) {
            toast("房间名称不能为空");
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        // The plus icon and the empty-list tip both open the floor dialog with no preset text.
        if (v == addFloorTip || v == mAddFloor) {
            //创建楼层
            showBottomEditDialog("");
        }
    }

    private void showBottomEditDialog(String defaultText) {
        // Built and attached once; the label, button text and text are set again on each open, so
        // the reused dialog starts clean.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    creatFloor(mBottomEditDialog.getText());
                }
            });
            XPopup.Builder builder = new XPopup.Builder(this);
            builder
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);

        }
        mBottomEditDialog.setLabel(getString(R.string.floor_name));
        mBottomEditDialog.setBtnText(getString(R.string.add));
        mBottomEditDialog.setText(defaultText);
        mBottomEditDialog.show();
    }

    /**
     * Floors shown in the list; filled in initData and appended to by creatFloor.
     */
    private List<FloorBean> floorBeans;

    private void creatFloor(String floorName) {
        LLHttpManager.addFloor(this, AppApplication.getInstance().getCurrentHouseId(), floorName,
                new HttpCallback<HttpData<FloorBean>>(this) {
                    @Override
                    public void onSucceed(HttpData<FloorBean> result) {
                        super.onSucceed(result);
                        // When this is the first floor, every room in the local table is given its
                        // id, with a loading dialog shown until the update reports completion.
                        if(floorBeans.isEmpty()){
                            showDialog();
                            LLRoomDBManager.getInstance(getContext()).setAllRoomFloorID(result.getData().getFloorId(), new HandleListener() {
                                @Override
                                public void onCompleted() {
                                    hideDialog();
                                }
                            });
                        }
                        // RESULT_OK with no data tells the caller floors changed even if no room
                        // is saved after this.
                        AddRoomActivity.this.setResult(RESULT_OK);
                        LLFloorDBManager.getInstance(getContext()).put(result.getData());
                        // The new floor is stored locally and appended to the list before the
                        // adapter is told to redraw.
                        floorBeans.add(result.getData());
                        // After the append the list holds at least one floor, so the list is shown
                        // and the tip hidden.
                        if (floorBeans == null || floorBeans.isEmpty()) {
                            floorListLy.setVisibility(View.GONE);
                            addFloorTip.setVisibility(View.VISIBLE);
                        } else {
                            floorListLy.setVisibility(View.VISIBLE);
                            addFloorTip.setVisibility(View.GONE);
                        }
                        floorAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Floor grid holding one selection; a row is checked when its floorId equals the selected
     * bean's.
     */
    private class FloorAdapter extends BaseQuickAdapter<FloorBean, BaseViewHolder> {
        private FloorBean mSelectBean;

        public FloorAdapter() {
            super(R.layout.select_floor_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, FloorBean item) {
            helper.setText(R.id.name, item.getNickName());
            // Matching by floorId rather than by object keeps the check mark on a floor whose bean
            // was reloaded.
            if (mSelectBean != null && !TextUtils.isEmpty(mSelectBean.getFloorId())
                    && mSelectBean.getFloorId().equals(item.getFloorId())) {
                helper.setChecked(R.id.checkbox, true);
            } else {
                helper.setChecked(R.id.checkbox, false);
            }
        }

        public void setSelect(FloorBean mSelectBean) {
            this.mSelectBean = mSelectBean;
            notifyDataSetChanged();
        }

        public void setSelect(int position) {
            // position is an index into the adapter's current data.
            this.mSelectBean = getData().get(position);
            notifyDataSetChanged();
        }

        public void setSelect(String floorId) {
            // An empty floorId matches nothing; with no match the previous selection stays, and
            // with duplicate ids the last match wins.
            for (FloorBean floorBean : getData()) {
                if (!TextUtils.isEmpty(floorId) && floorId.equals(floorBean.getFloorId())) {
                    this.mSelectBean = floorBean;
                }
            }
            notifyDataSetChanged();
        }

        public FloorBean getSelectItem() {
            return mSelectBean;
        }
    }
}
