package com.veltaren.phone.app;

import android.app.Application;

import com.hjq.http.EasyConfig;
import com.veltaren.api.db.entity.LoginBean;
import com.veltaren.api.http.model.RequestHandler;

import okhttp3.OkHttpClient;

/**
 * 应用入口：初始化网络请求，保存登录信息
 */
public final class AppApplication extends Application {

    private static AppApplication sInstance;

    /**
     * 登录信息
     */
    private LoginBean mLoginInfo;
    /**
     * 登录账号（手机号）
     */
    private String mAccount;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 网络请求框架初始化
        EasyConfig.with(new OkHttpClient.Builder().build())
                .setServer(AppConfig.getHostUrl())
                .setHandler(new RequestHandler())
                .into();
    }

    /**
     * 登录成功后保存账号和登录信息，之后的请求都带上 token
     */
    public void setUserInfo(String phone, LoginBean loginBean) {
        mAccount = phone;
        mLoginInfo = loginBean;
        EasyConfig.getInstance().addHeader("token", loginBean.getToken());
    }

    public LoginBean getLoginInfo() {
        return mLoginInfo;
    }

    public String getAccount() {
        return mAccount;
    }
}
