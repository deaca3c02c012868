/*
 * Runs a password-reset screen: the user asks for an SMS code for a phone number, then submits the
 * phone, the code and a new password. Both are POST requests sent through the shared HttpUtils
 * from MyApp, and they carry the same device and session fields. Each reply is parsed with Gson
 * into a first response class, and into a second class if that parse throws. Asking for a code
 * starts a countdown in the handler, which shares the time field with onClick and reschedules
 * itself every second. A reset reply with code 0 opens the success screen and closes this one.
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
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.ResetPwdJsonData1;
import com.telratec.my121peisong.peisong121project.json.ResetPwdJsonData2;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData2;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.MD5;

public class ResetPwdActivity extends FragmentActivity implements View.OnClickListener {

    private Button reset_btnCode;
    private Button reset_btnNext;
    private TextView reset_tvLogin;
    private EditText reset_etCode;
    private EditText reset_etPhone;
    private EditText reset_etPassword;
    private HttpUtils httpUtils;
    /**
     * Both parameter objects are rebuilt on every click, so no values carry over from an earlier
     * request.
     */
    private RequestParams requestParams;
    private RequestParams requestParams2;
    /**
     * Set only when a code is requested; the Next path reads the phone field again on its own.
     */
    private String phoneNumber;
    /**
     * Sent unchanged with every code request.
     */
    private String smsType = "2";
    /**
     * Seconds left before the code button is enabled again; the handler puts it back to 60 when it
     * reaches 0.
     */
    private int time = 60;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the JPushInterface.onPause call in onPause.
        JPushInterface.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    /**
     * Called from onCreate after setContentView, because findViewById needs the inflated layout;
     * httpUtils must be set here before any click uses it.
     */
    private void initView() {
        reset_btnCode = (Button) findViewById(R.id.reset_btnCode);
        reset_btnNext = (Button) findViewById(R.id.reset_btnNext);
        reset_tvLogin = (TextView) findViewById(R.id.reset_tvLogin);
        reset_etCode = (EditText) findViewById(R.id.reset_etCode);
        reset_etPhone = (EditText) findViewById(R.id.reset_etPhone);
        reset_etPassword = (EditText) findViewById(R.id.reset_etPassword);
        httpUtils = MyApp.getHttpUtils();//网络工具类，来自于application类
        reset_btnCode.setOnClickListener(this);
        reset_btnNext.setOnClickListener(this);
        reset_tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //获取验证码
            case R.id.reset_btnCode:
                phoneNumber = reset_etPhone.getText().toString();
                // Only emptiness is checked here; the 11-character rule applies only to the Next
                // path.
                if (TextUtils.isEmpty(phoneNumber)){
                    Toast.makeText(ResetPwdActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }
                requestParams = new RequestParams();
                requestParams.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams.addBodyParameter("lng", "121.483363");
                requestParams.addBodyParameter("lat", "31.314555");
                requestParams.addBodyParameter("token", "");
                requestParams.addBodyParameter("phone", phoneNumber);
                requestParams.addBodyParameter("smsType", smsType);
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSmsUrl(), requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        try {
                            // Tries SMSJsonData1 first; if Gson throws, the same text is parsed as
                            // SMSJsonData2, and an exception from that second parse is not caught
                            // here.
                            SMSJsonData1 smsJsonData = new Gson().fromJson(responseInfo.result, SMSJsonData1.class);
                            Log.e("msgInfo", smsJsonData.getRespMsg());
                            Toast.makeText(ResetPwdActivity.this, smsJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        } catch (Exception e1) {
                            SMSJsonData2 smsJsonData2 = new Gson().fromJson(responseInfo.result, SMSJsonData2.class);
                            Log.e("msgInfo", smsJsonData2.getRespMsg());
                            Toast.makeText(ResetPwdActivity.this, smsJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(ResetPwdActivity.this,"网络异常，请检查手机网络",Toast.LENGTH_SHORT).show();
                    }
                });


                // The countdown starts as soon as the request is queued, whatever the reply, so
                // the button stays locked even after a network failure.
                reset_btnCode.setText("重新获取(" + time + ")");
                // Disabling the button stops another click from starting a second chain of handler
                // messages, which would make the countdown run twice as fast.
                reset_btnCode.setClickable(false);
                // The first tick arrives one second later; see the handler for how the count runs.
                handler.sendEmptyMessageDelayed(100, 1000);

                break;
            //下一步
            case R.id.reset_btnNext:
                String phone = reset_etPhone.getText().toString();
                String smsCode = reset_etCode.getText().toString();
                String password = reset_etPassword.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(ResetPwdActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked, so any 11 characters pass.
                if (phone.length() != 11) {
                    Toast.makeText(ResetPwdActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(ResetPwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted, 17
                // is rejected; the characters themselves are not checked.
                if (password.length()<6||password.length()>16){
                    Toast.makeText(this, "请输入6~16位的字母或者数字作为密码", Toast.LENGTH_SHORT).show();
                    return;
                }



                // Hashing comes after validation, so the length rule applies to the plain text,
                // and only the MD5 result is sent.
                password = MD5.getMD5(password);
                requestParams2 = new RequestParams();
                requestParams2.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams2.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams2.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams2.addBodyParameter("lng", "121.483363");
                requestParams2.addBodyParameter("lat", "31.314555");
                requestParams2.addBodyParameter("token", "");
                requestParams2.addBodyParameter("phone", phone);
                requestParams2.addBodyParameter("password",password);
                requestParams2.addBodyParameter("smsCode",smsCode);
                Log.e("phone", phone);

                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getResetPwdUrl(), requestParams2, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        try {
                            ResetPwdJsonData2 resetPwdJsonData2 = new Gson().fromJson(responseInfo.result, ResetPwdJsonData2.class);
                            // A code of 0 counts as success; any other code shows the server's
                            // message and leaves the form filled in.
                            if (resetPwdJsonData2.getRespCode() == 0) {
                                Intent intent = new Intent(ResetPwdActivity.this, ResetPwdSuccessActivity.class);
                                startActivity(intent);
                                // Finishing removes this screen from the back stack, so Back from
                                // the success screen does not come back here.
                                finish();
                            } else {
                                Toast.makeText(ResetPwdActivity.this, resetPwdJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                                Log.e("respMsg", resetPwdJsonData2.getRespMsg());
                            }

                        } catch (Exception e) {
                            // Fallback parse when ResetPwdJsonData2 does not fit the reply; it
                            // shows only the message, with no success branch.
                            ResetPwdJsonData1 resetPwdJsonData1 = new Gson().fromJson(responseInfo.result, ResetPwdJsonData1.class);
                            Log.e("respMsg", resetPwdJsonData1.getRespMsg());
                            Toast.makeText(ResetPwdActivity.this, resetPwdJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(ResetPwdActivity.this,"网络异常，请检查手机网络",Toast.LENGTH_SHORT).show();
                    }
                });



                break;
            //返回登录
            case R.id.reset_tvLogin:
                // Closing this activity shows whatever activity lies beneath it.
                finish();
                break;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it, which here is the main
     * thread during activity construction, so handleMessage may update the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Trace from a click: the button shows 60, ticks 1 to 60 lower it to 59 and
                    // then to 0, and tick 61 finds 0, resets it to 60 and enables the button, so
                    // the lock lasts about 61 seconds.
                    if (time == 0) {
                        time = 60;
                        reset_btnCode.setClickable(true);
                        reset_btnCode.setText("获取验证码");
                    } else {
                        time--;
                        reset_btnCode.setText("重新获取(" + time + ")");
                        // The chain reschedules itself, and only the time == 0 branch ends it.
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
            }
        }
    };
}
