/*
 * Declares schema version 1 and six DAO classes, and creates or drops the six tables in one call.
 * The constructor registers each DAO so newSession can build a DaoSession from the shared config
 * map. OpenHelper builds the tables when the database file is first created, and DevOpenHelper
 * drops and rebuilds all of them whenever the stored version is older than SCHEMA_VERSION.
 */
package com.veltaren.api.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, in the shape greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it makes the next open call onUpgrade, which with
     * DevOpenHelper discards every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ControllerBeanDao.createTable(db, ifNotExists);
        DeviceBeanDao.createTable(db, ifNotExists);
        FloorBeanDao.createTable(db, ifNotExists);
        HouseBeanDao.createTable(db, ifNotExists);
        RoomBeanDao.createTable(db, ifNotExists);
        SceneBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ControllerBeanDao.dropTable(db, ifExists);
        DeviceBeanDao.dropTable(db, ifExists);
        FloorBeanDao.dropTable(db, ifExists);
        HouseBeanDao.dropTable(db, ifExists);
        RoomBeanDao.dropTable(db, ifExists);
        SceneBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the plain Android database in greenDAO's Database interface so both constructors
        // share one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each DAO class has to be registered here, because DaoSession looks up a DAO's config by
        // its class and cannot build a DAO that is missing from the map.
        registerDaoClass(ControllerBeanDao.class);
        registerDaoClass(DeviceBeanDao.class);
        registerDaoClass(FloorBeanDao.class);
        registerDaoClass(HouseBeanDao.class);
        registerDaoClass(RoomBeanDao.class);
        registerDaoClass(SceneBeanDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so loading the same row twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false means plain CREATE TABLE. This runs only when the database file is new, so
            // none of the tables exist yet.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Dropping with IF EXISTS tolerates tables missing from the old schema; onCreate then
            // rebuilds every table, empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
