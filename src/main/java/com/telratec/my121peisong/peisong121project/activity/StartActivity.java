/*
 * Splash screen that waits 1.5 seconds and then takes one of two routes: on the first run of a new
 * version it opens the guide, otherwise it logs in silently with the stored credentials and a
 * single location fix and routes by the server's answer. initView reads the version, the saved
 * coordinates and the user info from three preference files, prebuilds the login request, and
 * configures a one-shot AMap client whose listener adds lng/lat and posts the login. The reply
 * comes back through handler on the main thread, which saves account figures and opens
 * MainActivity when the returned token matches the stored one, and opens LoginActivity otherwise.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.LoginJsonData1;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.PackageUtils;

public class StartActivity extends FragmentActivity {
    /**
     * Starts as the launching intent; its "tag" extra is copied to tag and, when it equals
     * "121peisong", is forwarded to MainActivity.
     */
    private Intent notificationIntent;
    private String tag;
    private String phone;
    private String token;
    private String password;
    private SharedPreferences sharedPreferences2;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    /**
     * These are the last coordinates stored under "lngAndlat", kept as strings and used only when
     * the live fix fails; when they were never saved they are null and go out as the text "null".
     */
    private String longitude1;
    private String latitude1;
    /**
     * Filled from a successful fix just before being added to the request.
     */
    private double latitude;
    private double longitude;
    /**
     * Built once here so the failure branch of the listener only needs to call show().
     */
    private Toast toast;
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption aMapLocationClientOption;
    private AMapLocationListener aMapLocationListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);//极光推送
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    //初始化布局
    private void initView() {
        //获取版本号
        SharedPreferences Versionsp = getSharedPreferences("Version", MODE_PRIVATE);
        // This is null on a first install, which makes the version comparison in the delayed step
        // false and sends the user to GuideActivity.
        final String oldVersion = Versionsp.getString("version", null);
        //获取当前版本号
        final String newVersion = PackageUtils.getPackageVersion(StartActivity.this);
        notificationIntent = getIntent();
        if (notificationIntent != null) {
            tag = notificationIntent.getStringExtra("tag");
        }
        httpUtils = MyApp.getHttpUtils();
        requestParams = new RequestParams();
        sharedPreferences = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude1 = sharedPreferences.getString("lng", null);
        latitude1 = sharedPreferences.getString("lat", null);
        sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
        editor = sharedPreferences2.edit();
        phone = sharedPreferences2.getString("phone", null);
        token = sharedPreferences2.getString("token", null);
        password = sharedPreferences2.getString("password", null);
        toast = Toast.makeText(StartActivity.this, "定位失败，请检查网络或打开设置检查是否已经启动GPS", Toast.LENGTH_SHORT);
        // These body parameters are shared by both login branches. The token is sent empty and
        // only compared with the stored token once the reply arrives. A missing phone or password
        // becomes the text "null" through the string concatenation.
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("token", "");
        requestParams.addBodyParameter("phone", "" + phone);
        requestParams.addBodyParameter("password", "" + password);

        //初始化定位
        aMapLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        aMapLocationClientOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置返回地址信息
        aMapLocationClientOption.setNeedAddress(true);
        //设置只定位一次
        aMapLocationClientOption.setOnceLocation(true);
        //设置强制刷新WIFI
        aMapLocationClientOption.setWifiActiveScan(true);
        //设置允许模拟位置
        aMapLocationClientOption.setMockEnable(true);


        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(aMapLocationClientOption);

        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result ends the flow here: no request is sent.
                if (amapLocation != null) {
                    // A zero error code is success; any other code falls back to the saved
                    // coordinates, so a login is still attempted after a failed fix.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功，用当前位置登录
                        amapLocation.getLocationType();//获取当前定位结果来源
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度
                        requestParams.addBodyParameter("lng", "" + longitude);//经度
                        requestParams.addBodyParameter("lat", "" + latitude);//纬度
                        // The callback gets handler and the code 1, which matches the case 1
                        // branch that casts msg.obj to LoginJsonData1.
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getLoginUrl(), requestParams, new MyRequestCallBack1(handler, StartActivity.this, new LoginJsonData1(), 1));
                    } else {
                        //定位失败，记录错误码和错误信息，用保存的位置登录
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        toast.show();
                        requestParams.addBodyParameter("lng", "" + longitude1);//经度
                        requestParams.addBodyParameter("lat", "" + latitude1);//纬度
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getLoginUrl(), requestParams, new MyRequestCallBack1(handler, StartActivity.this, new LoginJsonData1(), 1));
                    }

                }
            }

        };

        aMapLocationClient.setLocationListener(aMapLocationListener);

        // Runs on a background thread so the 1500 ms pause does not block the UI thread; the
        // location start and the switch to the guide are both issued from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    // the user left the splash screen meanwhile: no location, no next screen
                    if (isFinishing()) {
                        return;
                    }
                    // Calling equals on newVersion makes a null oldVersion compare false. Example:
                    // stored "1.0" and current "1.1" open the guide, while stored "1.1" and
                    // current "1.1" start locating and then log in.
                    if (newVersion.equals(oldVersion)) {
                        aMapLocationClient.startLocation();
                    } else {
                        Intent intent11 = new Intent(StartActivity.this, GuideActivity.class);
                        startActivity(intent11);
                        // finish removes the splash from the back stack, as every route in handler
                        // also does.
                        finish();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    //销毁定位客户端
    @Override
    protected void onDestroy() {
        // Stops and releases the location client; onCreate always creates it, so it is non-null
        // here.
        aMapLocationClient.onDestroy();
        super.onDestroy();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * show toasts and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 200 goes straight to LoginActivity without a message.
                case 200:
                    Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    LoginJsonData1 loginJsonData1 = (LoginJsonData1) msg.obj;
                    // respCode 0 counts as success. The returned token must then equal the stored
                    // one, and a null stored token always fails this check. Example: stored "abc"
                    // and returned "abc" open MainActivity, while returned "xyz" shows the expiry
                    // toast and opens LoginActivity.
                    if (loginJsonData1.getRespCode() == 0) {
                        if (loginJsonData1.getData().getToken().equals(token)) {
                            Toast.makeText(StartActivity.this, loginJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                            editor.putString("amount", loginJsonData1.getData().getAmount() + "");
                            editor.putString("orderTotal", loginJsonData1.getData().getOrderTotal() + "");
                            editor.putString("isRest", loginJsonData1.getData().getIsRest() + "");
                            editor.putString("status", loginJsonData1.getData().getStatus() + "");
                            // commit writes synchronously, so these strings are in userInfo before
                            // MainActivity is started.
                            editor.commit();
                            // The constant comes first so that a null tag (no intent or no extra)
                            // takes the plain MainActivity branch.
                            if ("121peisong".equals(tag)) {
                                notificationIntent = new Intent(StartActivity.this, MainActivity.class);
                                notificationIntent.putExtra("tag", "121peisong");
                                startActivity(notificationIntent);
                                finish();
                            } else {
                                startActivity(new Intent(StartActivity.this, MainActivity.class));
                                finish();
                            }

                        } else {
                            Toast.makeText(StartActivity.this, "登录信息已超时，请重新登录", Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent(StartActivity.this, LoginActivity.class);
                            startActivity(intent1);
                            finish();
                        }
                    } else {
                        // A non-zero respCode returns to LoginActivity with no message.
                        Intent intent2 = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                    break;
                case 300://网络繁忙，请稍后再试
                    Toast.makeText(StartActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    // Same route as the other failures, after the toast.
                    Intent intent3 = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent3);
                    finish();
                    break;
            }
        }
    };
}
