/*
 * Models a device's state as a plain object that Gson reads from and writes to JSON, and
 * DeviceStatePropertyConverter stores it in one text column of DeviceBean. The top level holds
 * identifiers, a StatusDTO with live readings and an AttrDTO with a period. DeviceBean's setters
 * write through to the StatusDTO only when both the state and its status are non-null. Gson uses
 * field names as JSON keys, so renaming a field here leaves that field at its default when stored
 * rows are read back.
 */
package com.veltaren.api.db.entity;

import android.text.TextUtils;

public class DeviceState {

    private String devid;
    private int pos;
    private int grp;
    /**
     * This is null when the JSON has no status object. DeviceBean's light, mode and similar
     * getters then return "0", and its matching setters skip the write.
     */
    private StatusDTO status;
    private AttrDTO attr;

    private String upDateTime;

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getGrp() {
        return grp;
    }

    public void setGrp(int grp) {
        this.grp = grp;
    }

    public StatusDTO getStatus() {
        return status;
    }

    public void setStatus(StatusDTO status) {
        this.status = status;
    }

    public AttrDTO getAttr() {
        return attr;
    }

    public void setAttr(AttrDTO attr) {
        this.attr = attr;
    }

    public String getUpDateTime() {
        return upDateTime;
    }

    public void setUpDateTime(String upDateTime) {
        this.upDateTime = upDateTime;
    }

    public static class StatusDTO {

        /**
         * DeviceBean counts 1 as true and any other value as false. For example, a power value of
         * 2 turns isOpen off.
         */
        private int online;
        private int power;
        private String light;
        private String strokestate;
        private String strokepercentage;
        private String kelvin; //色温
        private String mode;
        private String windspeed; //风速
        private String winddirection; //风向
        private String temperature; //温度

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            this.power = power;
        }


        /**
         * An empty or null light reads as "0", but the other string getters here return null for
         * unset values.
         */
        public String getLight() {
            return TextUtils.isEmpty(light) ? "0" : light;
        }

        public void setLight(String light) {
            this.light = light;
        }

        public String getStrokestate() {
            return strokestate;
        }

        public void setStrokestate(String strokestate) {
            this.strokestate = strokestate;
        }

        public String getStrokepercentage() {
            return strokepercentage;
        }

        public void setStrokepercentage(String strokepercentage) {
            this.strokepercentage = strokepercentage;
        }

        public String getKelvin() {
            return kelvin;
        }

        public void setKelvin(String kelvin) {
            this.kelvin = kelvin;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getWindspeed() {
            return windspeed;
        }

        public void setWindspeed(String windspeed) {
            this.windspeed = windspeed;
        }

        public String getWinddirection() {
            return winddirection;
        }

        public void setWinddirection(String winddirection) {
            this.winddirection = winddirection;
        }

        public String getTemperature() {
            return temperature;
        }

        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * Holds a single integer period, which stays 0 when the JSON has no value for it.
     */
    public static class AttrDTO {

        private int period;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }
    }
}
