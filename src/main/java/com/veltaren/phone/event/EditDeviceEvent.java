package com.veltaren.phone.event;

/**
 * 设备已编辑（名称、图标、所属区域、启用状态），设备列表重新加载
 */
public class EditDeviceEvent {
}
