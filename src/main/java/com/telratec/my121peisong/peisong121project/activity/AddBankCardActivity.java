/*
 * Lets the user request an SMS code and then register a bank card as the withdrawal account,
 * sending the name, card number, bank name, code and selected bank type. Phone, token and location
 * come from shared preferences once in initView and go with both requests. Each reply is parsed
 * inline in its own callback and shown as a toast. Only a reply of the first shape for the account
 * request returns RESULT_OK and closes the screen; the handler here serves only the 60-second
 * resend countdown.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.telratec.my121peisong.peisong121project.json.SMSJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData2;
import com.telratec.my121peisong.peisong121project.json.SetCashAccountJsonData1;
import com.telratec.my121peisong.peisong121project.json.SetCashAccountJsonData2;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class AddBankCardActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView add_bankcard_ivBack, add_bankcard_ivOperation;
    private Spinner add_bankcard_spinner1, add_bankcard_spinner2;
    private EditText add_bankcard_etName, add_bankcard_etCardNumber, add_bankcard_etBankName, add_bankcard_etSmsCode;
    private Button add_bankcard_btnSmsCode, add_bankcard_btnSure;
    private HttpUtils httpUtils;
    private RequestParams requestParams, requestParams1;
    private Intent intent;

    //参数
    private String bankType = "1";
    /**
     * Sent as smsType with each code request.
     */
    private String smsType = "3";
    private String longitude;//经度
    private String latitude;//纬度
    private String phone;
    private String token;
    private String smsCode;
    private String name;
    private String cardNumber;
    private String bankName;

    private SharedPreferences sharedPreferences, sharedPreferences1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);

        initView();
    }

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

    private void initView() {
        add_bankcard_ivBack = (ImageView) findViewById(R.id.add_bankcard_ivBack);
        add_bankcard_ivOperation = (ImageView) findViewById(R.id.add_bankcard_ivOperation);
        add_bankcard_spinner1 = (Spinner) findViewById(R.id.add_bankcard_spinner1);
        add_bankcard_spinner2 = (Spinner) findViewById(R.id.add_bankcard_spinner2);
        add_bankcard_etName = (EditText) findViewById(R.id.add_bankcard_etName);
        add_bankcard_etCardNumber = (EditText) findViewById(R.id.add_bankcard_etCardNumber);
        add_bankcard_etBankName = (EditText) findViewById(R.id.add_bankcard_etBankName);
        add_bankcard_etSmsCode = (EditText) findViewById(R.id.add_bankcard_etSmsCode);
        add_bankcard_btnSmsCode = (Button) findViewById(R.id.add_bankcard_btnSmsCode);
        add_bankcard_btnSure = (Button) findViewById(R.id.add_bankcard_btnSure);
        // Kept so the same intent can be returned with RESULT_OK after a successful save.
        intent = getIntent();
        //xutils
        httpUtils = MyApp.getHttpUtils();

        //SharedPreferences
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Read once here. A missing key gives null, which goes into the request parameters as is,
        // and later changes are not seen until the activity is created again.
        phone = sharedPreferences.getString("phone", null);
        token = sharedPreferences.getString("token", null);
        sharedPreferences1 = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng", null);
        latitude = sharedPreferences1.getString("lat", null);
        //Log
        Log.e("info", phone + "\n" + longitude + "\n" + latitude);

        //设置监听
        add_bankcard_ivBack.setOnClickListener(this);
        // The operation icon gets the listener, but onClick has no case for its id, so a tap does
        // nothing.
        add_bankcard_ivOperation.setOnClickListener(this);
        add_bankcard_btnSmsCode.setOnClickListener(this);
        add_bankcard_btnSure.setOnClickListener(this);
        // The spinners are set up last, after their fields were assigned above; calling these
        // earlier would hit null.
        initSpinner1();
        initSpinner2();
    }

    private void initSpinner1() {
        List<String> resList = new ArrayList<>();
        resList.add("银行卡");
        add_bankcard_spinner1.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, resList));

    }

    private void initSpinner2() {
        List<String> resList = new ArrayList<>();
        resList.add("招商银行");
        // One entry only, so position 0 is the sole choice.
        add_bankcard_spinner2.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, resList));
        add_bankcard_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position is zero-based, so the first entry gives "1", the same as the default; a
                // second entry would give "2".
                bankType =""+(i+1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Seconds left on the resend countdown, shared by onClick and the handler and put back to 60
     * when it reaches 0.
     */
    private int time = 60;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_bankcard_ivBack://返回
                finish();
                break;

            case R.id.add_bankcard_btnSmsCode://获取验证码
                requestParams = new RequestParams();
                requestParams.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams.addBodyParameter("lng", longitude);
                requestParams.addBodyParameter("lat", latitude);
                requestParams.addBodyParameter("token", token);
                requestParams.addBodyParameter("phone", phone);
                requestParams.addBodyParameter("smsType", smsType);

                // Unlike the account request, this reply never closes the screen; every outcome is
                // a toast.
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSmsUrl(), requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        // The first shape is tried before the second, so a body Gson can map onto
                        // SMSJsonData1 never reaches SMSJsonData2.
                        try {
                            SMSJsonData1 smsJsonData = new Gson().fromJson(responseInfo.result, SMSJsonData1.class);
                            Toast.makeText(AddBankCardActivity.this, smsJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                            Log.e("msgInfo", smsJsonData.getRespMsg());
                        } catch (Exception e) {
                            // A reply of neither shape, or an empty one, shows the busy message.
                            try {
                                SMSJsonData2 smsJsonData = new Gson().fromJson(responseInfo.result, SMSJsonData2.class);
                                Toast.makeText(AddBankCardActivity.this, smsJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                                Log.e("msgInfo", smsJsonData.getRespMsg());
                            } catch (Exception e1) {
                                Toast.makeText(AddBankCardActivity.this, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure only shows a toast; the countdown below keeps running.
                        Toast.makeText(AddBankCardActivity.this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
                    }
                });
                //计时器
                add_bankcard_btnSmsCode.setText("重新获取(" + time + ")");
                add_bankcard_btnSmsCode.setClickable(false);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;

            case R.id.add_bankcard_btnSure://确认
                // Read at tap time with no checks; empty fields are sent as empty strings.
                name = add_bankcard_etName.getText().toString();//姓名
                cardNumber = add_bankcard_etCardNumber.getText().toString();//银行卡号
                bankName = add_bankcard_etBankName.getText().toString();//开户行名称
                smsCode = add_bankcard_etSmsCode.getText().toString();//验证码
                //设置提现账户
                requestParams1 = new RequestParams();
                requestParams1.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams1.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams1.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams1.addBodyParameter("lng", longitude);
                requestParams1.addBodyParameter("lat", latitude);
                requestParams1.addBodyParameter("token", token);
                // The same bankType value fills both cashType and bankType, so with the default or
                // the first entry both are "1".
                requestParams1.addBodyParameter("cashType", bankType);
                requestParams1.addBodyParameter("smsCode", smsCode);
                requestParams1.addBodyParameter("username", name);
                requestParams1.addBodyParameter("cardNo", cardNumber);
                requestParams1.addBodyParameter("bankType", bankType);
                requestParams1.addBodyParameter("bankName", bankName);
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSetCashAccountUrl(), requestParams1, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);

                        // Which branch runs depends only on whether Gson can map the body onto
                        // each class, tried in this order.
                        try {
                            SetCashAccountJsonData1 setCashAccountJsonData1 = new Gson().fromJson(responseInfo.result, SetCashAccountJsonData1.class);
                            Log.e("resMsg", setCashAccountJsonData1.getRespMsg());
                            Toast.makeText(AddBankCardActivity.this, setCashAccountJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                            // Only this path returns RESULT_OK, with the intent the screen was
                            // started with, and closes it. The second shape leaves the form open
                            // for another try.
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            // A reply of neither shape, or an empty one, shows the busy message.
                            try {
                                SetCashAccountJsonData2 setCashAccountJsonData2 = new Gson().fromJson(responseInfo.result, SetCashAccountJsonData2.class);
                                Log.e("resMsg", setCashAccountJsonData2.getRespMsg());
                                Toast.makeText(AddBankCardActivity.this, setCashAccountJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e1) {
                                Toast.makeText(AddBankCardActivity.this, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failure leaves the form as it was, so the user can tap confirm again.
                        Toast.makeText(AddBankCardActivity.this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }

    /**
     * Created on the main thread with the activity, so messages run there. Only code 100 is
     * handled, since the request replies are shown directly in their callbacks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Reaching 0 resets the count and re-enables the button. Otherwise time is
                    // lowered before display, so one tick turns 60 into 59 and schedules the next.
                    if (time == 0){
                        time = 60;
                        add_bankcard_btnSmsCode.setClickable(true);
                        add_bankcard_btnSmsCode.setText("获取验证码");
                    } else {
                        add_bankcard_btnSmsCode.setText("重新获取(" + --time + ")");
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }

                    break;
            }
        }
    };

}
