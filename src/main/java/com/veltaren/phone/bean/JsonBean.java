/*
 * Holds one province with its cities, and each city's district names, as parsed from the province
 * data for the region picker.
 */
package com.veltaren.phone.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省份及其城市、区县（assets/province.json 的一项），供地区选择滚轮显示
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return this.name;
    }

    public List<CityBean> getCityList() {
        return this.cityList;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }

    public static class CityBean {

        private String name;
        /**
         * 区县名称
         */
        private List<String> area;

        public String getName() {
            return this.name;
        }

        public List<String> getArea() {
            return this.area;
        }
    }
}
