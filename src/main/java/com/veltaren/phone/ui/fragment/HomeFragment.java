/*
 * Builds the home screen: a collapsing header with the house name, an optional horizontal strip of
 * floors, a row of room tabs and a pager holding one HomeSubFragment per tab. initView reads
 * colours and sizes, then calls updateTopView, which loads floors and the favourite and common
 * devices and scenes from the database managers. refreshRoomData fills selectRooms for the chosen
 * floor, and updateRoom rebuilds the pages and tab titles from that list. The fields hasFloor,
 * favouriteAndCommon, selectRooms and isFavouriteCommon are shared by these steps, by the
 * AppBarLayout offset listener that recolours the header as it collapses, and by the room list
 * dialog. The listener is attached in onResume and removed in onPause.
 */
package com.veltaren.phone.ui.fragment;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseAdapter;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.LLFloorDBManager;
import com.veltaren.api.db.LLRoomDBManager;
import com.veltaren.api.db.LLSceneDBManager;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.TitleBarFragment;
import com.veltaren.phone.ui.activity.AddDevice1Activity;
import com.veltaren.phone.ui.activity.CreateSceneActivity;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.MessageCenterActivity;
import com.veltaren.phone.ui.adapter.HomeFloorAdapter;
import com.veltaren.phone.ui.adapter.RoomOptionAdapter;
import com.veltaren.phone.ui.dialog.AttachListDialog;
import com.veltaren.phone.ui.dialog.OptionDialog;
import com.veltaren.phone.widget.ViewPagerScrollIndicator;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 首页界面
 */
