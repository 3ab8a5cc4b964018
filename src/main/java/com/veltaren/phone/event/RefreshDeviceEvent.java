package com.veltaren.phone.event;

/**
 * 设备有增减或显示方式改变，设备列表重新加载
 */
public class RefreshDeviceEvent {
}
