package com.amap.api.location;

/**
 * Stand-in for the AMap SDK's AMapLocationListener; called on the main thread.
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