public final class HomeFragment extends TitleBarFragment<HomeActivity> {
    private View titleView;
    private AppBarLayout mAppBar;
    private TextView mHouseName;
    private View tabBarLayout;
    private View tabBarScrollView;
    private ViewPagerScrollIndicator tabBar;
    private View tabShadow;
    private ImageView btnTabMore;
    private View btnAdd;
    private View mRoomBottomLine;
    private RecyclerView mRvFloor;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mPagerAdapter;
    private int statusBarHeight;
    /**
     * Ends of the header gradient. At full expansion lightColor fills the first layer and
     * darkColor the second layer of the floor strip and room row backgrounds; both fade to
     * transparent while the header collapses.
     */
    private int lightColor;
    private int darkColor;
    /**
     * Room row colour once the header is fully collapsed, and the colour the floor layout blends
     * toward while it collapses.
     */
    private int scrollTopColor;
    private int tabUnSelectedTextColor;
    private int tabSelectedTextColor;
    private int backgroundColor;
    /**
     * Pixel size of 16dp, used as the full top corner radius and as the largest top padding of the
     * pager in the floor layout.
     */
    private int dp16;
    private AttachListDialog mAttachListDialog;
    /**
     * Rooms whose pages come after any synthetic pages in the pager; the room list dialog reads
     * positions from this same list, so its order has to match the room tabs.
     */
    private List<RoomBean> selectRooms = new ArrayList<>();
    /**
     * True when the current house has at least one floor; it picks between the floor-strip layout
     * and the plain layout in updateTopView, updateRoom, the offset listener and the room dialog.
     */
    private boolean hasFloor;
    private List<FloorBean> floors = new ArrayList<>();
    private HomeFloorAdapter mHomeFloorAdapter;
    private String commonlyUsedStr;
    private String commonStr;
    /**
     * Zero to two synthetic FloorBean entries, "favourite" then "common", each added only when
     * matching devices or scenes exist.
     */
    private List<FloorBean> favouriteAndCommon = new ArrayList<>();
    private ArgbEvaluator mArgbEvaluator;
    private FloorBean selectedFloor;
    /**
     * True while a synthetic floor is selected; then the room row is hidden and the listener
     * leaves the room bottom line and the room row colour as they are.
     */
    private boolean isFavouriteCommon;
    /**
     * Pager pages, kept index-aligned with the tab titles that updateRoom builds.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Backgrounds captured at the end of updateTopView; the offset listener recolours these
     * objects in place, so they must be the drawables currently set on the views.
     */
    private Drawable rvRoomDrawable;
    private Drawable tabShadowDrawable;
    private Drawable rvFloorDrawable;
    private Drawable viewPagerDrawable;
    private Drawable btnTabMoreDrawable;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        mAppBar = findViewById(R.id.app_bar);
        mHouseName = findViewById(R.id.tv_house_name);
        tabBarScrollView = findViewById(R.id.tab_bar_scroll_view);
        tabBarLayout = findViewById(R.id.tab_bar_layout);
        tabBar = findViewById(R.id.tab_bar);
        tabShadow = findViewById(R.id.tab_shadow);
        btnTabMore = findViewById(R.id.btn_tab_more);
        btnAdd = findViewById(R.id.btn_add);
        mRoomBottomLine = findViewById(R.id.room_bottom_line);
        mRvFloor = findViewById(R.id.rv_floor);
        mViewPager = findViewById(R.id.vp_home_pager);
        // Clicks on these three ids arrive in onClick.
        setOnClickListener(R.id.btn_message, R.id.btn_add, R.id.btn_tab_more);
        ImmersionBar.setTitleBar(getAttachActivity(), titleView);
        // The largest top padding the tab row reaches when the header is fully collapsed, so the
        // tabs end up below the status bar.
        statusBarHeight = ImmersionBar.getStatusBarHeight(getActivity());
        lightColor = getColor(R.color.theme_color);
        darkColor = getColor(R.color.color_3078e9);
        scrollTopColor = getColor(R.color.white);
        backgroundColor = getColor(R.color.color_f6faff);
        dp16 = getResources().getDimensionPixelSize(R.dimen.dp_16);
        mHouseName.setText(AppApplication.getInstance().getCurHouseInfo().getName());
        mArgbEvaluator = new ArgbEvaluator();
        // Both strings must be set before updateTopView: they become the nicknames of the
        // synthetic entries and are the keys updateRoom matches to choose a page type.
        commonlyUsedStr = getString(R.string.commonly_used);
        commonStr = getString(R.string.common);
        updateTopView();
    }

    /**
     * Loads floors for the current house id and decides the layout. With floors, the synthetic
     * entries go into the floor strip ahead of the real floors and the first one is selected.
     * Without floors, they become the leading pager pages and every room of the house fills
     * selectRooms. In both cases it ends by capturing the backgrounds, binding the tab bar to the
     * pager and calling updateRoom.
     */
    private void updateTopView() {
        floors = LLFloorDBManager.getInstance(getContext()).getFloorByHouseId(AppApplication.getInstance().getCurHouseInfo().getHouseId());
        // A null result from the floor query counts the same as an empty one.
        hasFloor = floors != null && floors.size() > 0;
        List<DeviceBean> favouriteDevices = LLDeviceDBManager.getInstance(getContext()).getFavouriteDevices();
        List<DeviceBean> commonDevices = LLDeviceDBManager.getInstance(getContext()).getCommonDevices();
        List<SceneBean> favouriteScenes = LLSceneDBManager.getInstance(getContext()).getFavouriteScenes();
        List<SceneBean> commonScenes = LLSceneDBManager.getInstance(getContext()).getCommonScenes();
        favouriteAndCommon.clear();
        // The "favourite" entry needs at least one favourite device or scene; a null list counts
        // as empty.
        if ((favouriteDevices != null && favouriteDevices.size() > 0) || (favouriteScenes != null && favouriteScenes.size() > 0)) {
            FloorBean floorBean = new FloorBean();
            floorBean.setFloorId("favourite");
            floorBean.setNickName(commonlyUsedStr);
            favouriteAndCommon.add(floorBean);
        }
        if ((commonDevices != null && commonDevices.size() > 0) || (commonScenes != null && commonScenes.size() > 0)) {
            FloorBean floorBean = new FloorBean();
            floorBean.setFloorId("common");
            floorBean.setNickName(commonStr);
            favouriteAndCommon.add(floorBean);
        }
        FloorBean curFloorBean;
        if (hasFloor) {
            mRvFloor.setVisibility(View.VISIBLE);
            // The floor layout uses the light rounded background for the room row and an unpadded
            // pager.
            tabBarScrollView.setBackgroundResource(R.drawable.top_layer_round_16dp_f6faff);
            mViewPager.setPadding(0, 0, 0, 0);
            mViewPager.setBackgroundColor(backgroundColor);
            // The adapter is created once. Its click listener takes the adapter's current
            // selection, then rebuilds selectRooms and the pages for that floor.
            if (mHomeFloorAdapter == null) {
                mHomeFloorAdapter = new HomeFloorAdapter(getContext());
                mHomeFloorAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView view, View itemView, int position) {
                        selectedFloor = mHomeFloorAdapter.getSelected();
                        refreshRoomData();
                        updateRoom();
                    }
                });
            }
            // Strip order is the synthetic entries, then the real floors. With both synthetic
            // entries and floors F1 and F2 the strip shows commonly used, common, F1, F2, and
            // index 0 (commonly used) is selected below.
            List<FloorBean> floorBeans = new ArrayList<>();
            for (int i = 0; i < favouriteAndCommon.size(); i++) {
                curFloorBean = favouriteAndCommon.get(i);
                floorBeans.add(curFloorBean);
            }
            for (int i = 0; i < floors.size(); i++) {
                curFloorBean = floors.get(i);
                floorBeans.add(curFloorBean);
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            mRvFloor.setAdapter(mHomeFloorAdapter);
            mRvFloor.setLayoutManager(linearLayoutManager);
            mHomeFloorAdapter.setData(floorBeans);
            // hasFloor makes this list non-empty here, so the first entry is selected and
            // refreshRoomData runs with a non-null selectedFloor.
            if (floorBeans.size() > 0) {
                selectedFloor = floorBeans.get(0);
                mHomeFloorAdapter.setSelected(selectedFloor);
                refreshRoomData();
            }
            // Grey tab text suits the light room row; the plain layout below uses white text on
            // the dark row.
            tabUnSelectedTextColor = 0xff989fad;
            tabSelectedTextColor = 0xff536077;
            btnTabMoreDrawable = getDrawable(R.mipmap.icon_home_roomlist_black);
        } else {
            // Without floors the strip is hidden. The pager gets 16dp top padding and a rounded
            // background so it can sit under the dark room row.
            mRvFloor.setVisibility(View.GONE);
            tabBarScrollView.setBackgroundResource(R.drawable.top_layer_round_16dp_3078e9);
            mViewPager.setPadding(0, dp16, 0, 0);
            mViewPager.setBackgroundResource(R.drawable.top_layer_round_16dp_f6faff);
            if (mHomeFloorAdapter != null) {
                mHomeFloorAdapter.setData(null);
            }
            // Rooms are looked up by house id rather than by floor, so every room of the house
            // gets a tab.
            List<RoomBean> roomBeans = LLRoomDBManager.getInstance(getContext()).getRoomByHouseId(AppApplication.getInstance().getCurHouseInfo().getHouseId());
            selectRooms.addAll(roomBeans);
            tabUnSelectedTextColor = 0x99ffffff;
            tabSelectedTextColor = 0xffffffff;
            btnTabMoreDrawable = getDrawable(R.mipmap.icon_home_roomlist_white);
            btnTabMore.setImageDrawable(btnTabMoreDrawable);
        }
        tabBar.setUnselectedTextColor(tabUnSelectedTextColor);
        tabBar.setSelectedTexColor(tabSelectedTextColor);
        // Read after setBackgroundResource above, so the cached drawables are the ones this layout
        // just installed.
        rvRoomDrawable = tabBarScrollView.getBackground();
        tabShadowDrawable = tabShadow.getBackground();
        rvFloorDrawable = mRvFloor.getBackground();
        viewPagerDrawable = mViewPager.getBackground();
        btnTabMoreDrawable = btnTabMore.getDrawable();
        // The tab bar is bound to the pager before updateRoom sets the pager adapter and the
        // titles.
        tabBar.setupViewpager(mViewPager);
        updateRoom();
    }

    /**
     * selectedFloor must be non-null. A synthetic floor gives one placeholder room and hides the
     * tab row; a real floor gives its rooms from the database and shows the row.
     */
    private void refreshRoomData() {
        selectRooms.clear();
        if ("favourite".equals(selectedFloor.getFloorId()) || "common".equals(selectedFloor.getFloorId())) {
            // The placeholder has only a nickname and no serial number; updateRoom uses exactly
            // that pair to give it a commonly-used or common page instead of a room page.
            RoomBean roomBean = new RoomBean();
            roomBean.setNickName(selectedFloor.getNickName());
            selectRooms.add(roomBean);
            tabBarLayout.setVisibility(View.GONE);
            isFavouriteCommon = true;
        } else {
            List<RoomBean> roomBeans = LLRoomDBManager.getInstance(getContext()).getRoomByFloorId(selectedFloor.getFloorId());
            selectRooms.addAll(roomBeans);
            tabBarLayout.setVisibility(View.VISIBLE);
            isFavouriteCommon = false;
        }
    }

    /**
     * Hides the room list button when there are no rooms, then rebuilds titles and pages in pairs:
     * synthetic pages first (plain layout only), then one page per entry of selectRooms. It ends
     * by resetting the tab bar to tab 0 and installing a fresh adapter.
     */
    private void updateRoom() {
        if (selectRooms == null || selectRooms.size() == 0) {
            btnTabMore.setVisibility(View.GONE);
        } else {
            btnTabMore.setVisibility(View.VISIBLE);
        }
        fragments.clear();
        List<String> roomTitles = new ArrayList<>();
        RoomBean curRoomBean;
        // Only the plain layout puts synthetic pages in the pager; type 1 is used for the commonly
        // used entry and type 2 for the common entry.
        if (!hasFloor) {
            FloorBean curFloorBean;
            for (int i = 0; i < favouriteAndCommon.size(); i++) {
                curFloorBean = favouriteAndCommon.get(i);
                roomTitles.add(curFloorBean.getNickName());
                if (commonlyUsedStr.equals(curFloorBean.getNickName())) {
                    fragments.add(HomeSubFragment.newInstance(null, 1));
                } else if (commonStr.equals(curFloorBean.getNickName())) {
                    fragments.add(HomeSubFragment.newInstance(null, 2));
                }
            }
        }
        // The adapter is created before the lists are filled, but it reads fragments and
        // roomTitles only when the pager asks, so it sees the finished lists.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from the titles; the loops add one fragment for each title,
                // which keeps getItem in range.
                return roomTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab text is supplied through setTitleList on the tab bar, not through the
                // adapter.
                return null;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter tags its fragments by item id. Using the fragment's
                // hashCode gives each rebuilt page a new id, so a fragment cached at the same
                // position from an earlier build is not reused.
                return fragments.get(position).hashCode();
            }
        };

        // For example, a placeholder named commonly used with no serial number gets type 1. A real
        // room with serial number S gets newInstance(S, 0), even when its nickname equals one of
        // the two strings.
        for (int i = 0; i < selectRooms.size(); i++) {
            curRoomBean = selectRooms.get(i);
            roomTitles.add(curRoomBean.getNickName());
            if (commonlyUsedStr.equals(curRoomBean.getNickName()) && TextUtils.isEmpty(curRoomBean.getSerialNo())) {
                fragments.add(HomeSubFragment.newInstance(null, 1));
            } else if (commonStr.equals(curRoomBean.getNickName()) && TextUtils.isEmpty(curRoomBean.getSerialNo())) {
                fragments.add(HomeSubFragment.newInstance(null, 2));
            } else {
                fragments.add(HomeSubFragment.newInstance(curRoomBean.getSerialNo(), 0));
            }
        }
        // The titles are set and tab 0 is selected before the adapter is installed, so the tabs
        // and pager both start at the first page.
        tabBar.setTitleList(roomTitles);
        tabBar.scrollTo(0, 0);
        tabBar.selectTab(0);
        mViewPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
    }

    // 未偏移时，将AppBarLayout向上偏移500像素
    public void setAppBarLayoutOffset() {
        // Only acts when the AppBarLayout uses the default AppBarLayout.Behavior and only while
        // the bar is fully expanded (offset 0). The offset is set on the behavior directly,
        // without animation; any other offset is left unchanged.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset == 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(-500);
            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * Recolours the header in one of three states. At offset 0 it is fully expanded, with
     * gradients, rounded corners and light status bar font. When the offset reaches the total
     * scroll range it is fully collapsed: transparent header, white room row, square corners and
     * dark font. Anywhere between, colours, radius and padding are interpolated by the scrolled
     * fraction. The results are then written into the drawables cached by updateTopView.
     */
    private AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            ((HomeActivity)getActivity()).hideLongClickFloatView();
            Log.i("lzx", "verticalOffset:" + verticalOffset);
            float cornerRadius;
            int titleViewBackgroundColor;
            int rvFloorDrawableColor1, rvFloorDrawableColor2, rvRoomDrawableColor, tabShadowDrawableEndColor;
            if (verticalOffset == 0) {
                titleViewBackgroundColor = lightColor;
                rvFloorDrawableColor1 = lightColor;
                rvFloorDrawableColor2 = darkColor;
                int roomBottomLineColor;
                if (hasFloor) {
                    rvRoomDrawableColor = backgroundColor;
                    roomBottomLineColor = backgroundColor;
                    tabShadowDrawableEndColor = 0xfff6faff;
                    btnTabMoreDrawable = getDrawable(R.mipmap.icon_home_roomlist_black);
                } else {
                    rvRoomDrawableColor = darkColor;
                    roomBottomLineColor = darkColor;
                    tabShadowDrawableEndColor = 0xff3078e9;
                    btnTabMoreDrawable = getDrawable(R.mipmap.icon_home_roomlist_white);
                }
                // Left alone while a synthetic floor is selected, because its tab row is hidden.
                if (!isFavouriteCommon) {
                    mRoomBottomLine.setVisibility(View.VISIBLE);
                    mRoomBottomLine.setBackgroundColor(roomBottomLineColor);
                }
                cornerRadius = dp16;
                getStatusBarConfig().statusBarDarkFont(false).init();
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                titleViewBackgroundColor = 0;
                rvFloorDrawableColor1 = 0;
                rvFloorDrawableColor2 = 0;
                rvRoomDrawableColor = scrollTopColor;
                cornerRadius = 0;
                getStatusBarConfig().statusBarDarkFont(true).init();
                if (!isFavouriteCommon) {
                    mRoomBottomLine.setVisibility(View.VISIBLE);
                    mRoomBottomLine.setBackgroundColor(0xfff5f5f5);
                }
                tabShadowDrawableEndColor = 0xffffffff;
                btnTabMoreDrawable = getDrawable(R.mipmap.icon_home_roomlist_black);
            } else {
                // The scrolled fraction. With a total range of 200 and an offset of -50,
                // percentage is 0.25, alpha is (int)(255 * 0.75) = 191, and the corner radius
                // becomes 0.75 * dp16.
                float percentage = Math.abs(verticalOffset) / Float.valueOf(appBarLayout.getTotalScrollRange());
                int alpha = (int) (255 * (1 - percentage));
                titleViewBackgroundColor = Color.argb(alpha, Color.red(lightColor), Color.green(lightColor), Color.blue(lightColor));
                rvFloorDrawableColor1 = titleViewBackgroundColor;
                rvFloorDrawableColor2 = Color.argb(alpha, Color.red(darkColor), Color.green(darkColor), Color.blue(darkColor));
                if (hasFloor) {
                    // The room row blends from the page background toward white as the fraction
                    // grows.
                    rvRoomDrawableColor = (Integer) mArgbEvaluator.evaluate(percentage, backgroundColor, scrollTopColor);
                    int viewPagerPaddingTop = (int) (dp16 * percentage);
                    Log.i("lzx", "viewPagerPaddingTop:" + viewPagerPaddingTop);
                    // The comparison skips a setPadding call when the rounded padding is unchanged
                    // between offset events.
                    if (mViewPager.getPaddingTop() != viewPagerPaddingTop) {
                        mViewPager.setPadding(0, viewPagerPaddingTop, 0, 0);
                    }
                } else {
                    // In the plain layout the tab text blends from white toward the grey used by
                    // the floor layout, matching the row turning from dark to white.
                    tabUnSelectedTextColor = (Integer) mArgbEvaluator.evaluate(percentage, 0x99ffffff, 0xff989fad);
                    tabSelectedTextColor = (Integer) mArgbEvaluator.evaluate(percentage, 0xffffffff, 0xff536077);
                    rvRoomDrawableColor = Color.argb(alpha, Color.red(darkColor), Color.green(darkColor), Color.blue(darkColor));
                }
                tabShadowDrawableEndColor = 0;
                // Between the end states the shadow end colour is transparent and the bottom line
                // is hidden; both come back at either end state.
                mRoomBottomLine.setVisibility(View.GONE);
                cornerRadius = (1 - percentage) * dp16;
                // The tab row padding grows toward statusBarHeight. For example, a 96px status bar
                // at percentage 0.25 gives 24px.
                int tabBarPaddingTop = (int) (statusBarHeight * percentage);
                Log.i("lzx", "tabBarPaddingTop:" + tabBarPaddingTop);
                if (tabBarScrollView.getPaddingTop() != tabBarPaddingTop) {
                    tabBarScrollView.setPadding(0, tabBarPaddingTop, 0, 0);
                }
            }
            titleView.setBackgroundColor(titleViewBackgroundColor);
            if (hasFloor) {
                // The floor strip background is expected to be a LayerDrawable with two
                // GradientDrawable layers. The radii array holds x/y pairs for top-left,
                // top-right, bottom-right and bottom-left, so only the top corners are rounded.
                if (rvFloorDrawable instanceof LayerDrawable) {
                    LayerDrawable rvFloorLayerDrawable = (LayerDrawable) rvFloorDrawable;
                    GradientDrawable drawable1 = (GradientDrawable) rvFloorLayerDrawable.getDrawable(0);
                    drawable1.setColor(rvFloorDrawableColor1);
                    GradientDrawable drawable2 = (GradientDrawable) rvFloorLayerDrawable.getDrawable(1);
                    drawable2.setColor(rvFloorDrawableColor2);
                    drawable2.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
                }
            }
            btnTabMore.setImageDrawable(btnTabMoreDrawable);
            // The shadow is a vertical gradient from transparent to the end colour chosen for the
            // current state.
            if (tabShadowDrawable instanceof GradientDrawable) {
                GradientDrawable tabShadowGradientDrawable = (GradientDrawable) tabShadowDrawable;
                tabShadowGradientDrawable.setColors(new int[]{0, tabShadowDrawableEndColor});
            }
            // Layer 0 of the room row background repeats the header gradient (a nested two-layer
            // drawable in the floor layout, a single gradient otherwise); layer 1 is the rounded
            // card whose corners follow cornerRadius.
            if (rvRoomDrawable instanceof LayerDrawable) {
                LayerDrawable rvRoomLayerDrawable = (LayerDrawable) rvRoomDrawable;
                Drawable layerDrawable0 = rvRoomLayerDrawable.getDrawable(0);
                GradientDrawable drawable1 = (GradientDrawable) rvRoomLayerDrawable.getDrawable(1);
                drawable1.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
                if (hasFloor) {
                    LayerDrawable layerDrawable = (LayerDrawable) layerDrawable0;
                    GradientDrawable d1 = (GradientDrawable) layerDrawable.getDrawable(0);
                    GradientDrawable d2 = (GradientDrawable) layerDrawable.getDrawable(1);
                    d1.setColor(rvFloorDrawableColor1);
                    d2.setColor(rvFloorDrawableColor2);
                    if (!isFavouriteCommon) {
                        drawable1.setColor(rvRoomDrawableColor);
                    }
                } else {
                    tabBar.changeTextColor(tabUnSelectedTextColor, tabSelectedTextColor);
                    GradientDrawable d = (GradientDrawable) layerDrawable0;
                    d.setColor(rvFloorDrawableColor1);
                    drawable1.setColor(rvFloorDrawableColor2);

                    // Only the plain layout gave the pager a layered background (in
                    // updateTopView), so this block finds nothing to recolour in the floor layout.
                    if (viewPagerDrawable instanceof LayerDrawable) {
                        LayerDrawable viewPagerLayerDrawable = (LayerDrawable) viewPagerDrawable;
                        Drawable layerDrawable0_1 = viewPagerLayerDrawable.getDrawable(0);
                        if (layerDrawable0_1 instanceof LayerDrawable) {
                            LayerDrawable layerDrawable = (LayerDrawable) layerDrawable0_1;
                            GradientDrawable d1 = (GradientDrawable) layerDrawable.getDrawable(0);
                            GradientDrawable d2 = (GradientDrawable) layerDrawable.getDrawable(1);
                            d1.setColor(rvFloorDrawableColor1);
                            d2.setColor(rvFloorDrawableColor2);
                        }
                        GradientDrawable drawable2_1 = (GradientDrawable) viewPagerLayerDrawable.getDrawable(1);
                        drawable2_1.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached only while resumed and is removed in onPause, so a paused
        // fragment gets no recolouring callbacks.
        mAppBar.addOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBar.removeOnOffsetChangedListener(mOnOffsetChangedListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        // Dispatch for the three ids registered in initView.
        switch (v.getId()) {
            case R.id.btn_tab_more:
                showAttachListDialog();
                break;
            case R.id.btn_message:
                startActivity(MessageCenterActivity.class);
                break;
            case R.id.btn_add:
                showOptionDialog(btnAdd);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog and its XPopup wrapper are built on the first call and reused. Each call marks
     * the room of the current tab and scrolls the list to it before showing.
     */
    private void showAttachListDialog() {
        if (mAttachListDialog == null) {
            mAttachListDialog = new AttachListDialog(getContext());
            mAttachListDialog.setDialogClickListener(new AttachListDialog.DialogClickListener() {
                @Override
                public void onConfirmClick() {
                }
            });
            RoomOptionAdapter attachOptionAdapter = new RoomOptionAdapter(getContext());
            attachOptionAdapter.setData(selectRooms);
            attachOptionAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                    // Converts a room position to a tab index. Without floors, two synthetic pages
                    // come first, so room 0 maps to tab 2.
                    tabBar.selectTab(hasFloor ? position : position + favouriteAndCommon.size());
                    mAttachListDialog.dismiss();
                }
            });
            mAttachListDialog.setAdapter(attachOptionAdapter);
            // The negative Y offset of the button's height places the popup over the button rather
            // than below it.
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(btnTabMore)
                    .offsetY(-btnTabMore.getHeight())
                    .asCustom(mAttachListDialog);
        }
        RoomOptionAdapter roomOptionAdapter = (RoomOptionAdapter) mAttachListDialog.getAdapter();
        // Without floors the synthetic pages come before the room pages, so the tab index is
        // shifted back to a room index. The button that opens this dialog is hidden when
        // selectRooms is empty.
        int roomIndex = hasFloor ? tabBar.getCurrentItem() : tabBar.getCurrentItem() - favouriteAndCommon.size();
        // A negative index means a synthetic page is current; then no room is marked and the list
        // scrolls to the top.
        if (roomIndex >= 0) {
            roomOptionAdapter.checkSelected(selectRooms.get(roomIndex));
        }
        mAttachListDialog.scrollTo(Math.max(roomIndex, 0));
        mAttachListDialog.show();
    }

    private OptionDialog optionDialog;

    /**
     * Built once with four options; later calls just show the same dialog again.
     */
    private void showOptionDialog(View atView) {
        if (optionDialog == null) {
            List<OptionDialog.Option> options = new ArrayList<>();
            options.add(new OptionDialog.Option(R.mipmap.icon_home_scancode, "扫一扫"));
            options.add(new OptionDialog.Option(R.mipmap.icon_home_adddevice, "添加设备"));
            options.add(new OptionDialog.Option(R.mipmap.icon_home_addscenes, "添加场景"));
            options.add(new OptionDialog.Option(R.mipmap.icon_home_addlinkage, "添加联动"));
            optionDialog = new OptionDialog(getContext()).setOptions(options).setListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    optionDialog.dismiss();
                    // Only position 1 (add device) and position 2 (add scene) start activities;
                    // positions 0 and 3 just close the dialog.
                    switch (position) {
                        case 1:
                            Intent it = new Intent(getContext(), AddDevice1Activity.class);
                            startActivity(it);
                            break;
                        case 2:
                            startActivity(CreateSceneActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            });
            new XPopup.Builder(getContext())
                    .dismissOnBackPressed(true)
                    .atView(atView)
                    .offsetX(getResources().getDimensionPixelSize(R.dimen.dp_10))
                    .asCustom(optionDialog);
        }
        optionDialog.show();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class setting for this fragment.
        return !super.isStatusBarEnabled();
    }

    @Override
    public boolean isStatusBarDarkFont() {
        // The header starts expanded over the theme colour, so light status bar text is used; the
        // offset listener switches to dark text at full collapse and back at full expansion.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the pager release its page fragments when this fragment is
        // destroyed.
        mViewPager.setAdapter(null);
    }
}
