/*
 * Phone-number appeal screen where the user enters an old phone number, account info and a
 * description. The old-phone field is prefilled with the stored account, and Next is enabled only
 * while that field holds exactly 11 characters. Tapping Next checks the number with
 * StringUtil.isPhoneLegal, then either opens EnterNewPhoneActivity or shows an error hint. start
 * runs its body through LogAspect's around advice via PhoneAppealStartClosure. onClick runs its
 * body through the debounce in onClickAdvice, which stores the last click time and tag on the
 * SingleClickAspect instance.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.umeng.UmengClient;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.aop.SingleClickAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.other.KeyboardWatcher;
import com.veltaren.phone.utils.StringUtil;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 *    desc   : 手机号申诉界面
 */
public final class PhoneAppealActivity extends AppActivity
        implements KeyboardWatcher.SoftKeyboardStateListener, TextView.OnEditorActionListener {

    /**
     * Static join point descriptors for start and onClick, built once in the static initializer
     * before either method can run.
     */
    private static JoinPoint.StaticPart startJoinPoint;
    private static JoinPoint.StaticPart clickJoinPoint;
    /**
     * Cached method annotations: null until the first call looks them up by reflection, then
     * reused.
     */
    private static Annotation startAnnotation;
    private static Annotation clickAnnotation;

    private View btnNext;

    private EditText editOldPhone;
    private EditText editAccountInfo;
    private EditText editDescription;
    private TextView mOldPhoneErrorHint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PhoneAppealActivity.java", PhoneAppealActivity.class);
        startJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.PhoneAppealActivity",
                        "android.content.Context", "context", "", "void"), 34);
        clickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veltaren.phone.ui.activity.PhoneAppealActivity",
                        "android.view.View", "view", "", "void"), 94);
    }

    @Log
    public static void start(Context context) {
        try {
            // 通过 LogAspect 执行方法体
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            // The closure state order is the context first, then the join point;
            // PhoneAppealStartClosure.run reads it back in that order to call startBody.
            Object[] state = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new PhoneAppealStartClosure(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            // The first call reads @Log from the declared start(Context) method; later calls skip
            // the reflection.
            if (annotation == null) {
                annotation = PhoneAppealActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Log.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Rethrows anything from the lookup or the advice, checked or not, without wrapping
            // it.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replace_phone_activity;
    }

    @Override
    protected void initView() {
        btnNext = findViewById(R.id.btn_next);
        editOldPhone = findViewById(R.id.edit_old_phone);
        editAccountInfo = findViewById(R.id.edit_account_info);
        editDescription = findViewById(R.id.edit_description);
        mOldPhoneErrorHint = findViewById(R.id.tv_old_phone_error_hint);
        // Sends Next-button clicks to onClick so they pass through the debounce.
        setOnClickListener(btnNext);

        editOldPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This checks only the length, not the format: 10 characters leaves Next disabled,
                // and pasting a 12th disables it again. The format is validated on click.
                if (editable.length() == 11) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });

        // The watcher is attached before this prefill, so the setText call triggers
        // afterTextChanged and the button state matches the prefilled length right away.
        editOldPhone.setText(AppApplication.getInstance().getAccount());
    }

    @Override
    protected void initData() {
        // Registers for keyboard open/close callbacks after a 500 ms delay; both callbacks are
        // empty in this class.
        postDelayed(() -> KeyboardWatcher.with(PhoneAppealActivity.this).setListener(PhoneAppealActivity.this), 500);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // onClickAdvice reads only the signature and args of this join point.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                annotation = PhoneAppealActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            onClickAdvice(this, view, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 防重复点击：间隔时间内的同一点击直接忽略
     */
    private static void onClickAdvice(PhoneAppealActivity phoneAppealActivity, View view,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint, SingleClick singleClick) {
        // Builds a tag such as "...PhoneAppealActivity.onClick(<view>)" from the declaring class,
        // the method name and the args joined by ", ". Because the view's toString is part of the
        // tag, taps on different views get different tags.
        CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();
        String className = codeSignature.getDeclaringType().getName();
        String methodName = codeSignature.getName();
        StringBuilder builder = new StringBuilder(className + "." + methodName);
        builder.append("(");
        Object[] parameterValues = joinPoint.getArgs();
        for (int i = 0; i < parameterValues.length; i++) {
            Object arg = parameterValues[i];
            if (i == 0) {
                builder.append(arg);
            } else {
                builder.append(", ");
                builder.append(arg);
            }
        }
        builder.append(")");
        String tag = builder.toString();
        long currentTimeMillis = System.currentTimeMillis();
        // A click is dropped only when fewer than singleClick.value() ms have passed and the tag
        // equals the last one. For example, with value 1000, a second tap on the same view 300 ms
        // later is only logged. A different tag always proceeds.
        if (currentTimeMillis
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(aspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", Long.valueOf(singleClick.value()), tag);
            return;
        }
        // Time and tag are stored before the body runs, so the next click is compared with this
        // one even if the body throws.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(aspect,
                tag);
        onClickBody(phoneAppealActivity, view, joinPoint);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
    }

    @Override
    public void onSoftKeyboardClosed() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action is handled. Returning true while the old-phone field is enabled
        // consumes it; otherwise false leaves it to default handling.
        if (actionId != android.view.inputmethod.EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        if (editOldPhone.isEnabled()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to UmengClient after the superclass has handled it.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }


    static final void startBody(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, PhoneAppealActivity.class);
        // Starting an activity from a non-Activity context such as an Application requires
        // FLAG_ACTIVITY_NEW_TASK; without it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static final void onClickBody(PhoneAppealActivity phoneAppealActivity, View view, JoinPoint joinPoint) {
        // A valid number clears the hint and the field's selected state, then opens
        // EnterNewPhoneActivity with null and 1. An invalid one marks the field selected and shows
        // login_error_hint.
        if (view.getId() == R.id.btn_next) {
            if (StringUtil.isPhoneLegal(phoneAppealActivity.editOldPhone.getText().toString())) {
                phoneAppealActivity.mOldPhoneErrorHint.setText(null);
                phoneAppealActivity.editOldPhone.setSelected(false);

                EnterNewPhoneActivity.start(phoneAppealActivity, null, 1);
            } else {
                phoneAppealActivity.editOldPhone.setSelected(true);
                phoneAppealActivity.mOldPhoneErrorHint.setText(R.string.login_error_hint);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T does nothing at runtime, so a checked Throwable leaves the
        // method without being declared or wrapped.
        throw (T) thrown;
    }
}
