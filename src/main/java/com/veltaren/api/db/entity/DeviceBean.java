package com.veltaren.api.db.entity;

import com.veltaren.api.db.converter.DeviceStatePropertyConverter;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class DeviceBean {

    @Id(autoincrement = true)
    private Long id;
    @Property(nameInDb = "serialNo")
    private String serialNo;
    @Property(nameInDb = "controllerId")
    private String controllerId;

    @Property(nameInDb = "sort")
    private int sort;

    @Property(nameInDb = "deviceType")
    private String deviceType;
    @Property(nameInDb = "deviceMac")
    private String deviceMac;
    @Property(nameInDb = "name")
    private String name;

    @Convert(converter = DeviceStatePropertyConverter.class, columnType = String.class)
    private DeviceState stateData;

    @Property(nameInDb = "isFavourite")
    private boolean isFavourite;
    @Property(nameInDb = "isOnline")
    private boolean isOnline;
    @Property(nameInDb = "isOpen")
    private boolean isOpen;
    @Property(nameInDb = "stateType")
    private int stateType;
    @Property(nameInDb = "imageUrl")
    private String imageUrl;

    @Property(nameInDb = "isDisable")
    private boolean isDisable;

    @Property(nameInDb = "isSwitch")
    private boolean isSwitch;

    @Property(nameInDb = "pos")
    private int pos;
    @Property(nameInDb = "productModel")
    private String productModel;
    @Property(nameInDb = "houseSerialNo")
    private String houseSerialNo;
    @Property(nameInDb = "houseName")
    private String houseName;
    @Property(nameInDb = "linkType")
    private int linkType;
    @Property(nameInDb = "roomSerialNo")
    private String roomSerialNo;
    @Property(nameInDb = "roomName")
    private String roomName;
    @Property(nameInDb = "floorSerilaNo")
    private String floorSerilaNo;
    @Property(nameInDb = "floorName")
    private String floorName;


    @Generated(hash = 220279236)
    public DeviceBean(Long id, String serialNo, String controllerId, int sort,
            String deviceType, String deviceMac, String name, DeviceState stateData,
            boolean isFavourite, boolean isOnline, boolean isOpen, int stateType,
            String imageUrl, boolean isDisable, boolean isSwitch, int pos,
            String productModel, String houseSerialNo, String houseName,
            int linkType, String roomSerialNo, String roomName,
            String floorSerilaNo, String floorName) {
        this.id = id;
        this.serialNo = serialNo;
        this.controllerId = controllerId;
        this.sort = sort;
        this.deviceType = deviceType;
        this.deviceMac = deviceMac;
        this.name = name;
        this.stateData = stateData;
        this.isFavourite = isFavourite;
        this.isOnline = isOnline;
        this.isOpen = isOpen;
        this.stateType = stateType;
        this.imageUrl = imageUrl;
        this.isDisable = isDisable;
        this.isSwitch = isSwitch;
        this.pos = pos;
        this.productModel = productModel;
        this.houseSerialNo = houseSerialNo;
        this.houseName = houseName;
        this.linkType = linkType;
        this.roomSerialNo = roomSerialNo;
        this.roomName = roomName;
        this.floorSerilaNo = floorSerilaNo;
        this.floorName = floorName;
    }

    @Generated(hash = 762833456)
    public DeviceBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getControllerId() {
        return this.controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public int getSort() {
        return this.sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceState getStateData() {
        return stateData;
    }

    public void setStateData(DeviceState stateData) {
        this.stateData = stateData;
    }

    public void setStatus(DeviceState.StatusDTO status) {
        this.setOnline(status.getOnline());
        this.setPower(status.getPower());
        if (null != stateData) stateData.setStatus(status);
    }

    public boolean isIsFavourite() {
        return this.isFavourite;
    }

    public void setIsFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public boolean isIsOnline() {
        // always treated as online, regardless of the stored flag
        return true;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;

        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setOnline(isOnline ? 1 : 0);
    }

    public boolean isSwitch() {
        return this.isSwitch;
    }

    public void setIsSwitch(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public boolean isIsOpen() {
        return this.isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;

        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setPower(isOpen ? 1 : 0);
    }

    public int getStateType() {
        return this.stateType;
    }

    public void setStateType(int stateType) {
        this.stateType = stateType;
    }

    public String getStatusImageUrl() {
        return "http://cdn-assets.example/appicon/" + imageUrl + (isIsOpen() && isIsOnline() ? "_on.png" : "_off.png");
    }

    public String getOnImageUrl() {
        return "http://cdn-assets.example/appicon/" + imageUrl + "_on.png";
    }

    public String getOffImageUrl() {
        return "http://cdn-assets.example/appicon/" + imageUrl + "_off.png";
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isIsDisable() {
        return this.isDisable;
    }

    public void setIsDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public String getHouseSerialNo() {
        return this.houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getHouseName() {
        return this.houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getRoomSerialNo() {
        return this.roomSerialNo;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public String getRoomName() {
        return this.roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorSerilaNo() {
        return this.floorSerilaNo;
    }

    public void setFloorSerilaNo(String floorSerilaNo) {
        this.floorSerilaNo = floorSerilaNo;
    }

    public String getFloorName() {
        return this.floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public int getLinkType() {
        return this.linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLight() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getLight();
    }

    public void setLight(String light) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setLight(light);
    }

    public String getStrokeState() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getStrokestate();
    }

    public void setStrokeState(String strokeState) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setStrokestate(strokeState);
    }

    public String getStrokeStatePercentage() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getStrokepercentage();
    }

    public void setStrokeStatePercentage(String strokeStatePercentage) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setStrokepercentage(strokeStatePercentage);
    }

    public String getKelvin() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getKelvin();
    }

    public void setKelvin(String kelvin) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setKelvin(kelvin);
    }

    public String getMode() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getMode();
    }

    public void setMode(String mode) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setMode(mode);
    }

    public String getWindSpeed() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getWindspeed();
    }

    public void setWindSpeed(String windSpeed) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setWindspeed(windSpeed);
    }

    public String getWindDirection() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getWinddirection();
    }

    public void setWindDirection(String windDirection) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setWinddirection(windDirection);
    }

    public String getTemperature() {
        if (null == this.getStateData()) return "0";
        if (null == this.getStateData().getStatus()) return "0";

        return this.getStateData().getStatus().getTemperature();
    }

    public void setTemperature(String temperature) {
        if (null != this.getStateData() && null != this.getStateData().getStatus())
            this.getStateData().getStatus().setTemperature(temperature);
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getPos() {
        return this.pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getProductModel() {
        return this.productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setPower(int power) {
        if (power == 1) this.setIsOpen(true);
        else this.setIsOpen(false);
    }

    public void setOnline(int online) {
        if (online == 1) this.setIsOnline(true);
        else this.setIsOnline(false);
    }

    public boolean getIsFavourite() {
        return this.isFavourite;
    }

    public boolean getIsOnline() {
        return this.isOnline;
    }

    public boolean getIsOpen() {
        return this.isOpen;
    }

    public boolean getIsDisable() {
        return this.isDisable;
    }

    public boolean getIsSwitch() {
        return this.isSwitch;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }


}
