/*
 * Lets the user request an SMS code and then register a withdrawal account from a name, an account
 * number and that code. Both requests carry the phone, token and location read once from shared
 * preferences in initView. Their replies come back through MyRequestCallBack as handler codes 1 to
 * 4. Code 3 returns RESULT_OK with the launching intent and closes the screen, while the other
 * codes only show the server message. Message 100 drives the 60-second resend countdown on the
 * same handler.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData2;
import com.telratec.my121peisong.peisong121project.json.SetCashAccountJsonData1;
import com.telratec.my121peisong.peisong121project.json.SetCashAccountJsonData2;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.ArrayList;
import java.util.List;

public class AddAlipayActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView add_Alipay_ivBack, add_Alipay_ivMessage;
    private Spinner add_Alipay_spinner;
    private Button add_Alipay_btnSmsCode, add_Alipay_btnSure;
    private EditText add_Alipay_etName, add_Alipay_etCardNumber, add_Alipay_etSmsCode;
    private Intent intent;
    private HttpUtils httpUtils;
    private RequestParams requestParams, requestParams2;

    /**
     * Sent unchanged as cashType on every set-account request; nothing here changes it, and the
     * spinner has no listener. smsType below is likewise sent as is with each code request.
     */
    private String cashType = "2";
    private String smsType = "3";

    private String longitude;//经度
    private String latitude;//纬度
    private String phone;
    private String token;
    private String smsCode;
    private String username;
    private String account;

    private SharedPreferences sharedPreferences, sharedPreferences1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initSpinner, which uses the spinner field that initView
        // assigns; in the other order setAdapter would hit null.
        setContentView(R.layout.activity_add_alipay);
        initView();
        initSpinner();
    }

    private void initSpinner() {
        List<String> resList = new ArrayList<>();
        resList.add("支付宝");
        add_Alipay_spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, resList));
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
        add_Alipay_ivBack = (ImageView) findViewById(R.id.add_Alipay_ivBack);
        // This icon gets the click listener, but onClick has no case for its id, so a tap does
        // nothing.
        add_Alipay_ivMessage = (ImageView) findViewById(R.id.add_Alipay_ivOperation);
        add_Alipay_spinner = (Spinner) findViewById(R.id.add_Alipay_spinner1);
        add_Alipay_etName = (EditText) findViewById(R.id.add_Alipay_etName);
        add_Alipay_etCardNumber = (EditText) findViewById(R.id.add_Alipay_etCardNumber);
        add_Alipay_etSmsCode = (EditText) findViewById(R.id.add_Alipay_etSmsCode);
        add_Alipay_btnSmsCode = (Button) findViewById(R.id.add_Alipay_btnSmsCode);
        add_Alipay_btnSure = (Button) findViewById(R.id.add_Alipay_btnSure);

        httpUtils = MyApp.getHttpUtils();
        intent = getIntent();
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Read once here. A missing key gives null, which goes into the request parameters as is,
        // and later changes to these preferences are not seen until the activity is created again.
        phone = sharedPreferences.getString("phone", null);
        token = sharedPreferences.getString("token", null);
        sharedPreferences1 = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng", null);
        latitude = sharedPreferences1.getString("lat", null);

        //设置监听
        add_Alipay_ivBack.setOnClickListener(this);
        add_Alipay_ivMessage.setOnClickListener(this);
        add_Alipay_btnSmsCode.setOnClickListener(this);
        add_Alipay_btnSure.setOnClickListener(this);
    }

    /**
     * Seconds left on the resend countdown, shared by onClick and the handler; the handler puts it
     * back to 60 when it reaches 0.
     */
    private int time = 60;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_Alipay_ivBack://返回
                finish();
                break;

            case R.id.add_Alipay_btnSmsCode://获取验证码
                requestParams = new RequestParams();
                requestParams.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams.addBodyParameter("lng", longitude);
                requestParams.addBodyParameter("lat", latitude);
                requestParams.addBodyParameter("token", token);
                requestParams.addBodyParameter("phone", phone);
                requestParams.addBodyParameter("smsType", smsType);
                // Codes 1 and 2 match the two reply shapes handled below. A body of neither shape
                // comes back as 300, which the handler has no case for, so nothing is shown.
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSmsUrl(), requestParams, new MyRequestCallBack(handler, this, new SMSJsonData1(), new SMSJsonData2(), 1, 2));
                //计时器
                add_Alipay_btnSmsCode.setText("重新获取(" + time + ")");
                add_Alipay_btnSmsCode.setClickable(false);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;

            case R.id.add_Alipay_btnSure://确认
                // The fields are read at tap time with no checks, so empty input is sent as empty
                // strings.
                smsCode = add_Alipay_etSmsCode.getText().toString();
                username = add_Alipay_etName.getText().toString();//账户
                account = add_Alipay_etCardNumber.getText().toString();//账号
                //设置提现账户
                requestParams2 = new RequestParams();
                requestParams2.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams2.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams2.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams2.addBodyParameter("lng", longitude);
                requestParams2.addBodyParameter("lat", latitude);
                requestParams2.addBodyParameter("token", token);
                requestParams2.addBodyParameter("cashType", cashType);
                requestParams2.addBodyParameter("smsCode", smsCode);
                requestParams2.addBodyParameter("username", username);
                requestParams2.addBodyParameter("account", account);
                // Codes 3 and 4 reach the matching handler cases below.
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSetCashAccountUrl(), requestParams2, new MyRequestCallBack(handler, this, new SetCashAccountJsonData1(), new SetCashAccountJsonData2(), 3, 4));
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Reaching 0 ends the count. Otherwise time is lowered before it is shown, so
                    // one tick turns 60 into 59 and schedules the next.
                    if (time == 0){
                        time = 60;
                        add_Alipay_btnSmsCode.setClickable(true);
                        add_Alipay_btnSmsCode.setText("获取验证码");
                    } else {
                        add_Alipay_btnSmsCode.setText("重新获取(" + --time + ")");
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 1:
                    // The cast holds because code 1 is posted only with an object of the
                    // SMSJsonData1 sample's class.
                    SMSJsonData1 smsJsonData1 = (SMSJsonData1) msg.obj;
                    Toast.makeText(AddAlipayActivity.this, smsJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    SMSJsonData2 smsJsonData2 = (SMSJsonData2) msg.obj;
                    Toast.makeText(AddAlipayActivity.this, smsJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    SetCashAccountJsonData1 setCashAccountJsonData1 = (SetCashAccountJsonData1) msg.obj;
                    Toast.makeText(AddAlipayActivity.this, setCashAccountJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                    // Only this case hands RESULT_OK back to the caller, passing back the intent
                    // this screen was started with.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 4:
                    // A reply of the second shape leaves the screen open, so the user can correct
                    // the input and tap again.
                    SetCashAccountJsonData2 setCashAccountJsonData2 = (SetCashAccountJsonData2) msg.obj;
                    Toast.makeText(AddAlipayActivity.this, setCashAccountJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
