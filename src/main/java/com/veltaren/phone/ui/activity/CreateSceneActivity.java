/*
 * Builds a screen that creates a new smart scene or edits an existing one, working on a single
 * SceneDetailBean held in TempDataHolder. initData takes the bean from the holder, or makes a
 * fresh one and stores it there, and points the adapter at the bean's task list. Later onResume
 * calls reload the bean from the holder, so task changes made through it show up when the user
 * comes back. Each edit made here writes straight into the bean and then calls checkRightClick,
 * which enables the title bar's save button only when isDataComplete passes. Saving sends a create
 * or save request depending on isCreate; on success it caches the returned scene, clears the
 * holder and opens HomeActivity.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.swipelayout.SimpleSwipeListener;
import com.hjq.widget.swipelayout.SwipeLayout;
import com.hjq.widget.swipelayout.adapters.RecyclerSwipeAdapter;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.CreateSceneResult;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.dialog.BottomDelayTimeDialog;
import com.veltaren.phone.ui.dialog.BottomDeviceDialog;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.veltaren.phone.ui.dialog.ConfirmHintDialog;
import com.veltaren.phone.ui.uiutil.LLDeviceUtil;
import com.veltaren.phone.ui.uiutil.LLSceneUtil;
import com.veltaren.phone.utils.TempDataHolder;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * description: 新建/编辑智能场景
 */
public class CreateSceneActivity extends AppActivity {

    /**
     * True only until the first onResume. That first call skips reloading from TempDataHolder and
     * disables the save button; every later call reloads the bean and re-checks completeness.
     */
    private boolean isFirst = true;
    /**
     * Set in initData from whether the bean has a serial number. It picks between the create and
     * save requests and the back-prompt text, and decides whether the back key asks for
     * confirmation.
     */
    private boolean isCreate;
    private SettingBar setName;
    private SettingBar selectIcon;
    private SettingBar selectRoom;
    private SwitchButton frequentlySwitch;
    private TextView condition;
    private SceneTaskAdapter sceneTaskAdapter;
    private View vTip;
    /**
     * The same list object as the bean's task list, not a copy. The adapter reads it and the
     * delete dialog removes from it, so onResume must point it at the new list whenever the bean
     * is reloaded.
     */
    private List<SceneDetailBean.SceneTaskBean> sceneTasks;
    private ImageView addTask;

