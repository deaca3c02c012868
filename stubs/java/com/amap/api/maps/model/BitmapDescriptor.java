package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK's BitmapDescriptor: nothing is drawn, so it holds nothing.
 */
public class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
