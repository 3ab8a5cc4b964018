package com.veltaren.phone.event;

/**
 * 添加了控制器，控制器列表重新加载
 */
public class RefreshControllerEvent {
}
