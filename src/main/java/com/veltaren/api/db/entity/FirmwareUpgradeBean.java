/*
 * Read-only upgrade status holding the current and target version strings, a state code, a
 * progress value and a description, with no setters in this class.
 */
package com.veltaren.api.db.entity;

/**
 * 固件升级状态，stateType 为 2、3、5 时正在升级，step 为进度百分比
 */
public class FirmwareUpgradeBean {
    private int stateType;
    private String currentVersion;
    private String upgradeVersion;
    private int step;
    private String description;

    public int getStateType() {
        return stateType;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public int getStep() {
        return step;
    }

    public String getDescription() {
        return description;
    }
}
