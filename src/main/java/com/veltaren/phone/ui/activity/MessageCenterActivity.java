/*
 * Shows a message center with three swipeable message-list tabs and a notice banner above them.
 * initView builds the pager, adds one MessageListFragment per tab (indices 0 to 2) and links the
 * tab indicator to it. initData asks for the first page of category 3 messages, and if any come
 * back, binds the first one to the banner and reveals it. Tapping the banner opens
 * NoticeListActivity, and the title bar's right button opens MessageSettingActivity.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.entity.MessageBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.glide.GlideApp;
import com.veltaren.phone.ui.fragment.MessageListFragment;
import com.veltaren.phone.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public final class MessageCenterActivity extends AppActivity {

    private View btnNotice;
    private TextView tvNotice;
    private ImageView iconNotice;

    private ViewPager viewPager;
    private ViewPagerIndicator tabBar;
    /**
     * The length of this array is the pager's page count, so it must match the three fragments
     * added in initViewPager, or getItem would index past the list.
     */
    private String[] tabs = {"全部", "智能", "警报"};

    /**
     * Request values for the banner: the first page of 10 items in category 3.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int category = 3; // 公告

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        // A context that is not an Activity, such as the application context, has no task to start
        // into, so Android requires FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_center_activity;
    }

    @Override
    protected void initView() {
        btnNotice = findViewById(R.id.btn_notice);
        tvNotice = findViewById(R.id.tv_notice);
        iconNotice = findViewById(R.id.icon_notice);
        viewPager = findViewById(R.id.view_pager);
        tabBar = findViewById(R.id.tab_bar);
        initViewPager();
        setOnClickListener(R.id.btn_notice);
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // With this behavior only the visible page's fragment is moved to the resumed state; the
        // others stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // The list is read lazily, so it relies on the three fragments being added later
                // in this method before any page is created.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // No titles come from the adapter; the indicator gets its labels from setTitles.
                return null;
            }

            // Leaving this empty skips the default detach, so a fragment whose page moves off
            // screen stays attached and keeps its state.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            }


        });

        tabBar.setupViewpager(viewPager);
        tabBar.setTitles(tabs);

        fragments.add(MessageListFragment.newInstance(0));
        fragments.add(MessageListFragment.newInstance(1));
        fragments.add(MessageListFragment.newInstance(2));

        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initData() {
        LLHttpManager.getMessages(this, pageIndex, pageSize, category, new HttpCallback<HttpData<MessageBean>>(this) {
            @Override
            public void onSucceed(HttpData<MessageBean> result) {
                super.onSucceed(result);
                if (result == null || result.getData().getList() == null || result.getData().getList().size() <= 0) {
                    return;
                }
                // Only the first message of the page is shown in the banner.
                MessageBean.ListDTO data = result.getData().getList().get(0);
                tvNotice.setText(data.getTitle());
                // A marquee scrolls only on a single-line view that is selected; a repeat limit of
                // -1 makes it scroll forever.
                tvNotice.setEllipsize(TextUtils.TruncateAt.MARQUEE); //跑马灯
                tvNotice.setMarqueeRepeatLimit(-1);
                tvNotice.setSelected(true);
                tvNotice.setSingleLine(true);
                tvNotice.setFocusable(true);
                tvNotice.setFocusableInTouchMode(true);
                // The icon's current drawable serves as both placeholder and error image, so a
                // failed load keeps the existing icon.
                GlideApp.with(iconNotice).load(data.getIcon()).error(iconNotice.getDrawable()).placeholder(iconNotice.getDrawable()).into(iconNotice);
                // The banner becomes visible only once a notice has been bound to it.
                btnNotice.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });
    }

    @Override
    public void onRightClick(View view) {
        Intent intent = new Intent(getContext(), MessageSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // btn_notice is the only view registered for clicks in initView.
        if (v.getId() == R.id.btn_notice) {
            Intent intent = new Intent(getContext(), NoticeListActivity.class);
            startActivity(intent);
        }
    }
}
