/*
 * Collects a new phone number, validates it, requests an SMS code for it and then opens
 * Captcha1Activity with the returned SMS id. The caller passes a type and an original SMS id
 * through start, and type chooses which ids and mode Captcha1Activity receives. start is routed
 * through LogAspect via EnterNewPhoneActivityStartClosure. onClick is routed through
 * onClickAdvice, which drops a repeat click on the same view inside the SingleClick interval
 * before onClickBody runs. The next button is enabled only while the field holds exactly eleven
 * characters.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.listener.HttpCallback;
import com.hjq.umeng.UmengClient;
import com.veltaren.api.db.entity.SmsBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.aop.SingleClick;
import com.veltaren.phone.aop.SingleClickAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.other.KeyboardWatcher;
import com.veltaren.phone.utils.StringUtil;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 *  输入新手机号页
 */
public final class EnterNewPhoneActivity extends AppActivity
        implements KeyboardWatcher.SoftKeyboardStateListener ,
        TextView.OnEditorActionListener {

    private static Annotation startLogAnnotation;
    private static Annotation clickAnnotation;
    /**
     * Static join point for start, set at class load.
     */
    private static JoinPoint.StaticPart startStaticPart = null;
    /**
     * Static join point for onClick. The SingleClick advice reads the declaring class and method
     * name from its signature.
     */
    private static JoinPoint.StaticPart clickStaticPart = null;

    private View btnNext;
    private EditText editNewPhone;
    private TextView mNewPhoneErrorHint;

    /**
     * Read from the launch intent in initView. After a code is sent, getCode acts only on the
     * values 1 and 2.
     */
    private int type;
    /**
     * SMS id handed in by the caller. It is forwarded to Captcha1Activity only when type is 2.
     */
    private String originalSmsId;

    static {
        // Runs at class load, so both static parts exist before start or onClick builds a join
        // point.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("EnterNewPhoneActivity.java", EnterNewPhoneActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.EnterNewPhoneActivity",
                        "android.content.Context:java.lang.String:int", "context:originalSmsId:type", "", "void"), 44);
        clickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.veltaren.phone.ui.activity.EnterNewPhoneActivity",
                        "android.view.View", "view", "", "void"), 104);
    }

    @Log
    public static void start(Context context,String originalSmsId,int type) {
        try {
            // 交给 LogAspect 环绕执行，实际逻辑在 startBody 中
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null,
                    new Object[]{context, originalSmsId, Conversions.intObject(type)});
            LogAspect aspect = LogAspect.aspectOf();
            // type is boxed with Conversions.intObject. The closure reads indices 0 to 3 in this
            // order and unboxes index 2.
            Object[] state = {context, originalSmsId, Conversions.intObject(type), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new EnterNewPhoneActivityStartClosure(state)
                    .linkClosureAndJoinPoint(65536);
            Annotation annotation = startLogAnnotation;
            if (annotation == null) {
                // On the first call only, the annotation is looked up on start(Context, String,
                // int). The parameter types must match the declaration, or the lookup throws into
                // the catch below.
                annotation = EnterNewPhoneActivity.class
                        .getDeclaredMethod("start", Context.class, String.class, int.class)
                        .getAnnotation(Log.class);
                startLogAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void startBody(Context context, String originalSmsId, int type, JoinPoint joinPoint) {
        Intent intent = new Intent(context, EnterNewPhoneActivity.class);
        // The extra keys "type" and "originalSmsId" must match the reads in initView.
        intent.putExtra("type",type);
        intent.putExtra("originalSmsId",originalSmsId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_enter_new_phone;
    }

    @Override
    protected void initView() {
        // getInt and getString come from the base activity and read the extras that startBody put
        // on the intent.
        type=getInt("type");
        originalSmsId=getString("originalSmsId");
        btnNext = findViewById(R.id.btn_next);
        editNewPhone=findViewById(R.id.edit_new_phone);
        mNewPhoneErrorHint=findViewById(R.id.tv_new_phone_error_hint);
        // Only the next button gets a click listener, so onClickBody never sees any other id.
        setOnClickListener(btnNext);

        editNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This checks length only. For example, 10 or 12 characters disable the button and
                // 11 enables it. Whether the number is valid is checked later in getCode.
                if (s.length()==11){
                    btnNext.setEnabled(true);
                }else{
                    btnNext.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // KeyboardWatcher is attached 500 ms after initData, and this activity receives its open
        // and close callbacks, both of which are empty.
        postDelayed(() -> KeyboardWatcher.with(this)
                .setListener(this),500);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        try {
            // The join point carries this activity as both this and target, and the clicked view
            // as its one argument.
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The same object serves as the plain and the proceeding join point. The advice reads
            // the signature and arguments from it.
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
            Annotation annotation = clickAnnotation;
            if (annotation == null) {
                // On the first click only, the annotation is read from onClick(View) and cached.
                annotation = EnterNewPhoneActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                clickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 防止快速重复点击：同一方法与参数在间隔内再次触发时直接忽略
    private static final void onClickAdvice(EnterNewPhoneActivity activity, View view,
            JoinPoint thisJoinPoint, SingleClickAspect aspect, ProceedingJoinPoint joinPoint,
            SingleClick singleClick) {
        CodeSignature codeSignature = (CodeSignature) joinPoint.getSignature();
        String className = codeSignature.getDeclaringType().getName();
        String methodName = codeSignature.getName();
        // Example tag:
        // "com.veltaren.phone.ui.activity.EnterNewPhoneActivity.onClick(<view.toString()>)". The
        // same button gives the same tag each time, while a different view gives a different one.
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
        // Example with value() 1000: after a click with this tag runs at 5000 ms, a repeat at 5300
        // gives 300 < 1000 and is dropped. A repeat at 6200 gives 1200 and runs. A different tag
        // always runs, because both conditions must hold.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis
                - SingleClickAspect.ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(aspect)
                < singleClick.value()
                && tag.equals(SingleClickAspect.ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(aspect))) {
            // A dropped click is only logged. The stored time and tag stay as they were, so the
            // interval keeps counting from the last click that ran.
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", Long.valueOf(singleClick.value()), tag);
            return;
        }
        // Time and tag are stored on the aspect before the body runs. The next click is compared
        // against this one.
        SingleClickAspect.ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(aspect,
                currentTimeMillis);
        SingleClickAspect.ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(aspect,
                tag);
        onClickBody(activity, view, joinPoint);
    }

    private static final void onClickBody(EnterNewPhoneActivity activity, View view, JoinPoint joinPoint) {
        if (view.getId()==R.id.btn_next){
            // The next button is the only click that leads anywhere, and it starts the code
            // request.
            activity.getCode();
        }
    }

    private void getCode(){
        // StringUtil.isPhoneLegal decides validity. On failure the field is marked selected, the
        // error hint text is set, and no request is sent.
        if (!StringUtil.isPhoneLegal(editNewPhone.getText().toString())){
            editNewPhone.setSelected(true);
            mNewPhoneErrorHint.setText(R.string.login_error_hint);
            return;
        }
        // Clears the selected error marking from an earlier invalid attempt.
        editNewPhone.setSelected(false);
        // 显示加载对话框
        showDialog();
        // Request body: the entered number under "mobile" and the fixed SMS type "changeMobile2".
        Map<String, Object> data=new HashMap<>();
        data.put("mobile",editNewPhone.getText().toString());
        data.put("smsType","changeMobile2");
        // 隐藏软键盘
        hideKeyboard(getCurrentFocus());
        // The loading dialog shown above is hidden in onEnd when the request finishes.
        LLHttpManager.sendSms(EnterNewPhoneActivity.this,data,new HttpCallback<HttpData<SmsBean>>(this){
            @Override
            public void onStart(Call call) {

            }

            @Override
            public void onEnd(Call call) {
                hideDialog();
            }

            @Override
            public void onSucceed(HttpData<SmsBean> data) {
                // Only a response flagged as succeeded shows the toast and moves on. Otherwise
                // nothing further happens here.
                if (data.isRequestSucceed()){
                    toast(R.string.sms_code_send);
                    // After 600 ms, type 1 passes the new SMS id, null and mode 1. Type 2 passes
                    // the original id, then the new id, and mode 3. Any other type opens nothing.
                    // The number is read from the field when the delay ends.
                    postDelayed(()->{
                        switch (type){
                            case 1:
                                Captcha1Activity.start(EnterNewPhoneActivity.this,editNewPhone.getText().toString(),data.getData().getSmsID(),null,1);
                                break;
                            case 2:
                                Captcha1Activity.start(EnterNewPhoneActivity.this,editNewPhone.getText().toString(),originalSmsId,data.getData().getSmsID(),3);
                                break;
                        }
                    },600);

                }
            }

            @Override
            public void onFail(Exception e) {
                // Failures are left to the base callback's handling.
                super.onFail(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UmengClient as well as to the base class.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {

    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // 按下键盘完成键且输入框可用时消费该事件
        return actionId == EditorInfo.IME_ACTION_DONE && editNewPhone.isEnabled();
    }

    /**
     * Throws the given Throwable as T. Because the cast is erased, checked exceptions escape
     * without being declared or wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
