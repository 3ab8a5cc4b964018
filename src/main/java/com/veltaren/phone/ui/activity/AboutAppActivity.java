/*
 * Shows the about screen with the version label and buttons for update check, privacy policy, user
 * agreement and share. The static start method does not launch directly. It builds a join point
 * and packs the context and join point into an AboutAppActivity$AjcClosure1. It then passes that
 * closure and start's @Log annotation to LogAspect.aroundJoinPoint, which proceeds into
 * start_aroundBody0 to open the activity. Of the four buttons, onClick acts on check-update and
 * share; both dialogs are created lazily and reused.
 */
package com.veltaren.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.veltaren.phone.R;
import com.veltaren.phone.aop.Log;
import com.veltaren.phone.aop.LogAspect;
import com.veltaren.phone.app.AppActivity;
import com.veltaren.phone.ui.dialog.ShareBottomDialog;
import com.veltaren.phone.ui.dialog.UpdateDialog;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *    关于应用
 */
public final class AboutAppActivity extends AppActivity {

    private static Annotation ajc$anno$0;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        // The static part describing start is built when the class loads, before any call to start
        // can need it.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AboutAppActivity.java", AboutAppActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "start", "com.veltaren.phone.ui.activity.AboutAppActivity",
                        "android.content.Context", "context", "", "void"), 27);
    }

    // 经由 LogAspect 包裹后再执行 start_aroundBody0
    @Log
    public static void start(Context context) {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, null, null, context);
            LogAspect logAspect = LogAspect.aspectOf();
            Object[] state = {context, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AboutAppActivity$AjcClosure1(state).linkClosureAndJoinPoint(65536);
            Annotation annotation = ajc$anno$0;
            // The @Log annotation is looked up by reflection on the first call only, then cached
            // in ajc$anno$0.
            if (annotation == null) {
                annotation = AboutAppActivity.class.getDeclaredMethod("start", Context.class).getAnnotation(Log.class);
                ajc$anno$0 = annotation;
            }
            logAspect.aroundJoinPoint(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Throwables from the aspect are rethrown unchanged through rethrow$ rather than
            // wrapped.
            throw rethrow$(throwable);
        }
    }

    static final void start_aroundBody0(Context context, JoinPoint joinPoint) {
        Intent intent = new Intent(context, AboutAppActivity.class);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private TextView tvVersion;

    private ShareBottomDialog mShareBottomDialog;
    private UpdateDialog.Builder mUpdateDialogBuilder;
    private BaseDialog mUpdateDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void initView() {
        tvVersion = findViewById(R.id.tv_version);

        // 显示版本名称
        tvVersion.setText(getString(R.string.version_holder, "1.0.1"));

        setOnClickListener(R.id.btn_check_update, R.id.btn_privacy_policy, R.id.btn_user_agreement, R.id.btn_share);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_update:
                showUpdateDialog();
                break;
            case R.id.btn_share:
                showShareBottomDialog();
                break;
        }
    }

    private void showUpdateDialog() {
        // The builder is kept beside the dialog because the log text below is set on the builder
        // on every call, not only at creation.
        if (mUpdateDialog == null) {
            mUpdateDialogBuilder = new UpdateDialog.Builder(getActivity());
            mUpdateDialog = mUpdateDialogBuilder.create();
        }

        mUpdateDialogBuilder.setUpdateLog("1.优化产品体验，修复已知BUG\n2.新增【优智品】功能");

        mUpdateDialog.addOnShowListener(new BaseDialog.OnShowListener() {
            @Override
            public void onShow(BaseDialog dialog) {
                // Re-lays out the update log once the dialog is visible, after the text set above.
                mUpdateDialogBuilder.refreshUpdateLogLayout();
            }
        });

        mUpdateDialog.show();
    }

    private void showShareBottomDialog() {
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomDialog(this, R.style.ActionSheetDialogStyle);
            mShareBottomDialog.setOnItemClickListener(new ShareBottomDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });
        }
        mShareBottomDialog.show();
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown from a method declared
     * to return RuntimeException. Callers write "throw rethrow$(t)" to satisfy the compiler.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
