/*
 * Shows the device sharing screen, where the user picks a device, a share time limit and a share
 * scope, and the chosen limit and scope are written back into the matching SettingBar rows. The
 * static start method does not open the screen itself. It wraps startBody in a
 * DeviceShareActivityStartClosure and passes it to LogAspect's around advice, so startBody runs
 * only when that advice proceeds. The two bottom dialogs are built on the first tap and reused for
 * every later tap.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hjq.widget.layout.SettingBar;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.bean.TimeLimitBean;
import com.veltaren.phone.ui.dialog.BottomShareScopeDialog;
import com.veltaren.phone.ui.dialog.BottomTimeLimitDialog;
import com.lxj.xpopup.XPopup;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  设备分享页
 */
public final class DeviceShareActivity extends AppActivity{

    private static Annotation startLogAnnotation;
    /**
     * Describes the execution of start for the aspect runtime. It is filled once by the static
     * initializer before any call to start reads it.
     */
    private static JoinPoint.StaticPart startStaticPart = null;

    private SettingBar itemDeviceName;
    private SettingBar itemShareTimeLimit;
    private SettingBar itemShareScope;

    private BottomTimeLimitDialog mBottomTimeLimitDialog;
    private BottomShareScopeDialog mBottomShareScopeDialog;

    static {
        // Runs when the class loads, so startStaticPart is already set when start builds its join
        // point.
        initStaticParts();
    }

    private static void initStaticParts(){
        // The Factory ties the static join point to this file name and class. makeMethodSig
        // records start's name, declaring type, parameter type and name, and void return type.
        Factory factory = new Factory("DeviceShareActivity.java", DeviceShareActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.DeviceShareActivity",
                        "android.content.Context", "context", "", "void"), 30);
    }

    @Log
    public static void start(Context context){
        // Any Throwable raised by the aspect, the reflection lookup or startBody lands in the
        // catch below.
        try {
            // 交给 LogAspect 环绕执行，实际逻辑在 startBody 中
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            // The order here, context and then join point, is the order
            // DeviceShareActivityStartClosure.run reads back by index, so both must change
            // together.
            Object[] state = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DeviceShareActivityStartClosure(state)
                    .linkClosureAndJoinPoint(65536);
            Annotation annotation = startLogAnnotation;
            // On the first call only, the annotation is read from the declared start(Context)
            // method. getDeclaredMethod can throw NoSuchMethodException, which the catch rethrows.
            if (annotation == null) {
                annotation = DeviceShareActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Log.class);
                startLogAnnotation = annotation;
            }
            // The real start logic in startBody runs only if and when the advice proceeds through
            // the linked join point.
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Rethrows the original Throwable unwrapped, checked or not, so callers see the same
            // exception type.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Does the actual launch for start and is called only from the closure. The join point
     * parameter is not used here.
     */
    static final void startBody(Context context, JoinPoint joinPoint){
        Intent intent = new Intent(context,DeviceShareActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a Context that
        // is not an Activity, such as an application or service context. Without the flag that
        // call throws.
        if (!(context instanceof  Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_share;
    }

    @Override
    protected void initView() {
        itemDeviceName=findViewById(R.id.item_device_name);
        itemShareTimeLimit=findViewById(R.id.item_share_time_limit);
        itemShareScope=findViewById(R.id.item_share_scope);

        // The moments row from the layout is hidden on this screen and gets no click listener
        // below.
        findViewById(R.id.item_moments).setVisibility(View.GONE);
        // The wechat and copy-link rows are registered too, but onClick has no case for them, so
        // taps on them fall to default and do nothing.
        setOnClickListener(R.id.item_device_name,R.id.item_share_time_limit,R.id.item_share_scope,R.id.item_wechat,R.id.item_copy_link);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onRightClick(View view) {
        // The title bar's right action opens the share record list.
        DeviceShareRecordActivity.start(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.item_device_name:
                SelectDeviceActivity.start(this);
                break;

            case R.id.item_share_time_limit:
                showBottomTimeLimitDialog();
                break;

            case R.id.item_share_scope:
                showBottomShareScopeDialog();
                break;

            default:
                break;
        }
    }

    private void showBottomTimeLimitDialog(){
        // Built once, on the first tap. Later taps reuse the same dialog, which keeps its
        // listener.
        if (mBottomTimeLimitDialog==null){
            mBottomTimeLimitDialog=new BottomTimeLimitDialog(this);
            mBottomTimeLimitDialog.setDialogClickListener(new BottomTimeLimitDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(TimeLimitBean timeLimitBean) {
                    // Writes the chosen limit's label into the time-limit row, then closes the
                    // dialog.
                    itemShareTimeLimit.setRightText(timeLimitBean.getLabel());
                    mBottomTimeLimitDialog.dismiss();
                }
            });
            // Sets up the XPopup host for this dialog before its first show, with back press
            // dismissing it and drag enabled.
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomTimeLimitDialog);
        }
        mBottomTimeLimitDialog.show();
    }

    private void showBottomShareScopeDialog(){
        if (mBottomShareScopeDialog==null){
            mBottomShareScopeDialog=new BottomShareScopeDialog(this);
            mBottomShareScopeDialog.setDialogClickListener(new BottomShareScopeDialog.DialogClickListener() {
                @Override
                public void onConfirmClick(int action, String phone) {
                    // Action 1 writes the public label. Action 2 writes the specific label
                    // followed by a space and the phone string. Any other action leaves the row
                    // text unchanged, but the dialog still closes.
                    switch (action){
                        case 1:
                            itemShareScope.setRightText("公开");
                            break;
                        case 2:
                            itemShareScope.setRightText("指定 "+phone);
                            break;
                    }

                    mBottomShareScopeDialog.dismiss();
                }
            });
            new XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .enableDrag(true)
                    .asCustom(mBottomShareScopeDialog);
        }
        mBottomShareScopeDialog.show();
    }

    /**
     * Throws the given Throwable as T. The cast is unchecked and erased at run time, so checked
     * exceptions pass through undeclared and unwrapped. The RuntimeException return type only lets
     * callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
