package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap navigation SDK's AMapNavi (the navigation engine). A walking route is the
 * straight line between the two points; success is posted to the listeners on the main Looper.
 */
public class AMapNavi {

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        listeners.add(listener);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        naviPath = new AMapNaviPath(from, to);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onCalculateRouteSuccess();
            }
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    //释放：清空监听，下次 getInstance 得到新的实例
    public void destroy() {
        listeners.clear();
        naviPath = null;
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
