/*
 * Proceed target for RoomManagementActivity.start's LogAspect advice: run ignores its args and
 * calls startBody with the stored context and join point.
 */
package com.veltaren.phone.ui.activity;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RoomManagementStartClosure extends AroundClosure {
    public RoomManagementStartClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order, Context then JoinPoint, must match the array built in start.
        RoomManagementActivity.startBody((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}
