package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's MyLocationStyle: the icon is accepted, nothing is drawn.
 */
public class MyLocationStyle {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        return this;
    }
}
