package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviInfo (guidance info during navigation): only named in listener signatures, never
 * created by the stand-in engine.
 */
public class AMapNaviInfo {
}
