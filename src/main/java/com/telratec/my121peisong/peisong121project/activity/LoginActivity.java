/*
 * Runs the login screen. It takes a one-shot location fix from the AMap client, then posts the
 * phone, the MD5 of the password, device data and the last known coordinates to the login
 * endpoint. On a respCode of 0 it writes the user's profile into the "userInfo" preferences, opens
 * MainActivity and closes itself. It also stores the coordinates under "lngAndlat" and keeps the
 * last phone under "loginInfo". A mLogging flag stops repeat requests while one is in flight.
 * Pressing back twice within 1.5 seconds leaves the screen.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.LoginJsonData1;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.MD5;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    private TextView login_tvForget;
    private TextView login_tvRegist;
    private Button login_btnLogin;
    private EditText login_etPhone;
    private EditText login_etPassword;
    private String phone;
    private String password;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    /**
     * editor/sharedPreferences are "lngAndlat" (coordinates), editor2/sharedPreferences2 are
     * "userInfo" (session and profile), and editor3/sharedPreferences3 are "loginInfo" (form
     * prefill).
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor2;
    private SharedPreferences sharedPreferences2;
    private SharedPreferences.Editor editor3;
    private SharedPreferences sharedPreferences3;
    private String imgKey;
    /**
     * Set by the first back press and cleared by a background thread 1.5 seconds later; a second
     * press while it is true goes on to the default back behaviour.
     */
    private boolean currentBackState;
    private Toast toast;
    private Toast toast1;
    /**
     * True from the moment a login request is sent until its success or failure callback runs.
     */
    private boolean mLogging = false;

    //声明AMapLocationClient类对象
    private AMapLocationClient aMapLocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption aMapLocationClientOption = null;
    //声明高德定位监听
    private AMapLocationListener aMapLocationListener = null;
    /**
     * Both coordinates stay 0.0 until the listener receives a fix with error code 0, and they keep
     * the latest such fix afterwards.
     */
    private double latitude;
    private double longitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void onResume() {
        // Because the client is set to one-shot mode, each startLocation call yields a single fix.
        // Calling it here asks for a fresh one every time the screen returns.
        aMapLocationClient.startLocation();
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        aMapLocationClient.stopLocation();
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        aMapLocationClient.stopLocation();
        // Stops any pending fix, then releases the client. The client is not used after this
        // point.
        aMapLocationClient.onDestroy();
        super.onDestroy();

    }

    private void initView() {
        login_tvForget = (TextView) findViewById(R.id.login_tvForget);
        login_tvForget.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//加下划线
        login_tvRegist = (TextView) findViewById(R.id.login_tvRegist);
        login_tvRegist.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//加下划线
        login_btnLogin = (Button) findViewById(R.id.login_btnLogin);
        login_etPhone = (EditText) findViewById(R.id.login_etPhone);
        login_etPassword = (EditText) findViewById(R.id.login_etPassword);

        httpUtils = MyApp.getHttpUtils();
        sharedPreferences = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        sharedPreferences2 = getSharedPreferences("userInfo", MODE_PRIVATE);
        sharedPreferences3 = getSharedPreferences("loginInfo", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor2 = sharedPreferences2.edit();
        editor3 = sharedPreferences3.edit();

        login_tvForget.setOnClickListener(this);
        login_tvRegist.setOnClickListener(this);
        login_btnLogin.setOnClickListener(this);

        login_etPhone.setText(sharedPreferences3.getString("phone", ""));
        // The "password" key is removed from "loginInfo" on every login attempt, so after the
        // first attempt this prefill is normally empty.
        login_etPassword.setText(sharedPreferences3.getString("password", ""));

        toast = Toast.makeText(this, "定位失败，请检查网络或打开设置检查是否已经启动GPS", Toast.LENGTH_LONG);
        toast1 = Toast.makeText(this, "再按一次回退键退出程序", Toast.LENGTH_SHORT);

        //初始化AMapLocationClient
        aMapLocationClient = new AMapLocationClient(this);
        //初始化AMapLocationClientOption对象
        aMapLocationClientOption = new AMapLocationClientOption();

        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否需要显示地址信息
        aMapLocationClientOption.setNeedAddress(true);
        // Gives one fix per startLocation call, which is why startLocation is called again in
        // onResume and on every login click.
        aMapLocationClientOption.setOnceLocation(true);
        aMapLocationClientOption.setWifiActiveScan(true);
        aMapLocationClientOption.setMockEnable(true);
        //给定位客户端对象设置定位参数
        aMapLocationClient.setLocationOption(aMapLocationClientOption);
        //声明定位回调监听器
        aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location is ignored. A non-zero error code leaves the previous
                // coordinates in place and shows the long location-failure toast.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();//获取定位类型
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度

                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        toast.show();
                    }
                }
            }
        };
        //绑定监听器
        aMapLocationClient.setLocationListener(aMapLocationListener);
        //启动定位
        aMapLocationClient.startLocation();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_tvForget://忘记密码
                Intent intent1 = new Intent(this, ResetPwdActivity.class);
                startActivity(intent1);
                break;

            case R.id.login_tvRegist://注册
                Intent intent = new Intent(this, RegistActivity1.class);
                startActivity(intent);
                break;

            case R.id.login_btnLogin: //登录
                // While a request is in flight, another click only makes the button unclickable.
                // Both callbacks make it clickable again and clear mLogging.
                if(mLogging){
                    login_btnLogin.setClickable(false);
                    break;
                }else{
                    mLogging = true;
                    // The new fix arrives asynchronously, so the request below carries whatever
                    // coordinates the last fix stored, possibly 0.0.
                    aMapLocationClient.startLocation();
                    phone = login_etPhone.getText().toString();
                    password = login_etPassword.getText().toString();
                    // From here on, password holds the MD5 hash; the plain text is not kept.
                    password = MD5.getMD5(password);
                    editor2.putString("phone", phone);
                    // These editor2 edits are only pending until editor2.commit(), which runs on a
                    // successful login. Until then they build up in the same editor, and a later
                    // successful commit saves them.
                    editor2.putString("password", password);
                    editor3.putString("phone", phone);
                    // Only "loginInfo" is committed immediately: it saves the phone for prefill
                    // and drops any stored password.
                    editor3.remove("password");
                    editor3.commit();
                    Log.e("phone", phone);

                    requestParams = new RequestParams();
                    requestParams.addBodyParameter("secKey", MyApp.getSecKey());
                    requestParams.addBodyParameter("terminal", MyApp.getTerminal());
                    requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                    // The coordinates are sent as text via string concatenation, for example 0.0
                    // becomes "0.0" when no fix has arrived yet.
                    requestParams.addBodyParameter("lng", longitude + "");
                    requestParams.addBodyParameter("lat", latitude + "");
                    Log.e("lng", longitude + "");
                    Log.e("lat", latitude + "");
                    requestParams.addBodyParameter("token", "");
                    requestParams.addBodyParameter("phone", phone);
                    requestParams.addBodyParameter("password", password);

                    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getLoginUrl(), requestParams, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mLogging = false;
                            login_btnLogin.setClickable(true);
                            Log.e("lng", longitude + "");
                            Log.e("lat", latitude + "");
                            // The coordinates sent are saved to "lngAndlat" on every reply that
                            // arrives, whatever its respCode. Location updates stop after that.
                            editor.putString("lng", longitude + "");
                            editor.putString("lat", latitude + "");
                            editor.commit();
                            aMapLocationClient.stopLocation();
                            // Any exception while parsing or reading the reply shows the busy
                            // toast instead. That includes malformed JSON and a null data object
                            // on the success path.
                            try {
                                LoginJsonData1 loginJsonData1 = new Gson().fromJson(responseInfo.result, LoginJsonData1.class);
                                Log.e("msgInfo", loginJsonData1.getRespMsg());
                                if (loginJsonData1.getRespCode() == 0) {
                                    // Numeric and possibly null fields are turned into text with +
                                    // "", so a null value is stored as the text "null".
                                    editor2.putString("userId", loginJsonData1.getData().getId() + "");
                                    editor2.putString("token", loginJsonData1.getData().getToken());
                                    editor2.putString("inviteCode", loginJsonData1.getData().getInviteCode());
                                    editor2.putString("orderTotal", loginJsonData1.getData().getOrderTotal() + "");
                                    editor2.putString("amount", loginJsonData1.getData().getAmount());
                                    editor2.putString("imgKey", loginJsonData1.getData().getImgKey()+"");
                                    editor2.putString("userName", loginJsonData1.getData().getUsername() + "");
                                    editor2.putString("userType", loginJsonData1.getData().getUserType() + "");
                                    editor2.putString("isRest", loginJsonData1.getData().getIsRest() + "");
                                    editor2.putString("status", loginJsonData1.getData().getStatus() + "");
                                    // This commit also saves the phone and hashed password queued
                                    // before the request. The change-password screen checks the
                                    // old password against that hash.
                                    editor2.commit();
                                    Intent intent2 = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent2);
                                    // The login screen is finished so MainActivity replaces it.
                                    // The toast still shows because it is tied to the application
                                    // window, not to this activity.
                                    finish();
                                    Toast.makeText(LoginActivity.this, loginJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginActivity.this, loginJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            mLogging = false;
                            login_btnLogin.setClickable(true);
                            Toast.makeText(LoginActivity.this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();

                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // On a second press within the window, the default behaviour finishes the activity. The
        // isFinishing check below then cancels the hint toast rather than showing it again.
        if (currentBackState)
            super.onBackPressed();

        currentBackState = true;
        if (!isFinishing()) {
            toast1.show();
        } else {
            toast1.cancel();
        }

        // 1.5秒后重置回退状态
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    currentBackState = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
