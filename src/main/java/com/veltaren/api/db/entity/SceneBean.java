/*
 * Mutable holder for one scene's summary values: identity, display text and image, two flags, two
 * integers, a sort value, and the serial number and name of both a house and a room. It is filled
 * all at once through the thirteen-argument constructor, or field by field through setters after
 * the no-argument constructor. Getters read the values back, and no method checks or converts any
 * value.
 */
package com.veltaren.api.db.entity;

public class SceneBean {

    /**
     * Boxed, so it stays null until set, unlike the int and boolean fields, which start at 0 and
     * false.
     */
    private Long id;
    private String serialNo;
    private String name;
    private String image;
    private boolean isFavourite;
    private boolean isHide;
    private int sceneType;
    private int sort;
    private String houseSerialNo;
    private String houseName;
    private int linkType;
    private String roomSerialNo;
    private String roomName;

    /**
     * Arguments follow field declaration order exactly. Several Strings and several ints sit side
     * by side, so swapped positional arguments such as sceneType and sort still compile.
     */
    public SceneBean(Long id, String serialNo, String name, String image, boolean isFavourite, boolean isHide, int sceneType, int sort, String houseSerialNo, String houseName, int linkType, String roomSerialNo, String roomName) {
        this.id = id;
        this.serialNo = serialNo;
        this.name = name;
        this.image = image;
        this.isFavourite = isFavourite;
        this.isHide = isHide;
        this.sceneType = sceneType;
        this.sort = sort;
        this.houseSerialNo = houseSerialNo;
        this.houseName = houseName;
        this.linkType = linkType;
        this.roomSerialNo = roomSerialNo;
        this.roomName = roomName;
    }

    /**
     * Leaves every field at its Java default: null references, false flags and 0 integers.
     */
    public SceneBean() {
    }


    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String sn) {
        this.serialNo = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String pic) {
        this.image = pic;
    }

    /**
     * Reads the same field as getIsFavourite, so the two getters always agree.
     */
    public boolean isIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(boolean collection) {
        this.isFavourite = collection;
    }

    /**
     * Reads the same field as getIsHide, so the two getters always agree.
     */
    public boolean isIsHide() {
        return isHide;
    }

    public void setIsHide(boolean hide) {
        this.isHide = hide;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public boolean getIsFavourite() {
        return this.isFavourite;
    }

    public boolean getIsHide() {
        return this.isHide;
    }
}
