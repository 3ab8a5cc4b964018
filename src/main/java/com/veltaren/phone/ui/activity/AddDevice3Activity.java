/*
 * Runs the last stage of adding a controller to the current house and shows a three-stage progress
 * strip of find, register and initialize, each with a small and a large GIF. The extra
 * productLinkType picks the path: 1 registers straight away by serial number, and 2 first runs
 * AP-link Wi-Fi provisioning through ApLinker, whose callbacks in this class give the device MAC
 * and then trigger registration. Registration goes through LLHttpManager; the returned
 * ControllerBean is saved in the local controller and device databases before the success screen
 * opens. The field step records the current stage, so showFailed knows which animation to stop and
 * which message the retry-or-cancel dialog shows.
 */
package com.veltaren.phone.ui.activity;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.hjq.http.listener.HttpCallback;
import com.veltaren.api.db.LLControllerDBManager;
import com.veltaren.api.db.LLDeviceDBManager;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.exception.ResultException;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.confignetwork.hiflying.aplink.LinkedModule;
import com.veltaren.confignetwork.hiflying.aplink.LinkingError;
import com.veltaren.confignetwork.hiflying.aplink.LinkingProgress;
import com.veltaren.confignetwork.hiflying.aplink.OnLinkListener;
import com.veltaren.confignetwork.hiflying.aplink.v1.ApLinker;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.dialog.ConfirmHintDialog;

import java.io.IOException;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifTextView;

public class AddDevice3Activity extends AppActivity implements OnLinkListener {

