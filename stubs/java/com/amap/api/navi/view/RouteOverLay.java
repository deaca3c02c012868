package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviPath;

/**
 * Stand-in for the AMap navigation SDK's RouteOverLay: puts its path on the map's route list.
 */
public class RouteOverLay {

    private final AMap aMap;
    private AMapNaviPath aMapNaviPath;

    public RouteOverLay(AMap aMap, AMapNaviPath aMapNaviPath) {
        this.aMap = aMap;
        this.aMapNaviPath = aMapNaviPath;
    }

    public void setAMapNaviPath(AMapNaviPath aMapNaviPath) {
        this.aMapNaviPath = aMapNaviPath;
    }

    public void addToMap() {
        if (aMapNaviPath != null && !aMap.getPaths().contains(aMapNaviPath)) {
            aMap.getPaths().add(aMapNaviPath);
        }
    }
}
