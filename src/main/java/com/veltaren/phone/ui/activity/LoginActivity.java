/*
 * Login screen that takes a phone number and requests an SMS code for it. initView wires the
 * get-code button and the "number not available" link to onClick, enables the button only while
 * the field holds exactly 11 characters, and pre-fills the saved account. It also opens a
 * permissions dialog when not all permissions are held. On a click, onClick checks the number with
 * StringUtil.isPhoneLegal and flags the field on failure. Otherwise it shows a progress dialog and
 * sends a request with the number and the "login" SMS type. On a successful reply it opens
 * CaptchaActivity with that number. The link opens PhoneAppealActivity instead.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.ui.dialog.PermissionsConfirmDialog;
import com.veltaren.phone.utils.StringUtil;
import com.veltaren.phone.widget.EditTextLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 *    desc   : 登录界面
 */
public final class LoginActivity extends AppActivity {

    private static final String INTENT_KEY_IN_PHONE = "phone";
    private static final String INTENT_KEY_IN_PASSWORD = "password";

    /** logo 缩放比例 */
    private final float mLogoScale = 0.8f;
    /** 动画时间 */
    private final int mAnimTime = 300;

    /** 获取短信验证码 */
    private View mBtnGetCode;
    /** 手机号 */
    EditTextLayout mEdtAccount;
    /** 错误提示 */
    private TextView mErrorHint;

    @Log
    public static void start(Context context, String phone, String password) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(INTENT_KEY_IN_PHONE, "");
        intent.putExtra(INTENT_KEY_IN_PASSWORD, "");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Dispatches on the id of whichever of the two registered views was clicked.
        int id = view.getId();
        if (id == R.id.btn_get_code) {
            if (!StringUtil.isPhoneLegal(mEdtAccount.getText().toString())) {
                // The selected state marks the field as invalid, alongside the error text. It is
                // cleared again once a number passes the check.
                mEdtAccount.setSelected(true);
                mErrorHint.setText(R.string.login_error_hint);
                return;
            }
            mEdtAccount.setSelected(false);
            // This progress dialog is closed in the callback's onEnd.
            showDialog();
            Map<String, Object> data = new HashMap<>();
            data.put("mobile", mEdtAccount.getText().toString());
            data.put("smsType", "login");
            // The keyboard is hidden before the request so it does not cover the dialog or the
            // toast.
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
                public void onSucceed(HttpData<SmsBean> result) {
                    // A reply that arrives but reports failure shows nothing here and does not
                    // open the code screen.
                    if (result.isRequestSucceed()) {
                        toast(R.string.sms_code_send);
                        // The field is read again when the 600 ms delay ends, so the number passed
                        // is whatever the field holds at that moment.
                        postDelayed(() -> CaptchaActivity.start(LoginActivity.this, mEdtAccount.getText().toString()), 600L);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // Failures go only to the parent callback's handling. onEnd still dismisses
                    // the dialog.
                    super.onFail(e);
                }
            });
        } else if (id == R.id.tv_phone_not_available) {
            PhoneAppealActivity.start(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void initView() {
        mBtnGetCode = findViewById(R.id.btn_get_code);
        mEdtAccount = findViewById(R.id.edt_account);
        // 提示框
        mErrorHint = findViewById(R.id.tv_error_hint);
        // 无法接收验证码
        TextView mPhoneNotAvailable = findViewById(R.id.tv_phone_not_available);
        // 下划线
        mPhoneNotAvailable.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 抗锯齿
        mPhoneNotAvailable.getPaint().setAntiAlias(true);
        // Both views route to onClick, which tells them apart by id.
        setOnClickListener(mBtnGetCode, mPhoneNotAvailable);

        mEdtAccount.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked here. For example, 10 or 12 characters disable the
                // button, while 11 enable it. Format checking waits for isPhoneLegal at click
                // time.
                mBtnGetCode.setEnabled(s.length() == 11);
            }
        });

        // The value is set after the watcher is attached. If it updates the inner edit text, the
        // button's enabled state follows the pre-filled account.
        mEdtAccount.setText(AppApplication.getInstance().getAccount());

        PermissionsConfirmDialog.Builder builder = new PermissionsConfirmDialog.Builder(getActivity());
        // The dialog is shown only when the builder reports that some required permission is
        // missing.
        if(!builder.isHasAllPermissions()) {
            builder.create().show();
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UmengClient after the default handling.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }


    @Override
    protected ImmersionBar createStatusBarConfig() {
        // Keeps the base status bar setup but switches to light status bar text.
        return super.createStatusBarConfig().statusBarDarkFont(false);
    }

}
