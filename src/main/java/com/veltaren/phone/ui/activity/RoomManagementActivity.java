/*
 * Room management screen listing floors, with their rooms, loaded from the local LLFloorDBManager
 * into a RecyclerView. Each floor's more button opens an option popup to rename it or delete it.
 * Rename sends editFloorName and, on success, updates the floor, the database and the row. Delete
 * is refused with a hint while the floor has rooms; otherwise, after confirmation, deleteFloor
 * removes the floor from the adapter and the database. Adding or editing rooms starts other
 * activities for result, and an OK result reloads every floor from the database. Dialogs are built
 * once and reused, acting on selectedFloor and mEditPosition set when they open.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.RoomFloorAdapter;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.veltaren.phone.ui.dialog.ConfirmHintDialog;
import com.veltaren.phone.ui.dialog.OptionDialog;
import com.lxj.xpopup.XPopup;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * desc   : 房间管理界面
 */
public final class RoomManagementActivity extends AppActivity {

    /**
     * Request codes for the add-room and room-settings screens; onActivityResult treats both the
     * same way, reloading the list.
     */
    private static final int ADD_ROOM_CODE = 666;
    private static final int EDIT_ROOM_CODE = 777;

    private static JoinPoint.StaticPart startJoinPoint;
    private static Annotation startAnnotation;

    private RecyclerView floorRoomRecyclerView;

    /**
     * The floor the open dialog acts on, taken from the anchor view's tag. The rename and delete
     * callbacks read it when the user confirms or the request succeeds, not when the dialog
     * opened.
     */
    private FloorBean selectedFloor;
    /**
     * Adapter row used by notifyItemChanged and notifyItemRemoved. Each showBottomEditDialog or
     * showConfirmCancelHintDialog call overwrites it, and the HTTP success callback reads it
     * later.
     */
    private int mEditPosition;
    private RoomFloorAdapter mRoomFloorAdapter;
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;

    private BottomEditDialog mBottomEditDialog;
    private ConfirmHintDialog.Builder mConfirmHintDialogBuilder;
    private BaseDialog mConfirmCancelHintDialog;
    private BaseDialog mConfirmHintDialog;

