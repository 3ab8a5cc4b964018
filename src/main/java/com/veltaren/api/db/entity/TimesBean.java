/*
 * Holds one time-record entry: a title, a list of content strings, a logo, and separate date, time
 * and combined dateTime strings, plus a time type and an execution state. Only timeType and date
 * can be changed after the object is filled; the rest are read-only.
 */
package com.veltaren.api.db.entity;

import java.util.List;

/**
 * 时刻记录，executionState 为 1 时已执行
 */
public class TimesBean {
    private String title;
    private List<String> content;
    private String logo;
    private int timeType;
    private String date;
    private String time;
    private String dateTime;
    private int executionState;

    public String getTitle() {
        return title;
    }

    public List<String> getContent() {
        return content;
    }

    public String getLogo() {
        return logo;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getExecutionState() {
        return executionState;
    }
}
