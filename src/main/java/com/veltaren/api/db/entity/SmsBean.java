/*
 * Holds three values with plain getters and setters: two int counts, which stay 0 until set, and a
 * String identifier, which stays null until set.
 */
package com.veltaren.api.db.entity;

public class SmsBean {


    private int intervalSec;
    private int timeOutSec;
    private String smsID;

    public int getIntervalSec() {
        return intervalSec;
    }

    public void setIntervalSec(int intervalSec) {
        this.intervalSec = intervalSec;
    }

    public int getTimeOutSec() {
        return timeOutSec;
    }

    public void setTimeOutSec(int timeOut) {
        this.timeOutSec = timeOut;
    }

    public String getSmsID() {
        return smsID;
    }

    public void setSmsID(String smsID) {
        this.smsID = smsID;
    }
}
