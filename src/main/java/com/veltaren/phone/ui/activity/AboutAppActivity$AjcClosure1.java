/*
 * Carries the arguments of AboutAppActivity.start into LogAspect. run casts state slot 0 to
 * Context and slot 1 to JoinPoint, calls start_aroundBody0 and returns null.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AboutAppActivity$AjcClosure1 extends AroundClosure {

    public AboutAppActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AboutAppActivity.start_aroundBody0((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
