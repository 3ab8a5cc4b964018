/*
 * Shows and edits the settings of one device, picked by the serial number that start passes in.
 * initData loads the device and its controller from the local databases, and updateView copies
 * their values into the rows. Each edit goes through an LLHttpManager request. On success the
 * change is written to the shared mDevice, saved through LLDeviceDBManager and announced with an
 * EditDeviceEvent. The title's right button slides a device-detail fragment into an overlay
 * container, and a back press slides that overlay away before the screen itself can close.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.event.EditDeviceEvent;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.dialog.BottomEditDialog;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.veltaren.phone.ui.uiutil.LLDeviceUtil;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备设置
 */
public final class DeviceSettingActivity extends AppActivity {
    /**
     * Launch helper; the "serialNo" extra it puts is the key initView reads back into
     * deviceSerialNo.
     */
    @Log
    public static void start(Context context, String serialNo) {
        Intent intent = new Intent(context, DeviceSettingActivity.class);
        intent.putExtra("serialNo", serialNo);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Serial number of the device being edited; it is also the key sent in every request this
     * screen makes.
     */
    private String deviceSerialNo;
    /**
     * Overlay host for the detail fragment; it is shown while the fragment is added and set to
     * GONE after the hide animation ends.
     */
    private View deviceViewContainer;

    private SettingBar itemDeviceName;
    private ImageView iconDevice;
    private View itemDeviceIcon;
    private SettingBar itemBelongArea;
    private SwitchButton btnSetCommonSwitch;
    private SwitchButton btnHomePageShowSwitch;
    private SettingBar itemPanelLock;
    private SettingBar itemBelongController;
    private SettingBar itemBrand;
    private SettingBar itemIpAddress;
    private SettingBar itemMac;
    private SettingBar itemSmartController;
    private SettingBar itemSwitchBinding;
    private SettingBar itemFirmwareUpdate;
    private SettingBar itemFeedbackQuestions;
    private SettingBar itemDeviceShare;
    private TextView btnStopStartUsing;

    /**
     * Both animations are built on first use and reused; the hide one carries the listener that
     * removes the fragment.
     */
    private TranslateAnimation mShowTranslateAnimation;
    private TranslateAnimation mHideTranslateAnimation;
    private FragmentManager mFragmentManager;
    /**
     * Fragment currently in the overlay; hideDeviceView reassigns it from the tag lookup before
     * each hide, so the animation listener removes the right one.
     */
    private Fragment deviceFragment;

    private BaseDialog mConfirmCancelHintDialog;
    /**
     * Kept alongside the dialog because content and listener are set on the builder each time the
     * dialog is shown again.
     */
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;

    /**
     * Working copy of the device; edit handlers change it in memory, sometimes before the server
     * confirms.
     */
    private DeviceBean mDevice;
    /**
     * Null when the device has no controller id or no matching controller row; the row text and
     * click handler both check for this.
     */
    private ControllerBean mController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_setting;
    }

    @Override
    protected void initView() {
        // 获取设备标识
        deviceSerialNo = getString("serialNo");

        deviceViewContainer = findViewById(R.id.device_view_container);

        itemDeviceName = findViewById(R.id.item_device_name);
        iconDevice = findViewById(R.id.icon_device);
        itemDeviceIcon = findViewById(R.id.item_device_icon);
        itemBelongArea = findViewById(R.id.item_belong_area);
        btnSetCommonSwitch = findViewById(R.id.btn_set_common_switch);
        btnHomePageShowSwitch = findViewById(R.id.btn_home_page_show_switch);
        itemPanelLock = findViewById(R.id.item_panel_lock);
        itemBelongController = findViewById(R.id.item_belong_controller);
        itemBrand = findViewById(R.id.item_brand);
        itemIpAddress = findViewById(R.id.item_ip_address);
        itemMac = findViewById(R.id.item_mac);
        itemSmartController = findViewById(R.id.item_smart_controller);
        itemSwitchBinding = findViewById(R.id.item_switch_binding);
        itemFirmwareUpdate = findViewById(R.id.item_firmware_update);
        itemFeedbackQuestions = findViewById(R.id.item_feedback_questions);
        itemDeviceShare = findViewById(R.id.item_device_share);
        btnStopStartUsing = findViewById(R.id.btn_stop_start_using);
        // Brand and IP rows get no listener, so they only display values.
        setOnClickListener(
                itemDeviceName,
                itemDeviceIcon,
                itemBelongArea,
                btnSetCommonSwitch,
                btnHomePageShowSwitch,
                itemPanelLock,
                itemBelongController,
                itemSmartController,
                itemSwitchBinding,
                itemFirmwareUpdate,
                itemFeedbackQuestions,
                itemDeviceShare,
                btnStopStartUsing
        );
    }

