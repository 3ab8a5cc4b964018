/*
 * Lets LogAspect's around advice run DeviceShareRecordActivity.startBody. run ignores its argument
 * and unpacks the context at index 0 and the join point at index 1, in the order start stored
 * them.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceShareRecordActivityStartClosure extends AroundClosure {
    public DeviceShareRecordActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Context context = (Context) this.state[0];
        JoinPoint joinPoint = (JoinPoint) this.state[1];
        DeviceShareRecordActivity.startBody(context, joinPoint);
        return null;
    }
}
