/*
 * Runs EnterNewPhoneActivity.startBody once LogAspect's around advice proceeds. run ignores its
 * argument and unpacks the state array in the order start built it: context, original SMS id,
 * boxed type and join point.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnterNewPhoneActivityStartClosure extends AroundClosure {
    public EnterNewPhoneActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] arrayOfObject) {
        Context context = (Context) this.state[0];
        String originalSmsId = (String) this.state[1];
        // Conversions.intValue unboxes the Integer that start stored with Conversions.intObject.
        int type = Conversions.intValue(this.state[2]);
        JoinPoint joinPoint = (JoinPoint) this.state[3];
        EnterNewPhoneActivity.startBody(context, originalSmsId, type, joinPoint);
        return null;
    }
}
