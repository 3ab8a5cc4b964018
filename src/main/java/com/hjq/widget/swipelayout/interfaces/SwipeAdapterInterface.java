/*
 * Adapter contract giving each position's swipe layout resource id and a data-changed refresh.
 */
package com.hjq.widget.swipelayout.interfaces;

public interface SwipeAdapterInterface {

    int getSwipeLayoutResourceId(int position);

    void notifyDatasetChanged();
}