    private OptionDialog optionDialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RoomManagementActivity.java", RoomManagementActivity.class);
        startJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.RoomManagementActivity",
                        "android.content.Context", "context", "", "void"), 52);
    }

    @Log
    public static void start(Context context) {
        try {
            // 通过 LogAspect 执行方法体
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            Object[] state = {context, joinPoint};
            // The state holds the context, then the join point; LogAspect's around advice proceeds
            // through RoomManagementStartClosure, which calls startBody.
            ProceedingJoinPoint proceedingJoinPoint = new RoomManagementStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // Reflection runs only until startAnnotation is cached.
            if (annotation == null) {
                annotation = RoomManagementActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Log.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Rethrows checked and unchecked throwables alike without wrapping them.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_management_activity;
    }

    @Override
    protected void initView() {
        floorRoomRecyclerView = findViewById(R.id.floor_room_recycler_view);
        // Vertical list with one adapter row per floor.
        floorRoomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRightClick(View view) {
        // 新增房间界面
        gotoAddRoomActivity();
    }

    @Override
    protected void initData() {
        // Reads every floor with its details from the local database on each call, including the
        // reloads triggered by onActivityResult.
        List<FloorBean> floors = LLFloorDBManager.getInstance(this).getAllDetail();

        // The adapter and its two child-click listeners are created once; later calls only replace
        // the data.
        if (mRoomFloorAdapter == null) {
            mRoomFloorAdapter = new RoomFloorAdapter(this);

            mRoomFloorAdapter.setOnChildClickListener(R.id.btn_more, new BaseAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                    // The clicked btn_more view is the popup anchor, and its tag must hold that
                    // row's FloorBean for the option handlers to cast it.
                    showEditFloorDialog(childView, position);
                }
            });

            mRoomFloorAdapter.setOnChildClickListener(R.id.btn_add_floor, new BaseAdapter.OnChildClickListener() {
                @Override
                public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                    gotoAddRoomActivity();
                }
            });
            floorRoomRecyclerView.setAdapter(mRoomFloorAdapter);
        }
        mRoomFloorAdapter.setData(floors);
    }

    private void gotoAddRoomActivity() {
        Intent intent = new Intent(this, AddRoomActivity.class);
        startActivityForResult(intent, ADD_ROOM_CODE);
    }

    public void gotoEditRoomActivity(FloorBean floor, RoomBean room) {
        Intent intent = new Intent(this, RoomSettingActivity.class);
        intent.putExtra("floorName", floor.getNickName());
        intent.putExtra("roomName", room.getNickName());
        intent.putExtra("roomSerialNo", room.getSerialNo());
        intent.putExtra("roomId", room.getRoomId());
        // floorId is taken from the room rather than the floor argument; the floor supplies only
        // its name.
        intent.putExtra("floorId", room.getFloorId());
        startActivityForResult(intent, EDIT_ROOM_CODE);
    }

    private void showEditFloorDialog(View atView, int editPosition) {
        // The popup is created and bound to the first anchor only once. Later calls move it by
        // setting popupInfo.atView before show.
        if (optionDialog == null) {
            List<OptionDialog.Option> options = new ArrayList<>();
            options.add(new OptionDialog.Option(R.mipmap.icon_navigationbar_edit_black, "修改名称"));
            options.add(new OptionDialog.Option(R.mipmap.icon_intelligent_edit_delete_black, "删除楼层"));
            optionDialog = new OptionDialog(getContext())
                    .setOptions(options);

            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(atView)
                    .offsetX(getResources().getDimensionPixelSize(R.dimen.dp_6))
                    .asCustom(optionDialog);
        }
        // The listener is replaced on every call so that the captured atView and editPosition
        // belong to the latest click. Position 0 is rename and 1 is delete, matching the order the
        // options were added.
        optionDialog.setListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                optionDialog.dismiss();
                if (position == 0) {
                    // 修改名称
                    selectedFloor = ((FloorBean) atView.getTag());
                    showBottomEditDialog(selectedFloor.getNickName(), editPosition);
                } else if (position == 1) {
                    // 删除楼层
                    selectedFloor = ((FloorBean) atView.getTag());
                    // A floor with at least one room only gets a hint and is not deleted. A null
                    // or empty room list goes to the delete confirmation instead.
                    if (selectedFloor.getRooms() != null && selectedFloor.getRooms().size() > 0) {
                        showConfirmHintDialog(R.string.floor_has_room_delete_hint);
                    } else {
                        showConfirmCancelHintDialog(getString(R.string.delete_floor_hint, selectedFloor.getNickName()), editPosition);
                    }
                }
            }
        });
        optionDialog.popupInfo.atView = atView;
        optionDialog.show();
    }

    private void showBottomEditDialog(String oldText, int position) {
        mEditPosition = position;
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    String newText = mBottomEditDialog.getText();
                    // Null or empty input shows a toast and sends no request; the dialog is left
                    // as it is.
                    if (TextUtils.isEmpty(newText)) {
                        toast(R.string.please_enter_floor_name);
                    } else {
                        Map<String, Object> data = new HashMap<>();
                        data.put("houseId", selectedFloor.getHouseId());
                        data.put("floorId", selectedFloor.getFloorId());
                        data.put("newName", newText);
                        LLHttpManager.editFloorName(RoomManagementActivity.this, data, new HttpCallback<HttpData<Void>>(RoomManagementActivity.this) {
                            @Override
                            public void onSucceed(HttpData<Void> result) {
                                super.onSucceed(result);
                                // The name, the database entry and the row change only after the
                                // server accepts the rename. On failure only the base HttpCallback
                                // handling runs and the old name stays.
                                selectedFloor.setNickName(newText);
                                LLFloorDBManager.getInstance(RoomManagementActivity.this).put(selectedFloor);

                                mRoomFloorAdapter.notifyItemChanged(mEditPosition);
                                toast(R.string.reset_success);
                            }

                            @Override
                            public void onFail(Exception e) {
                                super.onFail(e);
                            }
                        });
                    }
                }
            });
            // XPopup attaches the dialog once; later calls only relabel and show it.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        // Label and text are reset on each show because the same dialog instance is reused for
        // every floor.
        mBottomEditDialog.setLabel("楼层名称");
        mBottomEditDialog.setText(oldText);
        mBottomEditDialog.show();
    }

    private void showConfirmHintDialog(int res) {
        if (mConfirmHintDialog == null) {
            // The builder is kept alongside the dialog because the content is set on the builder
            // each time the dialog is shown.
            mConfirmHintDialogBuilder = new ConfirmHintDialog.Builder(getActivity());
            mConfirmHintDialog = mConfirmHintDialogBuilder.create();
        }
        mConfirmHintDialogBuilder.setContent(res);
        mConfirmHintDialog.show();
    }

    private void showConfirmCancelHintDialog(String text, int position) {
        mEditPosition = position;
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
            mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
                @Override
                public void onRightClick(BaseDialog dialog) {
                    // The dialog closes before the request is sent, so a failed delete leaves no
                    // confirmation open.
                    mConfirmCancelHintDialogBuilder.autoDismiss();
                    Map<String, Object> data = new HashMap<>();
                    data.put("floorId", selectedFloor.getFloorId());
                    LLHttpManager.deleteFloor(RoomManagementActivity.this, data, new HttpCallback<HttpData<Void>>(RoomManagementActivity.this) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            // The floor is removed from the adapter data by object and from the
                            // database, then the row at mEditPosition is announced as removed.
                            // That position must still be selectedFloor's row for the list to
                            // update the right item.
                            mRoomFloorAdapter.getData().remove(selectedFloor);
                            LLFloorDBManager.getInstance(RoomManagementActivity.this).remove(selectedFloor);
                            mRoomFloorAdapter.notifyItemRemoved(mEditPosition);
                            toast(R.string.delete_success);
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                        }
                    });
                }

                @Override
                public void onLeftClick(BaseDialog dialog) {
                    mConfirmCancelHintDialogBuilder.autoDismiss();
                }
            });
        }
        mConfirmCancelHintDialogBuilder.setContent(text);
        mConfirmCancelHintDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
        // Non-OK results are ignored, though Umeng still receives them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ADD_ROOM_CODE:
            case EDIT_ROOM_CODE:
                // Both codes reload floors from the database; falling through into default only
                // breaks.
                initData();
            default:
                break;
        }
    }

    static final void startBody(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, RoomManagementActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
