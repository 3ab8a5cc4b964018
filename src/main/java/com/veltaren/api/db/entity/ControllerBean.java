package com.veltaren.api.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

@Entity
public class ControllerBean {

    @Id(autoincrement = true)
    private Long localId;
    @Property(nameInDb = "id")
    private String id;
    @Property(nameInDb = "serialNo")
    private String serialNo;
    @Property(nameInDb = "masterSerialNo")
    private String masterSerialNo;

    @Property(nameInDb = "name")
    private String name;
    @Property(nameInDb = "productModel")
    private String productModel;
    @Property(nameInDb = "deviceMac")
    private String deviceMac;

    @Property(nameInDb = "productInfoSerialNo")
    private String productInfoSerialNo;

    @Transient
    private List<DeviceBean> deviceItem;

    @Property(nameInDb = "isDisable")
    private Boolean isDisable;
    @Property(nameInDb = "imageUrl")
    private String imageUrl;
    private String version;
    private String ip;
    private Boolean isSlave; // 是否是主控的子控
    private Integer stateType;
    private String seriesNumber;
    private String seriesName;
    private String latestVersion;
    private String codeNo;

    @Generated(hash = 1808475382)
    public ControllerBean(Long localId, String id, String serialNo,
            String masterSerialNo, String name, String productModel,
            String deviceMac, String productInfoSerialNo, Boolean isDisable,
            String imageUrl, String version, String ip, Boolean isSlave,
            Integer stateType, String seriesNumber, String seriesName,
            String latestVersion, String codeNo) {
        this.localId = localId;
        this.id = id;
        this.serialNo = serialNo;
        this.masterSerialNo = masterSerialNo;
        this.name = name;
        this.productModel = productModel;
        this.deviceMac = deviceMac;
        this.productInfoSerialNo = productInfoSerialNo;
        this.isDisable = isDisable;
        this.imageUrl = imageUrl;
        this.version = version;
        this.ip = ip;
        this.isSlave = isSlave;
        this.stateType = stateType;
        this.seriesNumber = seriesNumber;
        this.seriesName = seriesName;
        this.latestVersion = latestVersion;
        this.codeNo = codeNo;
    }

    @Generated(hash = 1851503185)
    public ControllerBean() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getMasterSerialNo() {
        return masterSerialNo;
    }

    public void setMasterSerialNo(String masterSerialNo) {
        this.masterSerialNo = masterSerialNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getProductInfoSerialNo() {
        return productInfoSerialNo;
    }

    public void setProductInfoSerialNo(String productInfoSerialNo) {
        this.productInfoSerialNo = productInfoSerialNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Boolean isIsSlave() {
        return isSlave;
    }

    public void setIsSlave(Boolean isSlave) {
        this.isSlave = isSlave;
    }

    public Integer getStateType() {
        return stateType == null ? 0 : stateType;
    }

    public void setStateType(Integer stateType) {
        this.stateType = stateType;
    }

    public void setIsDisable(Boolean isDisable) {
        this.isDisable = isDisable;
    }

    public Boolean isIsDisable() {
        return this.isDisable;
    }

    public String getSeriesNumber() {
        return this.seriesNumber;
    }

    public void setSeriesNumber(String seriesNumber) {
        this.seriesNumber = seriesNumber;
    }

    public String getSeriesName() {
        return this.seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getLatestVersion() {
        return this.latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getCodeNo() {
        return this.codeNo;
    }

    public void setCodeNo(String codeNo) {
        this.codeNo = codeNo;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsDisable() {
        return isDisable;
    }


    public Boolean getIsSlave() {
        return isSlave;
    }

    public List<DeviceBean> getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(List<DeviceBean> deviceItem) {
        this.deviceItem = deviceItem;
    }

}
