/*
 * Holds the colour temperature range and the preset list for one kind of tunable light, read from
 * the device control catalog.
 */
package com.veltaren.phone.bean;

import java.util.List;

/**
 * 一种色温灯的控制参数（assets/DeviceControlData.json 中以设备类型为键的一项）
 */
public class ColorTemperatureInfoBean {

    /**
     * 色温范围（K）
     */
    private int colourtemperature_min;
    private int colourtemperature_max;
    /**
     * 预设色温
     */
    private List<ColorDataDTO> colorData;

    public int getColourtemperature_min() {
        return this.colourtemperature_min;
    }

    public int getColourtemperature_max() {
        return this.colourtemperature_max;
    }

    /**
     * Returns the stored list itself; presets keep the order given in the data.
     */
    public List<ColorDataDTO> getColorData() {
        return this.colorData;
    }

    /**
     * 一个预设：显示名称、色温值（K）和显示颜色（"#RRGGBB"）
     */
    public static class ColorDataDTO {

        private String name;
        private int value;
        private String color_16;

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }

        public String getColor_16() {
            return this.color_16;
        }
    }
}
