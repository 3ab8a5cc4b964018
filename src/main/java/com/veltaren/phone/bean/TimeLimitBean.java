/*
 * Holds one share time-limit option for a picker: a label to show and its duration in
 * milliseconds, kept as a string.
 */
package com.veltaren.phone.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 分享时限：显示文字和时长（毫秒，字符串）
 */
public class TimeLimitBean implements IPickerViewData {

    private String label;
    private String value;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getPickerViewText() {
        return this.label;
    }
}
