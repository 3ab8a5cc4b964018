/*
 * Runs a method annotated with @Permissions only after the user grants every listed permission: it
 * picks an Activity, asks XXPermissions for the permissions, and calls proceed() from the grant
 * callback rather than inline, so the method's return value is discarded.
 */
package com.veltaren.phone.aop;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.ToastUtils;
import com.veltaren.phone.R;
import com.veltaren.phone.manager.ActivityManager;

import org.aspectj.lang.ProceedingJoinPoint;

import java.util.List;

import timber.log.Timber;

/**
 * desc   : {@link Permissions} 切面：先申请权限，全部授予后再执行方法
 *
 * 调用方里已经是织入后的代码（aspectOf() + aroundJoinPoint），所以这里是一个普通类，不再织入
 */
public final class PermissionsAspect {

    private static final PermissionsAspect INSTANCE = new PermissionsAspect();

    public static PermissionsAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * 在方法参数里找 Activity（没有就用栈顶的 Activity）申请权限；全部授予后执行方法，被拒绝则提示
     */
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint, Permissions permissions) {
        Activity activity = null;
        // The first Activity argument wins; with none, the top Activity from ActivityManager is
        // used instead.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof Activity) {
                activity = (Activity) arg;
                break;
            }
        }
        if (activity == null) {
            activity = ActivityManager.getInstance().getTopActivity();
        }
        // A finishing or destroyed Activity cannot show the request, so the method is skipped and
        // only an error is logged.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            Timber.e("没有可以申请权限的 Activity：%s", joinPoint.getSignature());
            return;
        }
        XXPermissions.with(activity)
                .permission(permissions.value())
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // A partial grant returns without running the method and without any
                        // toast.
                        if (!all) {
                            return;
                        }
                        try {
                            joinPoint.proceed();
                        } catch (RuntimeException | Error e) {
                            throw e;
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        ToastUtils.show(R.string.common_permission_fail_1);
                    }
                });
    }
}
