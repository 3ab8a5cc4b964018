package com.veltaren.phone.event;

/**
 * 控制器已编辑（改名、删除），控制器列表随之更新
 */
public class EditControllerEvent {
}
