/*
 * Keeps one greenDAO session for the whole process. getInstance creates the singleton, and
 * getDaoSession opens the database on its first call and returns that same session to every later
 * caller.
 */
package com.veltaren.api.db.database;

import android.content.Context;

import com.veltaren.api.db.greendao.DaoMaster;
import com.veltaren.api.db.greendao.DaoSession;

/**
 * 本地数据库：只打开一次，所有 LL*DBManager 共用一个 DaoSession
 */
public class LocalDataBase {

    private static final String DB_NAME = "veltaren.db";

    /**
     * volatile lets double-checked locking publish the instance so that another thread never sees
     * it half built.
     */
    private static volatile LocalDataBase instance = null;
    private DaoSession mDaoSession;

    private LocalDataBase() {
    }

    public static LocalDataBase getInstance() {
        if (instance == null) {
            synchronized (LocalDataBase.class) {
                if (instance == null) {
                    instance = new LocalDataBase();
                }
            }
        }
        return instance;
    }

    public synchronized DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            // The application context is kept so the helper does not hold an activity. Only the
            // first caller's context is ever used.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
