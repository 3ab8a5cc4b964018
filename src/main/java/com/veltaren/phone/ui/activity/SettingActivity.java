/*
 * Settings screen that reloads the user's settings from the server on every resume and shows them
 * as right-hand texts and switch states on its rows. initView binds the views, routes their clicks
 * to onClick and works out the cache size off the main thread. getSettingData stores the server
 * result in mSettingBean, which updateView and the smart-mode and touch-feedback launches read.
 * Switch changes are sent to the server and shown only once a request succeeds, while the two
 * sub-screens return their edits through onActivityResult. Logout and cache clearing share one
 * confirm dialog whose text and listener are set again before each show.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.veltaren.api.db.entity.SettingBean;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.dialog.ConfirmCancelHintDialog;
import com.veltaren.phone.utils.CacheUtil;
import com.veltaren.phone.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Call;

/**
 *    desc   : 设置界面
 */
public final class SettingActivity extends AppActivity {
    /**
     * Request codes that let onActivityResult tell which sub-screen returned; they must stay
     * distinct.
     */
    private static final int EDIT_SMART_MODE_CODE = 1;
    private static final int EDIT_TOUCH_FEEDBACK_CODE = 2;
    /**
     * Null until the first successful getAllSetting; onClick skips the smart-mode and
     * touch-feedback rows while it is null, and each resume replaces it.
     */
    private SettingBean mSettingBean;
    /**
     * Shared by the logout and clear-cache prompts; created once, then reconfigured through the
     * builder field below before every show.
     */
    private BaseDialog mConfirmCancelHintDialog;
    //仅仅构建过一次dialog,复用
    private ConfirmCancelHintDialog.Builder mConfirmCancelHintDialogBuilder;

    //账号
    private SettingBar itemAccount;
    //智能模式
    private SettingBar itemSmartMode;
    //适老模式
    private SwitchButton btnAgingAdaptationSwitch;
    //触觉反馈
    private SettingBar itemTouchFeedback;
    //清除缓存
    private SettingBar itemClearCache;
    //仅仅在Wi-Fi网络下自动更新
    private SwitchButton btnWifiAutoUpdateSwitch;

    @Log
    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initView() {
        itemAccount = findViewById(R.id.item_account);
        itemSmartMode = findViewById(R.id.item_smart_mode);
        btnAgingAdaptationSwitch = findViewById(R.id.btn_aging_adaptation_switch);
        itemTouchFeedback = findViewById(R.id.item_touch_feedback);
        itemClearCache = findViewById(R.id.item_clear_cache);
        btnWifiAutoUpdateSwitch = findViewById(R.id.btn_wifi_auto_update_switch);

        // Every id listed here must have a case in onClick; unlisted rows get no click handling.
        setOnClickListener(R.id.item_account,
                R.id.item_pager_custom,
                R.id.item_smart_mode,
                R.id.btn_aging_adaptation_switch,
                R.id.item_touch_feedback,
                R.id.item_message_setting,
                R.id.item_clear_cache,
                R.id.btn_wifi_auto_update_switch,
                R.id.btn_logout);

        // The cache size is computed only once when the views are created, not on resume;
        // clearCache later writes "0KB" itself.
        setCacheData();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than initData refreshes the rows each time the user comes
        // back from a sub-screen.
        getSettingData();
    }

