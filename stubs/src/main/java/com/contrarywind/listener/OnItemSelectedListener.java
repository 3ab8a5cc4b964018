/* Stands in for Android-PickerView's selection listener (com.contrarywind, not served). */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    /** The wheel came to rest on this item after a scroll. */
    void onItemSelected(int index);
}
