/*
 * Holds the control limits and selectable options for one kind of air conditioner, read from the
 * device control catalog. Screens use the range to bound the temperature and the value lists to
 * build the mode, fan speed and direction choices.
 */
package com.veltaren.phone.bean;

import java.util.List;

/**
 * 一种空调的控制参数（assets/DeviceControlData.json 中以设备类型为键的一项）
 */
public class AirConditionerInfoBean {

    /**
     * 可设温度范围（℃）
     */
    private int temperature_min;
    /**
     * Upper bound paired with temperature_min; together they bound what can be set.
     */
    private int temperature_max;
    /**
     * 模式、风速、风向的可选值
     */
    private List<ValueBean> mode;
    private List<ValueBean> wind_speed;
    private List<ValueBean> wind_direction;

    public int getTemperature_min() {
        return this.temperature_min;
    }

    public int getTemperature_max() {
        return this.temperature_max;
    }

    public List<ValueBean> getMode() {
        return this.mode;
    }

    public List<ValueBean> getWind_speed() {
        return this.wind_speed;
    }

    public List<ValueBean> getWind_direction() {
        return this.wind_direction;
    }

    /**
     * 一个可选值：name 是字符串资源名，image 是 mipmap 资源名（未选中图为 image + "_close"），value 是下发给设备的值
     */
    public static class ValueBean {

        private String name;
        private int value;
        private String image;

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }

        public String getImage() {
            return this.image;
        }
    }
}
