/*
 * Builds one DAO per entity table over one shared database. Each DAO gets its own copy of the
 * master's config with an identity scope of the requested type. Each entity class is then mapped
 * to its DAO so the generic session methods can find it. LocalDataBase keeps a single session of
 * this kind for the whole app.
 */
package com.veltaren.api.db.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.HouseBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;

/**
 * Holds the DAOs of one session, in the shape greenDAO generates.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final ControllerBeanDao controllerBeanDao;
    private final DeviceBeanDao deviceBeanDao;
    private final FloorBeanDao floorBeanDao;
    private final HouseBeanDao houseBeanDao;
    private final RoomBeanDao roomBeanDao;
    private final SceneBeanDao sceneBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO receives a cloned config and a reference to this session, so DAOs from
        // different sessions never share a cache.
        controllerBeanDao = new ControllerBeanDao(config(daoConfigMap, ControllerBeanDao.class, type), this);
        deviceBeanDao = new DeviceBeanDao(config(daoConfigMap, DeviceBeanDao.class, type), this);
        floorBeanDao = new FloorBeanDao(config(daoConfigMap, FloorBeanDao.class, type), this);
        houseBeanDao = new HouseBeanDao(config(daoConfigMap, HouseBeanDao.class, type), this);
        roomBeanDao = new RoomBeanDao(config(daoConfigMap, RoomBeanDao.class, type), this);
        sceneBeanDao = new SceneBeanDao(config(daoConfigMap, SceneBeanDao.class, type), this);

        // registerDao lets calls such as insert(entity) or load(Class, key) on the session pick
        // the right DAO by the entity's class; an unregistered class has no DAO to go to.
        registerDao(ControllerBean.class, controllerBeanDao);
        registerDao(DeviceBean.class, deviceBeanDao);
        registerDao(FloorBean.class, floorBeanDao);
        registerDao(HouseBean.class, houseBeanDao);
        registerDao(RoomBean.class, roomBeanDao);
        registerDao(SceneBean.class, sceneBeanDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
            Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The map entry is cloned so that the identity scope set up on the next line belongs to
        // this session alone, and the master's config stays untouched for later sessions. A DAO
        // class missing from the map makes get return null, and the clone then throws.
        DaoConfig daoConfig = daoConfigMap.get(daoClass).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    public ControllerBeanDao getControllerBeanDao() {
        return controllerBeanDao;
    }

    public DeviceBeanDao getDeviceBeanDao() {
        return deviceBeanDao;
    }

    public FloorBeanDao getFloorBeanDao() {
        return floorBeanDao;
    }

    public HouseBeanDao getHouseBeanDao() {
        return houseBeanDao;
    }

    public RoomBeanDao getRoomBeanDao() {
        return roomBeanDao;
    }

    public SceneBeanDao getSceneBeanDao() {
        return sceneBeanDao;
    }

}
