/*
 * Syncs one house's remote data into the local database. initHouseData fetches the house list and
 * picks a house, then starts five more requests for its floors, rooms, devices, scenes and
 * controllers. Each request passes this object as its HTTP listener, so every finished request
 * lands in onEnd and bumps a shared counter. When six requests have ended and all six succeeded,
 * the local tables are cleared and refilled on a worker thread, and the listener receives the
 * stored house on the Handler's thread; if any of the six failed, the listener gets onFailed(null)
 * instead.
 */
package com.veltaren.api.db;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.veltaren.api.db.entity.ControllerBean;
import com.veltaren.api.db.entity.DeviceBean;
import com.veltaren.api.db.entity.FloorBean;
import com.veltaren.api.db.entity.HouseBean;
import com.veltaren.api.db.entity.RoomBean;
import com.veltaren.api.db.entity.SceneBean;
import com.veltaren.api.http.LLHttpManager;
import com.veltaren.api.http.model.HttpData;

import java.util.List;

import okhttp3.Call;

/**
 * @ModelName DataManager
 * @Description 数据管理开放接口，同步远程数据到本地
 */
public class DataManager implements OnHttpListener {
    /**
     * Requests per sync: the house list plus the five per-house lists. onApiComplete compares both
     * counters against this value.
     */
    private static final int DATACONUT = 6;
    private Context context;
    private OnListener mOnListener;
    /**
     * 接口结束回调总数
     */
    private int apiEndCount;
    /**
     * 接口成功回调数量
     */
    private int apiSuccessCount;
    /**
     * 远程控制器数据
     */
    private List<ControllerBean> remoteControllerBeans;
    /**
     * 远程场景数据
     */
    private List<SceneBean> remoteSceneBeans;
    /**
     * 远程设备数据
     */
    private List<DeviceBean> remoteDeviceBeans;
    /**
     * 远程房间数据
     */
    private List<RoomBean> remoteRoomBeans;
    /**
     * 远程楼层数据
     */
    private List<FloorBean> remoteFloorBeans;
    /**
     * 远程房屋数据
     */
    private List<HouseBean> remoteHouseBeans;
    /**
     * 当前房屋ID
     */
    private String currentHouseId;
    /**
     * Built in the constructor, so it posts to the thread whose Looper created this object; the
     * final listener callbacks run there.
     */
    private Handler mHandler;
    /**
     * 保存到本地数据库计数
     */
    private int saveDBCount;

    public DataManager(Context context) {
        this.context = context;
        mHandler = new Handler();
    }