    private ImageView sceneIcon;
    /**
     * Mirrors the bean's image and is refreshed in onResume and after picking an icon. The adapter
     * also loads it into the icon of device task rows.
     */
    private String selectIconUrl;
    private SceneDetailBean sceneDetailBean;
    private RecyclerView vActionList;
    /**
     * Holds the serial of the last room picked, kept only as the value written into the bean.
     */
    private String selectRoomSerialNo;
    private View vDeleteScene;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_scene;
    }

    @Override
    protected void initView() {
        setName = findViewById(R.id.set_name);
        selectIcon = findViewById(R.id.select_icon);
        selectRoom = findViewById(R.id.select_room);
        frequentlySwitch = findViewById(R.id.frequently_switch);
        condition = findViewById(R.id.condition);
        addTask = findViewById(R.id.add_task);
        sceneIcon = findViewById(R.id.scene_icon);
        vActionList = findViewById(R.id.action_list);
        vTip = findViewById(R.id.tip);
        vDeleteScene = findViewById(R.id.delete_scene);
        setOnClickListener(setName, selectIcon, selectRoom, frequentlySwitch, condition, addTask, sceneIcon, vTip, vDeleteScene);
    }

    @Override
    protected void initData() {
        // 获取当前编辑的场景
        sceneDetailBean = TempDataHolder.getEditSceneDetailBean();
        // 如果没有缓存，说明是新建场景
        if (sceneDetailBean == null) {
            sceneDetailBean = new SceneDetailBean();
            sceneDetailBean.setHouseSerialNo(AppApplication.getInstance().getCurHouseInfo().getSerialNo());
            sceneDetailBean.setFavourite(true);
            sceneDetailBean.setSceneType(1);
            sceneDetailBean.setSceneTask(new ArrayList<>());
            // Storing the new bean lets later onResume calls read back this same object from the
            // holder.
            TempDataHolder.setEditSceneDetailBean(sceneDetailBean);
        }

        // A bean taken from the holder may have no task list. Giving it an empty one keeps
        // sceneTasks non-null for the adapter's size and get calls.
        if (sceneDetailBean.getSceneTask() == null) {
            sceneDetailBean.setSceneTask(new ArrayList<>());
        }
        // The adapter is created after sceneTasks is set, because getItemCount reads that field.
        sceneTasks = sceneDetailBean.getSceneTask();
        sceneTaskAdapter = new SceneTaskAdapter();
        vActionList.setLayoutManager(new LinearLayoutManager(getContext()));
        vActionList.setAdapter(sceneTaskAdapter);

        // 最后判断是新建还是编辑
        if (TextUtils.isEmpty(sceneDetailBean.getSerialNo())) {
            setTitle(getString(R.string.create_scene));
            isCreate = true;
            vDeleteScene.setVisibility(View.GONE);
        } else {
            setTitle(getString(R.string.edit_scene));
            isCreate = false;
            vDeleteScene.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加一个任务之后，会回调此onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 区分是否是第一次进入页面
        if (isFirst) {
            isFirst = false;
            // The save button starts disabled, even for an existing scene that is already
            // complete. It turns on only after an edit calls checkRightClick, and onLeftClick
            // treats an enabled button as a sign of unsaved edits.
            getTitleBar().getRightView().setEnabled(false);
        } else {
            // The bean reference is replaced from the holder, and sceneTasks is re-pointed before
            // notifyDataSetChanged so the adapter binds the current list.
            this.sceneDetailBean = TempDataHolder.getEditSceneDetailBean();
            sceneTasks = sceneDetailBean.getSceneTask();
            sceneTaskAdapter.notifyDataSetChanged();

            checkRightClick();
        }

        // 更新页面数据
        setName.setRightText(sceneDetailBean.getName());
        // selectIconUrl is refreshed before setIcon because setIcon reads only that field.
        selectIconUrl = sceneDetailBean.getImage();
        setIcon();
        // 如果新建场景，或者当前编辑场景关联类型为全局类型的，
        // 都是显示全屋
        if ("00000000-0000-0000-0000-000000000000".equals(sceneDetailBean.getRoomSerialNo()) || sceneDetailBean.getLinkType() == 2) {
            selectRoom.setRightText(R.string.common);
        } else {
            selectRoom.setRightText(sceneDetailBean.getRoomName());
        }
        // The switch follows the bean on every resume, so a new scene (favourite set true in
        // initData) shows as checked.
        frequentlySwitch.setChecked(sceneDetailBean.getFavourite());

        // The tip shows only when there are no tasks. Tapping it opens the same add-task screen as
        // the add button.
        if (sceneTasks.size() > 0) {
            vTip.setVisibility(View.GONE);
        } else {
            vTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLeftClick(View view) {
        // The prompt text is picked here, but whether it is shown depends on the branch below.
        String tip = getString(isCreate ? R.string.create_scene_back_hint : R.string.edit_scene_back_hint);
        if (isCreate) {
            // 当以下信息都为空的时候，直接返回不需要弹框提示
            if (sceneDetailBean != null
                    && TextUtils.isEmpty(sceneDetailBean.getName())
                    && !sceneDetailBean.hasSceneTask()
                    && TextUtils.isEmpty(sceneDetailBean.getImage())
                    && TextUtils.isEmpty(sceneDetailBean.getRoomSerialNo())) {
                finish();
                return;
            }
            new ConfirmHintDialog.Builder(this)
                    .setLeftBtnText(getString(R.string.cancel))
                    .setRightBtnText(getString(R.string.back))
                    .setContent(tip)
                    .setLeftBtnStrongHint(true)
                    .setListener(new ConfirmHintDialog.OnListener() {
                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    })
                    .show();
        } else {
            // In edit mode the prompt appears only when the save button is enabled, meaning some
            // edit has passed checkRightClick since the screen opened. Otherwise the screen closes
            // at once.
            if (getTitleBar().getRightView().isEnabled()) {
                new ConfirmHintDialog.Builder(this)
                        .setLeftBtnText(getString(R.string.cancel))
                        .setRightBtnText(getString(R.string.back))
                        .setContent(tip)
                        .setLeftBtnStrongHint(true)
                        .setListener(new ConfirmHintDialog.OnListener() {
                            @Override
                            public void onLeftClick(BaseDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show();
            }else {
                finish();
            }
        }
    }

    @Override
    public void onRightClick(View view) {
        if (isCreate) {
            // New scenes go to sceneCreate. Only the success path is overridden: the returned DTO
            // is put into the local scene DB, the holder is cleared so the next visit starts a
            // fresh bean, and HomeActivity is opened. On failure the bean and holder stay
            // untouched.
            LLHttpManager.sceneCreate(this, sceneDetailBean, new HttpCallback<HttpData<CreateSceneResult>>(this) {

                @Override
                public void onSucceed(HttpData<CreateSceneResult> result) {
                    super.onSucceed(result);

                    // 添加场景到数据库
                    LLSceneDBManager.getInstance(getContext()).put(result.getData().getCreateSceneDto());

                    // 清除缓存
                    TempDataHolder.clearEditSceneDetailBean();
                    startActivity(HomeActivity.class);
                }
            });
        } else {
            // Existing scenes use sceneSave with the same success handling as the create path.
            LLHttpManager.sceneSave(this, sceneDetailBean, new HttpCallback<HttpData<CreateSceneResult>>(this) {

                @Override
                public void onSucceed(HttpData<CreateSceneResult> result) {
                    super.onSucceed(result);
                    // 添加场景到数据库
                    LLSceneDBManager.getInstance(getContext()).put(result.getData().getCreateSceneDto());
                    // 清除缓存
                    TempDataHolder.clearEditSceneDetailBean();
                    startActivity(HomeActivity.class);
                }
            });
        }
    }

    // 根据数据是否有效刷新"保存"按钮的开关状态
    private void checkRightClick() {
        // Called after every edit, so the button always reflects the current bean rather than
        // whether anything changed.
        getTitleBar().getRightView().setEnabled(isDataComplete());
    }

    // 判断数据是否已经填写完成
    private boolean isDataComplete() {
        if (sceneDetailBean == null) {
            return false;
        }
        if (TextUtils.isEmpty(sceneDetailBean.getName())) {
            return false;
        }
        // 编辑页面由于会默认初始化一条空的List，所以第一次进入页面，List中为0，直接判断其长度是0
        if (sceneDetailBean.getSceneTask() == null || sceneDetailBean.getSceneTask().isEmpty()) {
            return false;
        }
        if (TextUtils.isEmpty(sceneDetailBean.getImage())) {
            return false;
        }

        if (TextUtils.isEmpty(sceneDetailBean.getRoomSerialNo())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view == setName) {
            // The dialog is pre-filled with the name currently shown, trimmed.
            showBottomEditDialog(setName.getRightText().toString().trim());
        } else if (view == selectIcon || view == sceneIcon) {
            // The picked icon comes back in the "DATA" extra. It updates both selectIconUrl and
            // the bean, then setIcon redraws the preview.
            startActivityForResult(SceneIconSelectActivity.class, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if (resultCode == RESULT_OK) {
                        selectIconUrl = data.getStringExtra("DATA");
                        sceneDetailBean.setImage(selectIconUrl);
                        setIcon();
                        checkRightClick();
                    }
                }
            });
        } else if (view == selectRoom) {
            Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
            // The current room serial and link type are passed so the picker can show the current
            // choice.
            intent.putExtra("roomSerialNo", sceneDetailBean.getRoomSerialNo());
            intent.putExtra("linkType", sceneDetailBean.getLinkType().intValue());
            startActivityForResult(intent, new BaseActivity.OnActivityCallback() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if (resultCode == RESULT_OK) {
                        selectRoomSerialNo = data.getStringExtra("serialNo");
                        selectRoom.setRightText(data.getStringExtra("roomName"));

                        // The link type follows the result: the fixed serial gives 2, any other
                        // serial gives 1. The serial and room name are both stored, because
                        // onResume shows the room name whenever the link type is not 2.
                        if ("00000000-0000-0000-0000-000000000000".equals(selectRoomSerialNo)) {
                            sceneDetailBean.setLinkType(2);
                        } else {
                            sceneDetailBean.setLinkType(1);
                        }
                        sceneDetailBean.setRoomSerialNo(selectRoomSerialNo);
                        sceneDetailBean.setRoomName(data.getStringExtra("roomName"));

                        checkRightClick();
                    }

                }
            });
        } else if (view == frequentlySwitch) {
            // Reads the switch after the click, so the bean gets the state the user just toggled
            // to.
            sceneDetailBean.setFavourite(frequentlySwitch.isChecked());
            checkRightClick();
        } else if (view == condition) {

        } else if (view == addTask || view == vTip) {
            // Opened without a position extra, unlike the row's add button, which passes the
            // tapped row's position.
            startActivity(AddSceneTaskActivity.class);
        }else if (view == vDeleteScene){
            showConfirmCancelHintDialog(getString(R.string.delete_scene_hint), "取消", "删除", new ConfirmCancelHintDialog.OnListener() {
                @Override
                public void onLeftClick(BaseDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onRightClick(BaseDialog dialog) {
                    dialog.dismiss();
                    // The whole scene is deleted as a one-item serial list. On success it is
                    // removed from the local scene DB and HomeActivity is opened.
                    List<String> sceneSerialNoList = new ArrayList<>();
                    sceneSerialNoList.add(sceneDetailBean.getSerialNo());
                    LLHttpManager.deleteScene((LifecycleOwner) getActivity(), sceneSerialNoList, new HttpCallback<HttpData<Void>>(null) {
                        @Override
                        public void onSucceed(HttpData<Void> result) {
                            super.onSucceed(result);
                            LLSceneDBManager.getInstance(getContext()).remove(sceneDetailBean.getSerialNo());
                            startActivity(HomeActivity.class);
                        }
                    });
                }
            });
        }
    }

    private void setIcon() {
        // Null and empty URLs are treated the same: the preview is hidden and the row text
        // cleared.
        if (selectIconUrl == null || selectIconUrl.isEmpty()) {
            sceneIcon.setVisibility(View.GONE);
            selectIcon.setRightText("");
        } else {
            sceneIcon.setVisibility(View.VISIBLE);
            GlideApp.with(getContext())
                    .load(selectIconUrl)
                    .into(sceneIcon);
            // With an icon, the right text becomes two spaces rather than the URL, and the preview
            // image shows the choice.
            selectIcon.getRightView().setText("  ");
        }
    }

    /**
     * These dialogs are built on first use. The edit and delay dialogs are reused afterwards,
     * while the device dialog is rebuilt each time.
     */
    BottomEditDialog mBottomEditDialog;
    private BottomDelayTimeDialog mBottomDelayTimeDialog;
    private BottomDeviceDialog mDeviceDialog;

    /* 修改名称 */
    private void showBottomEditDialog(String text) {
        // Built once. The confirm listener reads the dialog's text when pressed and writes it to
        // both the row and the bean. The XPopup builder only configures the dialog; its return
        // value is not kept.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setLabel("场景名称");
            mBottomEditDialog.setHint("请输入场景名称");
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    setName.setRightText(mBottomEditDialog.getText());
                    sceneDetailBean.setName(mBottomEditDialog.getText());
                    checkRightClick();
                }
            });

            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        // The text is reset on every show, so reopening after a cancel shows the saved name, not
        // leftover input.
        mBottomEditDialog.setText(text);
        mBottomEditDialog.show();
    }

    /* 修改倒计时 */
    private void showBottomTimeDialog(SceneDetailBean.SceneTaskBean sceneTaskBean, int position) {
        if (mBottomDelayTimeDialog == null) {
            mBottomDelayTimeDialog = new BottomDelayTimeDialog(this);
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomDelayTimeDialog);
        }
        // The listener is set again on every show, so it writes into the task that was tapped.
        mBottomDelayTimeDialog.setDialogClickListener(new BottomDelayTimeDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(String time, int longTime) {
                mBottomDelayTimeDialog.dismiss();

                // The delay chosen in the dialog is stored on the tapped task, and only that row
                // is rebound.
                sceneTaskBean.getSceneDelayedTask().setLongTime(longTime);
                sceneTaskAdapter.notifyItemChanged(position);

                checkRightClick();
            }
        });
        // The dialog opens at the task's current delay.
        mBottomDelayTimeDialog.setMillisecond(sceneTaskBean.getSceneDelayedTask().getLongTime());
        mBottomDelayTimeDialog.show();
    }

    /*底部设备弹窗 修改设备*/
    private void showDeviceDialog(SceneDetailBean.SceneTaskBean sceneTaskBean, int position) {
        // The device is looked up in the local device DB by the instruction's serial. A new dialog
        // is made on each call so its onSave captures this task's instruction and row position.
        SceneDetailBean.SceneDeviceInstructBean instructBean = sceneTaskBean.getSceneDeviceInstruct();
        DeviceBean deviceBean = LLDeviceDBManager.getInstance(getContext()).get(instructBean.getDeviceItemSerialNo());
        mDeviceDialog = new BottomDeviceDialog(this) {
            @Override
            public void onSave(Map<String, String> statusJson) {
                // The map from the dialog replaces the instruction's status. Rebinding the row
                // redraws its value labels from the new map.
                instructBean.getDeviceItemStateData().setStatus(statusJson);
                sceneTaskAdapter.notifyItemChanged(position);
                checkRightClick();
            }
        };
        new XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .enableDrag(true)
                .asCustom(mDeviceDialog);
        mDeviceDialog.setDeviceBean(deviceBean, instructBean.getDeviceItemStateData().getStatus());
        mDeviceDialog.show();
    }

    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;
    private BaseDialog mConfirmCancelHintDialog;
    /**
     * Written by the adapter's delete button just before showDeleteHintDialog, and read when the
     * user confirms.
     */
    private int deletePosition;

    private void showDeleteHintDialog() {
        // Builder and dialog are made once. The listener and content are set again on each call.
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }

        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
                // Removes the task at the stored position, then refreshes the whole list, because
                // every later row shifts up and its position tag must be rebound. Closing all
                // swipe items keeps an open state from staying on a shifted row.
                sceneTasks.remove(deletePosition);
                sceneTaskAdapter.notifyDataSetChanged();
                sceneTaskAdapter.mItemManger.closeAllItems();
                checkRightClick();

                // Same tip rule as onResume, applied here because no resume follows a delete.
                if (sceneTasks.size() > 0) {
                    vTip.setVisibility(View.GONE);
                } else {
                    vTip.setVisibility(View.VISIBLE);
                }
            }
        });
        mConfirmCancelHintDialogBuilder.setContent(getString(R.string.delete_task_hint));

        mConfirmCancelHintDialog.show();
    }

    /**
     * Tapping a row edits it by task type: 1 opens the device dialog, 2 opens the delay dialog,
     * and any other type does nothing.
     */
    private void editTask(int position) {
        SceneDetailBean.SceneTaskBean sceneTaskBean = sceneTasks.get(position);
        switch (sceneTaskBean.getSceneTaskType()) {
            case 1:
                showDeviceDialog(sceneTaskBean, position);
                break;
            case 2:
                showBottomTimeDialog(sceneTaskBean, position);
                break;
        }
    }

    /**
     * Holds the views of one task row. The value label is used for non-device tasks; value1 to
     * value3 inside the status layout are used for device tasks.
     */
    private class TaskItemViewHolder extends RecyclerView.ViewHolder {

        public SwipeLayout swipeLayout;
        public LinearLayout seeLayout;
        public ImageView addImage;
        public ImageView deleteImage;
        public View ly;
        public ImageView icon;
        public TextView name;
        public TextView value;
        public TextView value1;
        public TextView value2;
        public TextView value3;
        public LinearLayout valuesLy;

        public TaskItemViewHolder(View itemView) {
            super(itemView);

            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            seeLayout = itemView.findViewById(R.id.see_layout);
            addImage = itemView.findViewById(R.id.add_image);
            deleteImage = itemView.findViewById(R.id.delete_image);

            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            value = itemView.findViewById(R.id.value);
            value1 = itemView.findViewById(R.id.value1);
            value2 = itemView.findViewById(R.id.value2);
            value3 = itemView.findViewById(R.id.value3);
            valuesLy = itemView.findViewById(R.id.status_ly);

            ly = itemView.findViewById(R.id.ly);
        }
    }

    /**
     * Binds sceneTasks to swipeable rows. Each row's content, delete and add buttons share one
     * click listener that finds the row from the view tag.
     */
    private class SceneTaskAdapter extends RecyclerSwipeAdapter {

        private final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the adapter position set at the last bind, so a stale bind would
                // point at the wrong task.
                int position = (int) view.getTag();
                if (view.getId() == R.id.add_image) {
                    // Passes the row position to the add-task screen and closes the row's swipe
                    // menu.
                    Intent intent = new Intent(CreateSceneActivity.this, AddSceneTaskActivity.class);
                    intent.putExtra("position", position);
                    startActivity(intent);

                    mItemManger.closeItem(position);
                } else if (view.getId() == R.id.delete_image) {
                    deletePosition = position;
                    showDeleteHintDialog();
                } else if (view.getId() == R.id.ly) {
                    // If the row's swipe menu is open, a tap closes it instead of starting an
                    // edit.
                    if (mItemManger.isOpen(position)) {
                        mItemManger.closeItem(position);
                    } else {
                        editTask(position);
                    }
                }
            }
        };

        @Override
        public int getSwipeLayoutResourceId(int position) {
            return R.id.swipe_layout;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.task_item, parent, false);
            TaskItemViewHolder holder = new TaskItemViewHolder(view);
            // While the swipe menu is open the holder cannot be recycled, so its open state is not
            // reused for another position.
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    holder.setIsRecyclable(false);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    holder.setIsRecyclable(true);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskItemViewHolder viewHolder = (TaskItemViewHolder) holder;
            SceneDetailBean.SceneTaskBean sceneTaskBean = sceneTasks.get(position);
            // Device tasks (type 1) show the scene icon, falling back to the light icon if loading
            // fails, plus up to three status labels instead of one brief text.
            if (sceneTaskBean.getSceneTaskType() == 1) {
                GlideApp.with(getContext())
                        .load(selectIconUrl)
                        .placeholder(R.mipmap.icon_intelligent_action_device_light)
                        .error(R.mipmap.icon_intelligent_action_device_light)
                        .into(viewHolder.icon);

                viewHolder.value.setVisibility(View.GONE);
                viewHolder.valuesLy.setVisibility(View.VISIBLE);
                String deviceSerialNo = sceneTaskBean.getSceneDeviceInstruct().getDeviceItemSerialNo();
                DeviceBean deviceBean = LLDeviceDBManager.getInstance(getContext()).get(deviceSerialNo);
                // deviceType stays null when the device is not in the local DB, and is passed on
                // as null.
                String deviceType = null;
                if (deviceBean != null) {
                    deviceType = deviceBean.getDeviceType();
                }
                Map<String, String> status = sceneTaskBean.getSceneDeviceInstruct().getDeviceItemStateData().getStatus();
                List<String> values = LLDeviceUtil.getValueStr_max3(deviceType, status);
                // Labels are filled from the front and the rest hidden. Example: two values fill
                // value1 and value2 and hide value3. Three or more values fill all three labels,
                // and values beyond the third are not shown.
                if (values.size() == 0) {
                    viewHolder.value1.setVisibility(View.GONE);
                    viewHolder.value2.setVisibility(View.GONE);
                    viewHolder.value3.setVisibility(View.GONE);
                } else if (values.size() == 1) {
                    viewHolder.value1.setVisibility(View.VISIBLE);
                    viewHolder.value1.setText(values.get(0));
                    viewHolder.value2.setVisibility(View.GONE);
                    viewHolder.value3.setVisibility(View.GONE);
                } else if (values.size() == 2) {
                    viewHolder.value1.setVisibility(View.VISIBLE);
                    viewHolder.value1.setText(values.get(0));
                    viewHolder.value2.setVisibility(View.VISIBLE);
                    viewHolder.value2.setText(values.get(1));
                    viewHolder.value3.setVisibility(View.GONE);
                } else {
                    viewHolder.value1.setVisibility(View.VISIBLE);
                    viewHolder.value1.setText(values.get(0));
                    viewHolder.value2.setVisibility(View.VISIBLE);
                    viewHolder.value2.setText(values.get(1));
                    viewHolder.value3.setVisibility(View.VISIBLE);
                    viewHolder.value3.setText(values.get(2));
                }
            } else {
                // All other task types get a type icon and a single briefing text, with the status
                // layout hidden.
                viewHolder.icon.setImageResource(LLSceneUtil.getTaskIcon(sceneTaskBean.getSceneTaskType()));
                viewHolder.value.setVisibility(View.VISIBLE);
                viewHolder.valuesLy.setVisibility(View.GONE);
                viewHolder.value.setText(LLSceneUtil.makeTaskBriefing(sceneTaskBean));
            }
            viewHolder.name.setText(sceneTaskBean.getName());
            // Tags and listeners are set on every bind so each button carries the row's current
            // position.
            viewHolder.ly.setTag(position);
            viewHolder.ly.setOnClickListener(listener);

            viewHolder.deleteImage.setTag(position);
            viewHolder.deleteImage.setOnClickListener(listener);

            viewHolder.addImage.setTag(position);
            viewHolder.addImage.setOnClickListener(listener);

            // Links the row's swipe state to this position for the swipe item manager.
            mItemManger.bind(holder.itemView, position);
        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so any removal must be followed by a notify call
            // before the next layout.
            return sceneTasks.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }
    }
}
