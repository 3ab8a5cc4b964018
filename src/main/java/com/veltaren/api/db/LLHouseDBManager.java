/*
 * Stores and looks up house beans with the same lazily built singleton and upsert pattern as the
 * floor and device managers, keyed by house id. put copies the row id of any stored house with the
 * same house id onto the incoming bean before saving, so sending a house again updates its row.
 * remove and the getters also match by house id.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.entity.HouseBean;
import com.veltaren.api.db.greendao.HouseBeanDao;

import java.util.List;

public class LLHouseDBManager {
    private static volatile LLHouseDBManager instance = null;
    private final String TAG = LLHouseDBManager.class.getSimpleName();

    private static final Object object = new Object();
    private final HouseBeanDao mHouseBeanDao;

    private Context context;

    private LLHouseDBManager(Context context) {
        this.context = context;
        mHouseBeanDao = LocalDataBase.getInstance().getDaoSession(context).getHouseBeanDao();
    }

    public static LLHouseDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    // Only the application context is stored; the first caller's context fixes the
                    // instance.
                    instance = new LLHouseDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;

    }

    public void clearFromDB() {
        mHouseBeanDao.deleteAll();
    }

    /**
     * Each house goes through put, so matching by house id still applies inside the single
     * transaction.
     */
    public void putInTx(List<HouseBean> houseList) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            for (HouseBean floor : houseList) {
                put(floor);
            }
        });
    }

    /**
     * Clears the house table and saves each given house in one transaction, with no house-id
     * lookup.
     */
    public void refreshAllFloorsTx(List<HouseBean> list, HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            clearFromDB();
            for (HouseBean floor : list) {
                mHouseBeanDao.save(floor);
            }
        });
    }

    /**
     * Example: the stored row has id 3 and house id "H"; putting a fresh bean with house id "H"
     * gives it id 3, so save updates row 3.
     */
    public void put(HouseBean house) {
        if (house == null) return;
        String houseId = house.getHouseId();
        if (houseId != null && !TextUtils.isEmpty(houseId)) {
            HouseBean oldBean = mHouseBeanDao.queryBuilder()
                    .where(HouseBeanDao.Properties.HouseId.eq(houseId)).unique();
            if (oldBean != null) {
                house.setId(oldBean.getId());
            }
        }
        mHouseBeanDao.save(house);
    }

    /**
     * Returns null when no house has this id.
     */
    public HouseBean getHouseByHouseId(String houseId) {
        return mHouseBeanDao.queryBuilder()
                .where(HouseBeanDao.Properties.HouseId.eq(houseId)).unique();
    }

    /**
     * Deletes the stored row that matches the bean's house id, not the bean's own row id.
     */
    public void remove(HouseBean house) {
        if (house == null) return;
        HouseBean tbFloor = mHouseBeanDao.queryBuilder()
                .where(HouseBeanDao.Properties.HouseId.eq(house.getHouseId())).unique();
        if (tbFloor != null) {
            mHouseBeanDao.delete(tbFloor);
        }
    }

    public List<HouseBean> getAll() {
        return mHouseBeanDao.queryBuilder().list();
    }

    /**
     * Same query as getHouseByHouseId.
     */
    public HouseBean get(String houseId) {
        return mHouseBeanDao.queryBuilder()
                .where(HouseBeanDao.Properties.HouseId.eq(houseId)).unique();
    }

}
