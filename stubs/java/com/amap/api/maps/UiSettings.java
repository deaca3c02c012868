package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK's UiSettings: no map controls to show.
 */
public class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
