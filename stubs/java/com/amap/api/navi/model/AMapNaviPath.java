package com.amap.api.navi.model;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviPath: the straight line between two points,
 * its length in metres by the haversine formula.
 */
public class AMapNaviPath {

    private final List<NaviLatLng> coordList;
    private final int allLength;

    public AMapNaviPath(NaviLatLng from, NaviLatLng to) {
        coordList = Arrays.asList(from, to);
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        //地球半径 6371 km
        allLength = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    public int getAllLength() {
        return allLength;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }
}
