/*
 * Static accessors for build flags and server addresses; DEBUG, BUILD_TYPE and HOST_URL come from
 * the com.veltaren.api BuildConfig, and both address methods read a JVM system property first,
 * using a built-in value when it is unset.
 */
package com.veltaren.phone.app;

import com.veltaren.api.BuildConfig;

/**
 * App 配置管理类
 */
public final class AppConfig {

    /**
     * 当前是否为调试模式
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * 获取当前构建的模式
     */
    public static String getBuildType() {
        return BuildConfig.BUILD_TYPE;
    }

    /**
     * 获取服务器主机地址，系统属性 veltaren.host.url 可以改为别的地址
     */
    public static String getHostUrl() {
        return System.getProperty("veltaren.host.url", BuildConfig.HOST_URL);
    }

    /**
     * 获取 SignalR 推送服务地址，系统属性 veltaren.hub.url 可以改为别的地址
     */
    public static String getHubUrl() {
        return System.getProperty("veltaren.hub.url", "ws://203.0.113.10:6003/hubs/main");
    }
}
