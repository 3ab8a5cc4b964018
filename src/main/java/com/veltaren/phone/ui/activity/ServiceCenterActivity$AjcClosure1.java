/*
 * Bridges LogAspect's around advice back to the real start body of the service center screen:
 * proceeding calls run, which reads the Context and join point from its state and calls
 * start_aroundBody0.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceCenterActivity$AjcClosure1 extends AroundClosure {

    public ServiceCenterActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {

        Object[] state = this.state;
        Context context = (Context) state[0];
        JoinPoint joinPoint = (JoinPoint) state[1];

        ServiceCenterActivity.start_aroundBody0(context, joinPoint);

        return null;
    }
}
