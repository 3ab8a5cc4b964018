/*
 * Contract for a touch gesture detector: takes MotionEvents, reports scale and rotate state,
 * notifies one listener.
 */
package com.hjq.widget.photocrop.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isRotating();
}
