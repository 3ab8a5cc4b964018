/* Stands in for Android-PickerView's item label interface (com.contrarywind, not served): a wheel item shows this text. */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
