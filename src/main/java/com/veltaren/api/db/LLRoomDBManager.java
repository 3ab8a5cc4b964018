/*
 * Manages the local room table. Upserts are keyed by room id, while the display lookups go by room
 * serial number. getFloorRoomName joins a room to its floor through LLFloorDBManager to build a
 * label. setAllRoomFloorID moves every room to one floor by rewriting all rooms through putInTx.
 * Unlike the device manager, putInTx here calls the listener's onCompleted inside the transaction
 * once every room is written.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.api.R;
import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.greendao.RoomBeanDao;

import java.util.List;

public class LLRoomDBManager {
    private static volatile LLRoomDBManager instance = null;
    private final String TAG = LLRoomDBManager.class.getSimpleName();

    private static final Object object = new Object();
    private final RoomBeanDao mRoomBeanDao;

    private Context context;

    private LLRoomDBManager(Context context) {
        this.context = context;
        mRoomBeanDao = LocalDataBase.getInstance().getDaoSession(context).getRoomBeanDao();
    }

    public static LLRoomDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    // Only the application context is stored; later context arguments are ignored.
                    instance = new LLRoomDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;

    }

    public void clearFromDB() {
        mRoomBeanDao.deleteAll();
    }

    /**
     * onCompleted runs inside the transaction block, after every put and before the commit, so the
     * listener must not be null; an exception there rolls the whole batch back.
     */
    public void putInTx(List<RoomBean> roomList, HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            for (RoomBean room : roomList) {
                put(room);
            }
            handleListener.onCompleted();
        });
    }

    /**
     * Clears the room table and saves each room as given in one transaction; the listener is not
     * called here.
     */
    public void refreshAllRoomsTx(List<RoomBean> list, HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            clearFromDB();
            for (RoomBean room : list) {
                mRoomBeanDao.save(room);
            }

        });
    }

    /**
     * Upsert by room id: the row id of a stored room with the same room id is copied onto the
     * bean, so save overwrites that row.
     */
    public void put(RoomBean room) {
        if (room == null) return;
        String roomId = room.getRoomId();
        if (roomId != null && !TextUtils.isEmpty(roomId)) {
            RoomBean oldBean = mRoomBeanDao.queryBuilder()
                    .where(RoomBeanDao.Properties.RoomId.eq(roomId)).unique();
            if (oldBean != null) {
                room.setId(oldBean.getId());
            }
        }
        mRoomBeanDao.save(room);
    }

    /**
     * Renames the stored room with this room id and moves it to the given floor; an unknown id
     * changes nothing.
     */
    public void editRoomInfo(String roomId, String roomName, String floorId) {
        RoomBean roomBean = mRoomBeanDao.queryBuilder().where(RoomBeanDao.Properties.RoomId.eq(roomId)).unique();
        if (roomBean != null) {
            roomBean.setNickName(roomName);
            roomBean.setFloorId(floorId);
            mRoomBeanDao.save(roomBean);
        }
    }

    public RoomBean getRoomByRoomId(String roomId) {
        return mRoomBeanDao.queryBuilder()
                .where(RoomBeanDao.Properties.RoomId.eq(roomId)).unique();
    }

    public RoomBean getRoomBySerialNo(String roomSerialNo) {
        return mRoomBeanDao.queryBuilder().where(RoomBeanDao.Properties.SerialNo.eq(roomSerialNo)).unique();
    }

    /**
     * Builds a display label. The fixed common serial number gives the common label, and an
     * unknown room gives an empty string. A missing or unnamed floor gives the room name alone.
     * Otherwise the floor name is followed directly by the room name with no separator, so floor
     * "F1" and room "Kitchen" give "F1Kitchen".
     */
    public String getFloorRoomName(String roomSerialNo) {
        if ("00000000-0000-0000-0000-000000000000".equals(roomSerialNo)) {
            return context.getResources().getString(R.string.common);
        }
        RoomBean room = mRoomBeanDao.queryBuilder().where(RoomBeanDao.Properties.SerialNo.eq(roomSerialNo)).unique();
        if (room == null) {
            return "";
        }
        // A room with a null floor id gets the blank FloorBean from getFloorByFloorId, which
        // reaches the room-name branch below if its nickname is empty.
        FloorBean floor = LLFloorDBManager.getInstance(context).getFloorByFloorId(room.getFloorId());
        if (floor == null || TextUtils.isEmpty(floor.getNickName())) {
            return room.getNickName();
        }
        return floor.getNickName() + room.getNickName();
    }

    /**
     * An empty serial number or no match leaves the table unchanged.
     */
    public void remove(String roomSerialNo) {
        if (TextUtils.isEmpty(roomSerialNo)) return;
        RoomBean tbRoom = mRoomBeanDao.queryBuilder()
                .where(RoomBeanDao.Properties.SerialNo.eq(roomSerialNo)).unique();
        if (tbRoom != null) {
            mRoomBeanDao.delete(tbRoom);
        }
    }

    public List<RoomBean> getAll() {
        return mRoomBeanDao.queryBuilder().list();
    }

    public List<RoomBean> getRoomByHouseId(String houseId) {
        return mRoomBeanDao.queryBuilder().where(RoomBeanDao.Properties.HouseId.eq(houseId)).list();
    }

    public List<RoomBean> getRoomByFloorId(String floorId) {
        return mRoomBeanDao.queryBuilder().where(RoomBeanDao.Properties.FloorId.eq(floorId)).list();
    }

    /**
     * Same query as getRoomByFloorId; getAllDetail in LLFloorDBManager calls this one.
     */
    public List<RoomBean> getRoomListByFloorId(String floorId) {
        return mRoomBeanDao.queryBuilder().where(RoomBeanDao.Properties.FloorId.eq(floorId)).list();
    }

    public RoomBean get(String roomId) {
        return mRoomBeanDao.queryBuilder()
                .where(RoomBeanDao.Properties.RoomId.eq(roomId)).unique();
    }

    /**
     * 根据新的楼层id更改所有的房间的楼层id <br/>
     */
    public void setAllRoomFloorID(String floorId, HandleListener listener) {
        // When there are no rooms the method returns early, and the listener is never called.
        List<RoomBean> rooms = getAll();
        if (rooms == null || rooms.isEmpty()) {
            return;
        }
        // The beans are changed in memory first; putInTx then saves each one through put, which
        // keeps its existing row through the room-id match.
        for (RoomBean roomBean : rooms) {
            roomBean.setFloorId(floorId);
        }
        putInTx(rooms, listener);
    }
}
