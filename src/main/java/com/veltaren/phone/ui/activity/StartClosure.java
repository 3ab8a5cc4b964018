/*
 * Around-advice closure whose run calls SmartControlActivity.startAroundBody with the context and
 * join point held in its state.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StartClosure extends AroundClosure {
    public StartClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        SmartControlActivity.startAroundBody((Context) objArr2[0], (JoinPoint) objArr2[1]);
        return null;
    }
}
