/*
 * Has only a getter; nothing in this class sets createSceneDto.
 */
package com.veltaren.api.db.entity;

/**
 * 创建、保存场景的返回结果
 */
public class CreateSceneResult {
    private SceneBean createSceneDto;

    public SceneBean getCreateSceneDto() {
        return createSceneDto;
    }
}
