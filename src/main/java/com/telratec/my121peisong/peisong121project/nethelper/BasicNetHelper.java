/*
 * Collects the shared request data for network calls: getNecessaryRequstParams builds a
 * RequestParams body from MyApp values and two SharedPreferences files, and getNecessaryAMapOption
 * builds a one-shot, high-accuracy location option. The two methods share no state. The
 * coordinates sent are whatever was last written under "lngAndlat".
 */
package com.telratec.my121peisong.peisong121project.nethelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amap.api.location.AMapLocationClientOption;
import com.lidroid.xutils.http.RequestParams;
import com.telratec.my121peisong.peisong121project.application.MyApp;

/**
 * 该类的主要功能是 从内外存里获取基本的参数
 */
public class BasicNetHelper {
    /**
     *  必要的请求参数由这个方法获取
     */
    public static RequestParams getNecessaryRequstParams(Context context){
        // A new params object is built on each call, so callers can add their own fields without
        // affecting other requests.
        RequestParams params = new RequestParams();
        params.addBodyParameter("secKey", MyApp.getSecKey());
        params.addBodyParameter("terminal", MyApp.getTerminal());
        params.addBodyParameter("deviceId",MyApp.getDeviceId_2());

        SharedPreferences llSp=context.getSharedPreferences("lngAndlat",Context.MODE_PRIVATE);
        //记录最新的经纬度
        params.addBodyParameter("lng",llSp.getString("lng","0"));
        // When no coordinates have been stored, the string "0" is sent for each one rather than
        // leaving the field out.
        params.addBodyParameter("lat",llSp.getString("lat","0"));
        //登陆成功后,后台会给一个token标识字符串,请求参数加token可判断当前用户
        SharedPreferences userInfoSp=context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        // Before login no token is stored, so an empty string is sent in its place.
        params.addBodyParameter("token",userInfoSp.getString("token",""));
        Log.e("hit","token : "+(userInfoSp.getString("token","").isEmpty() ? "empty" : "***"));
        return params;
    }

    public static AMapLocationClientOption  getNecessaryAMapOption(){
        AMapLocationClientOption aMapLocationClientOption= new AMapLocationClientOption();

        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        aMapLocationClientOption.setNeedAddress(true);
        // Only a single fix is requested per start, not continuous updates.
        aMapLocationClientOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        aMapLocationClientOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        aMapLocationClientOption.setMockEnable(true);

        return aMapLocationClientOption;
    }

}
