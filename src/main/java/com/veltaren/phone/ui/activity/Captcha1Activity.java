/*
 * Shows an SMS code screen used when changing the account's phone number, in one of three modes
 * picked by the integer type passed to start. start puts the phone, both ids and the type into the
 * intent. initView reads them back, sets smsType, the button label and the appeal link, wires four
 * boxes that mirror a hidden EditText, and starts a resend countdown driven by a shared Handler.
 * Taps reach onClick, which drops quick repeats before onClickBody routes them: resend calls
 * getCode, and submit calls codeVerify for type 2 or submit for types 1 and 3. Both start and
 * onClick pass through AspectJ aspects, one for logging and one for click throttling.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.widget.CursorFrameTextView;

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
 * 申诉
 */
public final class Captcha1Activity extends AppActivity {

    /**
     * Extra key for the phone number; initView reads the same key back with the literal "phone".
     */
    private static final String INTENT_KEY_IN_PHONE = "phone";


    /**
     * The text watcher enables this only while exactly four characters are entered.
     */
    private TextView btnSubmit;

    @Override
    protected int getLayoutId() {
        return R.layout.captcha1_activity;
    }

    /**
     * Created once in initCodeView and shared by all four boxes, so a paste into any box lands in
     * the hidden EditText.
     */
    private CursorFrameTextView.OnPasteCallback mOnPasteCallback;
    /**
     * Hidden holder of the code: the four boxes only mirror its first four characters, and its
     * full text is what the requests send.
     */
    private EditText editSmsCode;
    private CursorFrameTextView tvSmsCode1, tvSmsCode2, tvSmsCode3, tvSmsCode4;
    private TextView tvCountDown;
    /**
     * Created in initView before anything posts to it; both the countdown and the delayed keyboard
     * popup run on it.
     */
    private Handler mHandler;
    /**
     * Seconds left before a resend is allowed; startCountDown resets it to 60 and each tick takes
     * one off.
     */
    private int countDownTime = 60;

    private String phone;
    private String smsId;
    /**
     * Passed on to EnterNewPhoneActivity after a successful codeVerify, and sent with both
     * requests.
     */
    private String originalSmsId;
    /**
     * Server SMS type, set from type in initView; it stays null for any type other than 1, 2 or 3.
     */
    String smsType;

    /**
     * Checks the entered code in type 2, sending originalSmsId under the key "smsID". On success
     * it opens EnterNewPhoneActivity with originalSmsId and type. The loading dialog is shown in
     * onStart and hidden in onEnd.
     */
    private void codeVerify() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", editSmsCode.getText().toString());
        map.put("smsType", smsType);
        map.put("smsID", originalSmsId);


