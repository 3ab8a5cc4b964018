/*
 * Sets up toasts, the activity stack and the HTTP client, then restores the saved account and
 * login JSON through SPUtils. setUserInfo and logoutToLogin update the login field, its stored
 * JSON and the token request header together; updateLoginInfo alone leaves the header unchanged.
 * The current house lives only in memory and is filled by changeHouseData.
 */
package com.veltaren.phone.app;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.veltaren.api.db.DataManager;
import com.veltaren.api.db.entity.HouseBean;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.http.model.RequestHandler;
import com.veltaren.phone.R;
import com.veltaren.phone.event.UpdateDBEvent;
import com.veltaren.phone.manager.ActivityManager;
import com.veltaren.phone.signalr.SignalRManager;
import com.veltaren.phone.ui.activity.HomeActivity;
import com.veltaren.phone.ui.activity.LoginActivity;
import com.veltaren.phone.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import okhttp3.OkHttpClient;

/**
 * 应用入口：初始化各个框架，保存登录信息和当前房屋
 */
public final class AppApplication extends Application {

    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_LOGIN_INFO = "login_info";

    private static AppApplication sInstance;

    /**
     * 是否显示广告位
     */
    public boolean hasAD;

    /**
     * 登录信息，重启后从本地读回
     */
    private LoginBean mLoginInfo;
    /**
     * 登录账号（手机号）
     */
    private String mAccount;
    /**
     * 当前房屋，同步房屋数据后才有
     */
    private HouseBean mCurHouseInfo;
    private SignalRManager mSignalRManager;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of setup, so code it calls can already use getInstance().
        sInstance = this;
        // 吐司工具类
        ToastUtils.init(this);
        // Activity 栈管理
        ActivityManager.getInstance().init(this);
        // 网络请求框架初始化
        EasyConfig.with(new OkHttpClient.Builder().build())
                .setServer(AppConfig.getHostUrl())
                .setHandler(new RequestHandler())
                .into();
        // 上次的登录信息
        mAccount = SPUtils.getInstance().getString(KEY_ACCOUNT);
        String loginInfo = SPUtils.getInstance().getString(KEY_LOGIN_INFO);
        // An empty value means no login, so nothing is parsed and no token header is added.
        if (!TextUtils.isEmpty(loginInfo)) {
            mLoginInfo = new Gson().fromJson(loginInfo, LoginBean.class);
            EasyConfig.getInstance().addHeader("token", mLoginInfo.getToken());
        }
    }

    /**
     * 登录成功后保存账号和登录信息，之后的请求都带上 token
     */
    public void setUserInfo(String phone, LoginBean loginBean) {
        // Stores both values, then adds the token header so later requests carry it.
        setAccount(phone);
        updateLoginInfo(loginBean);
        EasyConfig.getInstance().addHeader("token", loginBean.getToken());
    }

    public LoginBean getLoginInfo() {
        return mLoginInfo;
    }

    /**
     * 保存改过的登录信息
     */
    public void updateLoginInfo(LoginBean loginInfo) {
        mLoginInfo = loginInfo;
        // Null clears the stored login by writing an empty value, which onCreate skips on the next
        // start.
        SPUtils.getInstance().put(KEY_LOGIN_INFO, loginInfo == null ? "" : new Gson().toJson(loginInfo));
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
        SPUtils.getInstance().put(KEY_ACCOUNT, account);
    }

    public HouseBean getCurHouseInfo() {
        return mCurHouseInfo;
    }

    public String getCurrentHouseId() {
        return mCurHouseInfo == null ? null : mCurHouseInfo.getHouseId();
    }

    public void changeHouseData(AppActivity activity) {
        changeHouseData(activity, null);
    }

    /**
     * 同步当前房屋的数据到本地，成功后进入首页
     */
    public void changeHouseData(AppActivity activity, String msg) {
        // Needs a saved login: mLoginInfo is dereferenced for the default house id, so calling
        // this before login throws NullPointerException.
        new DataManager(this).initHouseData(mLoginInfo.getDefaultHouseId(), new DataManager.OnListener() {
            @Override
            public void onStart() {
                // msg here is the dialog text; inside onFailed the parameter of the same name
                // hides it and holds the failure reason.
                activity.showDialog(msg);
            }

            @Override
            public void onSuccess(HouseBean defaultHouse) {
                // 本地表已按同步结果重写：场景列表重新加载
                EventBus.getDefault().post(new UpdateDBEvent());
                // 没有房屋时为 null，首页只显示添加房屋
                mCurHouseInfo = defaultHouse;
                HomeActivity.start(activity);
                ActivityManager.getInstance().finishAllActivities();
            }

            @Override
            public void onFailed(String msg) {
                // An empty failure reason falls back to the generic house-sync-failed string.
                activity.toast(TextUtils.isEmpty(msg) ? getString(R.string.house_sync_failed) : msg);
            }

            @Override
            public void onEnd() {
                // Pairs with showDialog in onStart, keeping the activity's dialog counter
                // balanced.
                activity.hideDialog();
            }
        });
    }

    /**
     * 退出登录：清掉登录信息，回到登录页
     */
    public void logoutToLogin() {
        // Clears the saved login and current house and replaces the token header with null before
        // opening the login screen with two empty strings.
        updateLoginInfo(null);
        mCurHouseInfo = null;
        EasyConfig.getInstance().addHeader("token", null);
        LoginActivity.start(this, "", "");
        ActivityManager.getInstance().finishAllActivities();
    }

    /**
     * 连接设备状态推送，只连一次
     */
    public void initSignalR() {
        // Repeated calls create no second SignalRManager.
        if (mSignalRManager == null) {
            mSignalRManager = new SignalRManager();
        }
    }
}
