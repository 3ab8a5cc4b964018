/*
 * Proceed target for PhoneAppealActivity.start's LogAspect advice: run ignores its args and calls
 * startBody with the context and join point stored in the closure state.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PhoneAppealStartClosure extends AroundClosure {
    public PhoneAppealStartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Index 0 must be the Context and index 1 the JoinPoint, matching the array built in
        // start.
        PhoneAppealActivity.startBody((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
