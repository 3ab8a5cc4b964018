/*
 * Keeps the local scene table, keyed by scene serial number, with the same lazily built singleton
 * and upsert pattern as the device manager. Lookups select scenes by room serial number, by link
 * type 2 for the common room, or by the favourite flag. LLFloorDBManager uses the room query and
 * the common-scene query to fill its floor tree. putInTx reports completion through the listener
 * inside the transaction.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.db.greendao.SceneBeanDao;

import java.util.List;

public class LLSceneDBManager {
    private static volatile LLSceneDBManager instance = null;
    private final String TAG = LLSceneDBManager.class.getSimpleName();

    private static final Object object = new Object();
    private final SceneBeanDao mSceneBeanDao;

    private Context context;

    private LLSceneDBManager(Context context) {
        this.context = context;
        mSceneBeanDao = LocalDataBase.getInstance().getDaoSession(context).getSceneBeanDao();
    }

    public static LLSceneDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    // Only the application context is stored; the first caller's context fixes the
                    // instance.
                    instance = new LLSceneDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;

    }

    public void clearFromDB() {
        mSceneBeanDao.deleteAll();
    }

    /**
     * The listener is called inside the transaction after every put, so it must not be null; an
     * exception there rolls back all the puts.
     */
    public void putInTx(List<SceneBean> sceneList, HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            for (SceneBean scene : sceneList) {
                put(scene);
            }
            handleListener.onCompleted();
        });
    }

    /**
     * Clears the scene table and saves each scene as given in one transaction, without matching
     * serial numbers; the listener is not called.
     */
    public void refreshAllScenesTx(List<SceneBean> list, HandleListener handleListener) {
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            clearFromDB();
            for (SceneBean scene : list) {
                mSceneBeanDao.save(scene);
            }
        });
    }

    /**
     * Upsert by serial number: a stored scene with the same serial number passes its row id to the
     * incoming bean, so save updates that row instead of inserting a copy.
     */
    public void put(SceneBean scene) {
        if (scene == null) return;
        String serialNo = scene.getSerialNo();
        if (serialNo != null && !TextUtils.isEmpty(serialNo)) {
            SceneBean oldBean = mSceneBeanDao.queryBuilder()
                    .where(SceneBeanDao.Properties.SerialNo.eq(serialNo)).unique();
            if (oldBean != null) {
                scene.setId(oldBean.getId());
            }
        }
        mSceneBeanDao.save(scene);
    }

    public SceneBean getSceneBySerialNo(String serialNo) {
        return mSceneBeanDao.queryBuilder()
                .where(SceneBeanDao.Properties.SerialNo.eq(serialNo)).unique();
    }

    /**
     * Deletes the stored row that matches the bean's serial number, so a detached copy still
     * removes it.
     */
    public void remove(SceneBean scene) {
        if (scene == null) return;
        SceneBean oldBean = mSceneBeanDao.queryBuilder()
                .where(SceneBeanDao.Properties.SerialNo.eq(scene.getSerialNo())).unique();
        if (oldBean != null) {
            mSceneBeanDao.delete(oldBean);
        }
    }

    /**
     * Takes the serial number directly; no match leaves the table unchanged.
     */
    public void remove(String serialNo) {
        SceneBean oldBean = mSceneBeanDao.queryBuilder()
                .where(SceneBeanDao.Properties.SerialNo.eq(serialNo)).unique();
        if (oldBean != null) {
            mSceneBeanDao.delete(oldBean);
        }
    }

    public List<SceneBean> getAll() {
        return mSceneBeanDao.queryBuilder().list();
    }

    /**
     * These link-type-2 scenes fill the common room built in LLFloorDBManager.
     */
    public List<SceneBean> getCommonScenes() {
        return mSceneBeanDao.queryBuilder()
                .where(SceneBeanDao.Properties.LinkType.eq(2)).list();
    }

    public List<SceneBean> getFavouriteScenes() {
        return mSceneBeanDao.queryBuilder().where(SceneBeanDao.Properties.IsFavourite.eq(true)).list();
    }

    public List<SceneBean> getSceneByRoom(String roomSerialNo) {
        return mSceneBeanDao.queryBuilder()
                .where(SceneBeanDao.Properties.RoomSerialNo.eq(roomSerialNo))
                .list();
    }

    /**
     * Same query as getSceneBySerialNo; the node id is compared with the serial number column.
     */
    public SceneBean get(String nodeId) {
        return mSceneBeanDao.queryBuilder()
                .where(SceneBeanDao.Properties.SerialNo.eq(nodeId)).unique();
    }
}
