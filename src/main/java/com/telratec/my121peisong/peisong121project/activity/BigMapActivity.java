/*
 * Draws a walking route between two points on an AMap map view, with the start and end coordinates
 * taken from the intent extras. onCreate brings up the MapView with the saved state, gets the
 * navigation instance and registers this activity as its listener, and then initView asks for the
 * route. The route comes back asynchronously in onCalculateRouteSuccess, which hands the path to
 * the overlay built in initView. The lifecycle methods forward to the MapView and JPush, and every
 * listener callback except onCalculateRouteSuccess is left empty.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.telratec.my121peisong.peisong121project.R;

/**
 * 大地图: 商家到客户的步行路线 (起止经纬度来自 OrderDetailActivity 的 bundle1)
 */
public class BigMapActivity extends FragmentActivity implements View.OnClickListener, AMapNaviListener {
    private ImageView big_map_ivBack;
    private MapView mapView;
    private AMap aMap;
    private AMapNavi aMapNavi;
    /**
     * Built once in initView on the map from mapView.getMap(), and filled only when a route
     * succeeds.
     */
    private RouteOverLay routeOverLay;
    /**
     * The starting intent's extras; it must carry the four doubles start_lat, start_lng, end_lat
     * and end_lng.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_map);
        mapView = (MapView) findViewById(R.id.big_map_mapView);
        // The MapView needs this call with the saved state before getMap is used, and each later
        // lifecycle event is forwarded the same way.
        mapView.onCreate(savedInstanceState);
        // The same navigation object is released in onDestroy.
        aMapNavi = AMapNavi.getInstance(this);
        // 在计算路线之前注册, 结果通过 onCalculateRouteSuccess 返回
        aMapNavi.addAMapNaviListener(this);
        // Runs last because it starts the route calculation, which needs the navigation object and
        // the registered listener.
        initView();
    }

    private void initView() {
        big_map_ivBack = (ImageView) findViewById(R.id.big_map_ivBack);
        big_map_ivBack.setOnClickListener(this);
        aMap = mapView.getMap();
        // Needs aMap, so the map must be fetched on the line before.
        routeOverLay = new RouteOverLay(aMap, null);
        bundle = getIntent().getExtras();
        // NaviLatLng takes latitude first
        NaviLatLng startNaviLatLng = new NaviLatLng(bundle.getDouble("start_lat"), bundle.getDouble("start_lng"));
        NaviLatLng endNaviLatLng = new NaviLatLng(bundle.getDouble("end_lat"), bundle.getDouble("end_lng"));
        // Asynchronous: the result arrives in onCalculateRouteSuccess or onCalculateRouteFailure,
        // and the failure callback is empty, so a failed calculation leaves the map with no route
        // and no message.
        aMapNavi.calculateWalkRoute(startNaviLatLng, endNaviLatLng);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView restore its own state in the next mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The navigation object is released first, then the activity, then the MapView.
        aMapNavi.destroy();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.big_map_ivBack:
                finish();
                break;
        }
    }

    @Override
    public void onCalculateRouteSuccess() {
        AMapNaviPath aMapNaviPath = aMapNavi.getNaviPath();
        // With no path, only a log line is written and the map stays as it is.
        if (aMapNaviPath == null) {
            Log.e("failed", "failed");
        } else {
            //在地图上绘制导航路线
            routeOverLay.setAMapNaviPath(aMapNaviPath);
            // The path must be set before addToMap, otherwise there is nothing to draw.
            routeOverLay.addToMap();
        }
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    @Override
    public void onGetNavigationText(int i, String s) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] ints) {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }
}
