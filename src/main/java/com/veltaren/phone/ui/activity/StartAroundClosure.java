/*
 * Carries the arguments of Captcha1Activity.start through the logging advice; when run, it unpacks
 * them and calls startBody.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StartAroundClosure extends AroundClosure {


    public StartAroundClosure(Object[] args)
    { super(args); }

    @Override
    public Object run(Object[] args) {
        // Reads the captured state in the order start built it: context, phone, originalSmsId,
        // smsId, the boxed type and the join point.
        Object[] state = this.state;
        // unpack arguments
        final Context context = (Context) state[0];
        final String phone = ((String) state[1]);
        final String originalSmsId = ((String) state[2]);
        final String smsId = ((String) state[3]);
        // Unboxes the int that start boxed with Conversions.intObject.
        final int type = Conversions.intValue(state[4]);
        final JoinPoint joinPoint = (JoinPoint) state[5];
        // real method body in 'startBody'
        Captcha1Activity.startBody(context, phone, originalSmsId, smsId,type,joinPoint);
        return null;
    }
}
