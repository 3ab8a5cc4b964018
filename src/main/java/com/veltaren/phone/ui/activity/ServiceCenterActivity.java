/*
 * Opens the service center screen. Its start entry runs through LogAspect: start builds a join
 * point and an around closure, and once the advice proceeds, start_aroundBody0 launches the
 * activity. The screen registers click handling for its manual, question and feedback buttons.
 * onClick reacts only to the feedback button, opening FeedbackActivity, and initData loads
 * nothing.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.widget.EditTextLayout;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class ServiceCenterActivity extends AppActivity {

    private static Annotation ajc$anno$0;
    /**
     * Built once in the static initializer, before any start call needs it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ServiceCenterActivity.java", ServiceCenterActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.ServiceCenterActivity",
                        "android.content.Context", "context", "", "void"), 21);
    }

    /**
     * 通过 LogAspect 环绕执行 start_aroundBody0
     */
    @Log
    public static void start(Context context) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            // The closure reads index 0 as the Context and index 1 as the join point, so this
            // order must hold.
            Object[] args = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new ServiceCenterActivity$AjcClosure1(args).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$0;
            // The reflective lookup runs only while the cache is empty.
            if (annotation == null) {
                annotation = ServiceCenterActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void start_aroundBody0(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, ServiceCenterActivity.class);
        // Starting from a non-Activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private EditTextLayout editSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_center;
    }

    @Override
    protected void initView() {
        editSearch = findViewById(R.id.edit_search);

        setOnClickListener(R.id.btn_app_user_manual, R.id.btn_hardware_product_manual
                , R.id.btn_question1, R.id.btn_question2
                , R.id.btn_question3, R.id.btn_feedback
        );
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_feedback: {
                FeedbackActivity.start(this);
                break;
            }
        }
    }

    /**
     * Rethrows any Throwable unchanged through the unchecked type parameter, so checked exceptions
     * from the advice leave start as they are.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
