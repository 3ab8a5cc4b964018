/* Stands in for Android-PickerView's wheel adapter (com.contrarywind, not served): the items a WheelView shows. */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
