/* Stands in for the empty swipe listener of the app's widget module (com.hjq.widget, never published). */
package com.hjq.widget.swipelayout;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
