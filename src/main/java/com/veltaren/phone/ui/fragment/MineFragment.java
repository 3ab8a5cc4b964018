/*
 * Builds the "Mine" tab: a profile header with avatar, nickname and device count, plus a menu of
 * entries that open other screens. initView shows or hides the ad view from an application-wide
 * flag and registers this fragment as the click listener for the menu ids. It then looks up the
 * views and fills the header only when the stored login info holds a user. onClick maps each
 * registered view id to the screen it opens. initData is empty, so the header is filled only in
 * initView and not refreshed later.
 */
package com.veltaren.phone.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.widget.layout.SettingBar;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.UserInfoBean;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.activity.AboutAppActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.VeltarenCollegeActivity;
import com.veltaren.phone.ui.activity.MessageCenterActivity;
import com.veltaren.phone.ui.activity.PersonalDataActivity;
import com.veltaren.phone.ui.activity.RoomManagementActivity;
import com.veltaren.phone.ui.activity.ServiceCenterActivity;
import com.veltaren.phone.ui.activity.SettingActivity;
import com.veltaren.phone.ui.activity.SmartControlActivity;

/**
 * 我的
 **/

public final class MineFragment extends TitleBarFragment<HomeActivity> {
    /**
     * Takes no arguments, unlike MessageListFragment.newInstance.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }
    private ImageView userMsgEdit;
    private ImageView userIcon;
    private TextView userName;
    private TextView deviceCount;
    private LinearLayout localNetTip;
    private TextView homeManage;
    private TextView controllerManage;
    private ShapeImageView ad;

    private SettingBar messageCenter;
    private SettingBar serviceCenter;
    private SettingBar veltaRenSchool;
    private SettingBar aboutApk;
    private SettingBar settings;

    @Override
    protected void initView() {
        // Visibility comes from AppApplication's hasAD flag; GONE also removes the ad's space from
        // the layout.
        findViewById(R.id.ad).setVisibility(AppApplication.getInstance().hasAD?View.VISIBLE:View.GONE);
        // Registers this fragment for the eight ids handled in onClick; an id added to the switch
        // must also be listed here, or its case never runs.
        setOnClickListener(R.id.user_msg_edit, R.id.home_manage, R.id.controller_manage, R.id.service_center, R.id.message_center, R.id.ling_lu_school, R.id.about_apk, R.id.settings);
        userMsgEdit = findViewById(R.id.user_msg_edit);
        userIcon = findViewById(R.id.user_icon);
        userName = findViewById(R.id.user_name);
        deviceCount = findViewById(R.id.device_count);
        localNetTip = findViewById(R.id.local_net_tip);
        homeManage = findViewById(R.id.home_manage);
        controllerManage = findViewById(R.id.controller_manage);
        ad = findViewById(R.id.ad);
        messageCenter = findViewById(R.id.message_center);
        serviceCenter = findViewById(R.id.service_center);
        veltaRenSchool = findViewById(R.id.ling_lu_school);
        aboutApk = findViewById(R.id.about_apk);
        settings = findViewById(R.id.settings);

        // Without a stored user, the header keeps whatever the layout defines.
        if (AppApplication.getInstance().getLoginInfo().getUserInfo()!=null){
            UserInfoBean userInfoBean =  AppApplication.getInstance().getLoginInfo().getUserInfo();

            // The avatar is centre-cropped to fill the view and then cut to a circle; the
            // placeholder drawable shows while loading and also when the load fails.
            GlideApp.with(getContext())
                    .load(userInfoBean.getAvatar())
                    .placeholder(R.drawable.avatar_placeholder_ic)
                    .error(R.drawable.avatar_placeholder_ic)
                    .transform(new MultiTransformation(new CenterCrop(), new CircleCrop()))
                    .into(userIcon);
            userName.setText(userInfoBean.getNickName());
            // The count adds stored controllers and stored devices from two local database
            // managers: for example, 2 controllers and 5 devices show 7, formatted with the
            // device_number string.
            int count = LLControllerDBManager.getInstance(getContext()).getAll().size()+ LLDeviceDBManager.getInstance(getContext()).getAll().size();
            deviceCount.setText(getString(R.string.device_number, count));
        }
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Each case matches one id registered in initView. home_manage and settings open their
        // screens through the target activity's static start method with the context. The others
        // pass the activity class to startActivity.
        switch (view.getId()) {
            case R.id.user_msg_edit://个人资料
                startActivity(PersonalDataActivity.class);
                break;
            case R.id.home_manage://家庭管理
                RoomManagementActivity.start(getContext());
                break;
            case R.id.controller_manage://智控中心
                startActivity(SmartControlActivity.class);
                break;
            case R.id.service_center://客服中心
                startActivity(ServiceCenterActivity.class);
                break;
            case R.id.message_center://消息中心
                startActivity(MessageCenterActivity.class);
                break;
            case R.id.ling_lu_school://领路学院
                startActivity(VeltarenCollegeActivity.class);
                break;
            case R.id.about_apk://关于领路
                startActivity(AboutAppActivity.class);

                break;
            case R.id.settings://设置
                SettingActivity.start(getContext());
                break;

        }
    }

    /**
     * This tab turns on status bar handling and asks for a non-dark status bar font.
     */
    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return false;
    }
}
