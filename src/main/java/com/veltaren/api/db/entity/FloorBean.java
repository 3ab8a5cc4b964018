package com.veltaren.api.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

@Entity
public class FloorBean {
    @Id(autoincrement = true)
    private Long id;
    @Property(nameInDb = "floorId")
    private String floorId;
    @Property(nameInDb = "serialNo")
    private String serialNo;
    @Property(nameInDb = "houseId")
    private String houseId;
    @Property(nameInDb = "nickName")
    private String nickName;
    @Property(nameInDb = "type")
    private int type;

    @Transient
    private List<RoomBean> rooms;

    @Generated(hash = 1802443136)
    public FloorBean(Long id, String floorId, String serialNo, String houseId, String nickName, int type) {
        this.id = id;
        this.floorId = floorId;
        this.serialNo = serialNo;
        this.houseId = houseId;
        this.nickName = nickName;
        this.type = type;
    }

    @Generated(hash = 1426006071)
    public FloorBean() {
    }

    public String getFloorId() {
        return this.floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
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

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public List<String> getRoomNames(){
        List<String> tempList = new ArrayList<>();
        if (rooms == null || rooms.isEmpty()) return tempList;
        for (RoomBean room : rooms) {
            tempList.add(room.getNickName());
        }
        return tempList;
    }

    public void setRooms(List<RoomBean> rooms) {
        this.rooms = rooms;
    }

    public void addRoom(RoomBean roomBean) {
        if (this.rooms == null) rooms = new ArrayList<>();
        this.rooms.add(roomBean);
    }
}