    /**
     * Also called again after a favourite change succeeds, so it reloads both beans from the
     * database and redraws instead of doing a one-time setup.
     */
    @Override
    protected void initData() {
        LLDeviceDBManager deviceDBManager = LLDeviceDBManager.getInstance(getContext());
        mDevice = deviceDBManager.getDeviceBySerialNo(deviceSerialNo);
        // The controller lookup runs only when the device exists and has a non-empty controller
        // id.
        if (mDevice != null && !TextUtils.isEmpty(mDevice.getControllerId())) {
            LLControllerDBManager controllerDBManager = LLControllerDBManager.getInstance(getContext());
            mController = controllerDBManager.getControllerById(mDevice.getControllerId());
        }
        updateView();

    }

    /**
     * Returns without touching any view if the device was not found, so every row keeps its layout
     * default.
     */
    private void updateView() {
        if (mDevice == null) {
            return;
        }
        itemDeviceName.setRightText(mDevice.getName());
        GlideApp.with(iconDevice).load(mDevice.getStatusImageUrl()).into(iconDevice);
        LLRoomDBManager roomDBManager = LLRoomDBManager.getInstance(getContext());
        // The area row shows a combined floor/room name that the room manager builds from the
        // device's room serial.
        itemBelongArea.setRightText(roomDBManager.getFloorRoomName(mDevice.getRoomSerialNo()));
        btnSetCommonSwitch.setChecked(mDevice.isIsFavourite());
        if (mController != null) {
            itemBelongController.setRightText(mController.getName());
        }
        itemMac.setRightText(mDevice.getDeviceMac());
        // The button names the action now available: a disabled device offers start_using, an
        // enabled one offers stop_using.
        btnStopStartUsing.setText(mDevice.isIsDisable() ? R.string.start_using : R.string.stop_using);
    }

