/*
 * Event carrying the serial number of the device whose stored state has changed.
 */
package com.veltaren.phone.event;

/**
 * 设备状态已更新（SignalR 推送后数据库里的状态已改），订阅者按序列号刷新界面
 */
public class DeviceChangeEvent {

    public String deviceSerialNo;

    public DeviceChangeEvent(String deviceSerialNo) {
        this.deviceSerialNo = deviceSerialNo;
    }
}
