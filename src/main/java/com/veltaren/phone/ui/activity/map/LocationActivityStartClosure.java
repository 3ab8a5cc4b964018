/*
 * Carries the arguments of LocationActivity.start into the permission aspect and, when the aspect
 * proceeds, unpacks them to call doStart.
 */
package com.veltaren.phone.ui.activity.map;

import com.hjq.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LocationActivityStartClosure extends AroundClosure {
    public LocationActivityStartClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the array given to the constructor, not run's args parameter.
        Object[] state = (Object[]) this.state;
        LocationActivity.doStart((BaseActivity)state[0],(LocationActivity.LocationData)state[1], Conversions.intValue(state[2]),(JoinPoint)state[3]);
        return null;
    }
}
