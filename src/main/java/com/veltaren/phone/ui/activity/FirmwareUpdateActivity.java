/*
 * Shows a controller's current firmware version, whether a newer one exists and the progress of an
 * upgrade, and lets the user start that upgrade. initData queries the server and updateView
 * redraws from the returned bean, which is kept in a shared field. While the bean's state type is
 * 2, 3 or 5, each query schedules another through the handler 200 ms later, so the screen keeps
 * polling until the state changes. Starting an upgrade with the button begins the same polling
 * loop, and onDestroy clears pending posts so it stops with the activity.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.entity.FirmwareUpgradeBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;

import okhttp3.Call;

/**
 * 功能描述：固件更新
 */
public final class FirmwareUpdateActivity extends AppActivity {

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity, such as a service or the application context.
     */
    @Log
    public static void start(Context context, String serialNo) {
        Intent intent = new Intent(context, FirmwareUpdateActivity.class);
        intent.putExtra("serialNo", serialNo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private View versionInfo;
    private ImageView iconHasUpdate;
    private TextView tvCurrentVersion;
    private TextView tvNewestVersion;
    private TextView tvUpdateContent;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private View btnUpdate;

    private String serialNo;

    /**
     * Latest server response, replaced by every successful query or upgrade call and read by
     * updateView and needUpdate; it is null until the first response arrives.
     */
    private FirmwareUpgradeBean mFirmwareUpgradeBean;

    /**
     * Created lazily by whichever callback first needs to schedule a poll.
     */
    private Handler mHandler;

    /**
     * Each run issues a fresh query through initData, so re-posting it from the query callback
     * forms the polling loop.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            initData();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_firmware_update;
    }

    @Override
    protected void initView() {
        // Uses the same "serialNo" key that start() stores in the intent.
        serialNo = getString("serialNo");
        versionInfo = findViewById(R.id.version_info);
        iconHasUpdate = findViewById(R.id.icon_has_update);
        tvCurrentVersion = findViewById(R.id.tv_current_version);
        tvNewestVersion = findViewById(R.id.tv_newest_version);
        tvUpdateContent = findViewById(R.id.tv_update_content);

        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        btnUpdate = findViewById(R.id.btn_update);
        setOnClickListener(R.id.btn_update);
    }

    @Override
    protected void initData() {
        LLHttpManager.controllerUpgradeQuery(this, serialNo, new HttpCallback<HttpData<FirmwareUpgradeBean>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.common_loading));
            }

            @Override
            public void onSucceed(HttpData<FirmwareUpgradeBean> result) {
                mFirmwareUpgradeBean = result.getData();
                updateView();

                // State types 2, 3 and 5 keep polling, the same set needUpdate uses to show the
                // progress views; any other state ends the loop. Each repeat shows the loading
                // dialog again.
                if (mFirmwareUpgradeBean.getStateType() == 2
                        || mFirmwareUpgradeBean.getStateType() == 3
                        || mFirmwareUpgradeBean.getStateType() == 5) {
                    if (mHandler == null) {
                        mHandler = new Handler();
                    }
                    mHandler.postDelayed(queryRunnable, 200);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
        });
    }

    private void updateView() {
        versionInfo.setVisibility(View.VISIBLE);
        tvCurrentVersion.setText(getString(R.string.firmware_current_version_holder, mFirmwareUpgradeBean.getCurrentVersion()));

        String[] currentVersion = mFirmwareUpgradeBean.getCurrentVersion().split("\\.");
        String upgradeVersionStr = mFirmwareUpgradeBean.getUpgradeVersion();

        // An empty upgrade version skips the comparison and reports no update.
        boolean needUpdate = !TextUtils.isEmpty(upgradeVersionStr)
                && compareVersion(currentVersion, upgradeVersionStr.split("\\."));
        needUpdate(needUpdate);
    }

    /**
     * Returns true only when the upgrade version is strictly newer, comparing dot-separated parts
     * as integers from left to right. For example, "1.2.3" against "1.2.10" pads nothing, finds
     * 1=1 and 2=2, then 10>3 and returns true. A non-numeric part makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean compareVersion(String[] currentVersion, String[] upgradeVersion) {
        // pad the shorter version with "0" parts
        int len = Math.max(currentVersion.length, upgradeVersion.length);
        String[] currentVersionNew = new String[len], upgradeVersionNew = new String[len];
        for (int i = 0; i < len; i++) {
            if (i < currentVersion.length) {
                currentVersionNew[i] = currentVersion[i];
            } else {
                currentVersionNew[i] = "0";
            }
            if (i < upgradeVersion.length) {
                upgradeVersionNew[i] = upgradeVersion[i];
            } else {
                upgradeVersionNew[i] = "0";
            }
        }

        // Versions with fewer than three parts on both sides never count as newer, so "1.2"
        // against "1.3" returns false.
        if (len < 3) {
            return false;
        }

        // The first differing part decides, so "1.2.3" against "1.2" (padded to "1.2.0") stops at
        // 0<3 and returns false. Equal versions fall through to false.
        for (int i = 0; i < len; i++) {
            int currentVersionNum = Integer.parseInt(currentVersionNew[i]);
            int upgradeVersionNum = Integer.parseInt(upgradeVersionNew[i]);
            if (upgradeVersionNum < currentVersionNum) {
                return false;
            } else if (upgradeVersionNum > currentVersionNum) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the new version and its description when an update exists. Otherwise it shows the
     * no-update text and hides the button and description.
     */
    private void needUpdate(boolean needUpdate) {
        if (needUpdate) {
            iconHasUpdate.setImageResource(R.mipmap.icon_remind_renew);
            String newestVersion = mFirmwareUpgradeBean.getUpgradeVersion();
            if (!TextUtils.isEmpty(newestVersion)) {
                tvNewestVersion.setText(getString(R.string.firmware_newest_version_holder, newestVersion));
            } else {
                tvNewestVersion.setText(null);
            }

            // In a polling state the progress views replace the button so a second upgrade cannot
            // be started.
            if (mFirmwareUpgradeBean.getStateType() == 2
                    || mFirmwareUpgradeBean.getStateType() == 3
                    || mFirmwareUpgradeBean.getStateType() == 5) {
                tvProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                btnUpdate.setVisibility(View.GONE);
                // The step value is shown both as a percentage label and as the bar position, for
                // example 40 becomes "40%".
                tvProgress.setText(mFirmwareUpgradeBean.getStep() + "%");
                progressBar.setProgress(mFirmwareUpgradeBean.getStep());
            } else {
                tvProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                btnUpdate.setVisibility(View.VISIBLE);
            }

            tvUpdateContent.setVisibility(View.VISIBLE);
            tvUpdateContent.setText(mFirmwareUpgradeBean.getDescription());
        } else {
            iconHasUpdate.setImageResource(R.mipmap.icon_remind_correct);
            tvNewestVersion.setText(R.string.no_update);
            btnUpdate.setVisibility(View.GONE);
            tvUpdateContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_update) {
            // Progress views are shown before the request is sent, so the button is hidden while
            // the upgrade call is in flight.
            tvProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            btnUpdate.setVisibility(View.GONE);
            doUpdate();
        }
    }

    private void doUpdate() {
        LLHttpManager.controllerUpgrade(this, serialNo, new HttpCallback<HttpData<FirmwareUpgradeBean>>(this) {
            @Override
            public void onStart(Call call) {
                super.onStart(call);
            }

            @Override
            public void onSucceed(HttpData<FirmwareUpgradeBean> result) {
                mFirmwareUpgradeBean = result.getData();
                updateView();
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                // Posted without delay so the first status query follows the upgrade request at
                // once. Later polls follow the 200 ms delay in initData.
                mHandler.post(queryRunnable);
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onEnd(Call call) {
                super.onEnd(call);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post, including a queued queryRunnable, so no query
        // starts after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
