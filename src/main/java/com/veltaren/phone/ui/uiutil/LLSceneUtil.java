/*
 * Builds scene tasks and inserts them into a SceneDetailBean's task list, creating the list when
 * it is absent. A delay task (type 2) carries a SceneDelayedTask whose millisecond length
 * makeTaskBriefing renders through mill2str as an "mm:ss" briefing followed by "后执行". A device
 * task (type 1) wraps a device's serial number, type and property map. Each new task gets sort 0
 * and is either appended or inserted at a given index. getTaskIcon maps task type numbers to icon
 * resources.
 */
package com.veltaren.phone.ui.uiutil;

import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.SceneDetailBean;
import com.veltaren.phone.R;
import com.veltaren.phone.app.AppApplication;

import java.util.ArrayList;
import java.util.Map;

public class LLSceneUtil {

    /**
     * 添加延时任务
     * @param editDean 场景编辑体
     * @param diffTime 延时任务
     * @param position 插入位置，小于0时追加到末尾
     */
    public static void addDelayTask(SceneDetailBean editDean, SceneDetailBean.SceneDelayedTask diffTime, int position) {
        // The list must exist before add is called below.
        if(editDean.getSceneTask() == null){
            editDean.setSceneTask(new ArrayList<>());
        }

        SceneDetailBean.SceneTaskBean sceneTaskBean = new SceneDetailBean.SceneTaskBean();
        sceneTaskBean.setSort(0);
        sceneTaskBean.setSceneTaskType(2);
        sceneTaskBean.setSceneDelayedTask(diffTime);
        // makeTaskBriefing reads the task type and delayed task, so both are set first; diffTime
        // must be non-null for this.
        sceneTaskBean.setTaskBriefing(makeTaskBriefing(sceneTaskBean));
        sceneTaskBean.setName(AppApplication.getInstance().getResources().getString(R.string.delay_interval));
        sceneTaskBean.setImage("icon_intelligent_action_delay");
        if(position < 0){
            editDean.getSceneTask().add(sceneTaskBean);
        }else {
            // Under the List.add(int, E) contract, a position greater than the current size throws
            // IndexOutOfBoundsException.
            editDean.getSceneTask().add(position, sceneTaskBean);
        }

    }

    /**
     * Creates the list before size() is read, then appends by passing the current size as the
     * position.
     */
    public static void addDelayTask(SceneDetailBean editDean, Integer longTime) {
        if(editDean.getSceneTask() == null){
            editDean.setSceneTask(new ArrayList<>());
        }
        SceneDetailBean.SceneDelayedTask diffTime = new SceneDetailBean.SceneDelayedTask();
        diffTime.setLongTime(longTime);
        addDelayTask(editDean, diffTime, editDean.getSceneTask().size());
    }

    /**
     * Any null task list is created inside the delegate before it is used.
     */
    public static void addDelayTask(SceneDetailBean editDean, Integer longTime, int position) {
        SceneDetailBean.SceneDelayedTask diffTime = new SceneDetailBean.SceneDelayedTask();
        diffTime.setLongTime(longTime);
        addDelayTask(editDean, diffTime, position);
    }

    /**
     * 添加设备动作
     * @param editDean 场景编辑体
     * @param device 设备
     * @param stateData 状态属性与值
     * @param position 插入位置，小于0时追加到末尾
     */
    public static void addDeviceInstruct(SceneDetailBean editDean,
                                         DeviceBean device, Map<String,String> stateData, int position) {

        SceneDetailBean.SceneDeviceInstructBean deviceInstruct = new SceneDetailBean.SceneDeviceInstructBean();
        deviceInstruct.setDeviceItemSerialNo(device.getSerialNo());
        // The map is stored with a null first argument.
        deviceInstruct.setDeviceItemStateData(new SceneDetailBean.DeviceItemStateDataBean(null, stateData));
        deviceInstruct.setTriggerTime(0);
        deviceInstruct.setDeviceType(device.getDeviceType());
        if(editDean.getSceneTask() == null){
            editDean.setSceneTask(new ArrayList<>());
        }

        SceneDetailBean.SceneTaskBean sceneTaskBean = new SceneDetailBean.SceneTaskBean();
        sceneTaskBean.setSort(0);
        sceneTaskBean.setSceneTaskType(1);
        sceneTaskBean.setSceneDeviceInstruct(deviceInstruct);
        // For type 1, makeTaskBriefing just returns the bean's current briefing, so this keeps
        // whatever a fresh bean holds rather than building text from stateData.
        sceneTaskBean.setTaskBriefing(makeTaskBriefing(sceneTaskBean));
        sceneTaskBean.setName(device.getName());
        sceneTaskBean.setImage(device.getStatusImageUrl());

        if(position < 0){
            editDean.getSceneTask().add(sceneTaskBean);
        }else {
            editDean.getSceneTask().add(position, sceneTaskBean);
        }
    }

    /**
     * Type 1 and any unknown type share the device-light icon.
     */
    public static int getTaskIcon(int sceneTaskType) {
        switch (sceneTaskType) {
            case 4:
                return R.mipmap.icon_intelligent_action_push;
            case 3:
                return R.mipmap.icon_intelligent_linkage;
            case 2:
                return R.mipmap.icon_intelligent_action_delay;
            case 1:
            default:
                return R.mipmap.icon_intelligent_action_device_light;
        }

    }

    /**
     * Only type 2 builds new text; every other type, including unknown ones that fall through
     * default into case -1, returns the existing briefing.
     */
    public static String makeTaskBriefing(SceneDetailBean.SceneTaskBean editTask) {
        int sceneTaskType = editTask.getSceneTaskType();
        switch(sceneTaskType){
            default:
            case -1: return editTask.getTaskBriefing();
            case 1: return editTask.getTaskBriefing();
            case 2: {
                // A type-2 task must have a non-null delayed task.
                int longTime = editTask.getSceneDelayedTask().getLongTime();
                return mill2str( longTime )+"后执行";
            }
        }
    }

    /** 毫秒值转 分:秒 格式字符串 */
    public static String mill2str ( int mill) {
        String[] TIME_NUM = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09"};
        // Hours are discarded: 754000 ms is 754 s, giving m = 12 and s = 34, so the result is
        // "12:34". 3700000 ms is 3700 s, which %3600 reduces to 100, giving "01:40".
        int m = mill / 1000 % 3600 / 60;
        int s = mill / 1000 % 60;
        String str = "";
        // Values 0 to 9 are zero-padded through the lookup table; others print as plain numbers.
        if (m >= 0 && m < 10) {
            str = str+TIME_NUM[m];
        } else {
            str = str+m;
        }
        str += ":";
        if (s >= 0 && s < 10) {
            str = str+TIME_NUM[s];
        } else {
            str = str+s;
        }
        return str;
    }

}
