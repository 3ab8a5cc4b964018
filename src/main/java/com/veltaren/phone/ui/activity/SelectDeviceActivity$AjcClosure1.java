/*
 * Bridges LogAspect's around advice back to the real start body: when the advice proceeds, run
 * unpacks the Context and join point stored at construction and calls start_aroundBody0.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectDeviceActivity$AjcClosure1 extends AroundClosure {

    public SelectDeviceActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;
        Context context = (Context) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];

        SelectDeviceActivity.start_aroundBody0(context, joinPoint);

        return null;
    }
}
