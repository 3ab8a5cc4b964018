/*
 * Fragment that applies its own immersive status bar settings when its view is created and again
 * on every resume, so in a pager the page coming to the front re-applies its look. Subclasses opt
 * in by returning true from isStatusBarEnabled and can override createStatusBarConfig. The config
 * object is built once and then cached.
 */
package com.veltaren.phone.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;

/**
 * desc   : 自带沉浸式状态栏配置的 Fragment（用在 ViewPager 的页面里，切换到哪页就用哪页的状态栏）
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> {

    /** 状态栏沉浸 */
    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 回到这个页面时重新应用它的状态栏配置
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否在 Fragment 使用沉浸式
     */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    protected ImmersionBar getStatusBarConfig() {
        // Built on first use and reused for the fragment's life, so a later change in the
        // activity's font choice is not picked up.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    /**
     * 初始化沉浸式
     */
    @NonNull
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                // 默认状态栏字体颜色跟随所在的 Activity
                .statusBarDarkFont(isStatusBarDarkFont());
    }

    /**
     * 获取状态栏字体颜色
     */
    protected boolean isStatusBarDarkFont() {
        // 返回真表示黑色字体
        return getAttachActivity().isStatusBarDarkFont();
    }
}
