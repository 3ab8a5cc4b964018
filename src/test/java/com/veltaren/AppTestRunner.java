/*
 * Runs tests under Robolectric with its own test lifecycle. Its afterTest waits for Robolectric's
 * own cleanup, then stops the app's SignalR connection and closes the local database. It then sets
 * the listed static singleton fields to null and empties the activity list. Every field is reached
 * by reflection, so a renamed or missing field makes afterTest throw IllegalStateException.
 */
package com.veltaren;

import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.greendao.DaoSession;
import com.veltaren.phone.app.AppApplication;
import com.veltaren.phone.manager.ActivityManager;
import com.veltaren.phone.signalr.SignalRManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Robolectric with one more step after each test: the app's process-wide singletons are
 * forgotten, as a new process would have them, since every test shares one sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle {

        @Override
        public void afterTest(Method method) {
            super.afterTest(method);
            try {
                // the last process's hub connection goes with it
                Field signalR = AppApplication.class.getDeclaredField("mSignalRManager");
                signalR.setAccessible(true);
                SignalRManager manager = (SignalRManager) signalR.get(AppApplication.getInstance());
                if (manager != null) {
                    manager.stopConnect();
                }
                // The database is closed while the session can still be reached through
                // LocalDataBase's instance, before that instance field is set to null below.
                Field session = LocalDataBase.class.getDeclaredField("mDaoSession");
                session.setAccessible(true);
                DaoSession daoSession = (DaoSession) session.get(LocalDataBase.getInstance());
                if (daoSession != null) {
                    daoSession.getDatabase().close();
                }
                // Each name gets the com.veltaren. prefix and must declare a static field named
                // instance, or forget throws.
                for (String name : new String[]{"api.db.database.LocalDataBase", "api.db.LLHouseDBManager",
                        "api.db.LLFloorDBManager", "api.db.LLRoomDBManager", "api.db.LLDeviceDBManager",
                        "api.db.LLSceneDBManager", "api.db.LLControllerDBManager"}) {
                    forget("com.veltaren." + name, "instance");
                }
                forget("com.veltaren.phone.utils.SPUtils", "sInstance");
                // EventBus.getDefault() keeps its bus in this static field, so the next test
                // starts with a bus that has no subscribers from this one.
                forget(EventBus.class.getName(), "defaultInstance");
                // ActivityManager itself is not forgotten, so only its list of activities is
                // emptied in place.
                Field activities = ActivityManager.class.getDeclaredField("mActivities");
                activities.setAccessible(true);
                ((List<?>) activities.get(ActivityManager.getInstance())).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void forget(String className, String fieldName) throws ReflectiveOperationException {
            // Field.set takes a null receiver for a static field, so both arguments are null.
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
