/*
 * Wraps the greenDAO controller table behind a process-wide singleton. Controllers are matched by
 * serial number for upsert, rename, the disable flag and delete, while refreshAllControllersTx
 * replaces the whole table with a new list inside one transaction. Host and slave queries split
 * rows on the IsSlave flag, and slaves are also filtered by their master's serial.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.text.TextUtils;

import com.veltaren.api.db.database.LocalDataBase;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.greendao.ControllerBeanDao;

import java.util.List;

/**
 * 控制器数据库管理
 */
public class LLControllerDBManager {

    private final String TAG = "LLControllerDBManager";
    /**
     * Marked volatile so the double-checked lock in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LLControllerDBManager instance = null;
    private Context context;
    private static final Object object = new Object();
    private final ControllerBeanDao mControllerBeanDao;

    private LLControllerDBManager(Context context) {
        this.context = context;
        mControllerBeanDao = LocalDataBase.getInstance().getDaoSession(context).getControllerBeanDao();
    }

    /**
     * The first caller's context opens the database session; only its application context is kept,
     * so the singleton holds no Activity.
     */
    public static LLControllerDBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (object) {
                if (instance == null) {
                    instance = new LLControllerDBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void clearFromDB() {
        mControllerBeanDao.deleteAll();
    }

    public void refreshAllControllersTx(List<ControllerBean> controllerList) {
        // runInTx groups the delete and all saves into one transaction, so an exception thrown
        // part way through rolls back both.
        LocalDataBase.getInstance().getDaoSession(context).runInTx(() -> {
            clearFromDB();
            for (ControllerBean controller:controllerList){
                mControllerBeanDao.save(controller);
            }
        });
    }

    public void put(ControllerBean controller){
        if(controller == null){
            return;
        }
        String SerialNo = controller.getSerialNo();
        // Reusing the stored row's local id makes save update that row instead of inserting a
        // second row with the same serial; a controller without a serial is saved as given.
        if (SerialNo != null && !TextUtils.isEmpty(SerialNo)) {
            ControllerBean oldController = mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(SerialNo)).unique();
            if(oldController != null){
                controller.setLocalId(oldController.getLocalId());
            }
        }
        mControllerBeanDao.save(controller);
    }

    /**
     * Does nothing when the serial is empty or no row matches; updateDisable follows the same
     * rule.
     */
    public void updateName(String SerialNo,String name){
        if(!TextUtils.isEmpty(SerialNo)){
            ControllerBean oldController = mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(SerialNo)).unique();
            if(oldController!=null){
                oldController.setName(name);
                mControllerBeanDao.save(oldController);
            }
        }
    }

    public void updateDisable(String SerialNo,boolean disable){
        if(!TextUtils.isEmpty(SerialNo)){
            ControllerBean oldController = mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(SerialNo)).unique();
            if(oldController!=null){
                oldController.setIsDisable(disable);
                mControllerBeanDao.save(oldController);
            }
        }
    }

    public ControllerBean getControllerBySerialNo(String serialNo){
        return mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(serialNo)).unique();
    }

    /**
     * Looks up by the Id column, not by the serial number that the other lookups use.
     */
    public ControllerBean getControllerById(String id){
        return mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.Id.eq(id)).unique();
    }

    public void remove(ControllerBean controller){
        if(controller == null){
            return;
        }
        // Matches on serial number rather than the passed object's key, so a detached copy still
        // removes the stored row.
        ControllerBean oldController = mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(controller.getSerialNo())).unique();
        if(oldController != null){
            mControllerBeanDao.delete(oldController);
        }
    }

    public void remove(String serialNo){
        ControllerBean oldController = mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(serialNo)).unique();
        if(oldController != null){
            mControllerBeanDao.delete(oldController);
        }
    }

    public List<ControllerBean> getAll(){
        return mControllerBeanDao.queryBuilder().list();
    }

    /**
     * Hosts are rows with IsSlave false; getSlaveControllers needs both IsSlave true and a
     * matching MasterSerialNo.
     */
    public List<ControllerBean> getHostControllers(){
        return mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.IsSlave.eq(false)).list();
    }

    public List<ControllerBean> getSlaveControllers(String masterSerialNo){
        return mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.IsSlave.eq(true), ControllerBeanDao.Properties.MasterSerialNo.eq(masterSerialNo)).list();
    }

    /**
     * Runs the same query as getControllerBySerialNo and returns null when no row has this serial.
     */
    public ControllerBean get(String serialNo){
        return mControllerBeanDao.queryBuilder().where(ControllerBeanDao.Properties.SerialNo.eq(serialNo)).unique();
    }
}
