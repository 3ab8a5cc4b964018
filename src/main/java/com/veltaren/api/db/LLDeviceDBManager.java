/*
 * Keeps the local device table in step with lists handed to it and answers lookups on that table.
 * One shared instance, built lazily from the application context, holds a single DAO taken from
 * the LocalDataBase session, and every method goes through that DAO. The serial number is the
 * matching key: put, the update methods and remove each look up the stored row by serial number
 * before saving or deleting, so a bean saved through put overwrites the row with the same serial
 * number instead of adding a second one. The batch writers run their loops in one session
 * transaction, and two of them move devices without a room to link type 2, which getCommonDevices
 * selects.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.DeviceState;
import com.veltaren.api.db.greendao.DeviceBeanDao;

import java.util.List;

public class LLDeviceDBManager {
    /**
     * Published through double-checked locking; volatile keeps another thread from seeing a partly
     * built instance.
     */
    private static volatile LLDeviceDBManager instance = null;
    private final String TAG = LLDeviceDBManager.class.getSimpleName();

    /**
     * Lock used only by getInstance while it creates the instance.
     */
    private static final Object object = new Object();
    private final DeviceBeanDao mDeviceBeanDao;

    /**
     * Kept so the batch methods can fetch the DAO session again for runInTx.
     */
    private Context context;

    private LLDeviceDBManager(Context context) {
        this.context = context;
        mDeviceBeanDao = LocalDataBase.getInstance().getDaoSession(context).getDeviceBeanDao();
    }

    public static LLDeviceDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    // Only the application context is stored, so a passed Activity is not held for
                    // the life of the singleton; the first caller's context fixes the instance and
                    // later arguments are ignored.
                    instance = new LLDeviceDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;

    }

    public void clearFromDB() {
        mDeviceBeanDao.deleteAll();
    }

    /**
     * Runs put for each device inside one transaction; because runInTx rolls back when the block
     * throws, the per-device lookups and saves commit together or not at all.
     */
    public void putInTx(List<DeviceBean> deviceList) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            for (DeviceBean device : deviceList) {
                put(device);
            }
        });
    }

    /**
     * Replaces the whole table: the delete and the re-inserts share one transaction, so a failure
     * part way through leaves the old rows in place. Beans are saved as given, without the
     * serial-number lookup that put does.
     */
    public void refreshAllDevicesTx(List<DeviceBean> list,HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            clearFromDB();
            for (DeviceBean device : list) {
                // A device with a null or empty room serial number is moved to the fixed serial
                // number of the common room built in LLFloorDBManager and to link type 2, so it
                // shows up in getCommonDevices; the caller's bean is changed as well.
                if (TextUtils.isEmpty(device.getRoomSerialNo())) {
                    device.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                    device.setLinkType(2);
                }
                mDeviceBeanDao.save(device);
            }
        });
    }

    /**
     * Works like refreshAllDevicesTx but keeps the existing rows; beans are saved as given with no
     * serial-number match, so a bean without an id is inserted as a new row.
     */
    public void addBatch(List<DeviceBean> list) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            for (DeviceBean device : list) {
                if (TextUtils.isEmpty(device.getRoomSerialNo())) {
                    device.setRoomSerialNo("00000000-0000-0000-0000-000000000000");
                    device.setLinkType(2);
                }
                mDeviceBeanDao.save(device);
            }
        });
    }

    /**
     * Reads the stored row back into the bean, dropping changes that were not saved.
     */
    public void refresh(DeviceBean device) {
        mDeviceBeanDao.refresh(device);
    }

    /**
     * Does nothing for a null or empty serial number or when no row matches; otherwise the status
     * is written to the row read from the table, not to any bean the caller holds.
     */
    public void updateDeviceStatus(String deviceSerialNo, DeviceState.StatusDTO status) {
        if (!TextUtils.isEmpty(deviceSerialNo)) {
            DeviceBean deviceBean = mDeviceBeanDao.queryBuilder()
                    .where(DeviceBeanDao.Properties.SerialNo.eq(deviceSerialNo)).unique();
            if (deviceBean != null) {
                deviceBean.setStatus(status);
                mDeviceBeanDao.save(deviceBean);
            }
        }
    }

    /**
     * Upsert by serial number: if a stored row has the same serial number, its id is copied onto
     * the bean so save updates that row. A bean with no serial number, or with no match, is saved
     * as given. Example: the stored row has id 7 and serial "A"; putting a new bean with serial
     * "A" gives it id 7, and the save overwrites row 7.
     */
    public void put(DeviceBean device) {
        if (device == null) return;
        String serialNo = device.getSerialNo();
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            DeviceBean oldBean = mDeviceBeanDao.queryBuilder()
                    .where(DeviceBeanDao.Properties.SerialNo.eq(serialNo)).unique();
            if (oldBean != null) {
                device.setId(oldBean.getId());
            }
        }
        mDeviceBeanDao.save(device);
    }

    /**
     * Sets the switch flag on the stored row with this serial number; an empty serial number or no
     * match leaves the table unchanged.
     */
    public void updateExpand(String serialNo, boolean isShow) {
        if (TextUtils.isEmpty(serialNo)) return;

        DeviceBean deviceBean = mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.SerialNo.eq(serialNo)).unique();
        if (deviceBean != null) {
            deviceBean.setIsSwitch(isShow);
            mDeviceBeanDao.save(deviceBean);
        }
    }

    /**
     * Same lookup-then-save pattern as updateExpand, but for the disable flag.
     */
    public void updateDisable(String serialNo, boolean isDisable) {
        if(TextUtils.isEmpty(serialNo)) return;
        DeviceBean oldBean = mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.SerialNo.eq(serialNo)).unique();
        if (oldBean != null) {
            oldBean.setIsDisable(isDisable);
            mDeviceBeanDao.save(oldBean);
        }
    }

    /**
     * Returns null when no row has this serial number.
     */
    public DeviceBean getDeviceBySerialNo(String serialNo) {
        return mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.SerialNo.eq(serialNo)).unique();
    }

    /**
     * Both the serial number and the room serial number must match, so a device stored under
     * another room is not found.
     */
    public DeviceBean getDeviceByRoomSerialNoAndSerialNo(String roomSerialNo, String serialNo) {
        return mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.SerialNo.eq(serialNo),
                DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo)).unique();
    }

    /**
     * Deletes by the bean's serial number, not by its id, so a detached copy with the same serial
     * number still removes the stored row.
     */
    public void remove(DeviceBean device) {
        if (device == null) return;
        DeviceBean oldBean = mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.SerialNo.eq(device.getSerialNo())).unique();
        if (oldBean != null) {
            mDeviceBeanDao.delete(oldBean);
        }
    }

    public List<DeviceBean> getAll() {
        return mDeviceBeanDao.queryBuilder().list();
    }

    public List<DeviceBean> getDeviceByRoom(String roomSerialNo) {
        return mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .list();
    }

    public List<DeviceBean> getDeviceByController(String controllerId) {
        return mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.ControllerId.eq(controllerId)).list();
    }

    public List<DeviceBean> getFavouriteDevices() {
        return mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.IsFavourite.eq(true)).list();
    }

    public DeviceBean getFavouriteDeviceBySerialNo(String serialNo) {
        return mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.IsFavourite.eq(true),
                        DeviceBeanDao.Properties.SerialNo.eq(serialNo)).unique();
    }

    /**
     * Link type 2 is what the batch writers assign to devices without a room, so this list is the
     * set of devices that LLFloorDBManager puts in its common room.
     */
    public List<DeviceBean> getCommonDevices() {
        return mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.LinkType.eq(2)).list();
    }

    public DeviceBean getCommonDeviceBySerialNo(String serialNo) {
        return mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.LinkType.eq(2),
                        DeviceBeanDao.Properties.SerialNo.eq(serialNo)).unique();
    }

    /**
     * Same query as getDeviceBySerialNo; the node id is compared with the serial number column.
     */
    public DeviceBean get(String nodeId) {
        return mDeviceBeanDao.queryBuilder()
                .where(DeviceBeanDao.Properties.SerialNo.eq(nodeId)).unique();
    }
}