    private void getSettingData() {
        LLHttpManager.getAllSetting(this, new HttpCallback<HttpData<SettingBean>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.common_loading));
            }

            @Override
            public void onSucceed(HttpData<SettingBean> result) {
                // Replaces the whole local copy, so any sub-screen edits kept only in memory are
                // overwritten by the server values.
                mSettingBean = result.getData();
                updateView();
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
        // Runs right after the request is queued, so the locally stored account shows at once;
        // onSucceed later overwrites it with the phone number from the server.
        itemAccount.setRightText(StringUtil.replacePhoneNum2Star(AppApplication.getInstance().getAccount()));
    }

    private void updateView() {
        //更新账号
        itemAccount.setRightText(StringUtil.replacePhoneNum2Star(mSettingBean.getPhone()));
        //更新智能模式
        updateSmartModeView();
        //更新适老模式
        btnAgingAdaptationSwitch.setChecked(mSettingBean.getSetting().isAgingAdaptation());
        //更新触觉反馈
        updateTouchFeedView();
        //更新仅在Wi-Fi网络下判断更新
        btnWifiAutoUpdateSwitch.setChecked(mSettingBean.getSetting().isDownloadInWifi());
    }

    /**
     * 根据controlMode值，重新设置Right值
     */
    private void updateSmartModeView() {
        // Only modes 1 and 2 have labels; any other value, such as the 0 default from
        // onActivityResult, leaves the previous text in place.
        int controlMode = mSettingBean.getSetting().getIntelligentControlMode().getControlMode();
        switch (controlMode) {
            case 1:
                itemSmartMode.setRightText(R.string.normal_mode);
                break;
            case 2:
                itemSmartMode.setRightText(R.string.local_mode);
                break;
        }
    }

    /**
     * 根据toucheFeedback值，重新设置right值
     */
    private void updateTouchFeedView() {
        // Starts empty so a setting with neither vibration nor sound clears the row text;
        // following the system wins over both flags. Example: shock and voice both true gives the
        // vibrate and sound-effect strings joined as "vibrate/sound effect".
        String rightText = "";
        if (mSettingBean.getSetting().getTouchFeedback().isFollowSystem()) {
            rightText = getString(R.string.follow_system);
        } else {
            if (mSettingBean.getSetting().getTouchFeedback().isShock()) {
                rightText = getString(R.string.vibrate);
            }
            if (mSettingBean.getSetting().getTouchFeedback().isVoice()) {
                String temp = getString(R.string.sound_effect);
                rightText = TextUtils.isEmpty(rightText) ? temp : rightText + "/" + temp;
            }
        }
        itemTouchFeedback.setRightText(rightText);
    }

    private void setCacheData() {
        //设置缓存
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return CacheUtil.getTotalCacheSize(SettingActivity.this);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        itemClearCache.setRightText(s);
                    }
                });
    }

    private void showLogoutHintDialog() {
        // Builds the dialog lazily, and only once, for whichever of logout or clearCache runs
        // first; the builder is kept because content, button text and listener are changed per
        // use.
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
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
                // Runs after the dismiss call; the logout itself is handled by the application
                // object.
                AppApplication.getInstance().logoutToLogin();
            }
        });
        mConfirmCancelHintDialog.show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_logout:
                showLogoutHintDialog();
                break;
            case R.id.item_account:
                getSmsCode();
                break;
            case R.id.item_pager_custom:
                intent = new Intent(this, PagerCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.item_smart_mode:
                if (mSettingBean == null) {
                    break;
                }
                intent = new Intent(this, SmartModeActivity.class);
                // The current mode goes along so SmartModeActivity can preselect it; the result
                // comes back under EDIT_SMART_MODE_CODE.
                intent.putExtra("controlMode", mSettingBean.getSetting().getIntelligentControlMode().getControlMode());
                startActivityForResult(intent, EDIT_SMART_MODE_CODE);
                break;
            case R.id.btn_aging_adaptation_switch: {
                // mode is taken as the requested value; the switch is set back to the opposite
                // until setAgingAdaptation succeeds and sets it to mode, so a failed request
                // leaves it at the old state.
                boolean mode = btnAgingAdaptationSwitch.isChecked();
                btnAgingAdaptationSwitch.setChecked(!mode);
                setAgingAdaptation(mode);
                break;
            }
            case R.id.item_touch_feedback:
                if (mSettingBean == null) {
                    break;
                }
                intent = new Intent(this, TouchFeedbackActivity.class);
                // All three touch-feedback flags are passed so the sub-screen opens with the
                // current combination; the same three keys are read back in onActivityResult.
                intent.putExtra("isFollowSystem", mSettingBean.getSetting().getTouchFeedback().isFollowSystem());
                intent.putExtra("isShock", mSettingBean.getSetting().getTouchFeedback().isShock());
                intent.putExtra("isVoice", mSettingBean.getSetting().getTouchFeedback().isVoice());
                startActivityForResult(intent, EDIT_TOUCH_FEEDBACK_CODE);
                break;
            case R.id.item_message_setting:
                intent = new Intent(this, MessageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.item_clear_cache: {
                clearCache();
                break;
            }
            case R.id.btn_wifi_auto_update_switch: {
                // Same revert-then-confirm pattern as the aging switch: the shown state changes
                // only inside setWifiAutoUpdate's success callback.
                boolean mode = btnWifiAutoUpdateSwitch.isChecked();
                btnWifiAutoUpdateSwitch.setChecked(!mode);
                setWifiAutoUpdate(mode);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 设置是否仅仅在Wi-Fi下更新网络
     */
    private void setWifiAutoUpdate(boolean mode) {
        LLHttpManager.setDownloadWifi(this, mode, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                // Applies the requested state now that the server has accepted it; onFail leaves
                // the reverted state shown.
                btnWifiAutoUpdateSwitch.setChecked(mode);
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

    /**
     * 设置适老模式
     */
    private void setAgingAdaptation(boolean mode) {
        LLHttpManager.setAgingAdaptation(this, mode, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog(getString(R.string.setting));
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                toast(R.string.set_success);
                // Only on success does the switch show the requested state; the base onFail
                // handles errors and the switch stays reverted.
                btnAgingAdaptationSwitch.setChecked(mode);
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

    /**
     * 清除手机缓存数据
     */
    private void clearCache() {
        if (mConfirmCancelHintDialog == null) {
            mConfirmCancelHintDialogBuilder = new ConfirmCancelHintDialog.Builder(getActivity());
            mConfirmCancelHintDialog = mConfirmCancelHintDialogBuilder.create();
        }
        mConfirmCancelHintDialogBuilder.setContent(getString(R.string.clear_cache_hint));
        mConfirmCancelHintDialogBuilder.setRightText(R.string.common_confirm);
        mConfirmCancelHintDialogBuilder.setListener(new ConfirmCancelHintDialog.OnListener() {
            @Override
            public void onLeftClick(BaseDialog dialog) {
                mConfirmCancelHintDialogBuilder.autoDismiss();
            }

            @Override
            public void onRightClick(BaseDialog dialog) {
                // The clear runs after the dialog is dismissed, on the computation scheduler, with
                // the toast and label update back on the main thread.
                mConfirmCancelHintDialogBuilder.autoDismiss();

                Observable.fromCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        CacheUtil.clearAllCache(SettingActivity.this);
                        return true;
                    }
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                toast(R.string.clear_success);
                                // The label is set to a fixed "0KB" rather than measuring the
                                // cache again after clearing.
                                itemClearCache.setRightText("0KB");
                            }
                        });
            }
        });
        mConfirmCancelHintDialog.show();
    }

    /**
     * 获取验证码
     * changeMobile1 修改登录账号第一个流程
     */
    private void getSmsCode() {
        // The loading dialog is shown here because onStart is left empty; onEnd hides it whether
        // the request succeeds or fails.
        showDialog();
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", AppApplication.getInstance().getAccount());
        // Marks this code as the first step of changing the login account, sent to the currently
        // stored account number.
        data.put("smsType", "changeMobile1");
        hideKeyboard(getCurrentFocus());
        LLHttpManager.sendSms(this, data, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                // When the request reports no success, nothing happens beyond hiding the dialog in
                // onEnd.
                if (data.isRequestSucceed()) {
                    toast(R.string.sms_code_send);
                    // After a 600 ms delay, opens the code-entry screen with the account and the
                    // smsID returned by the server.
                    postDelayed(() -> {
                        Captcha1Activity.start(SettingActivity.this, AppApplication.getInstance().getAccount(), data.getData().getSmsID(), null, 2);
                    }, 600);
                }
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Umeng client, including cancelled ones and those with
        // other request codes.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
        // Cancelled sub-screens change nothing, so the local settings stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case EDIT_SMART_MODE_CODE:
                // If the extra is missing, 0 is used, which updateSmartModeView has no label for.
                int controlMode = data.getIntExtra("controlMode", 0);
                // Only the in-memory copy changes here; the next resume refetches from the server
                // and replaces it. mSettingBean is non-null because these screens are launched
                // only when it is set.
                mSettingBean.getSetting().getIntelligentControlMode().setControlMode(controlMode);
                updateSmartModeView();
                break;
            case EDIT_TOUCH_FEEDBACK_CODE:
                // Each missing flag defaults to false, so a result without extras gives an empty
                // touch-feedback text.
                boolean isFollowSystem = data.getBooleanExtra("isFollowSystem", false);
                boolean isShock = data.getBooleanExtra("isShock", false);
                boolean isVoice = data.getBooleanExtra("isVoice", false);
                mSettingBean.getSetting().getTouchFeedback().setFollowSystem(isFollowSystem);
                mSettingBean.getSetting().getTouchFeedback().setShock(isShock);
                mSettingBean.getSetting().getTouchFeedback().setVoice(isVoice);
                updateTouchFeedView();
                break;
        }
    }
}
