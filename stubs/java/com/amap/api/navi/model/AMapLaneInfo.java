package com.amap.api.navi.model;

/**
 * Stand-in for the AMap navigation SDK's AMapLaneInfo (lane info): only named in listener signatures, never
 * created by the stand-in engine.
 */
public class AMapLaneInfo {
}