        LLHttpManager.codeVerify(this, map, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                EnterNewPhoneActivity.start(getContext(), originalSmsId, type);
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
     * Sends the code with both ids to the change-phone request, which types 1 and 3 use. Only type
     * 3 acts on success: it shows a toast, stores phone as the account and logs out to the login
     * screen.
     */
    private void submit() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", editSmsCode.getText().toString());
        map.put("smsType", smsType);
        map.put("smsId", smsId);
        map.put("originalSmsId", originalSmsId);


        LLHttpManager.changePhone(this, map, new HttpCallback<HttpData<Void>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onSucceed(HttpData<Void> result) {
                if (type == 3) {
                    toast(R.string.change_phone_success);
                    AppApplication.getInstance().setAccount(phone);
                    AppApplication.getInstance().logoutToLogin();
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

    /**
     * Requests a new SMS for phone under the key "mobile". The countdown restarts only when the
     * response reports success, so after a failed send the resend link stays enabled.
     */
    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("smsType", smsType);


        LLHttpManager.sendSms(this, map, new HttpCallback<HttpData<SmsBean>>(this) {
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onSucceed(HttpData<SmsBean> data) {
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


    /**
     * Resets the count and runs the first tick at once, so the link shows 59 immediately.
     */
    private void startCountDown() {
        countDownTime = 60;
        mHandler.post(countDownRunnable);
    }

    /**
     * Each tick takes one off the count, shows it with a suffix, greys out and disables the link,
     * then reposts itself after 996 ms. At 0 it shows the retry text in the theme color and
     * re-enables the link. Trace: 60 becomes 59 at once, and 59 more posts bring it to 0.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDownTime--;
            tvCountDown.setText(countDownTime + getString(R.string.get_again_count_down));
            tvCountDown.setTextColor(0xFF989FAD);
            tvCountDown.setEnabled(false);
            if (countDownTime == 0) {
                tvCountDown.setText(R.string.get_again);
                tvCountDown.setTextColor(getResources().getColor(R.color.theme_color));
                tvCountDown.setEnabled(true);
            } else
                mHandler.postDelayed(countDownRunnable, 996);
        }
    };

    /**
     * Clears the field, marks the first box as selected, and routes pastes into the hidden field
     * so that the watcher spreads them across the boxes.
     */
    private void initCodeView() {
        editSmsCode.setText(null);
        tvSmsCode1.setSelected(true);
        if (mOnPasteCallback == null) {
            mOnPasteCallback = new CursorFrameTextView.OnPasteCallback() {
                @Override
                public void onPaste(String value) {
                    editSmsCode.setText(value);
                    // Puts the cursor after the pasted text so that further typing appends to it.
                    editSmsCode.setSelection(value.length());
                }
            };
        }
        tvSmsCode1.setOnPasteCallback(mOnPasteCallback);
        tvSmsCode2.setOnPasteCallback(mOnPasteCallback);
        tvSmsCode3.setOnPasteCallback(mOnPasteCallback);
        tvSmsCode4.setOnPasteCallback(mOnPasteCallback);
        //根据输入内容长度控制显示
        editSmsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit and refreshes all four boxes: box i shows the i-th character, or
            // an empty string past the end. Example: "27" fills boxes 1 and 2, clears boxes 3 and
            // 4, and leaves submit disabled. A fourth digit hides the keyboard and enables submit.
            // Text longer than four characters shows only its first four and keeps submit
            // disabled.
            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < 4; i++) {
                    int length = s.length();
                    String character = "";
                    if (i < length) {
                        char c = s.charAt(i);
                        character = String.valueOf(c);
                    }
                    switch (i) {
                        case 0:
                            tvSmsCode1.setText(character);
                            if (length >= i) {
                                tvSmsCode1.setSelected(true);
                            } else {
                                tvSmsCode1.setSelected(false);
                            }
                            break;
                        case 1:
                            tvSmsCode2.setText(character);
                            if (length >= i) {
                                tvSmsCode2.setSelected(true);
                            } else {
                                tvSmsCode2.setSelected(false);
                            }
                            break;
                        case 2:
                            tvSmsCode3.setText(character);
                            if (length >= i) {
                                tvSmsCode3.setSelected(true);
                            } else {
                                tvSmsCode3.setSelected(false);
                            }
                            break;
                        case 3:
                            tvSmsCode4.setText(character);
                            if (length >= i) {
                                tvSmsCode4.setSelected(true);
                            } else {
                                tvSmsCode4.setSelected(false);
                            }
                            break;
                    }
                    if (s.length() == 4) {
                        hideKeyboard(editSmsCode);
                        btnSubmit.setEnabled(true);
                    } else {
                        btnSubmit.setEnabled(false);
                    }
                }
            }
        });
        // Clearing again once the watcher is attached makes it run, which empties every box and
        // disables submit.
        editSmsCode.setText(null);

    }

    @Override
    protected void initView() {
        // The extras are read before anything uses them; a missing type defaults to 0, which
        // matches no case in the switch below.
        phone = getIntent().getStringExtra("phone");
        smsId = getIntent().getStringExtra("smsId");
        originalSmsId = getIntent().getStringExtra("originalSmsId");
        type = getIntent().getIntExtra("type", 0);

        //申诉
        TextView mPhoneNotAvailable = findViewById(R.id.tv_phone_not_available);
        mPhoneNotAvailable.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mPhoneNotAvailable.getPaint().setAntiAlias(true);//抗锯齿


        TextView tvPhone = findViewById(R.id.tv_phone);
        tvPhone.setText(phone);
        editSmsCode = findViewById(R.id.edit_sms_code);
        tvSmsCode1 = findViewById(R.id.tv_sms_code_1);
        tvSmsCode2 = findViewById(R.id.tv_sms_code_2);
        tvSmsCode3 = findViewById(R.id.tv_sms_code_3);
        tvSmsCode4 = findViewById(R.id.tv_sms_code_4);
        tvCountDown = findViewById(R.id.tv_count_down);
        btnSubmit = findViewById(R.id.btn_submit);
        // Types 1 and 3 share smsType "changeMobile2" and hide the appeal link; type 2 uses
        // "changeMobile1" and shows it.
        switch (type) {
            case 1:
                smsType = "changeMobile2";
                btnSubmit.setText("提交申诉");
                mPhoneNotAvailable.setVisibility(View.GONE);
                break;
            case 2:
                smsType = "changeMobile1";
                btnSubmit.setText("下一步");
                mPhoneNotAvailable.setVisibility(View.VISIBLE);
                break;
            case 3:
                smsType = "changeMobile2";
                btnSubmit.setText("完成更换");
                mPhoneNotAvailable.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        //点击判断
        setOnClickListener(tvSmsCode1, tvSmsCode2, tvSmsCode3, tvSmsCode4, tvCountDown, mPhoneNotAvailable, btnSubmit);
        // Must come after the findViewById calls, because it touches the boxes and the field.
        initCodeView();
        // The handler has to exist before the delayed popup and startCountDown post to it.
        if (mHandler == null) mHandler = new Handler();
        //延迟200毫秒弹起软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTvSmsCodeSoftInput();
            }
        }, 200);
        // The countdown begins on entry, so the resend link stays disabled until the count reaches
        // 0.
        startCountDown();
    }

    @Override
    protected void initData() {

    }

    /**
     * 点击验证码文本
     */
    private void showTvSmsCodeSoftInput() {
        // Focus comes first so that the keyboard opens for the hidden field the boxes mirror.
        editSmsCode.requestFocus();
        showKeyboard(editSmsCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Also passes the result on to UmengClient after the base class has handled it.
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown chain so that no tick touches views after destroy; the null check
        // covers a handler that was never created.
        if (mHandler != null) mHandler.removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    /**
     * Mode read from the intent: types 1 and 3 submit the change, while type 2 only verifies the
     * code and moves on.
     */
    private int type;


    /**
     * Builds a join point that carries the arguments, wraps them in StartAroundClosure and hands
     * both to LogAspect's around advice; the closure's run calls startBody, which does the launch.
     * The Log annotation is looked up by reflection on the first call and cached in
     * startAnnotation. Any throwable, checked or not, is rethrown unchanged.
     */
    @Log
    public static void start(Context context, String phone, String originalSmsId, String smsId, int type) {
        try {
            JoinPoint joinPoint = Factory.makeJP(startJoinPoint, null, null, new Object[]{context, phone, originalSmsId, smsId, Conversions.intObject(type)});
            LogAspect aspect = LogAspect.aspectOf();
            Object[] args = {context, phone, originalSmsId, smsId, Conversions.intObject(type), joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new StartAroundClosure(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = startAnnotation;
            if (annotation == null) {
                annotation = Captcha1Activity.class.getDeclaredMethod("start", Context.class, String.class, String.class, String.class, int.class).getAnnotation(Log.class);
                startAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }



    private static Annotation startAnnotation;
    private static JoinPoint.StaticPart startJoinPoint = null;

    static {
        // Static description of start's signature, which each join point built in start refers to.
        Factory factory = new Factory("Captcha1Activity.java", Captcha1Activity.class);
        startJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.Captcha1Activity", "android.content.Context:java.lang.String:java.lang.String:java.lang.String:int", "context:phone:originalSmsId:smsId:type", "", "void"), 45);    }


    static final void startBody(Context context, String phone, String originalSmsId, String smsId, int type, JoinPoint joinPoint) {
        Intent intent = new Intent(context, Captcha1Activity.class);
        // Every value goes in under a key that initView reads back.
        intent.putExtra(INTENT_KEY_IN_PHONE, phone);
        intent.putExtra("type", type);
        intent.putExtra("originalSmsId", originalSmsId);
        intent.putExtra("smsId", smsId);
        // A context that is not an Activity has no task to launch into, so NEW_TASK is added; an
        // Activity context launches into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Cache for onClick's SingleClick annotation, filled on the first tap.
     */
    private static Annotation onClickAnnotation;
    private static JoinPoint.StaticPart onClickJoinPoint = null;

    static {
        Factory factory = new Factory("Captcha1Activity.java", Captcha1Activity.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltaren.phone.ui.activity.Captcha1Activity", "android.view.View", "view", "", "void"), 234);    }

    /**
     * Throttles taps. It builds a tag from the declaring class, the method name and the arguments,
     * e.g. the full class name plus ".onClick(" and the view. A tap is dropped when the last
     * recorded tap had the same tag and came less than annotation.value() ms ago; otherwise the
     * time and tag are recorded on the aspect and onClickBody runs. Example: with value() of 500,
     * a repeat on the same view after 300 ms is dropped and one after 600 ms passes.
     */
    private static final void onClickAdvice(Captcha1Activity activity, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint, SingleClick annotation) {
        CodeSignature codeSignature = (CodeSignature)proceedingJoinPoint.getSignature();
        String classMethod = codeSignature.getDeclaringType().getName() + "." + codeSignature.getName();
        StringBuilder stringBuilder = new StringBuilder(classMethod);
        stringBuilder.append("(");
        Object[] args = proceedingJoinPoint.getArgs();
        // Arguments are joined with ", " and have no leading separator.
        for (int i = 0, n = args.length; i < n; i++) {
            Object object = args[i];
            if (i == 0) stringBuilder.append(object);
            else stringBuilder.append(", ").append(object);
        }
        stringBuilder.append(")");
        String tag = stringBuilder.toString();

        long currentTime = System.currentTimeMillis();
        if (currentTime - com.veltaren.phone.aop.SingleClickAspect.ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(aspect) < annotation.value() &&
                tag.equals(com.veltaren.phone.aop.SingleClickAspect.ajc$inlineAccessFieldGet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(aspect))) {
            Timber.tag("SingleClick");
            Timber.i("%s 毫秒内发生快速点击：%s", annotation.value(), tag);
            return;
        } else {
            // Only accepted taps update the record, so a burst of repeats is timed from the last
            // accepted tap, and a tap on another view changes the tag.
            com.veltaren.phone.aop.SingleClickAspect.ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTime(aspect, currentTime);
            com.veltaren.phone.aop.SingleClickAspect.ajc$inlineAccessFieldSet$com_veltaren_phone_aop_SingleClickAspect$com_veltaren_phone_aop_SingleClickAspect$mLastTag(aspect, tag);
        }

        onClickBody(activity, view, proceedingJoinPoint);
    }




    /**
     * Routes by view id. For the submit button, types 1 and 3 call submit, type 2 calls
     * codeVerify, and any other type does nothing.
     */
    private static final void onClickBody(Captcha1Activity activity, View view, JoinPoint joinPoint) {

        switch (view.getId()) {
            case R.id.tv_phone_not_available: {
                PhoneAppealActivity.start(activity);
                break;
            }
            case R.id.tv_sms_code_1:
            case R.id.tv_sms_code_2:
            case R.id.tv_sms_code_3:
            case R.id.tv_sms_code_4:
                //点击任意验证码文本，弹起软键盘
                activity.showTvSmsCodeSoftInput();
                break;
            case R.id.tv_count_down:
                activity.getCode();
                break;
            case R.id.btn_submit:
                switch (activity.type) {
                    case 1:
                        activity.submit();
                        break;
                    case 2:
                        activity.codeVerify();
                        break;
                    case 3:
                        activity.submit();
                        break;
                }
                break;
            default:
                break;
        }
    }



    /**
     * Entry for every view registered in initView: it builds a join point for this call, gets the
     * SingleClickAspect instance and hands off to onClickAdvice, which decides whether onClickBody
     * runs.
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);

            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;

            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = Captcha1Activity.class.getDeclaredMethod("onClick", android.view.View.class).getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            onClickAdvice(this, view, joinPoint, aspect, proceedingJoinPoint, (SingleClick)annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
