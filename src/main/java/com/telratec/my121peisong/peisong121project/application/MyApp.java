/*
 * Application subclass that keeps static references to itself, a shared HttpUtils and a shared
 * BitmapUtils, all set in onCreate. The static getters return them, so they are null before
 * onCreate runs. getSecKey and getDeviceId_2 read through the stored instance: one a string
 * resource, the other the system ANDROID_ID.
 */
package com.telratec.my121peisong.peisong121project.application;

import android.app.Application;
import android.provider.Settings;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.telratec.my121peisong.peisong121project.R;

/**
 * 全局的HttpUtils、BitmapUtils和请求必带的参数
 */
public class MyApp extends Application {

    /**
     * Used by getSecKey and getDeviceId_2 to reach resources and the content resolver.
     */
    private static MyApp instance;
    private static HttpUtils httpUtils;
    private static BitmapUtils bitmapUtils;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpUtils = new HttpUtils();
        bitmapUtils = new BitmapUtils(this);
    }

    public static HttpUtils getHttpUtils() {
        return httpUtils;
    }

    public static BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }

    //安全秘钥
    public static String getSecKey() {
        return instance.getString(R.string.sec_key);
    }

    //终端类型
    public static String getTerminal() {
        // A constant, with no device check.
        return "android";
    }

    //设备ID
    public static String getDeviceId_2() {
        return Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
