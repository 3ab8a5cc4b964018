/*
 * Wraps DataHolder so that the scene being edited is stored, read back and removed under the one
 * key "editSceneDetail". The getter casts whatever that key holds to SceneDetailBean.
 */
package com.veltaren.phone.utils;

import com.veltaren.api.db.entity.SceneDetailBean;

public class TempDataHolder {
    public static void setEditSceneDetailBean(SceneDetailBean bean) {
        DataHolder.getInstance().setData("editSceneDetail", bean);
    }

    public static SceneDetailBean getEditSceneDetailBean() {
        return (SceneDetailBean) DataHolder.getInstance().getData("editSceneDetail");
    }

    public static void clearEditSceneDetailBean() {
        DataHolder.getInstance().clearData("editSceneDetail");
    }
}
