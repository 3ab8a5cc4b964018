/*
 * greenDAO entity for one house row: an auto-assigned local key plus the houseId, serialNo and
 * name text columns, with plain getters and setters.
 */
package com.veltaren.api.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

@Entity
public class HouseBean {
    /**
     * id stays null until the entity is inserted; greenDAO then stores the new autoincrement value
     * in it.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * nameInDb keeps the column name in the field's own spelling instead of greenDAO's default
     * upper-case form.
     */
    @Property(nameInDb = "houseId")
    private String houseId;
    @Property(nameInDb = "serialNo")
    private String serialNo;
    @Property(nameInDb = "name")
    private String name;

    public HouseBean(Long id, String houseId, String serialNo, String name) {
        this.id = id;
        this.houseId = houseId;
        this.serialNo = serialNo;
        this.name = name;
    }

    public HouseBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHouseId() {
        return this.houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getSerialNo() {
        return this.serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
