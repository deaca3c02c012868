package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.AMapNaviPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's AMap (the map renderer). Keeps the location source, the last
 * location it reported, and the routes RouteOverLay added; draws nothing. onMapLoaded is never
 * called.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<AMapNaviPath> paths = new ArrayList<>();
    private LocationSource locationSource;
    private Location myLocation;

    AMap() {
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
    }

    public void setMapType(int type) {
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    //开启时把监听交给定位源，定位源报来的位置记为当前位置
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(location -> myLocation = location);
        } else {
            locationSource.deactivate();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    /** Stand-in's own: the routes on the map (RouteOverLay adds and removes them). */
    public List<AMapNaviPath> getPaths() {
        return paths;
    }
}
