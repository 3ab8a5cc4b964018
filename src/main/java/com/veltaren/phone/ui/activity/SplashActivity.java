/*
 * Launch screen that shows the build type, in debug builds only, and routes the user by the stored
 * login info. With no login info it opens the login page after a two-second delay. Otherwise
 * registration progress 1, 2 or 3 opens the info-supplement page, opens the family creation page
 * or switches to the current house, with no delay. A launcher start into an already running task
 * finishes at once, back is ignored, and onDestroy drops any delayed launch.
 */
package com.veltaren.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.widget.view.SlantedTextView;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.app.AppConfig;

/**
 *    desc   : 启动页
 */
public final class SplashActivity extends AppActivity {

    /** 延迟跳转时间 */
    private static final long SPLASH_DELAY_MILLIS = 2000;

    /** 构建类型标签 */
    private SlantedTextView mDebugView;

    /** 延迟跳转对象 */
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void initView() {
        mDebugView = findViewById(R.id.iv_splash_debug);
    }

    @Override
    protected void initData() {
        // 显示应用的构建版本
        mDebugView.setText(AppConfig.getBuildType().toUpperCase());

        if (AppConfig.isDebug()) {
            mDebugView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            mDebugView.setVisibility(View.INVISIBLE);
        }
        // Created from a lifecycle callback on the main thread, so the delayed task runs on the
        // main looper.
        mHandler = new Handler();
        //判断是否登录成功过
        if (AppApplication.getInstance().getLoginInfo() == null) {
            mHandler.postDelayed(() -> {
                //启动登录页
                LoginActivity.start(this, "", "");
                finish();
            }, SPLASH_DELAY_MILLIS);
        } else {
            // For any progress value other than 1, 2 or 3, no branch runs and the splash stays
            // open.
            switch (AppApplication.getInstance().getLoginInfo().getRegistrationProgress()) {
                case 1:
                    //启动信息补充页
                    InfoSupplementActivity.start(this);
                    finish();
                    break;
                case 2:
                    //启动创建家庭页
                    FamilyInfoActivity.start(this);
                    finish();
                    break;
                case 3:
                    //切换到当前房屋页
                    AppApplication.getInstance().changeHouseData(this);
                    break;
            }
        }
    }

    @NonNull
    @Override
    protected ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                // 状态栏使用浅色字体
                .statusBarDarkFont(false);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    protected void initActivity() {
        // 当前 Activity 不是任务的根 Activity，且由桌面图标（MAIN + LAUNCHER）启动，说明应用已在运行，直接关闭避免重复启动
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                // Returning here skips super.initActivity, so none of the base setup runs for this
                // duplicate instance.
                return;
            }
        }
        super.initActivity();
    }

    @Override
    @Deprecated
    protected void onDestroy() {
        if (mHandler != null) {
            // Removes the pending login launch so that it cannot start the login page or call
            // finish after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
