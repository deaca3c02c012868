package com.autonavi.tbt;

/**
 * Stand-in for the AMap navigation SDK's TrafficFacilityInfo: only named in a listener signature,
 * never created by the stand-in engine.
 */
public class TrafficFacilityInfo {
}
