package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapNaviTrafficFacilityInfo (a traffic facility on the route): only named in listener signatures, never
 * created by the stand-in engine.
 */
public class AMapNaviTrafficFacilityInfo {
}
