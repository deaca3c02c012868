package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviCross (a junction picture): only named in listener signatures, never
 * created by the stand-in engine.
 */
public class AMapNaviCross {
}
