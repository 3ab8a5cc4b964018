/*
 * Collects a four-digit SMS code for the phone number passed in the start intent and logs in with
 * it. A hidden EditText holds the typed or pasted code, and its TextWatcher copies each character
 * into the four CursorFrameTextView boxes and calls login once exactly four characters are
 * present. One shared Handler runs both the delayed keyboard display and the resend countdown, and
 * onDestroy clears it. The countdown label can be tapped only after it reaches zero; a tap
 * requests a new code and restarts the countdown. A successful login routes to the next screen by
 * registration progress.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.manager.ActivityManager;
import com.veltaren.phone.widget.CursorFrameTextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public final class CaptchaActivity extends AppActivity {

    /**
     * Extra key that start writes the phone number under and initView reads it back from.
     */
    private static final String INTENT_KEY_IN_PHONE = "phone";

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when context is not an Activity, because starting an activity
     * from a non-Activity context needs a task to launch into.
     */
    @Log
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, CaptchaActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Phone number from the intent; it is shown on screen and sent with both login and sendSms.
     */
    private String phone;

    /**
     * Hidden input that holds the real code text; the four boxes below only display it.
     */
    private EditText editSmsCode;
    private CursorFrameTextView tvSmsCode1;
    private CursorFrameTextView tvSmsCode2;
    private CursorFrameTextView tvSmsCode3;
    private CursorFrameTextView tvSmsCode4;

    private TextView tvCountDown;

    /**
     * Seconds remaining; startCountDown resets it to 60 and each run of countDownRunnable
     * decrements it once.
     */
    private int countDownTime = 60; // 倒计时的数据

    /**
     * Created in initView and shared by the keyboard post and the countdown; onDestroy removes all
     * of its pending callbacks.
     */
    private Handler mHandler;

    /**
     * One paste callback shared by all four boxes, so pasting into any box writes the whole pasted
     * content into editSmsCode.
     */
    private CursorFrameTextView.OnPasteCallback mOnPasteCallback;

    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.captcha_activity;
    }

    @Override
    protected void initView() {
        phone = getIntent().getStringExtra(INTENT_KEY_IN_PHONE);
        TextView tvPhone = findViewById(R.id.tv_phone);
        tvPhone.setText(phone);
        editSmsCode = findViewById(R.id.edit_sms_code);
        tvSmsCode1 = findViewById(R.id.tv_sms_code_1);
        tvSmsCode2 = findViewById(R.id.tv_sms_code_2);
        tvSmsCode3 = findViewById(R.id.tv_sms_code_3);
        tvSmsCode4 = findViewById(R.id.tv_sms_code_4);
        tvCountDown = findViewById(R.id.tv_count_down);
        loadingView = findViewById(R.id.loading_view);

        // All four boxes and the countdown label are routed through onClick.
        setOnClickListener(tvSmsCode1, tvSmsCode2, tvSmsCode3, tvSmsCode4, tvCountDown);
        initCodeView();

        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        showTvSmsCodeSoftInput();
                    }
                },
                200);

        // startCountDown posts to mHandler, so it must run after the handler is created above.
        startCountDown();
    }

    /**
     * The runnable is posted with no delay and its first run decrements at once, so the label
     * starts at 59 rather than 60.
     */
    private void startCountDown() {
        countDownTime = 60;
        mHandler.post(countDownRunnable);
    }

    /**
     * Clears the input, marks the first box selected, installs the shared paste callback on every
     * box and attaches the TextWatcher that drives the boxes and login.
     */
    private void initCodeView() {
        editSmsCode.setText(null);
        tvSmsCode1.setSelected(true);

        if (mOnPasteCallback == null) {
            mOnPasteCallback = new CursorFrameTextView.OnPasteCallback() {
                @Override
                public void onPaste(String content) {
                    editSmsCode.setText(content);
                    // Puts the cursor at the end so further typing appends after the pasted text.
                    editSmsCode.setSelection(content.length());
                }
            };
        }

        tvSmsCode1.setOnPasteCallback(mOnPasteCallback);
        tvSmsCode2.setOnPasteCallback(mOnPasteCallback);
        tvSmsCode3.setOnPasteCallback(mOnPasteCallback);
        tvSmsCode4.setOnPasteCallback(mOnPasteCallback);

        editSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Box i shows the character at index i, or an empty string when the code is
                // shorter; with "37" entered, boxes 1 and 2 show 3 and 7 and boxes 3 and 4 are
                // blank.
                for (int i = 0; i < 4; i++) {
                    int length = s.length();
                    String ss = "";
                    if (i < length) {
                        ss = String.valueOf(s.charAt(i));
                    }
                    switch (i) {
                        case 0:
                            tvSmsCode1.setText(ss);
                            // Box i is selected when length >= i; with "37" (length 2) boxes 1 to
                            // 3 are selected and box 4 is not, and with empty text only box 1 is.
                            if (length >= i) {
                                tvSmsCode1.setSelected(true);
                            } else {
                                tvSmsCode1.setSelected(false);
                            }
                            break;
                        case 1:
                            tvSmsCode2.setText(ss);
                            if (length >= i) {
                                tvSmsCode2.setSelected(true);
                            } else {
                                tvSmsCode2.setSelected(false);
                            }
                            break;
                        case 2:
                            tvSmsCode3.setText(ss);
                            if (length >= i) {
                                tvSmsCode3.setSelected(true);
                            } else {
                                tvSmsCode3.setSelected(false);
                            }
                            break;
                        case 3:
                            tvSmsCode4.setText(ss);
                            if (length >= i) {
                                tvSmsCode4.setSelected(true);
                            } else {
                                tvSmsCode4.setSelected(false);
                            }
                            break;
                    }
                }
                // Login fires only when the length is exactly four; a pasted string longer than
                // four characters fills the boxes with its first four characters but does not call
                // login.
                if (s.length() == 4) {
                    login(s.toString());
                }
            }
        });

        // Cleared again after the watcher is attached, so the watcher runs once on empty text and
        // resets every box and its selection.
        editSmsCode.setText(null);
    }

    @Override
    protected void initData() {

    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The countdown label is re-enabled only when the countdown reaches zero, so a new
            // code can be requested only then.
            case R.id.tv_count_down:
                getCode();
                break;
            // Tapping any box focuses the hidden input and opens the keyboard, because the boxes
            // themselves do not take the text.
            case R.id.tv_sms_code_1:
            case R.id.tv_sms_code_2:
            case R.id.tv_sms_code_3:
            case R.id.tv_sms_code_4:
                showTvSmsCodeSoftInput();
                break;
            default:
                break;
        }
    }

    /**
     * 验证码倒计时
     */
    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run decrements the count and shows it greyed out and disabled. At zero it shows
            // the get-again text in the theme colour, re-enables the label and stops reposting;
            // otherwise it reposts itself after 996 ms. Starting from 60, the label counts from 59
            // down to 1.
            countDownTime--;
            tvCountDown.setText(
                    countDownTime + getString(R.string.get_again_count_down)
            );

            tvCountDown.setTextColor(0xFF989FAD);
            tvCountDown.setEnabled(false);
            if (countDownTime == 0) {
                tvCountDown.setText(R.string.get_again);
                tvCountDown.setTextColor(getResources().getColor(R.color.theme_color));
                tvCountDown.setEnabled(true);
            } else {
                mHandler.postDelayed(countDownRunnable, 996);
            }
        }
    };

    /**
     * Sends the phone number, the entered code and the device's ANDROID_ID as the device id.
     */
    private void login(String code) {
        String deviceId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        LLHttpManager.applogin(this, phone, code, deviceId
                , new HttpCallback<HttpData<LoginBean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        // The loading view is hidden only in onFail; on success it stays visible
                        // while this screen navigates onward.
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSucceed(HttpData<LoginBean> result) {
                        super.onSucceed(result);
                        // 保存用户信息
                        AppApplication.getInstance().setUserInfo(phone, result.getData());
                        //关闭键盘和 去掉edittext的选中焦点
                        editSmsCode.clearFocus();
                        hideKeyboard(editSmsCode);
                        //根据当前的进度进行跳转
                        switch (result.getData().getRegistrationProgress()) {
                            case 3:
                                //初始化房屋信息
                                AppApplication.getInstance().changeHouseData(CaptchaActivity.this, "初始化房屋信息");
                                break;
                            case 2:
                                //填写家庭信息
                                FamilyInfoActivity.start(CaptchaActivity.this);
                                ActivityManager.getInstance().finishAllActivities();
                                break;
                            case 1:
                                //补充用户信息
                                InfoSupplementActivity.start(CaptchaActivity.this);
                                ActivityManager.getInstance().finishAllActivities();
                                break;
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // Clearing the input resets the boxes through the watcher so the user can
                        // type the code again; the length drops to zero, so login is not called
                        // again.
                        editSmsCode.setText(null);
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void getCode() {
        // The request body carries the phone number as mobile and an SMS type of login.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("smsType", "login");//发送短信类型
        LLHttpManager.sendSms(
                this,
                map, new HttpCallback<HttpData<SmsBean>>(this) {
                    @Override
                    public void onStart(Call call) {
                        showDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<SmsBean> data) {
                        // The countdown restarts only when the response reports success; otherwise
                        // onEnd just hides the dialog and the label stays enabled for another try.
                        if (data.isRequestSucceed()) {
                            toast(R.string.sms_code_send);
                            startCountDown();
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

    private void showTvSmsCodeSoftInput() {
        editSmsCode.requestFocus();
        showKeyboard(editSmsCode);
    }

    /**
     * Hides the keyboard only for a touch that falls outside the focused EditText and also outside
     * each of the four code boxes. A touch on a box leaves the keyboard open so the box's click
     * can refocus the input. Any exception is printed and not rethrown.
     */
    @Override
    public void safeHideKeyboard(MotionEvent event, View view) {
        try {
            if (view != null && view instanceof EditText) {
                int[] location = {0, 0};
                view.getLocationInWindow(location);

                int left = location[0];
                int top = location[1];
                int right = left + view.getWidth();
                int bootom = top + view.getHeight();
                int[] location1 = {0, 0};
                tvSmsCode1.getLocationInWindow(location1);
                int[] location2 = {0, 0};
                tvSmsCode2.getLocationInWindow(location2);
                int[] location3 = {0, 0};
                tvSmsCode3.getLocationInWindow(location3);
                int[] location4 = {0, 0};
                tvSmsCode4.getLocationInWindow(location4);
                // 保留点击EditText的事件
                if ((event.getRawX() < left || event.getRawX() > right
                        || event.getY() < top || event.getRawY() > bootom)
                        && (event.getRawX() < location1[0]
                        || event.getRawX() > location1[0] + view.getWidth()
                        || event.getY() < location1[1]
                        || event.getRawY() > location1[1] + view.getHeight())
                        && (event.getRawX() < location2[0]
                        || event.getRawX() > location2[0] + view.getWidth()
                        || event.getY() < location2[1]
                        || event.getRawY() > location2[1] + view.getHeight())
                        && (event.getRawX() < location3[0]
                        || event.getRawX() > location3[0] + view.getWidth()
                        || event.getY() < location3[1]
                        || event.getRawY() > location3[1] + view.getHeight())
                        && (event.getRawX() < location4[0]
                        || event.getRawX() > location4[0] + view.getWidth()
                        || event.getY() < location4[1]
                        || event.getRawY() > location4[1] + view.getHeight())) {
                    hideKeyboard(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UmengClient after the default handling.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending countdown and keyboard runnables so none of them runs against this
        // activity's views after it is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
