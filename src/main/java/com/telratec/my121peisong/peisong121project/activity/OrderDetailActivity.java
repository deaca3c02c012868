/*
 * Shows one delivery order: initView reads the order fields from the launching intent's extras,
 * fills the header views, posts a detail request and asks the navigation singleton for a walking
 * route between the two points. The parsed detail reply comes back through the handler and fills
 * the product list, while onCalculateRouteSuccess draws the route on the embedded map. A location
 * client sends a fix every 3500 ms into the map's location layer through the listener that
 * activate stores. Clicks open a feedback dialog that posts a feedback code, a call dialog for the
 * store or the customer, or BigMapActivity with the same coordinates. The lifecycle methods pass
 * each step on to the MapView and start or stop the location client.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.adapters.ProductDetailAdapter;
import com.telratec.my121peisong.peisong121project.adapters.ProductDetailAdapter2;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.FeedBackJsonData;
import com.telratec.my121peisong.peisong121project.json.OrderDetailJsonData;
import com.telratec.my121peisong.peisong121project.json.OrderDetailJsonData2;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends FragmentActivity implements View.OnClickListener, AMapNaviListener, LocationSource, AMap.OnMapLoadedListener {

    /**
     * Icon and label pairs for the three progress steps: order, send and complete. Depending on
     * status, initView sets each icon to its plain or its "h" resource (for example ico8 or ico8h)
     * and each label to the completed or the notCompleted color.
     */
    private ImageView detail_ivSend;
    private TextView detail_tvSend;
    private ImageView detail_ivComplete;
    private TextView detail_tvComplete;
    private ImageView detail_ivFeedback;
    private ImageView detail_ivBack;
    private TextView detail_tvTime;
    private TextView detail_tvTotalDistance;
    private String storeName;
    private TextView detail_tvStoreName;
    private String storeAddress;
    private TextView detail_tvStoreAddress;
    private String storeDistance;
    private TextView detail_tvStoreDistance;
    private String customerAddress;
    private TextView detail_tvCustomerAddress;
    private Button detail_btnStore;
    private Button detail_btnCustomer;
    private Button detail_btnMap;
    private ListView detail_listView;
    /**
     * httpUtils is the shared instance from MyApp. requestParams is filled once in initView for
     * the detail request, while requestParams1 is rebuilt on every feedback click.
     */
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private List<OrderDetailJsonData.DataEntity.ProductEntity> resList;
    private ProductDetailAdapter productDetailAdapter;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * When tag is not "1", orderId and status keep their default 0. The progress row then takes
     * the status 0 branch, and a feedback click posts orderId "0".
     */
    private int orderId;
    private String time;
    private String totalDistance;
    private String money;
    private TextView detail_tvMoney;
    private ImageView detail_ivOrder;
    private TextView detail_tvOrder;
    private String storePhone;
    /**
     * A single builder serves every call dialog, so createDialog must overwrite its title, message
     * and both buttons before each create().
     */
    private AlertDialog.Builder builder;
    private String customerName;
    private String customerPhone;
    private TextView detail_tvMoneyTitle;
    /**
     * bundle holds the incoming extras. bundle1 and intent1 are created once and reused for every
     * map button click, so repeated clicks overwrite the same four keys.
     */
    private Bundle bundle;
    private Intent intent;
    private Bundle bundle1;
    private Intent intent1;
    private int status;
    /**
     * Route end points in degrees. They are passed as NaviLatLng(lat, lng), latitude first, and
     * sent unchanged to BigMapActivity.
     */
    private double start_lng;
    private double start_lat;
    private double end_lng;
    private double end_lat;
    private MapView mapView;
    private AMap aMap;//地图对象
    /**
     * activate sets this when the map turns on its location layer. Each successful fix is pushed
     * through it so that the map moves its location dot.
     */
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationListener aMapLocationListener;
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;//设置定位参数
    /**
     * Last position saved in the lngAndlat preferences, read as strings. Each is null if nothing
     * was saved, and both go into the detail request as they are.
     */
    private String longitude;
    private String latitude;
    private SharedPreferences sharedPreferences1;
    private String userType;
    /**
     * Built once with a fixed message, so repeated location errors reuse one toast and onPause and
     * onDestroy can cancel it.
     */
    private Toast toast;
    private AMapNavi aMapNavi;
    /**
     * Created together with the map in initView before the route is requested, so
     * onCalculateRouteSuccess has an overlay to draw into.
     */
    private RouteOverLay routeOverLay;
    /**
     * A Handler built with no arguments binds to the looper of the thread that builds the
     * activity, which is the main thread, so the cases below can change views. The detail
     * request's callback gets codes 1 and 3; the feedback callback gets code 2.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 1 and case 3 each replace the list adapter with a new one built from the
                // parsed products, so whichever arrives last decides what the list shows.
                case 1:
                    //处理从网络上请求到的数据
                    OrderDetailJsonData orderDetailJsonData = (OrderDetailJsonData) msg.obj;
                    resList = orderDetailJsonData.getData().getProduct();
                    productDetailAdapter = new ProductDetailAdapter(resList, OrderDetailActivity.this);
                    detail_listView.setAdapter(productDetailAdapter);
                    break;
                case 2:
                    FeedBackJsonData feedBackJsonData = (FeedBackJsonData) msg.obj;
                    // Only the server's respMsg is shown. Nothing else on screen changes after a
                    // feedback reply.
                    if (feedBackJsonData != null) {
                        Toast.makeText(OrderDetailActivity.this, feedBackJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    OrderDetailJsonData2 orderDetailJsonData2 = (OrderDetailJsonData2) msg.obj;
                    resList2 = orderDetailJsonData2.getData().getProduct();
                    productDetailAdapter2 = new ProductDetailAdapter2(resList2, OrderDetailActivity.this);
                    detail_listView.setAdapter(productDetailAdapter2);
                    break;
            }
        }
    };
    private RequestParams requestParams1;
    /**
     * resList2 and productDetailAdapter2 hold the second reply type and are set only by handler
     * case 3.
     */
    private ProductDetailAdapter2 productDetailAdapter2;
    private List<OrderDetailJsonData2.DataEntity.ProductEntity> resList2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mapView = (MapView) findViewById(R.id.detail_map);
        // MapView must get onCreate with the saved state before initView calls getMap, so this
        // call has to come before initView.
        mapView.onCreate(savedInstanceState);


        // The navigation singleton gets this activity as its listener before initView runs,
        // because initView may call calculateWalkRoute, and that result returns through
        // onCalculateRouteSuccess in this class.
        aMapNavi = AMapNavi.getInstance(this);
        aMapNavi.addAMapNaviListener(this);

        initView();

    }

    private void initView() {

        intent = getIntent();
        // intent1 targets BigMapActivity and is started only from the map button.
        intent1 = new Intent(this, BigMapActivity.class);

        //初始化控件
        detail_ivBack = (ImageView) findViewById(R.id.detail_ivBack);
        detail_tvTime = (TextView) findViewById(R.id.detail_tvTime);
        detail_tvTotalDistance = (TextView) findViewById(R.id.detail_tvTotalDistance);
        detail_tvMoney = (TextView) findViewById(R.id.detail_tvMoney);
        detail_tvMoneyTitle = (TextView) findViewById(R.id.detail_tvMoneyTitle);

        detail_tvStoreName = (TextView) findViewById(R.id.detail_tvStoreName);

        detail_tvStoreAddress = (TextView) findViewById(R.id.detail_tvStoreAddress);
        detail_tvStoreDistance = (TextView) findViewById(R.id.detail_tvStoreDistance);
        detail_tvCustomerAddress = (TextView) findViewById(R.id.detail_tvCustomerAddress);
        detail_btnStore = (Button) findViewById(R.id.detail_btnStore);
        detail_btnCustomer = (Button) findViewById(R.id.detail_btnCustomer);
        detail_btnMap = (Button) findViewById(R.id.detail_btnMap);
        detail_listView = (ListView) findViewById(R.id.detail_listView);
        detail_ivOrder = (ImageView) findViewById(R.id.detail_ivOrder);
        detail_tvOrder = (TextView) findViewById(R.id.detail_tvOrder);
        detail_ivSend = (ImageView) findViewById(R.id.detail_ivSend);
        detail_tvSend = (TextView) findViewById(R.id.detail_tvSend);
        detail_ivComplete = (ImageView) findViewById(R.id.detail_ivComplete);
        detail_tvComplete = (TextView) findViewById(R.id.detail_tvComplete);
        detail_ivFeedback = (ImageView) findViewById(R.id.detail_ivFeedBack);
        //创建Dialog对象
        builder = new AlertDialog.Builder(this);

        //获取HttpUtils对象
        httpUtils = MyApp.getHttpUtils();
        //获取参数
        requestParams = new RequestParams();
        //获取上个页面传过来的数据
        bundle = intent.getExtras();
        //创建Bundle对象
        bundle1 = new Bundle();

        // The launching intent must carry extras: bundle is used here and again for the tag check
        // further down.
        Log.e("tag111111111111:", bundle.getString("tag"));

        //获取需要发送到服务端的数据
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Token and user type come from the userInfo preferences and are null if never saved. The
        // token goes into the detail request body.
        token = sharedPreferences.getString("token", null);
        userType = sharedPreferences.getString("userType", null);

        sharedPreferences1 = getSharedPreferences("lngAndlat", Context.MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng", null);
        latitude = sharedPreferences1.getString("lat", null);


        // Calling equals on the literal returns false for a null userType. So null, or any value
        // other than "2", shows the money title.
        if ("2".equals(userType)) {
            detail_tvMoneyTitle.setVisibility(View.GONE);
        } else {
            detail_tvMoneyTitle.setVisibility(View.VISIBLE);
        }


        // These six fields form the common body of the detail request, which gets orderId only
        // for tag "1".
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng", longitude);
        requestParams.addBodyParameter("lat", latitude);
        requestParams.addBodyParameter("token", token);

        //获取Toast对象
        toast = Toast.makeText(this,
                "启动定位失败，请检查网络或打开设置检查是否已经启动GPS", Toast.LENGTH_LONG);

        /**
         * 设置AMap对象
         */
        if (aMap == null) {
            // aMap starts out null, so this block runs once per activity instance. It also sets up
            // the map-loaded listener and the route overlay.
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
            aMap.setMapType(AMap.MAP_TYPE_NORMAL); //矢量地图模式
            //创建导航路线图层覆盖物
            routeOverLay = new RouteOverLay(aMap, null);
        }

        //设置AMap对象监听器
        aMap.setLocationSource(this);

        //显示默认的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        //可触发定位并显示定位层
        aMap.setMyLocationEnabled(true);

        //定位初始化
        aMapLocationClient = new AMapLocationClient(OrderDetailActivity.this);
        //设置定位的各项参数
        aMapLocationClientOption = new AMapLocationClientOption();

        //设置定位模式：高精度模式，Device_Sensors:仅设备模式，Battery_Saving:低功耗模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否返回地址信息
        aMapLocationClientOption.setNeedAddress(true);

        //设置是否只定位一次
        aMapLocationClientOption.setOnceLocation(false);

        //设置是否强制刷新WIFI
        aMapLocationClientOption.setWifiActiveScan(true);

        //设置是否允许模拟位置
        aMapLocationClientOption.setMockEnable(true);

        //设置定位间隔
        aMapLocationClientOption.setInterval(3500);

        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(aMapLocationClientOption);

        //设置定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // This icon is used by the location layer enabled above. Updates keep arriving every 3500
        // ms, because the client is set to repeat rather than to locate once.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location));
        aMap.setMyLocationStyle(myLocationStyle);


        //定位监听
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result is ignored and shows no toast.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {

                        // Passes the fix to the map so its location dot moves. This is the
                        // listener that activate stored.
                        locationChangedListener.onLocationChanged(amapLocation);


                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                        // These coordinates are only logged here. The detail request keeps the lng
                        // and lat read from preferences in initView.
                        double lat = amapLocation.getLatitude();//获取纬度
                        double lng = amapLocation.getLongitude();//获取经度

                        //结果打印
                        Log.e("lng", "" + lng);
                        Log.e("lat", "" + lat);

                        amapLocation.getAccuracy();//获取精度信息
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(amapLocation.getTime());
                        df.format(date);//定位时间
                        amapLocation.getAddress();//如果option中设置为true，则能获取地址信息
                        amapLocation.getCountry();//国家信息
                        amapLocation.getProvince();//省信息
                        amapLocation.getCity();//城市信息
                        amapLocation.getDistrict();//城区信息
                        amapLocation.getRoad();//街道信息
                        amapLocation.getCityCode();//城市编码
                        amapLocation.getAdCode();//地区编码
                    } else {
                        //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        // The same toast object is reused, so frequent errors refresh one message
                        // rather than queueing new ones.
                        toast.show();
                    }
                }
            }
        };

        //设置点击监听
        detail_ivBack.setOnClickListener(this);
        // All these clicks go to onClick, which switches on the view id.
        detail_btnStore.setOnClickListener(this);
        detail_btnCustomer.setOnClickListener(this);
        detail_btnMap.setOnClickListener(this);
        detail_ivFeedback.setOnClickListener(this);

        //给定位客户端对象设置定位监听
        aMapLocationClient.setLocationListener(aMapLocationListener);

        //启动定位
        aMapLocationClient.startLocation();


        // Only tag "1" fills the order fields and starts the detail request and the route
        // calculation. For any other tag, orderId, status and the four coordinates stay 0.
        if ("1".equals(bundle.getString("tag"))) {
            //获取数据
            time = bundle.getString("time");
            // Each string is shown as it is. A missing key gives null, and setText shows null as
            // empty text.
            totalDistance = bundle.getString("totalDistance");
            money = bundle.getString("money");
            storeName = bundle.getString("storeName");
            storeAddress = bundle.getString("storeAddress");
            storeDistance = bundle.getString("storeDistance");
            customerAddress = bundle.getString("customerAddress");

            //取出经纬度
            start_lng = bundle.getDouble("start_lng");
            // getDouble returns 0.0 for a missing key, so absent coordinates become the point (0,
            // 0) for both the route and the big map.
            start_lat = bundle.getDouble("start_lat");
            end_lng = bundle.getDouble("end_lng");
            end_lat = bundle.getDouble("end_lat");

            //取出orderId
            orderId = bundle.getInt("id");

            //获取状态
            status = bundle.getInt("status");

            // Name and phones are used only by createDialog, through the store and customer
            // buttons.
            storePhone = bundle.getString("storePhone");
            customerName = bundle.getString("customerName");
            customerPhone = bundle.getString("customerPhone");


            //显示数据
            detail_tvTime.setText(time);
            detail_tvTotalDistance.setText(totalDistance);
            detail_tvMoney.setText(money);
            detail_tvStoreName.setText(storeName);
            detail_tvStoreAddress.setText(storeAddress);
            detail_tvStoreDistance.setText(storeDistance);
            detail_tvCustomerAddress.setText(customerAddress);


            // Adding "" turns the int into its decimal text; for example, orderId 1024 is sent as
            // "1024".
            requestParams.addBodyParameter("orderId",orderId+"");

            //请求数据
            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getDetailUrl(), requestParams, new MyRequestCallBack(handler, this, new OrderDetailJsonData(), new OrderDetailJsonData2(),  1, 3));


            //通过经纬度构建NaviLatLng
            NaviLatLng startNaviLatLng = new NaviLatLng(start_lat, start_lng);
            //通过经纬度构建NaviLatLng
            NaviLatLng endNaviLatLng = new NaviLatLng(end_lat, end_lng);
            //地图步行路线规划
            boolean isSuccess = aMapNavi.calculateWalkRoute(startNaviLatLng, endNaviLatLng);
            // The returned flag is only logged. The route itself is drawn later, in
            // onCalculateRouteSuccess.
            Log.e("boolean", isSuccess + "");
        }

        // status selects one of four looks for the progress row; a value outside 0 to 3 leaves the
        // icons and colors from the layout. Example: status 2 gives order and send the completed
        // color and leaves complete in notCompleted.
        if (status == 0) {
            // The feedback icon is hidden for status 0 and 3. For 1 and 2 it keeps the visibility
            // the layout gives it.
            detail_ivFeedback.setVisibility(View.GONE);
            detail_ivOrder.setImageResource(R.mipmap.ico8h);
            detail_tvOrder.setTextColor(getResources().getColor(R.color.notCompleted));
            detail_ivSend.setImageResource(R.mipmap.ico9h);
            detail_tvSend.setTextColor(getResources().getColor(R.color.notCompleted));
            detail_ivComplete.setImageResource(R.mipmap.ico10h);
            detail_tvComplete.setTextColor(getResources().getColor(R.color.notCompleted));
        } else if (status == 1) {
            detail_ivOrder.setImageResource(R.mipmap.ico8);
            detail_tvOrder.setTextColor(getResources().getColor(R.color.completed));
            detail_ivSend.setImageResource(R.mipmap.ico9h);
            detail_tvSend.setTextColor(getResources().getColor(R.color.notCompleted));
            detail_ivComplete.setImageResource(R.mipmap.ico10h);
            detail_tvComplete.setTextColor(getResources().getColor(R.color.notCompleted));
        } else if (status == 2) {
            detail_ivOrder.setImageResource(R.mipmap.ico8);
            detail_tvOrder.setTextColor(getResources().getColor(R.color.completed));
            detail_ivSend.setImageResource(R.mipmap.ico9);
            detail_tvSend.setTextColor(getResources().getColor(R.color.completed));
            detail_ivComplete.setImageResource(R.mipmap.ico10h);
            detail_tvComplete.setTextColor(getResources().getColor(R.color.notCompleted));
        } else if (status == 3) {
            detail_ivFeedback.setVisibility(View.GONE);
            detail_ivOrder.setImageResource(R.mipmap.ico8);
            detail_tvOrder.setTextColor(getResources().getColor(R.color.completed));
            detail_ivSend.setImageResource(R.mipmap.ico9);
            detail_tvSend.setTextColor(getResources().getColor(R.color.completed));
            detail_ivComplete.setImageResource(R.mipmap.ico10);
            detail_tvComplete.setTextColor(getResources().getColor(R.color.completed));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView's state is saved with the activity, so mapView.onCreate(savedInstanceState)
        // can restore it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, so on first display startLocation is called both in
        // initView and here.
        super.onResume();
        mapView.onResume();
        //恢复定位 (onPause stops it)
        aMapLocationClient.startLocation();
        //极光推送统计
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        //取消Toast
        toast.cancel();
        //停止定位
        aMapLocationClient.stopLocation();
        super.onPause();
        mapView.onPause();
        //极光推送统计
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        //取消Toast
        toast.cancel();
        //停止定位
        aMapLocationClient.stopLocation();
        //销毁定位客户端对象
        aMapLocationClient.onDestroy();
        //销毁导航对象
        aMapNavi.destroy();
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity, feedback opens a custom dialog, store and customer open a
        // call dialog, and map opens BigMapActivity.
        switch (v.getId()) {
            case R.id.detail_ivBack:
                finish();
                break;
            case R.id.detail_ivFeedBack:
                //处理异常反馈的逻辑代码
                final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("异常情况反馈").create();
                dialog.show();
                View contentView = LayoutInflater.from(this).inflate(R.layout.feedback_dialog, null);
                dialog.setContentView(contentView);
                //获取Window，允许弹出软键盘
                Window window = dialog.getWindow();
                // AlertDialog may set FLAG_ALT_FOCUSABLE_IM for its own content. Clearing the flag
                // lets the EditText in the new layout bring up the soft keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                //初始哈控件
                RadioGroup feedback_dialog_rg = (RadioGroup) contentView.findViewById(R.id.feedback_dialog_rg);
                final EditText feedback_dialog_et = (EditText) contentView.findViewById(R.id.feedback_dialog_et);
                final Button feedback_dialog_btn = (Button) contentView.findViewById(R.id.feedback_dialog_btn);


                // Every change of selection replaces the send button's listener, so the option
                // checked last decides what one click posts. Each listener rebuilds requestParams1
                // from BasicNetHelper, adds orderId, feedCode and content, posts to the feedback
                // URL with handler code 2, then closes the dialog.
                feedback_dialog_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.feedback_dialog_rb1:
                                feedback_dialog_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestParams1 = BasicNetHelper.getNecessaryRequstParams(OrderDetailActivity.this);
                                        requestParams1.addBodyParameter("orderId", orderId + "");
                                        // rb1 sends feedCode "1" with empty content.
                                        requestParams1.addBodyParameter("feedCode", "1");
                                        requestParams1.addBodyParameter("content", "");
                                        //请求数据
                                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getFeedbackUrl(), requestParams1, new MyRequestCallBack1(handler, OrderDetailActivity.this, new FeedBackJsonData(), 2));
                                        // The dialog closes as soon as the request is sent. The
                                        // reply shows up later as a toast through handler case 2.
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            case R.id.feedback_dialog_rb2:
                                feedback_dialog_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestParams1 = BasicNetHelper.getNecessaryRequstParams(OrderDetailActivity.this);
                                        requestParams1.addBodyParameter("orderId", orderId + "");
                                        // rb2 sends feedCode "3". The codes do not follow button
                                        // order: rb2 sends 3 and rb3 sends 2.
                                        requestParams1.addBodyParameter("feedCode", "3");
                                        requestParams1.addBodyParameter("content", "");
                                        //请求数据
                                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getFeedbackUrl(), requestParams1, new MyRequestCallBack1(handler, OrderDetailActivity.this,  new FeedBackJsonData(), 2));
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            case R.id.feedback_dialog_rb3:
                                feedback_dialog_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestParams1 = BasicNetHelper.getNecessaryRequstParams(OrderDetailActivity.this);
                                        requestParams1.addBodyParameter("orderId", orderId + "");
                                        // rb3 sends feedCode "2" with empty content.
                                        requestParams1.addBodyParameter("feedCode", "2");
                                        requestParams1.addBodyParameter("content", "");
                                        //请求数据
                                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getFeedbackUrl(), requestParams1, new MyRequestCallBack1(handler, OrderDetailActivity.this, new FeedBackJsonData(), 2));
                                        dialog.dismiss();
                                    }
                                });
                                break;
                            case R.id.feedback_dialog_rb4:
                                feedback_dialog_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestParams1 = BasicNetHelper.getNecessaryRequstParams(OrderDetailActivity.this);
                                        requestParams1.addBodyParameter("orderId", orderId + "");
                                        requestParams1.addBodyParameter("feedCode", "4");
                                        // Only rb4 uses the EditText. Its text is read when the
                                        // button is clicked, not when the option is checked, so
                                        // anything typed after choosing rb4 is included.
                                        requestParams1.addBodyParameter("content", feedback_dialog_et.getText().toString());
                                        Log.e("feedback", feedback_dialog_et.getText().toString());
                                        //请求数据
                                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getFeedbackUrl(), requestParams1, new MyRequestCallBack1(handler, OrderDetailActivity.this, new FeedBackJsonData(), 2));
                                        dialog.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                });
                //设置默认的选项 (after the listener, so the default option's button is set too)
                feedback_dialog_rg.check(R.id.feedback_dialog_rb1);

                break;
            case R.id.detail_btnStore:
                // Adding "" turns a null phone into the text "null". For example, a missing
                // storePhone shows the message "null".
                createDialog("商家:" + storeName, storePhone + "");
                break;
            case R.id.detail_btnCustomer:
                createDialog("客户:" + customerName, customerPhone + "");
                break;
            case R.id.detail_btnMap:
                // bundle1 is reused, so each click overwrites the same four keys before they are
                // copied into intent1. For tags other than "1", all four are 0.0.
                bundle1.putDouble("start_lng", start_lng);
                bundle1.putDouble("start_lat", start_lat);
                bundle1.putDouble("end_lng", end_lng);
                bundle1.putDouble("end_lat", end_lat);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this once the location layer is on. The stored listener receives every
        // successful fix from the location callback.
        locationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }

    /**
     * Apart from onCalculateRouteSuccess, the AMapNaviListener callbacks in this class are empty;
     * they are here because the interface requires them.
     */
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
    public void onCalculateRouteSuccess() {
        //获取导航路径
        AMapNaviPath aMapNaviPath = aMapNavi.getNaviPath();
        // A null path is only logged, and the map is left without a route.
        if (aMapNaviPath == null) {
            Log.e("failed", "failed");
        } else {
            Log.e("successed", "successed");
            //将导航数据设置给路径覆盖物
            routeOverLay.setAMapNaviPath(aMapNaviPath);
            //在地图上绘制导航路线
            routeOverLay.addToMap();
        }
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

    /**
     * The interface needs both overloads, with different info types, and both are ignored.
     */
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

    @Override
    public void onMapLoaded() {
    }

    /**
     * 电话功能的dialog
     */
    private void createDialog(String title, final String phone) {
        // The shared builder keeps the last title, message and buttons, so setting all of them
        // here stops one call's values from carrying over to the next.
        builder.setTitle(title).setMessage(phone);
        //拨号按钮
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //直接拨打该电话号码
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        //取消按钮
        builder.setNegativeButton("取消", null);
        //创建对话框
        AlertDialog alertDialog = builder.create();
        //显示对话框
        alertDialog.show();
    }
}
