/*
 * Does for floor beans what the device manager does for devices, using floor id as the matching
 * key, and also builds the floor and room tree for display. getAllDetail reads every floor and
 * pulls its rooms from LLRoomDBManager. It then fills each room's scenes and devices from
 * LLSceneDBManager and LLDeviceDBManager by room serial number. getAllDetailWithCommonRoom puts a
 * made-up floor holding one common room in front of that tree.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.api.R;
import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.greendao.FloorBeanDao;

import java.util.ArrayList;
import java.util.List;

public class LLFloorDBManager {
    private static volatile LLFloorDBManager instance = null;
    private final String TAG = LLFloorDBManager.class.getSimpleName();

    private static final Object object = new Object();
    private final FloorBeanDao mFloorBeanDao;

    private Context context;

    private LLFloorDBManager(Context context) {
        this.context = context;
        mFloorBeanDao = LocalDataBase.getInstance().getDaoSession(context).getFloorBeanDao();
    }

    public static LLFloorDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    // Only the application context is kept; whichever context the first caller
                    // passes fixes the instance.
                    instance = new LLFloorDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;

    }

    public void clearFromDB() {
        mFloorBeanDao.deleteAll();
    }

    /**
     * Each floor goes through put inside one transaction, so matching by floor id still applies
     * and the whole batch commits together.
     */
    public void putInTx(List<FloorBean> floorList) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            for (FloorBean floor : floorList) {
                put(floor);
            }
        });
    }

    /**
     * Clears the floor table and rewrites it in one transaction; floors are saved as given,
     * without the floor-id lookup that put does.
     */
    public void refreshAllFloorsTx(List<FloorBean> list, HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            clearFromDB();
            for (FloorBean floor : list) {
                mFloorBeanDao.save(floor);
            }
        });
    }

    /**
     * Upsert by floor id: a stored floor with the same id passes its row id to the incoming bean,
     * so save overwrites that row instead of inserting a duplicate.
     */
    public void put(FloorBean floor) {
        if (floor == null) return;
        String floorID = floor.getFloorId();
        if (floorID != null && !TextUtils.isEmpty(floorID)) {
            FloorBean oldBean = mFloorBeanDao.queryBuilder()
                    .where(FloorBeanDao.Properties.FloorId.eq(floorID)).unique();
            if (oldBean != null) {
                floor.setId(oldBean.getId());
            }
        }
        mFloorBeanDao.save(floor);
    }

    public FloorBean getFloorByFloorId(String floorId) {
        // 通用 has no floor id: an empty floor, like the one the room picker puts it on
        if (floorId == null) return new FloorBean();
        // A non-null id that matches nothing returns null, unlike the null-id case above.
        return mFloorBeanDao.queryBuilder()
                .where(FloorBeanDao.Properties.FloorId.eq(floorId)).unique();
    }

    /**
     * Matches the stored row by the bean's floor id, so a detached copy still deletes it.
     */
    public void remove(FloorBean floor) {
        if (floor == null) return;
        FloorBean tbFloor = mFloorBeanDao.queryBuilder()
                .where(FloorBeanDao.Properties.FloorId.eq(floor.getFloorId())).unique();
        if (tbFloor != null) {
            mFloorBeanDao.delete(tbFloor);
        }
    }

    public List<FloorBean> getAll() {
        return mFloorBeanDao.queryBuilder().list();
    }

    /**
     * 获取所有楼层及其房间 <br/>
     */
    public List<FloorBean> getAllDetail() {
        // When the query returns no rows, a single blank floor is added so the result is never
        // empty and every room is still listed under it.
        List<FloorBean> list = getAll();
        if (list == null || list.size() == 0) {
            FloorBean bean = new FloorBean();
            list.add(bean);
        }
        for (FloorBean floor : list) {
            List<RoomBean> rooms = null;
            // A floor without a floor id, such as that blank fallback, collects every room instead
            // of only the rooms on that floor, so rooms can also appear under the real floors.
            if (TextUtils.isEmpty(floor.getFloorId())) {
                rooms = LLRoomDBManager.getInstance(context).getAll();
            } else {
                rooms = LLRoomDBManager.getInstance(context).getRoomListByFloorId(floor.getFloorId());
            }
            // Each room's scenes and devices come from the local tables, as the common room's do.
            for (RoomBean room : rooms) {
                room.setSences(LLSceneDBManager.getInstance(context).getSceneByRoom(room.getSerialNo()));
                room.setDevices(LLDeviceDBManager.getInstance(context).getDeviceByRoom(room.getSerialNo()));
            }
            floor.setRooms(rooms);
        }
        return list;
    }

    /**
     * Result order: index 0 is an unnamed floor with one common room, and the stored floors from
     * getAllDetail follow. The common room's serial number is the value that getFloorRoomName in
     * LLRoomDBManager maps to the common label, and it holds the scenes and devices of link type
     * 2.
     */
    public List<FloorBean> getAllDetailWithCommonRoom() {
        List<FloorBean> floorList = new ArrayList<>();
        FloorBean commonFloor = new FloorBean();
        RoomBean common = new RoomBean();
        common.setRoomId("-1");
        common.setNickName(context.getString(R.string.common));
        common.setSerialNo("00000000-0000-0000-0000-000000000000");
        common.setSences(LLSceneDBManager.getInstance(context).getCommonScenes());
        common.setDevices(LLDeviceDBManager.getInstance(context).getCommonDevices());
        commonFloor.addRoom(common);
        floorList.add(commonFloor);
        floorList.addAll(getAllDetail());
        return floorList;
    }

    /**
     * Same query as getFloorByFloorId but without the null special case.
     */
    public FloorBean get(String floorId) {
        return mFloorBeanDao.queryBuilder()
                .where(FloorBeanDao.Properties.FloorId.eq(floorId)).unique();
    }

    public List<FloorBean> getFloorByHouseId(String houseId) {
        return mFloorBeanDao.queryBuilder()
                .where(FloorBeanDao.Properties.HouseId.eq(houseId)).list();
    }

}
