/*
 * A LinearLayout that follows one active pointer through multi-touch, feeding each touch event to
 * a VelocityTracker and logging positions. onInterceptTouchEvent records the down point and active
 * pointer, then leaves interception to LinearLayout. onTouchEvent measures vertical travel from
 * the first move; within the touch slop it consumes events itself. Past the slop it adds each step
 * into move, consuming the event while the running total is positive and resetting it to 0, and
 * passing other events to the superclass. A baseline Y of 0 is treated as meaning no baseline yet,
 * and it is cleared on pointer-down, up and cancel.
 */
package com.veltaren.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class MoveView extends LinearLayout {
	//直接作为前一次的y的位置
	private float mPrevY = 0;
	private float mPrevX;
	private float mInitialDownY;
	private int mActivePointerId;
	private float mPrimaryLastY;
	private float mPrimaryLastX;
	/**
	 * Created on the first touch event and recycled on up or cancel, so it collects one gesture at
	 * a time.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * Running sum of vertical steps past the slop. It is reset only when the sum becomes positive,
	 * so it can stay negative between gestures.
	 */
	private float move;
	private int mTouchSlop;

	public MoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Pointer lookups with an invalid pointer index throw IllegalArgumentException; it is
		// caught and the event is not intercepted.
		try {
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					final int index = event.getActionIndex();
					mPrevY = event.getY(index);
					mPrevX = event.getX(index);
					mActivePointerId = event.getPointerId(index);
					Log.i("luzx", "onInterceptTouchEvent ACTION_DOWN:" + mActivePointerId);
					break;
				}
				// A second finger becomes the active pointer, replacing the first.
				case MotionEvent.ACTION_POINTER_DOWN: {
					final int index = event.getActionIndex();
					mPrevY = event.getY(index);
					mPrevX = event.getX(index);
					mActivePointerId = event.getPointerId(index);
					Log.i("luzx", "onInterceptTouchEvent ACTION_POINTER_DOWN:" + mActivePointerId);

					break;
				}
				case MotionEvent.ACTION_POINTER_UP:
					break;

				case MotionEvent.ACTION_MOVE: {
					event.findPointerIndex(mActivePointerId);
					break;
				}
			}
			Log.i("luzx","super.onInterceptTouchEvent(com.veltaren.phone.event):"+super.onInterceptTouchEvent(event));
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// The view is disabled
			return false;
		}
		try {
			//计算速度
			obtainVelocity(event);
			// Velocity is recorded before the action is read, so every event, including the final
			// up, is added.
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					final int index = event.getActionIndex();
					mActivePointerId = event.getPointerId(index);
					Log.i("luzx", "onTouchEvent ACTION_DOWN:" + mActivePointerId);
					break;
				case MotionEvent.ACTION_POINTER_DOWN: {
					int pointerIndex = event.getActionIndex();
					mActivePointerId = event.getPointerId(pointerIndex);
					// Zeroing the baseline makes the next move restart the slop measurement from
					// the new finger's position.
					mPrimaryLastY=0;

					Log.i("luzx", "onTouchEvent ACTION_POINTER_DOWN:" + mActivePointerId);
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					final int pointerIndex = event.findPointerIndex(mActivePointerId);
					// The active pointer has left the event, so the pointer at the action index is
					// adopted with its Y as the new baseline, and the event is consumed.
					if (pointerIndex == -1) {
						final int lastIndex = event.getActionIndex();
						mActivePointerId = event.getPointerId(lastIndex);
						mPrimaryLastY = event.getY(lastIndex);
						return true;
					}
					//判断位移
					if (mPrimaryLastY == 0) {
						// First move after a reset: the start point and the baseline are recorded,
						// and nothing is measured yet.
						mInitialDownY=event.getY(pointerIndex);
						mPrimaryLastY=event.getY(pointerIndex);
						mPrimaryLastX=event.getX(pointerIndex);
					} else {
						final float currentPositionX=event.getX(pointerIndex);
						final float currentPositionY=event.getY(pointerIndex);

						final float deltaX=Math.abs(currentPositionX-mPrimaryLastX);
						final float deltaY=Math.abs(currentPositionY-mPrimaryLastY);
						mVelocityTracker.computeCurrentVelocity(1000);

						final float xVelocity = mVelocityTracker.getXVelocity();
						final float yVelocity = mVelocityTracker.getYVelocity();

						mPrimaryLastX=currentPositionX;

						Log.i("luzx", "currentPosition:"+currentPositionY+"--lastPosition:"+mPrimaryLastY);
						Log.i("luzx", "currentPosition:"+currentPositionY+"--mInitialDownY:"+mInitialDownY);
						Log.i("luzx", "mTouchSlop:"+mTouchSlop);
						final float lastPositionY=mPrimaryLastY;

						final float deltaMoveY=currentPositionY-lastPositionY;

						// The baseline advances before the slop check, so small moves still update
						// it.
						mPrimaryLastY = currentPositionY;
						final float dy=Math.abs(currentPositionY-mInitialDownY);

						// Example with slop 24 and start Y 500: a move to 510 (distance 10) is
						// consumed here. A later move to 530 is past the slop, adds 20 and is
						// consumed below, while a move up to 490 adds -40 and reaches the
						// superclass.
						if(dy<=mTouchSlop){
							return true;
						}else{

							move+=deltaMoveY;

							// A positive total means net downward travel; the event is consumed
							// and the total resets.
							if(move>0){
								move = 0;
								return true;
							}
						}
					}

					mPrimaryLastY = event.getY(pointerIndex);

					Log.i("luzx", "getScrollY():" + getScrollY());
					break;
				}
				case MotionEvent.ACTION_UP:
					releaseVelocity();
					// Clearing the baseline makes the next gesture restart slop measurement.
					mPrimaryLastY = 0;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_CANCEL:
					releaseVelocity();
					mPrimaryLastY = 0;
					break;
			}
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Clears and recycles the tracker and drops the reference, so obtainVelocity creates a new one
	 * next time.
	 */
	private void releaseVelocity() {
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}


	private void obtainVelocity(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}
}
