/*
 * Holds one scene action as a name and a value, plus a display string that
 * LLDeviceUtil.getValueStr derives once from the type, name and value at construction.
 */
package com.veltaren.phone.ui.shotview;

import com.veltaren.phone.ui.uiutil.LLDeviceUtil;

public class DeviceShotActBean {

    public DeviceShotActBean(String type, String name, String value) {
        this.deviceType = type;
        this.name = name;
        this.value = value;
        this.uiStr = LLDeviceUtil.getValueStr(type, name, value);
    }

    private String deviceType;
    public String name;
    public String value;
    public String uiStr;
}