    private static final String TAG = "AddDevice3Activity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_device3;
    }

    /**
     * Pending retries from postQuery go through this Handler, and onDestroy clears them.
     */
    private Handler mHandler = new Handler();

    private GifImageView addStepBigGifView;

    private GifTextView stepFind;

    private View stepRegisterLine;

    private GifTextView stepRegister;

    private View stepInitLine;

    private GifTextView stepInit;

    private BaseDialog mConfirmHintDialog;
    private ConfirmHintDialog.Builder mConfirmHintDialogBuilder;

    private GifDrawable gifFindDrawable;
    private GifDrawable gifFindBigDrawable;

    private GifDrawable gifRegisterDrawable;
    private GifDrawable gifRegisterBigDrawable;

    private GifDrawable gifInitDrawable;
    private GifDrawable gifInitBigDrawable;

    @Override
    protected void initView() {
        // These views get the same treatment in every setStep case, so a new stage must set each
        // of them.
        this.addStepBigGifView = findViewById(R.id.add_step_big_gif_view);
        this.stepFind = findViewById(R.id.step_find);
        this.stepRegisterLine = findViewById(R.id.step_register_line);
        this.stepRegister = findViewById(R.id.step_register);
        this.stepInitLine = findViewById(R.id.step_init_line);
        this.stepInit = findViewById(R.id.step_init);

        deviceSn = getIntent().getStringExtra("deviceSn");
        // With the default 0, or any value other than 1 or 2, start only shows stage 0 and starts
        // no provisioning or registration.
        productLinkType = getIntent().getIntExtra("productLinkType", 0);

        start();
    }

    private String ssid;
    private String password;
    private String deviceSn;
    private String deviceMac;
    private String houseSerialNo;
    private int productLinkType;
    private int totalTime = 180;

    @Override
    protected void initData() {
        ssid = getIntent().getStringExtra("wifi_ssid");
        password = getIntent().getStringExtra("wifi_password");
    }

    /**
     * Current stage: 0 find, 1 register, 2 initialize; setStep writes it and showFailed reads it.
     */
    private int step;

    /**
     * Each case stops the animations of the other two stages and builds the current stage's GIFs
     * only on first use. It calls reset() so a reused drawable plays again from its first frame.
     * Stages before the current one get their static icon, and later ones get the gray icon with
     * selection cleared.
     */
    private void setStep(int step) {
        this.step = step;
        switch (step) {
            case 0:
                if (gifRegisterDrawable != null) {
                    gifRegisterDrawable.stop();
                }
                if (gifInitDrawable != null) {
                    gifInitDrawable.stop();
                }

                if (gifFindDrawable == null) {
                    try {
                        gifFindDrawable = new GifDrawable(getResources(), R.drawable.gif_add_device_find);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The small animation sits as the top compound drawable of the step label, where a
                // static icon goes for the other stages.
                gifFindDrawable.reset();

                stepFind.setCompoundDrawablesWithIntrinsicBounds(null, gifFindDrawable, null, null);
                stepFind.setSelected(true);

                stepRegisterLine.setSelected(false);
                stepRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_add_device_upload_gray, 0, 0);
                stepRegister.setSelected(false);

                stepInitLine.setSelected(false);
                stepInit.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_add_device_initialization_gray, 0, 0);
                stepInit.setSelected(false);

                // The large GIF view shows one stage at a time, so only that stage's large
                // animation is left running.
                if (gifRegisterBigDrawable != null) {
                    gifRegisterBigDrawable.stop();
                }
                if (gifInitBigDrawable != null) {
                    gifInitBigDrawable.stop();
                }
                if (gifFindBigDrawable == null) {
                    try {
                        gifFindBigDrawable = new GifDrawable(getResources(), R.drawable.gif_add_device_find_2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                gifFindBigDrawable.reset();
                addStepBigGifView.setImageDrawable(gifFindBigDrawable);
                break;
            // Only the current stage is animated; find gets its static icon and the register line
            // and label are selected.
            case 1:
                if (gifFindDrawable != null) {
                    gifFindDrawable.stop();
                }
                if (gifInitDrawable != null) {
                    gifInitDrawable.stop();
                }

                stepFind.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_add_device_find, 0, 0);
                stepFind.setSelected(true);

                stepRegisterLine.setSelected(true);
                if (gifRegisterDrawable == null) {
                    try {
                        gifRegisterDrawable = new GifDrawable(getResources(), R.drawable.gif_add_device_upload);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                gifRegisterDrawable.reset();
                stepRegister.setCompoundDrawablesWithIntrinsicBounds(null, gifRegisterDrawable, null, null);
                stepRegister.setSelected(true);

                stepInitLine.setSelected(false);
                stepInit.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_add_device_initialization_gray, 0, 0);
                stepInit.setSelected(false);

                if (gifFindBigDrawable != null) {
                    gifFindBigDrawable.stop();
                }
                if (gifInitBigDrawable != null) {
                    gifInitBigDrawable.stop();
                }

                if (gifRegisterBigDrawable == null) {
                    try {
                        gifRegisterBigDrawable = new GifDrawable(getResources(), R.drawable.gif_add_device_upload_2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                gifRegisterBigDrawable.reset();
                addStepBigGifView.setImageDrawable(gifRegisterBigDrawable);
                break;
            // All three labels and both connector lines are selected, and only initialize is
            // animated.
            case 2:
                if (gifFindDrawable != null) {
                    gifFindDrawable.stop();
                }
                if (gifRegisterDrawable != null) {
                    gifRegisterDrawable.stop();
                }

                stepFind.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_add_device_find, 0, 0);
                stepFind.setSelected(true);

                stepRegisterLine.setSelected(true);
                stepRegister.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_add_device_upload, 0, 0);
                stepRegister.setSelected(true);

                stepInitLine.setSelected(true);
                if (gifInitDrawable == null) {
                    try {
                        gifInitDrawable = new GifDrawable(getResources(), R.drawable.gif_add_device_initialization);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                gifInitDrawable.reset();
                stepInit.setCompoundDrawablesWithIntrinsicBounds(null, gifInitDrawable, null, null);
                stepInit.setSelected(true);

                if (gifFindBigDrawable != null) {
                    gifFindBigDrawable.stop();
                }
                if (gifRegisterBigDrawable != null) {
                    gifRegisterBigDrawable.stop();
                }

                if (gifInitBigDrawable == null) {
                    try {
                        gifInitBigDrawable = new GifDrawable(getResources(), R.drawable.gif_add_device_initialization_2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                gifInitBigDrawable.reset();
                addStepBigGifView.setImageDrawable(gifInitBigDrawable);
                break;
        }
    }

    /**
     * Called at first show and by the dialog's retry button, so a retry always goes back to stage
     * 0. It also reads the house serial number again from the application.
     */
    private void start() {
        setStep(0);
        houseSerialNo = AppApplication.getInstance().getCurHouseInfo().getSerialNo();
        // Type 1 registers straight away with the serial number from the intent. Type 2 has to
        // learn the MAC through provisioning first, and onLinked then calls registerDevice.
        switch (productLinkType) {
            case 1:
                registerDevice();
                break;
            case 2:
                configWifi();
                break;
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////
    // Wifi 方式
    ///////////////////////////////////////////////////////////////////////

    private ApLinker mApLinker;

    /**
     * WIFI 配网
     */
    private void configWifi() {
        // Sets the listener before start() so this activity gets every linking callback. The
        // timeout is 120 * 1000 ms, two minutes, after which onWifiConfigTimeOut reports failure
        // at stage 0.
        mApLinker = ApLinker.getInstance(this);
        mApLinker.init();
        mApLinker.setOnLinkListener(this);
        mApLinker.setSsid(ssid);
        mApLinker.setPassword(password);
        mApLinker.setTimeoutPeriod(120 * 1000);
        mApLinker.start();
    }

    ///////////////////////////////////////////////////////////////////////
    // 注册设备
    ///////////////////////////////////////////////////////////////////////

    /**
     * 注册设备
     */
    private void registerDevice() {
        // Runs on each retry too, so every new attempt restarts the register animation.
        setStep(1);
        switch (productLinkType) {
            case 1:
                // The wired path identifies the controller by deviceSn. The Wi-Fi path below uses
                // deviceMac, which onLinked set.
                LLHttpManager.addControllerByWired(this, null, deviceSn, houseSerialNo, new HttpCallback<HttpData<ControllerBean>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<ControllerBean> result) {
                        // Only a response flagged as succeeded moves on to saving; otherwise this
                        // callback takes no further step.
                        if (result.isRequestSucceed()) {
                            saveDataAndToSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        handleException(e);
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
                break;
            case 2:
                LLHttpManager.addControllerByWifi(this, null, deviceMac, houseSerialNo, new HttpCallback<HttpData<ControllerBean>>(this) {
                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<ControllerBean> result) {
                        if (result.isRequestSucceed()) {
                            saveDataAndToSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        handleException(e);
                    }

                    @Override
                    public void onEnd(Call call) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * A ResultException with code 20109 or 20108 stops the process: it shows the server's message
     * and the failure dialog for the current stage. Any other ResultException, and any other
     * exception, schedules a new registration attempt.
     */
    private void handleException(Exception e) {
        if (e instanceof ResultException) {
            ResultException exception = (ResultException) e;
            // Both code checks read getHttpData(), so a ResultException reaching here is expected
            // to carry response data.
            if (exception.getHttpData().getCode() == 20109 || exception.getHttpData().getCode() == 20108) {
                toast(exception.getHttpData().getMessage());
                showFailed();
            } else {
                // 未知错误
                postQuery();
            }
        } else {
            // Exceptions that are not ResultException take the same retry path as unknown server
            // codes.
            postQuery();
        }
    }

    /**
     * Retries one second later by calling registerDevice again. Retries go on until a success, one
     * of the two stopping codes, or onDestroy clears the handler.
     */
    private void postQuery() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerDevice();
            }
        }, 1000L);
    }

    /**
     * Moves to stage 2 before writing, so a database failure shows the initialize error message.
     */
    private void saveDataAndToSuccess(ControllerBean controllerBean) {
        setStep(2);

        try {
            // The controller record is written first, then its device items as a batch. An
            // exception from either write stops the flow before the success screen opens.
            LLControllerDBManager.getInstance(getContext()).put(controllerBean);
            LLDeviceDBManager.getInstance(getContext()).addBatch(controllerBean.getDeviceItem());
        } catch (Exception e) {
            e.printStackTrace();
            showFailed();
            return;
        }

        // The success screen gets only id, name and image URL, and this activity stays on the back
        // stack.
        Intent intent = new Intent(getContext(), AddDeviceSuccessActivity.class);
        intent.putExtra("controllerId", controllerBean.getId());
        intent.putExtra("controllerName", controllerBean.getName());
        intent.putExtra("controllerImageUrl", controllerBean.getImageUrl());
        startActivity(intent);
    }

    /**
     * The dialog is built once and reused. Later calls only replace its text through the kept
     * builder before showing it again.
     */
    private void showConfirmHintDialog(String content) {
        if (mConfirmHintDialog == null) {
            mConfirmHintDialogBuilder = new ConfirmHintDialog.Builder(getActivity())
                    .setLeftBtnText(getString(R.string.cancel))
                    .setRightBtnText(getString(R.string.retry))
                    .setListener(new ConfirmHintDialog.OnListener() {

                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // Retry runs the whole flow again from stage 0, including Wi-Fi
                            // provisioning for type 2.
                            start();
                        }

                        @Override
                        public void onLeftClick(BaseDialog dialog) {
                            // Cancel closes this screen, and onDestroy then stops any pending
                            // work.
                            finish();
                        }
                    });
            mConfirmHintDialog = mConfirmHintDialogBuilder.create();
        }
        mConfirmHintDialogBuilder.setContent(content);
        mConfirmHintDialog.show();
    }

    /**
     * Stops only the current stage's animations so the strip freezes where the failure happened,
     * then shows that stage's message in the dialog.
     */
    private void showFailed() {
        switch (step) {
            case 0:
                if (gifFindDrawable != null) {
                    gifFindDrawable.stop();
                }
                if (gifFindBigDrawable != null) {
                    gifFindBigDrawable.stop();
                }
                showConfirmHintDialog(getString(R.string.add_device_find_error_hint));
                break;
            case 1:
                if (gifRegisterDrawable != null) {
                    gifRegisterDrawable.stop();
                }
                if (gifRegisterBigDrawable != null) {
                    gifRegisterBigDrawable.stop();
                }
                showConfirmHintDialog(getString(R.string.add_device_register_error_hint));
                break;
            case 2:
                if (gifInitDrawable != null) {
                    gifInitDrawable.stop();
                }
                if (gifInitBigDrawable != null) {
                    gifInitBigDrawable.stop();
                }
                showConfirmHintDialog(getString(R.string.add_device_init_error_hint));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending Runnable, so a queued registerDevice cannot run after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mApLinker != null) {
            mApLinker.stop();
        }

        // recycle() frees the native frame buffers that GifDrawable holds. Each drawable is
        // null-checked because it is only built once its stage is reached.
        if (gifFindDrawable != null) {
            gifFindDrawable.recycle();
        }
        if (gifFindBigDrawable != null) {
            gifFindBigDrawable.recycle();
        }

        if (gifRegisterDrawable != null) {
            gifRegisterDrawable.recycle();
        }
        if (gifRegisterBigDrawable != null) {
            gifRegisterBigDrawable.recycle();
        }

        if (gifInitDrawable != null) {
            gifInitDrawable.recycle();
        }
        if (gifInitBigDrawable != null) {
            gifInitBigDrawable.recycle();
        }
    }

    @Override
    public void onWifiConnectivityChangedBeforeLink(boolean b, String s, WifiInfo wifiInfo) {
        // Only logs the Wi-Fi state reported before linking; it does not change the flow.
        Log.i(TAG, "onWifiConnectivityChangedBeforeLink connected:" + b + " ssid:" + s);
    }

    @Override
    public void onLinked(LinkedModule linkedModule) {
        // The linker is stopped as soon as a module answers, so no further linking callbacks
        // follow this one.
        mApLinker.stop();
        deviceMac = linkedModule.getMac();
        // 将不带分隔符的 MAC 格式化为 XX:XX:XX:XX:XX:XX
        if (deviceMac == null || !deviceMac.contains(":")) {
            // Inserts a colon before every third character starting at index 2. For "A1B2C3D4E5F6"
            // (length 12) inserts happen at 2, 5, 8, 11 and 14, the length reaches 17, the loop
            // ends, and the result is "A1:B2:C3:D4:E5:F6".
            StringBuilder stringBuilder = new StringBuilder(deviceMac);
            for (int i = 2; i < stringBuilder.length(); i = i + 3) {
                stringBuilder.insert(i, ":");
            }
            deviceMac = stringBuilder.toString();
        }
        // Starts registration with the MAC, which selects the Wi-Fi request inside registerDevice.
        registerDevice();
    }

    @Override
    public void onFinished() {
        Log.i(TAG, "onFinished");
        // Only stops the linker; onLinked or the timeout and error callbacks drive the screen.
        mApLinker.stop();
    }

    @Override
    public void onWifiConfigTimeOut() {
        Log.i(TAG, "onTimeOut");
        // The linker is still on stage 0, so showFailed shows the find error message.
        mApLinker.stop();

        // 未搜索到设备
        showFailed();
    }

    @Override
    public void onError(LinkingError linkingError) {
        Log.i(TAG, "onError: " + linkingError);
        mApLinker.stop();
        // Any linking error is handled like a timeout: linker stopped, find-stage failure dialog
        // shown.
        showFailed();
    }

    @Override
    public void onProgress(LinkingProgress linkingProgress) {
        // Progress values are only logged; the switch takes no action for any of them.
        Log.i(TAG, "onProgress: " + linkingProgress);
        switch (linkingProgress) {
            case CONFIG_AP:
                break;
            default:
                break;
        }
    }
}
