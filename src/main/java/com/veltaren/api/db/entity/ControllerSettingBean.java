package com.veltaren.api.db.entity;

/**
 * 控制器设置
 */
public class ControllerSettingBean {
}
