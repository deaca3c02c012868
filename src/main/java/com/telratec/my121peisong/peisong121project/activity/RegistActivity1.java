/*
 * Runs the first registration screen, where a phone number gets an SMS code and then the phone,
 * code, password and optional invite code are posted to the submit URL. Tapping the code button
 * sends an SMS request and starts a countdown on the shared handler, which posts message 100 to
 * itself once a second until time reaches 0. Tapping next validates the fields, replaces the
 * password with MD5.getMD5's result and posts the form with a MyRequestCallBack1 that is given the
 * same handler and code 1. Handler case 1 reads a SubmitJsonData1 and, on respCode 0, opens
 * RegistSuccessActivity and closes this screen.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData2;
import com.telratec.my121peisong.peisong121project.json.SubmitJsonData1;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.MD5;

public class RegistActivity1 extends FragmentActivity implements View.OnClickListener{
    private Button regist1_btnCode;
    private Button regist1_btnNext;
    private TextView regist1_tvLogin;
    private EditText regist1_etPhone;
    private EditText regist1_etCode;
    private EditText regist1_etPassword;
    private EditText regist1_etInviteCode;
    private Intent intent;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private RequestParams requestParams2;
    private String phoneNumber;
    private String smsType="1";//短信验证码发送类型
    /**
     * Seconds left on the code button's countdown; it is restored to 60 when the countdown ends so
     * the next request counts down from 60 again.
     */
    private int time=60;
    private String phone;
    private String smsCode;
    private String password;
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist1);
        initView();
    }
    //初始化
    private void initView() {
        regist1_btnCode=(Button)findViewById(R.id.regist1_btnCode);
        regist1_btnNext=(Button)findViewById(R.id.regist1_btnNext);
        regist1_tvLogin=(TextView)findViewById(R.id.regist1_tvLogin);
        regist1_etPhone=(EditText)findViewById(R.id.regist1_etPhone);
        regist1_etCode=(EditText)findViewById(R.id.regist1_etCode);
        regist1_etPassword=(EditText)findViewById(R.id.regist1_etPassword);
        regist1_etInviteCode=(EditText)findViewById(R.id.regist1_etInviteCode);
        httpUtils=MyApp.getHttpUtils();
        regist1_btnCode.setOnClickListener(this);
        regist1_btnNext.setOnClickListener(this);
        regist1_tvLogin.setOnClickListener(this);
    }

    //回调监听处理finish
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started for a result that returns RESULT_OK closes this screen, whatever
        // the request code.
        if(resultCode==RESULT_OK){
            finish();
        }
    }

    //极光消息推送
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Pending what=100 messages are removed before the activity goes, so the self-reposting
     * countdown stops touching the destroyed button.
     */
    @Override
    protected void onDestroy() {
        //停止验证码倒计时
        handler.removeMessages(100);
        super.onDestroy();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //获取验证码
            case R.id.regist1_btnCode:
                phoneNumber=regist1_etPhone.getText().toString();
                if(TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // A new parameter set is built on each tap, so values from an earlier request
                    // are not carried over.
                    requestParams = new RequestParams();
                    requestParams.addBodyParameter("secKey",MyApp.getSecKey());
                    requestParams.addBodyParameter("terminal",MyApp.getTerminal());
                    requestParams.addBodyParameter("deviceId",MyApp.getDeviceId_2());
                    // The lng and lat values are fixed strings and the token is empty, so they are
                    // the same on every request.
                    requestParams.addBodyParameter("lng","121.483363");
                    requestParams.addBodyParameter("lat","31.314555");
                    requestParams.addBodyParameter("token","");
                    requestParams.addBodyParameter("phone",phoneNumber);
                    requestParams.addBodyParameter("smsType",smsType);
                    // The response is parsed first as SMSJsonData1 and, if that throws, as
                    // SMSJsonData2; the generic busy toast shows only when both fail.
                    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSmsUrl(), requestParams, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("result",responseInfo.result);
                            try {
                                SMSJsonData1 smsJsonData1= new Gson().fromJson(responseInfo.result,SMSJsonData1.class);
                                Toast.makeText(RegistActivity1.this, smsJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                                Log.e("msgInfo",smsJsonData1.getRespMsg());
                            }catch (Exception e){
                                try {
                                    SMSJsonData2 smsJsonData2 = new Gson().fromJson(responseInfo.result, SMSJsonData2.class);
                                    Toast.makeText(RegistActivity1.this, smsJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                                    Log.e("msgInfo",smsJsonData2.getRespMsg());
                                }catch (Exception e1){
                                    Toast.makeText(RegistActivity1.this, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(RegistActivity1.this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // This runs right after send is queued, not after the reply, so the countdown
                    // starts and the button locks even when the request later fails.
                    regist1_btnCode.setText("重新获取("+time+")");
                    regist1_btnCode.setClickable(false);
                    handler.sendEmptyMessageDelayed(100,1000);
                }
                break;
            //下一步
            case R.id.regist1_btnNext:
                    phone=regist1_etPhone.getText().toString();
                    smsCode=regist1_etCode.getText().toString();
                    password=regist1_etPassword.getText().toString();
                // A blank invite code is sent as an empty string.
                if(!TextUtils.isEmpty(regist1_etInviteCode.getText().toString())){
                    inviteCode=regist1_etInviteCode.getText().toString();
                }else {
                    inviteCode="";
                }
                // Checks run in order and stop at the first failure, e.g. phone "1380013800" (10
                // digits) fails the length check before the code is looked at, and a 5-character
                // password such as "abc12" fails the 6 to 16 range.
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }else if(phone.length()!=11){
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(smsCode)){
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else if(TextUtils.isEmpty(password)){
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }else if(password.length()<6||password.length()>16){
                    Toast.makeText(this, "请输入6~16位的字母或者数字作为密码", Toast.LENGTH_SHORT).show();
                }else {
                    // The password field is overwritten with the hash, so the typed text is not
                    // kept after a valid submit.
                    password= MD5.getMD5(password);
                    requestParams2 = new RequestParams();
                    requestParams2.addBodyParameter("secKey", MyApp.getSecKey());
                    requestParams2.addBodyParameter("terminal",MyApp.getTerminal());
                    requestParams2.addBodyParameter("deviceId",MyApp.getDeviceId_2());
                    requestParams2.addBodyParameter("lng","121.483363");
                    requestParams2.addBodyParameter("lat","31.314555");
                    requestParams2.addBodyParameter("token","");
                    requestParams2.addBodyParameter("phone",phone);
                    requestParams2.addBodyParameter("password", password);
                    // The same hashed value is sent as both password and confirm, because this
                    // screen has a single password field.
                    requestParams2.addBodyParameter("confirm", password);
                    requestParams2.addBodyParameter("smsCode", smsCode);
                    requestParams2.addBodyParameter("inviteCode", inviteCode);
                    requestParams2.addBodyParameter("debug", "1");
                    // The reply reaches the handler below as what=1, which is why case 1 casts
                    // msg.obj to SubmitJsonData1.
                    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSubmitUrl(), requestParams2, new MyRequestCallBack1(handler, this, new SubmitJsonData1(), 1));
                }
                break;
            //有账号登录
            case R.id.regist1_tvLogin:
                // Opens the login screen and finishes this one, so going back does not return
                // here.
                intent=new Intent(this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    //处理注册结果和验证码计时
    Handler handler=new Handler(){
        // Message 1 handles the submit reply and message 100 drives the SMS countdown; other codes
        // are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    SubmitJsonData1 submitJsonData1=(SubmitJsonData1)msg.obj;
                    // A null reply is dropped without any toast; a non-zero respCode only shows
                    // respMsg and keeps the user on this screen.
                    if(submitJsonData1!=null){
                        Toast.makeText(RegistActivity1.this, submitJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if(submitJsonData1.getRespCode()==0){
                            Intent intent=new Intent(RegistActivity1.this,RegistSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 100://短信验证码计时器
                    // Trace from 60: each tick lowers time and shows the new value, so after 60
                    // ticks the button reads "(0)", and the 61st tick resets time to 60 and makes
                    // the button clickable again.
                    if(time==0){
                        time=60;
                        regist1_btnCode.setClickable(true);
                        regist1_btnCode.setText("获取验证码");
                    }else {
                        time--;
                        regist1_btnCode.setText("重新获取("+time+")");
                        handler.sendEmptyMessageDelayed(100,1000);
                    }
                    break;
            }
        }
    };

}
