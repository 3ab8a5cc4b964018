/*
 * Lists device share records in a vertical RecyclerView and asks for confirmation when a row's
 * recover button is tapped. initData fills the list with ten records made by the no-argument
 * constructor. As in the other screens, start hands startBody to LogAspect's around advice through
 * DeviceShareRecordActivityStartClosure. The confirmation dialog is created on first use and
 * reused, and both of its buttons only dismiss it.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.veltaren.api.db.entity.DeviceShareRecord;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.adapter.DeviceShareRecordAdapter;
import com.veltaren.phone.ui.dialog.ConfirmHintDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  设备分享记录页
 */
public final class DeviceShareRecordActivity extends AppActivity{

    private static Annotation startLogAnnotation;
    private static JoinPoint.StaticPart startStaticPart = null;

    private RecyclerView mRecyclerView;
    private DeviceShareRecordAdapter mDeviceShareRecordAdapter;
    private ConfirmHintDialog.Builder mConfirmHintDialogBuilder;
    private BaseDialog mConfirmHintDialog;

    static {
        // Runs at class load, so startStaticPart is set before start builds its join point.
        initStaticParts();
    }

    private static void initStaticParts(){
        Factory factory = new Factory("DeviceShareRecordActivity.java", DeviceShareRecordActivity.class);
        startStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.DeviceShareRecordActivity",
                        "android.content.Context", "context", "", "void"), 32);
    }

    @Log
    public static void start(Context context){
        try {
            // 交给 LogAspect 环绕执行，实际逻辑在 startBody 中
            JoinPoint joinPoint = Factory.makeJP(startStaticPart, null, null, context);
            LogAspect aspect = LogAspect.aspectOf();
            // The order, context then join point, must match
            // DeviceShareRecordActivityStartClosure.run, which reads the array by index.
            Object[] state = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new DeviceShareRecordActivityStartClosure(state)
                    .linkClosureAndJoinPoint(65536);
            Annotation annotation = startLogAnnotation;
            // On the first call only, the annotation is looked up on start(Context). A lookup
            // failure is rethrown by the catch.
            if (annotation == null) {
                annotation = DeviceShareRecordActivity.class.getDeclaredMethod("start", Context.class)
                        .getAnnotation(Log.class);
                startLogAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Rethrows the caught Throwable unchanged, checked or not.
            throw sneakyThrow(throwable);
        }
    }

    static final void startBody(Context context, JoinPoint joinPoint){
        Intent intent = new Intent(context,DeviceShareRecordActivity.class);
        // A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, or Android rejects startActivity.
        if (!(context instanceof  Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_share_record;
    }

    @Override
    protected void initView() {
        mRecyclerView=findViewById(R.id.recycler_view);
        // A LinearLayoutManager lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDeviceShareRecordAdapter=new DeviceShareRecordAdapter(this);
        mRecyclerView.setAdapter(mDeviceShareRecordAdapter);

        // The listener is bound to the btn_recover child of each row. The position is ignored, so
        // every row shows the same recover hint.
        mDeviceShareRecordAdapter.setOnChildClickListener(R.id.btn_recover, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View childView, int position) {
                showRecoverDialog(R.string.recover_device_share_hint);
            }
        });
    }

    @Override
    protected void initData() {
        List<DeviceShareRecord> data=new ArrayList<>();
        // Adds ten records made with the no-argument constructor. setData then hands the whole
        // list to the adapter in one call.
        for (int i=0;i<10;i++){
            DeviceShareRecord deviceShareRecord=new DeviceShareRecord();
            data.add(deviceShareRecord);
        }
        mDeviceShareRecordAdapter.setData(data);
    }

    private void showRecoverDialog(@StringRes int  hint){
        // The builder and the dialog are created together on first use. Later calls only change
        // the content and show the kept dialog.
        if (mConfirmHintDialog==null){
            mConfirmHintDialogBuilder=new ConfirmHintDialog.Builder(getActivity());
            mConfirmHintDialogBuilder.setListener(new ConfirmHintDialog.OnListener() {
                @Override
                public void onLeftClick(BaseDialog dialog) {
                    // Both the cancel and the confirm callbacks only dismiss the dialog. Neither
                    // acts on the record that was tapped.
                    mConfirmHintDialog.dismiss();
                }

                @Override
                public void onConfirm(BaseDialog dialog) {
                    mConfirmHintDialog.dismiss();
                }
            });
            // The left button is labeled with the cancel string from resources before the dialog
            // is created.
            mConfirmHintDialog=mConfirmHintDialogBuilder
                    .setLeftBtnText(getResources().getString(R.string.cancel))
                    .create();
        }
        // The content is set on the kept builder on every call, just before show, after the dialog
        // already exists.
        mConfirmHintDialogBuilder.setContent(hint);
        mConfirmHintDialog.show();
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
