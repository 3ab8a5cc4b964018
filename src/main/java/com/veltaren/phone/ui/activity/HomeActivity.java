/*
 * Hosts the main navigation screen, which shows one of two layouts depending on whether the
 * application has a current house. Without a house it shows a user-info header and an empty-house
 * panel with add actions. With a house it shows a ViewPager of home, smart and mine fragments,
 * driven by a bottom navigation list. Callers launch it through start with the fragment class to
 * select, and initData feeds that class through onNewIntent into switchFragment. Pager fragments
 * call back into it to float a long-press card for a device and to slide a device detail fragment
 * in and out. The back key dismisses these layers in turn before a double press sends the user to
 * the launcher.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.UserInfoBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.AppFragment;
import com.veltaren.phone.event.RefreshDeviceEvent;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.adapter.NavigationAdapter;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.veltaren.phone.ui.fragment.HomeFragment;
import com.veltaren.phone.ui.fragment.MineFragment;
import com.veltaren.phone.ui.fragment.SmartFragment;
import com.veltaren.phone.ui.uiutil.DeviceType;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : 首页界面（导航）
 */
public final class HomeActivity extends AppActivity
        implements NavigationAdapter.OnNavigationListener{

    /**
     * Bundle key for the current pager index, used only by saved instance state, not by launch
     * intents.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex";
    /**
     * Intent extra holding the Class of the fragment to select; onNewIntent turns it into a pager
     * index.
     */
    private static final String INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass";

    /**
     * Opens the screen on the first tab by passing HomeFragment as the requested fragment class.
     */
    public static void start(Context context) {
        start(context, HomeFragment.class);
    }

    public static void start(Context context, Class<? extends AppFragment<?>> fragmentClass) {
        Intent intent = new Intent(context, HomeActivity.class);
        // A Class is Serializable, so it can travel as an extra and be read back with
        // getSerializable in onNewIntent.
        intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass);
        if (!(context instanceof Activity)) {
            // 如果当前 Context 不是 Activity 对象，那么就需要加入新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager mViewPager;
    private RecyclerView mNavigationView;

    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    private NavigationAdapter mNavigationAdapter;

    /**
     * Full-screen overlay that holds at most one floating device card. A click on its own area
     * dismisses the card, and other methods test its visibility to know whether the card is
     * showing.
     */
    private ViewGroup deviceItemLongClickContainer;
    /**
     * Hosts the device detail fragment; it is made visible on show and set back to GONE when the
     * hide animation ends.
     */
    private View deviceViewContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    @Override
    protected void initView() {
        AppApplication.getInstance().initSignalR();
        mViewPager = findViewById(R.id.vp_home_pager);
        mNavigationView = findViewById(R.id.rv_home_navigation);
        View line = findViewById(R.id.line);
        View userInfoLayout = findViewById(R.id.user_info_layout);
        View emptyHouseLayout = findViewById(R.id.empty_house_layout);
        deviceViewContainer = findViewById(R.id.device_view_container);
        deviceItemLongClickContainer = findViewById(R.id.device_item_long_click_container);
        // Registered in both layouts, because the overlay is used whether or not a house is
        // selected.
        setOnClickListener(R.id.device_item_long_click_container);

        // With no current house the pager and navigation are hidden and the profile header with
        // add-house buttons is shown. The adapters below are then never created, which is why
        // initData, onNewIntent and switchFragment repeat this null check and return early.
        if (AppApplication.getInstance().getCurHouseInfo() == null) {
            mViewPager.setVisibility(View.GONE);
            mNavigationView.setVisibility(View.GONE);
            line.setVisibility(View.GONE);

            ImageView userIcon = findViewById(R.id.user_icon);
            TextView tvNickname = findViewById(R.id.tv_nickname);
            // The avatar and nickname are filled only when the login info carries a user;
            // otherwise the layout's defaults stay.
            if (AppApplication.getInstance().getLoginInfo().getUserInfo() != null) {
                UserInfoBean userInfoBean = AppApplication.getInstance().getLoginInfo().getUserInfo();
                // Glide center-crops the avatar and then crops it to a circle; the placeholder
                // shows while loading and also when loading fails.
                GlideApp.with(getContext()).load(userInfoBean.getAvatar())
                        .placeholder(R.drawable.avatar_placeholder_ic)
                        .error(R.drawable.avatar_placeholder_ic)
                        .transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop()))
                        .into(userIcon);
                tvNickname.setText(userInfoBean.getNickName());
            }

            setOnClickListener(R.id.btn_edit_user_info, R.id.btn_add_house, R.id.btn_scan_add);
            userInfoLayout.setVisibility(View.VISIBLE);
            emptyHouseLayout.setVisibility(View.VISIBLE);
            // Lets ImmersionBar offset the header by the status bar height.
            ImmersionBar.setTitleBar(this, userInfoLayout);
        }else {
            userInfoLayout.setVisibility(View.GONE);
            emptyHouseLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);
            mNavigationView.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);

            // The three menu items are added in the same order as the pages in initData, so a
            // navigation position equals a pager index.
            mNavigationAdapter = new NavigationAdapter(this);
            mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_index),
                    ContextCompat.getDrawable(this, R.drawable.home_home_selector)));
            mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.intelligent),
                    ContextCompat.getDrawable(this, R.drawable.home_found_selector)));
            mNavigationAdapter.addItem(new NavigationAdapter.MenuItem(getString(R.string.home_nav_me),
                    ContextCompat.getDrawable(this, R.drawable.home_me_selector)));
            mNavigationAdapter.setOnNavigationListener(this);
            mNavigationView.setAdapter(mNavigationAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_edit_user_info:
                startActivity(PersonalDataActivity.class);
                break;
            case R.id.btn_add_house:
                FamilyInfoActivity.start(this, 1);
                break;
            case R.id.btn_scan_add:

                break;
            // A tap on the overlay outside the card's own buttons closes it.
            case R.id.device_item_long_click_container:
                hideLongClickFloatView();
                break;
        }
    }

    @Override
    protected void initData() {
        if (AppApplication.getInstance().getCurHouseInfo() == null) {
            return;
        }

        // 初始化首页 Fragment
        mPagerAdapter = new FragmentPagerAdapter<AppFragment<?>>(this) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 不移除 Fragment
            }
        };
        mPagerAdapter.addFragment(HomeFragment.newInstance());
        mPagerAdapter.addFragment(new SmartFragment());
        mPagerAdapter.addFragment(MineFragment.newInstance());
        // The adapter must be attached before the onNewIntent call below, because switchFragment
        // moves the pager and the index lookup uses mPagerAdapter.
        mViewPager.setAdapter(mPagerAdapter);

        // 默认显示第一个 Fragment
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no house mPagerAdapter was never created, so the lookup must be skipped. Otherwise
        // the Class extra is mapped to its page index, and an index of -1 is dropped by
        // switchFragment.
        if (AppApplication.getInstance().getCurHouseInfo() == null) {
            return;
        }

        // 设置导航栏选项
        switchFragment(mPagerAdapter.getFragmentIndex(
                (Class<? extends Fragment>) getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so onRestoreInstanceState can reselect both the pager and the
        // navigation item after recreation.
        outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Goes through switchFragment, so without a house the saved index is ignored.
        switchFragment(savedInstanceState.getInt(HomeActivity.INTENT_KEY_IN_FRAGMENT_INDEX));
    }

    /**
     * Moves the pager and marks the matching navigation item selected, keeping the two in step for
     * changes made in code; taps go through onNavigationItemSelected instead. For example,
     * start(context, MineFragment.class) yields index 2, which selects the third page and item. An
     * index outside the switch cases, such as -1, leaves both unchanged.
     */
    private void switchFragment(int fragmentIndex) {
        if (AppApplication.getInstance().getCurHouseInfo() == null) {
            return;
        }
        if (fragmentIndex == -1) {
            return;
        }
        switch (fragmentIndex) {
            case 0:
            case 1:
            case 2:
            case 3: {
                mViewPager.setCurrentItem(fragmentIndex);
                mNavigationAdapter.setSelectedPosition(fragmentIndex);
                break;
            }
        }
    }

    /**
     * {@link NavigationAdapter.OnNavigationListener}
     *
     * @param position             点击条目位置
     */
    @Override
    public boolean onNavigationItemSelected(int position) {
        // While the device card is up, a tap anywhere in the navigation only closes it, and false
        // is returned so the page stays as it was.
        if (deviceItemLongClickContainer.getVisibility() == View.VISIBLE) {
            hideLongClickFloatView();
            return false;
        }
        switch (position) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // Returns true after moving the pager; unlike switchFragment, this path does not
                // call setSelectedPosition.
                mViewPager.setCurrentItem(position);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens AddDevice1Activity; the View argument is not read.
     */
    public void addDevice(View view) {
        Intent intent = new Intent(getContext(), AddDevice1Activity.class);
        startActivity(intent);
    }

    /**
     * The builder and dialog are created together on the first logout and reused afterwards.
     */
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;
    private BaseDialog mConfirmCancelHintDialog;
    public void logout(View view) {
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }

        // Content, button text and listener are set again on every call, so the reused dialog
        // always shows the logout wording.
        mConfirmCancelHintDialogBuilder.setContent(getString(R.string.logout_hint));
        mConfirmCancelHintDialogBuilder.setRightText(R.string.logout);
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
                // Confirming dismisses the dialog and then hands control to logoutToLogin on the
                // application.
                AppApplication.getInstance().logoutToLogin();
            }
        });

        mConfirmCancelHintDialog.show();
    }

    /**
     * Floats an action card for the device. Its margins and size come from l, t, w and h, each
     * inset by the dp_4 shadow size. With l=100, t=300, w=200, h=150 and a shadow of 8 px, the
     * margins are 108 and 308 and the size is 184 by 134.
     */
    public void longClickDeviceItem(int l, int t, int w, int h, DeviceBean device) {
        deviceItemLongClickContainer.setVisibility(View.VISIBLE);
        // Removing old children first keeps only one card in the overlay, even after repeated long
        // presses.
        deviceItemLongClickContainer.removeAllViews();
        int shadow = getResources().getDimensionPixelSize(R.dimen.dp_4);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.leftMargin = l + shadow;
        fl.topMargin = t + shadow;
        fl.width = w - shadow * 2;
        fl.height = h - shadow * 2;
        View view;
        // The smaller layout is used when isSwitch() is false or the device type is SWITCH; every
        // other device gets the big layout.
        if (!device.isSwitch() || DeviceType.SWITCH.stringType.equals(device.getDeviceType())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.home_device_long_click_item, null, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.home_big_device_long_click_item, null, false);
        }
        DeviceItemOnClickListener deviceItemOnClickListener = new DeviceItemOnClickListener(device);
        View btnSwitch = view.findViewById(R.id.btn_switch);
        // SWITCH devices get no toggle button; for all others the button is shown and wired to the
        // same listener as the other buttons.
        if (DeviceType.SWITCH.stringType.equals(device.getDeviceType())) {
            btnSwitch.setVisibility(View.GONE);
        } else {
            btnSwitch.setVisibility(View.VISIBLE);
            btnSwitch.setOnClickListener(deviceItemOnClickListener);
        }
        view.findViewById(R.id.btn_topping).setOnClickListener(deviceItemOnClickListener);
        view.findViewById(R.id.btn_setting).setOnClickListener(deviceItemOnClickListener);
        // Added with the computed layout params, which place the card.
        deviceItemLongClickContainer.addView(view, fl);
    }

    /**
     * Keeps the device whose card was opened and handles the card's three buttons; every click,
     * whichever button, ends by closing the overlay.
     */
    private class DeviceItemOnClickListener implements View.OnClickListener {
        private DeviceBean mDevice;
        public DeviceItemOnClickListener(DeviceBean device) {
            mDevice = device;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_switch: {
                    // Sends the opposite of the current state. The request is asynchronous, so the
                    // overlay is closed right after it starts, not after the reply.
                    LLHttpManager.deviceIsSwitch(HomeActivity.this, mDevice.getSerialNo(),
                            !mDevice.isSwitch(), new HttpCallback<HttpData<Void>>(null) {

                                @Override
                                public void onStart(Call call) {
                                    // A progress dialog spans the request, shown in onStart and
                                    // hidden in onEnd.
                                    showDialog(getString(R.string.setting));
                                }

                                @Override
                                public void onSucceed(HttpData<Void> result) {
                                    // On success the local database gets the same negated value
                                    // that was sent, and a RefreshDeviceEvent tells subscribers to
                                    // reload; mDevice itself is not changed here.
                                    LLDeviceDBManager.getInstance(getContext()).
                                            updateExpand(mDevice.getSerialNo(), !mDevice.isSwitch());
                                    // 通知设备界面更新开关按钮状态
                                    EventBus.getDefault().post(new RefreshDeviceEvent());
                                }

                                @Override
                                public void onFail(Exception e) {
                                    // A failed request leaves the database untouched and only
                                    // shows a toast.
                                    toast(R.string.set_failed);
                                }

                                @Override
                                public void onEnd(Call call) {
                                    hideDialog();
                                }
                            });
                    break;
                }
                case R.id.btn_topping: {

                    break;
                }
                case R.id.btn_setting: {
                    DeviceSettingActivity.start(getContext(), mDevice.getSerialNo());
                    break;
                }
            }
            hideLongClickFloatView();
        }
    }

    /**
     * Returns at once if already hidden; otherwise it clears the card and hides the overlay. This
     * makes it harmless to call from the back, navigation and click paths.
     */
    public void hideLongClickFloatView() {
        if (deviceItemLongClickContainer.getVisibility() == View.GONE) {
            return;
        }
        deviceItemLongClickContainer.removeAllViews();
        deviceItemLongClickContainer.setVisibility(View.GONE);
    }

    private FragmentManager mFragmentManager;
    private Fragment deviceFragment;
    /**
     * Adds the given fragment under the tag device_view, then reveals the container and slides the
     * first child of content_view up from the bottom. commitNowAllowingStateLoss runs the
     * transaction immediately, before the child lookup, and also works after state has been saved.
     * If content_view has no child, the container becomes visible without animation.
     */
    public void showDeviceView(final View clickView, Fragment fragment) {
        deviceFragment = fragment;
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.device_view_container, fragment, "device_view");
        transaction.commitNowAllowingStateLoss();

        deviceViewContainer.setVisibility(View.VISIBLE);

        ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
        if (contentView.getChildCount() > 0) {
            View deviceView = contentView.getChildAt(0);
            showTopBottomAnimation(deviceView);
        }
    }

    /**
     * Returns true after starting the slide-down when a device_view fragment exists and
     * content_view has a child. The fragment is removed and the container hidden only when that
     * animation ends. Otherwise it returns false, which onBackPressed takes to mean nothing was
     * open.
     */
    public boolean hideDeviceView() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        // Stored in the field because the hide animation's listener removes whichever fragment
        // this points to when the animation ends.
        deviceFragment = mFragmentManager.findFragmentByTag("device_view");
        if (deviceFragment != null) {
            ViewGroup contentView = deviceViewContainer.findViewById(R.id.content_view);
            if (contentView.getChildCount() > 0) {
                View deviceView = contentView.getChildAt(0);
                hideTopBottomAnimation(deviceView);
                return true;
            }
        }
        return false;
    }

    /**
     * Both animations are built lazily once and reused for every show and hide.
     */
    private TranslateAnimation mShowTranslateAnimation;
    private TranslateAnimation mHideTranslateAnimation;
    private void showTopBottomAnimation(View deviceView) {
        if (mShowTranslateAnimation == null) {
            // The Y offset runs from one times the view's own height to zero, so the view slides
            // up into place over 300 ms.
            mShowTranslateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1,
                            Animation.RELATIVE_TO_SELF, 0);
            mShowTranslateAnimation.setDuration(300);
            mShowTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        }
        deviceView.setVisibility(View.VISIBLE);
        deviceView.startAnimation(mShowTranslateAnimation);
    }

    private void hideTopBottomAnimation(View deviceView) {
        if (mHideTranslateAnimation == null) {
            // The reverse of the show animation: Y goes from zero to one view height, sliding the
            // view down out of sight.
            mHideTranslateAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1);
            mHideTranslateAnimation.setDuration(300);
            mHideTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
            // The listener is attached once but reads mFragmentManager and deviceFragment only
            // when the animation ends, so it acts on the values hideDeviceView set just before.
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    // The isAdded check skips the remove for a fragment no longer added. The
                    // commit still runs and the container is hidden in either case.
                    if (deviceFragment.isAdded()) {
                        transaction.remove(deviceFragment);
                    }
                    transaction.commitNowAllowingStateLoss();
                    deviceViewContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        deviceView.startAnimation(mHideTranslateAnimation);
    }

    private void showScaleAnimation(View clickView, View deviceView) {
        deviceView.post(new Runnable() {
            @Override
            public void run() {
                deviceView.setVisibility(View.VISIBLE);

                int []clickViewLocation = new int[2];
                clickView.getLocationInWindow(clickViewLocation);
                int clickViewL = clickViewLocation[0], clickViewT = clickViewLocation[1];
                int clickViewR = clickView.getWidth() - clickViewL, clickViewB = clickView.getHeight() - clickViewT;

                int []deviceViewLocation = new int[2];
                deviceView.getLocationInWindow(deviceViewLocation);
                int deviceViewL = deviceViewLocation[0], deviceViewT = deviceViewLocation[1];
                int deviceViewR = deviceView.getWidth() + deviceViewL, deviceViewB = deviceView.getHeight() + deviceViewT;

                ScaleAnimation scaleAnimation =
                        new ScaleAnimation(0, 1, 0, 1, Animation.ABSOLUTE, 200, Animation.ABSOLUTE, 500);
                scaleAnimation.setDuration(300);
                scaleAnimation.setInterpolator(new FastOutSlowInInterpolator());

                deviceView.setVisibility(View.VISIBLE);
                deviceView.startAnimation(scaleAnimation);
            }
        });
    }

    private void hideScaleAnimation(View clickView, View deviceView) {
        int []clickViewLocation = new int[2];
        clickView.getLocationInWindow(clickViewLocation);
        int clickViewL = clickViewLocation[0], clickViewT = clickViewLocation[1];
        int clickViewR = clickView.getWidth() - clickViewL, clickViewB = clickView.getHeight() - clickViewT;

        if (mHideTranslateAnimation == null) {
            mHideTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 1);
            mHideTranslateAnimation.setDuration(300);
            mHideTranslateAnimation.setInterpolator(new FastOutSlowInInterpolator());
            mHideTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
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
     * 初始化沉浸式
     */
    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Builds on the base activity's status bar settings and adds a white navigation bar.
        return super.createStatusBarConfig()
                // 指定导航栏背景颜色
                .navigationBarColor(R.color.white);
    }

    /**
     * 按返回键退出
     */

    private long exitTime = 0;

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: the long-press card, then the device detail view,
        // and only then counts toward leaving.
        if (deviceItemLongClickContainer.getVisibility() == View.VISIBLE) {
            hideLongClickFloatView();
            return;
        }
        if (hideDeviceView()) {
            return;
        }
        // 设备详情界面和首页界面都不存在，则退出程序
        if (System.currentTimeMillis() - exitTime > 2000) {
            // exitTime starts at 0, so the first press always shows the hint. Presses at 10000 and
            // 11500 ms differ by 1500 and open the home screen. Presses at 10000 and 12500 differ
            // by 2500, so the hint shows again and the timer restarts.
            toast(R.string.home_exit_hint);
            exitTime = System.currentTimeMillis();
        } else {
            // Starts the launcher with an ACTION_MAIN HOME intent; the activity is not finished
            // here.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches both adapters and the navigation listener; each is null-checked because the
        // no-house layout never creates the navigation adapter.
        super.onDestroy();
        if (mViewPager != null) {
            mViewPager.setAdapter(null);
        }
        if (mNavigationView != null) {
            mNavigationView.setAdapter(null);
        }
        if (mNavigationAdapter != null) {
            mNavigationAdapter.setOnNavigationListener(null);
        }
    }
}
