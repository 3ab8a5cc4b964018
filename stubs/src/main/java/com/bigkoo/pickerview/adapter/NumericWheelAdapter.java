/* Stands in for Android-PickerView's number adapter (com.contrarywind, not served): the numbers min..max as
 * unpadded Strings ("3", not "03"), which the app parses back with Integer.valueOf and joins into "h:m" and "y/m/d" texts. */
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter<String> {

    private final int mMin;
    private final int mMax;

    public NumericWheelAdapter(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public int getItemsCount() {
        return Math.max(0, mMax - mMin + 1);
    }

    /** The number at index as a String, or "" outside the range. */
    @Override
    public String getItem(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(mMin + index) : "";
    }
}
