/*
 * Data holder for one product category of the add-device catalog, nesting the products in it, each
 * with its display info and its list of network setup methods.
 */
package com.veltaren.phone.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备目录中的一个产品分类（assets/CoorAddData.json 的一项）
 */
public class AddDeviceBean {

    /**
     * 分类名称
     */
    private String productClassName;
    /**
     * 该分类下的产品及其配网方式
     */
    private List<DeviceConfigNetworkBean> distributionNetworkMethods;

    public String getProductClassName() {
        return this.productClassName;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this bean.
     */
    public List<DeviceConfigNetworkBean> getDistributionNetworkMethods() {
        return this.distributionNetworkMethods;
    }

    /**
     * 一个产品和它支持的配网方式
     */
    public static class DeviceConfigNetworkBean {

        private ProductInfoBean productInfo;
        /**
         * 配网方式（有线 / Wi-Fi），以 ArrayList 保存以便放进 Intent
         */
        private ArrayList<AddDeviceMethodBean> links;

        public ProductInfoBean getProductInfo() {
            return this.productInfo;
        }

        public ArrayList<AddDeviceMethodBean> getLinks() {
            return this.links;
        }

        /**
         * Display data for one product: its image address and its name.
         */
        public static class ProductInfoBean {

            /**
             * 产品图片地址
             */
            private String logo;
            private String name;

            public String getLogo() {
                return this.logo;
            }

            public String getName() {
                return this.name;
            }
        }
    }
}