    /**
     * Starts a sync; a null or empty house id means the server's first house is used. The counters
     * and cached lists are shared fields, so calling this again resets them for any requests still
     * in flight.
     */
    public void initHouseData(String currentHouseId, OnListener listener) {
        this.mOnListener = listener;
        if (listener != null) {
            listener.onStart();
        }
        apiEndCount = 0;
        apiSuccessCount = 0;
        saveDBCount = 0;
        remoteHouseBeans = null;
        remoteFloorBeans = null;
        remoteRoomBeans = null;
        remoteSceneBeans = null;
        remoteDeviceBeans = null;
        remoteControllerBeans = null;
        this.currentHouseId = currentHouseId;
        LLHttpManager.getbasichouseinfolist(new ApplicationLifecycle(), new HttpCallback<HttpData<List<HouseBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<HouseBean>> result) {
                super.onSucceed(result);
                DataManager.this.apiSuccessCount++;
                // An empty house list ends the sync here with onSuccess(null); no per-house
                // requests start, so onApiComplete only sees this one request end and never
                // reaches six.
                if (result == null || result.getData() == null || result.getData().size() == 0) {
                    if (mOnListener != null) {
                        mOnListener.onSuccess(null);
                        mOnListener.onEnd();
                    }
                    return;
                }
                remoteHouseBeans = result.getData();
                // Example: with currentHouseId null and houses [A, B], A's id is used for all five
                // requests.
                if (TextUtils.isEmpty(DataManager.this.currentHouseId)) {
                    DataManager.this.currentHouseId = remoteHouseBeans.get(0).getHouseId();
                }
                // These calls return at once; responses arrive later in any order, and each adds
                // to apiSuccessCount only when it succeeds.
                initFloorData(DataManager.this.currentHouseId);
                initRoomData(DataManager.this.currentHouseId);
                initDeviceData(DataManager.this.currentHouseId);
                initSceneData(DataManager.this.currentHouseId);
                initControllerData(DataManager.this.currentHouseId);
            }

            @Override
            public void onFail(Exception e) {
                // If the house list fails, no other request runs, so the listener is told here
                // rather than through onApiComplete.
                super.onFail(e);
                if (mOnListener != null) {
                    mOnListener.onFailed(e.getMessage());
                    mOnListener.onEnd();
                }
            }
        });
    }

    /**
     * 接口请求完成
     */
    private void onApiComplete() {
        // Runs once for every request that ends, whether it succeeded or failed. Example: if all
        // six succeed, the counts are 6/6 and the tables are refreshed; if the rooms request
        // fails, the end count still reaches 6 but successes stop at 5, so the else branch reports
        // onFailed(null).
        apiEndCount++;
        if (apiEndCount == DATACONUT) {
            if (apiSuccessCount == DATACONUT) {
                // Tables are emptied on the calling thread before the worker starts, so any read
                // in between sees no data.
                LLHouseDBManager.getInstance(context).clearFromDB();
                LLFloorDBManager.getInstance(context).clearFromDB();
                LLRoomDBManager.getInstance(context).clearFromDB();
                LLDeviceDBManager.getInstance(context).clearFromDB();
                LLSceneDBManager.getInstance(context).clearFromDB();
                LLControllerDBManager.getInstance(context).clearFromDB();
                // Writes run off the calling thread; each refresh uses the lists cached by the
                // success callbacks.
                new Thread() {
                    @Override
                    public void run() {
                        LLHouseDBManager.getInstance(context).refreshAllFloorsTx(remoteHouseBeans, null);
                        LLFloorDBManager.getInstance(context).refreshAllFloorsTx(remoteFloorBeans, null);
                        LLRoomDBManager.getInstance(context).refreshAllRoomsTx(remoteRoomBeans, null);
                        LLDeviceDBManager.getInstance(context).refreshAllDevicesTx(remoteDeviceBeans, null);
                        LLSceneDBManager.getInstance(context).refreshAllScenesTx(remoteSceneBeans, null);
                        LLControllerDBManager.getInstance(context).refreshAllControllersTx(remoteControllerBeans);
                        // Posting through mHandler makes onSuccess and onEnd run on the Handler's
                        // thread after every table has been written.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mOnListener != null) {
                                    // Reads the house back from the local table rather than from
                                    // the remote list, using the id chosen in initHouseData.
                                    mOnListener.onSuccess(LLHouseDBManager.getInstance(context).get(currentHouseId));
                                    mOnListener.onEnd();
                                }
                            }
                        });
                    }
                }.start();

            } else {
                if (mOnListener != null) {
                    mOnListener.onFailed(null);
                    mOnListener.onEnd();
                }
            }
        }
    }

    private void initFloorData(String houseId) {
        LLHttpManager.house_getfloors(new ApplicationLifecycle(), houseId, new HttpCallback<HttpData<List<FloorBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<FloorBean>> result) {
                super.onSucceed(result);
                // Caches the data for the later refresh; a failed response leaves this list null
                // and the success count one short, which onApiComplete detects.
                remoteFloorBeans = result.getData();
                apiSuccessCount++;
            }
        });

    }

    private void initRoomData(String houseId) {
        LLHttpManager.house_getrooms(new ApplicationLifecycle(), houseId, new HttpCallback<HttpData<List<RoomBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<RoomBean>> result) {
                super.onSucceed(result);
                remoteRoomBeans = result.getData();
                apiSuccessCount++;
            }
        });
    }

    private void initDeviceData(String houseId) {
        LLHttpManager.house_getdevices(new ApplicationLifecycle(), houseId, new HttpCallback<HttpData<List<DeviceBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<DeviceBean>> result) {
                super.onSucceed(result);
                remoteDeviceBeans = result.getData();
                apiSuccessCount++;
            }
        });

    }

    private void initSceneData(String houseId) {
        LLHttpManager.house_getscenes(new ApplicationLifecycle(), houseId, new HttpCallback<HttpData<List<SceneBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<SceneBean>> result) {
                super.onSucceed(result);
                remoteSceneBeans = result.getData();
                apiSuccessCount++;
            }
        });

    }

    private void initControllerData(String houseId) {
        // Controllers come from a different LLHttpManager call but feed the same counters as the
        // other four lists.
        LLHttpManager.getControllers(new ApplicationLifecycle(), houseId, new HttpCallback<HttpData<List<ControllerBean>>>(this) {
            @Override
            public void onSucceed(HttpData<List<ControllerBean>> result) {
                super.onSucceed(result);
                remoteControllerBeans = result.getData();
                apiSuccessCount++;
            }
        });
    }


    @Override
    public void onSucceed(Object result) {
        // Logs the server message of every response that reaches this shared listener; each
        // request's own callback handles the data itself.
        if (result instanceof HttpData) {
            Log.i("DataManager", "onSucceed:" + ((HttpData<?>) result).getMessage());
        }
    }

    @Override
    public void onFail(Exception e) {
        Log.i("DataManager", "onFail:" + e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        onApiComplete();
    }


    /**
     * All callbacks have empty defaults, so callers implement only what they need; every reported
     * outcome calls onEnd after onSuccess or onFailed.
     */
    public interface OnListener {
        default void onStart() {
        }

        default void onSuccess(HouseBean defaultHouse) {

        }

        default void onFailed(String msg) {

        }

        default void onEnd() {

        }
    }

}