    /**
     * Builds the detail page for mDevice with mode argument 2 and slides it into the overlay.
     */
    @Override
    public void onRightClick(View view) {
        showDeviceView(LLDeviceUtil.getDeviceDetailPage(mDevice, 2));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_device_name:
                showBottomEditDialog(mDevice == null ? "" : mDevice.getName());
                break;
            case R.id.item_belong_area:
                // Passes the current room serial so the picker can start from it; the result
                // delivers room serial, room name and floor id.
                Intent intent = new Intent(getContext(), SelectFloorRoomActivity.class);
                intent.putExtra("roomSerialNo", mDevice.getRoomSerialNo());
                startActivityForResult(intent, new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        // Cancelled picks do nothing, so the device keeps its room.
                        if (resultCode == Activity.RESULT_OK) {
                            // 房间标识
                            String serialNo = data.getStringExtra("serialNo");
                            // 房间名称
                            String roomName = data.getStringExtra("roomName");
                            // 楼层ID
                            String floorId = data.getStringExtra("floorId");
                            changeRoom(serialNo, roomName, floorId);
                        }
                    }
                });
                break;
            case R.id.btn_set_common_switch:
                // The switch is flipped here first, and setFavourite then derives the request
                // value from this new state.
                btnSetCommonSwitch.setChecked(!btnSetCommonSwitch.isChecked());
                setFavourite();
                break;
            case R.id.item_panel_lock:
                break;
            case R.id.item_device_icon:
                // The chosen icon URL is written to mDevice before the request is sent, so a
                // failed request leaves the in-memory bean changed until the failure handler
                // passes it to refresh.
                startActivityForResult(DeviceIconSelectActivity.class, new OnActivityCallback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String selectIconUrl = data.getStringExtra("DATA");
                            mDevice.setImageUrl(selectIconUrl);
                            modifyDeviceIcon();
                        }
                    }
                });
                break;
            case R.id.item_belong_controller:
                // With no controller loaded, the click is ignored.
                if (mController != null) {
                    LoadDeviceActivity.start(this, mController.getSerialNo(), 2);
                }
                break;
            case R.id.item_smart_controller:
                break;
            case R.id.item_switch_binding:
                break;
            case R.id.item_firmware_update:
                break;
            case R.id.item_feedback_questions:
                break;
            case R.id.item_device_share:
                DeviceShareActivity.start(this);
                break;
            case R.id.btn_stop_start_using://停用启用
                deviceIsDisable();
                break;
            default:
                break;
        }
    }

    /**
     * Created on first use and kept, so the popup setup and confirm listener run once per
     * activity.
     */
    BottomEditDialog mBottomEditDialog;

    private void showBottomEditDialog(String text) {
        // Later calls skip setup and only reset the text, so reopening the dialog always shows the
        // saved name rather than the last draft typed.
        if (mBottomEditDialog == null) {
            mBottomEditDialog = new BottomEditDialog(this);
            mBottomEditDialog.setLabel(getString(R.string.device_name));
            mBottomEditDialog.setHint(getString(R.string.please_enter_device_name));
            //设置监听器
            mBottomEditDialog.setDialogClickListener(new BottomEditDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                    // The typed text goes into mDevice before the request, which is why the
                    // failure path of updateDeviceName calls refresh.
                    mDevice.setName(mBottomEditDialog.getText());
                    updateDeviceName();
                }
            });
            // Registers the custom dialog with XPopup, enabling back-press dismissal and drag; the
            // builder's return value is not kept.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomEditDialog);
        }
        mBottomEditDialog.setText(text);
        mBottomEditDialog.show();
    }

    /**
     * Builds the confirmation dialog once but replaces its listener and message on every call, so
     * the text matches the device's current disable state.
     */
    private void showStartStopHintDialog() {
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialogBuilder.setRightText(R.string.common_confirm);
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
        // Both buttons dismiss the dialog; only the right (confirm) button goes on to toggle the
        // device's enabled state.
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
                deviceIsDisable();
            }
        });
        mConfirmCancelHintDialogBuilder.setContent(getString(mDevice.isIsDisable() ? R.string.start_using_hint : R.string.stop_using_hint));
        mConfirmCancelHintDialog.show();
    }

    /**
     * Sends a move of this single device to the picked room, then mirrors the move into mDevice
     * and the local database.
     */
    private void changeRoom(String serialNo, String roomName, String floorId) {
        Map<String, Object> data = new HashMap<>();

        // Assigned exactly once on each branch, so it stays effectively final and the success
        // callback can capture it.
        int linkType;
        // 全零标识表示归属到当前房屋
        if ("00000000-0000-0000-0000-000000000000".equals(serialNo)) {
            data.put("type", linkType = 2);
            data.put("targetSerialNo", AppApplication.getInstance().getCurHouseInfo().getSerialNo());
        } else {
            data.put("type", linkType = 1);
            data.put("targetSerialNo", serialNo);
        }
        // The API takes a list, so the one serial is wrapped in a single-element list.
        List<String> selectedSerialNos = new ArrayList<>();
        selectedSerialNos.add(this.deviceSerialNo);
        data.put("deviceSerialNoList", selectedSerialNos);
        LLHttpManager.deviceBelong(this, data, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(null);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // Local state changes only when the response reports success; otherwise the room
                // stays as before.
                if (result.isRequestSucceed()) {
                    mDevice.setRoomSerialNo(serialNo);
                    mDevice.setLinkType(linkType);
                    mDevice.setRoomName(roomName);
                    LLFloorDBManager floorDBManager = LLFloorDBManager.getInstance(getContext());
                    // The floor name and serial are looked up from the floor id the picker
                    // returned, because the picker returns only the id.
                    FloorBean floor = floorDBManager.getFloorByFloorId(floorId);
                    mDevice.setFloorName(floor.getNickName());
                    mDevice.setFloorSerilaNo(floor.getSerialNo());
                    LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    LLRoomDBManager roomDBManager = LLRoomDBManager.getInstance(getContext());
                    itemBelongArea.setRightText(roomDBManager.getFloorRoomName(mDevice.getRoomSerialNo()));
                    // Posted after the database write so listeners that reload see the new room.
                    EventBus.getDefault().post(new EditDeviceEvent());
                    toast(R.string.set_success);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }

    /**
     * Uploads the whole mDevice, which already holds the new icon URL, and redraws the icon only
     * after the server accepts it.
     */
    private void modifyDeviceIcon() {
        LLHttpManager.modifyDevice(this, mDevice, new HttpCallback<HttpData<Void>>(this) {

            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.modifying));
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // The view loads the status image URL, not the raw icon URL set on the bean.
                GlideApp.with(iconDevice).load(mDevice.getStatusImageUrl()).into(iconDevice);
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                EventBus.getDefault().post(new EditDeviceEvent());
                toast(R.string.reset_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // mDevice was changed before the request, so on failure it is passed to the device
                // manager's refresh.
                LLDeviceDBManager.getInstance(getContext()).refresh(mDevice);
            }
        });
    }

    /**
     * Sends the inverse of the switch's current state as isFavourite, for this device only.
     */
    private void setFavourite() {
        Map<String, Object> data = new HashMap<>();
        data.put("isFavourite", !btnSetCommonSwitch.isChecked());
        List<String> selectedSerialNos = new ArrayList<>();
        selectedSerialNos.add(this.deviceSerialNo);
        data.put("serialNoList", selectedSerialNos);
        LLHttpManager.deviceIsFavourite(this, data, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(null);
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                if (result.isRequestSucceed()) {
                    // On success the switch is flipped, and its resulting state becomes the stored
                    // favourite flag.
                    btnSetCommonSwitch.setChecked(!btnSetCommonSwitch.isChecked());
                    mDevice.setIsFavourite(btnSetCommonSwitch.isChecked());
                    LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                    toast(R.string.set_success);
                    // Reloads device and controller from the database and redraws all rows from
                    // the saved bean.
                    initData();
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

        });
    }

    /**
     * Same request as modifyDeviceIcon, but only the name row is redrawn on success.
     */
    private void updateDeviceName() {
        LLHttpManager.modifyDevice(this, mDevice, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.modifying));
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                itemDeviceName.setRightText(mDevice.getName());
                LLDeviceDBManager.getInstance(getContext()).put(mDevice);
                EventBus.getDefault().post(new EditDeviceEvent());
                toast(R.string.reset_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                LLDeviceDBManager.getInstance(getContext()).refresh(mDevice);
            }
        });
    }

    /**
     * Flips the device between enabled and disabled. The server is sent the opposite of the state
     * captured before the request.
     */
    private void deviceIsDisable() {
        if (mDevice == null) {
            return;
        }
        // Captured once so that the request value and the success branch both use the state from
        // before the call.
        boolean isDisable = mDevice.isIsDisable();
        LLHttpManager.deviceIsDisable(this, deviceSerialNo, !isDisable, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                // Example: a device with isDisable false sends true; on success the button shows
                // start_using with the theme background and white text. A disabled device shows
                // stop_using on the transparent background.
                if (isDisable) {
                    btnStopStartUsing.setText(R.string.stop_using);
                    btnStopStartUsing.setTextColor(0xFFFA8042);
                    btnStopStartUsing.setBackgroundResource(R.drawable.btn_transparent_8dp);
                } else {
                    btnStopStartUsing.setText(R.string.start_using);
                    btnStopStartUsing.setTextColor(0xFFFFFFFF);
                    btnStopStartUsing.setBackgroundResource(R.drawable.btn_theme_round_8dp);
                }
                mDevice.setIsDisable(!isDisable);
                // The database write uses updateDisable with the serial, not put, so only the
                // disable flag is written.
                LLDeviceDBManager.getInstance(getContext()).updateDisable(deviceSerialNo, !isDisable);
                EventBus.getDefault().post(new EditDeviceEvent());
                toast(R.string.set_success);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    /**
     * Adds the fragment under tag "device_view" and animates the first child of content_view
     * upward into place.
     */
    public void showDeviceView(Fragment fragment) {
        deviceFragment = fragment;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.device_view_container, fragment, "device_view");
        // The commit runs now rather than later, so the fragment's views exist when content_view
        // is read just below.
        transaction.commitNowAllowingStateLoss();

        deviceViewContainer.setVisibility(View.VISIBLE);
        ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
        // With no child in content_view, the container is still made visible but nothing is
        // animated.
        int childCount = contentView.getChildCount();
        if (childCount > 0) {
            View deviceView = contentView.getChildAt(0);
            showTopBottomAnimation(deviceView);
        }
    }

    /**
     * Returns true only when the tagged fragment exists and content_view has a child; the fragment
     * is removed later, when the hide animation ends.
     */
    public boolean hideDeviceView() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        // Reassigns deviceFragment from the tag so the shared animation listener removes whatever
        // fragment is actually attached.
        deviceFragment = mFragmentManager.findFragmentByTag("device_view");
        if (deviceFragment != null) {
            ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
            int childCount = contentView.getChildCount();
            if (childCount > 0) {
                View deviceView = contentView.getChildAt(0);
                hideTopBottomAnimation(deviceView);
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the view one full own height below its place (Y fraction 1.0) and moves it to 0 over
     * 300 ms, easing out.
     */
    private void showTopBottomAnimation(View deviceView) {
        if (mShowTranslateAnimation == null) {
            mShowTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mShowTranslateAnimation.setDuration(300);
            // 设置插值器
            mShowTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        deviceView.setVisibility(View.VISIBLE);
        deviceView.startAnimation(mShowTranslateAnimation);
    }

    /**
     * Reverse of the show motion: Y moves from 0 to 1.0 of the view's own height over 300 ms, so
     * the view slides down out of place.
     */
    private void hideTopBottomAnimation(View deviceView) {
        if (mHideTranslateAnimation == null) {
            mHideTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            mHideTranslateAnimation.setDuration(300);
            // 设置插值器
            mHideTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
            // The listener is attached only when the animation is first built, and it reads the
            // deviceFragment field rather than a captured value.
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    // The fragment is removed only if it is still added, so the commit does not
                    // try to remove a detached fragment.
                    if (deviceFragment.isAdded()) {
                        transaction.remove(deviceFragment);
                    }
                    transaction.commitNowAllowingStateLoss();
                    // Hiding the container only after the removal keeps the slide visible to its
                    // end.
                    deviceViewContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        deviceView.startAnimation(mHideTranslateAnimation);
    }

    /**
     * While the overlay can be hidden, the first back press starts its slide-out instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (hideDeviceView()) return;
        super.onBackPressed();
    }

}
