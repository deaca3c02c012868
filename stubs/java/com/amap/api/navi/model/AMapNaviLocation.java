package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviLocation (a position reported during navigation): only named in listener signatures, never
 * created by the stand-in engine.
 */
public class AMapNaviLocation {
}
