/*
 * Carries start's context and join point through LogAspect's around advice. When the advice
 * proceeds, run ignores its argument, reads state index 0 and 1 in the order start packed them,
 * and calls DeviceShareActivity.startBody.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeviceShareActivityStartClosure extends AroundClosure {
    public DeviceShareActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Context context = (Context) this.state[0];
        JoinPoint joinPoint = (JoinPoint) this.state[1];
        DeviceShareActivity.startBody(context, joinPoint);
        return null;
    }
}
