package com.veltaren.phone.event;

/**
 * 本地数据库已更新，场景列表重新加载
 */
public class UpdateDBEvent {
}
