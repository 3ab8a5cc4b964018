/*
 * greenDAO entity for a room: a local key and five text columns that tie it to a house, floor and
 * serial number. It also holds two in-memory lists of devices and scenes that are never written to
 * the table.
 */
package com.veltaren.api.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

import java.util.List;

@Entity
public class RoomBean {
    /**
     * id stays null until the room is inserted; greenDAO then stores the new autoincrement value
     * here.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * nameInDb keeps each column name in the field's own spelling rather than greenDAO's
     * upper-case default.
     */
    @Property(nameInDb = "roomId")
    private String roomId;
    @Property(nameInDb = "serialNo")
    private String serialNo;
    @Property(nameInDb = "floorId")
    private String floorId;
    @Property(nameInDb = "houseId")
    private String houseId;
    @Property(nameInDb = "nickName")
    private String nickName;

    @Transient
    private List<DeviceBean> devices;
    @Transient
    private List<SceneBean> sences;

    /**
     * The all-fields constructor takes only the stored columns, so the transient lists start as
     * null here as well.
     */
    public RoomBean(Long id, String roomId, String serialNo, String floorId, String houseId, String nickName) {
        this.id = id;
        this.roomId = roomId;
        this.serialNo = serialNo;
        this.floorId = floorId;
        this.houseId = houseId;
        this.nickName = nickName;
    }

    public RoomBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getFloorId() {
        return this.floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getHouseId() {
        return this.houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns the held list itself, not a copy, so changes a caller makes show in this room.
     */
    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    public List<SceneBean> getSences() {
        return sences;
    }

    public void setSences(List<SceneBean> sences) {
        this.sences = sences;
    }
}
