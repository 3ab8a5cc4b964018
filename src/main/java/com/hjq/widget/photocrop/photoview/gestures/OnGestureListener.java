/*
 * Callbacks for detected gestures: drag deltas, fling start and velocity, and rotation or scaling
 * around a focus point.
 */
package com.hjq.widget.photocrop.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onRotate(float degree, float focusX, float focusY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
