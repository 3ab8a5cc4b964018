/*
 * Holds two lists of TimesBean records, one for before and one for after, with plain getters and
 * setters. Both lists stay null until they are set.
 */
package com.veltaren.api.db.entity;

import java.util.List;

public class BeforeAfterTimesBean {

    private List<TimesBean> beforeTimeRecords;
    private List<TimesBean> afterTimeRecords;

    public List<TimesBean> getBeforeTimeRecords() {
        return beforeTimeRecords;
    }

    public void setBeforeTimeRecords(List<TimesBean> beforeTimeRecords) {
        this.beforeTimeRecords = beforeTimeRecords;
    }

    public List<TimesBean> getAfterTimeRecords() {
        return afterTimeRecords;
    }

    public void setAfterTimeRecords(List<TimesBean> afterTimeRecords) {
        this.afterTimeRecords = afterTimeRecords;
    }
}
