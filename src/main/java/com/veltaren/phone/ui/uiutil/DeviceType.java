/*
 * Enumerates the device kinds the app recognises, pairing each with the type string that device
 * records are compared against and an integer equal to its declaration position.
 */
package com.veltaren.phone.ui.uiutil;

public enum DeviceType {

    ADJUST_LIGHT("adjustLight"), // 智能调光灯
    SWITCH("switch"), // 智能开关
    ADJUST_COLOR("adjustcolor"), //调色灯

    TCT_DL("tctdl"), //变色灯
    ROLLER_SHUTTER("rollershutter"), //卷帘
    WINDOW_CURTAINS("windowcurtains"),     //窗帘
    HAILIN_AIR_CONDITIONER("hailin_airconditioner"), //海凌空调
    DAJIN_AIR_CONDITIONER("dajin_airconditioner");   //大金空调

    public String stringType;
    public int intType;

    DeviceType(String stringType) {
        this.stringType = stringType;
        this.intType = ordinal();
    }

}
