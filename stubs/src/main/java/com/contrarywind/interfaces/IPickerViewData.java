// Stand-in for Android-PickerView's IPickerViewData (not served by the registry): an item that a wheel shows by its text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
