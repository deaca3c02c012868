/*
 * Lets the user withdraw account balance to a chosen bank card or payment account after confirming
 * with an SMS code. On creation it reads the phone, token and coordinates saved in preferences,
 * builds a shared parameter set and requests the user's balance. The account picker returns its
 * choice through onActivityResult. The SMS button starts a request plus a 60-second countdown
 * driven by delayed handler messages. The confirm button posts the withdrawal, and all server
 * replies except the SMS one come back to the single Handler keyed by message code.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.telratec.my121peisong.peisong121project.json.UserInfoJsonData;
import com.telratec.my121peisong.peisong121project.json.WithDrawJsonData;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

public class WithdrawCashActivity extends FragmentActivity implements View.OnClickListener {

    private HttpUtils httpUtils;
    /**
     * Built fresh on every SMS button click, so each request carries only that click's values.
     */
    private RequestParams requestParams;
    /**
     * Built fresh on every confirm click with the selected account, amount and SMS code added to
     * the common fields.
     */
    private RequestParams requestParams1;
    /**
     * Built once in initView from values read at creation time and reused for every balance
     * refresh, including the one after a successful withdrawal.
     */
    private RequestParams requestParams2;
    /**
     * Created once and reused: intent opens the rules screen and intent2 opens the account list
     * for a result.
     */
    private Intent intent;
    private Intent intent2;
    private ImageView withdraw_cash_ivBack;
    private ImageView withdraw_cash_ivMessage;
    private RelativeLayout withdraw_cash_rl;
    private TextView withdraw_cash_tvRule;
    private TextView withdraw_cash_tvTotalMoney;
    private ImageView withdraw_cash_ivAdd;
    private TextView withdraw_cash_tvAdd;
    private ImageView withdraw_cash_ivBank;
    private TextView withdraw_cash_tvBankName;
    private TextView withdraw_cash_tvBankNumber;
    private Button withdraw_cash_btnSure;
    private Button withdraw_cash_btnCode;
    private EditText withdraw_cash_et1;
    private EditText withdraw_cash_et2;
    /**
     * Stays null until the account list returns RESULT_OK; the confirm button refuses to submit
     * while it is null.
     */
    private String bankId;
    private String bankName;
    private String bankNumber;
    private String bankType;
    private String cashType;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences1;
    private String phone;
    private String latitude;
    private String longitude;
    private String token;
    /**
     * Sent unchanged as the smsType parameter of every code request from this screen.
     */
    private String smsType = "4";
    /**
     * Seconds left on the code countdown; the handler decrements it once per tick and resets it to
     * 60 when it reaches zero.
     */
    private int time = 60;
    private String amount;
    private String smsCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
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

    @Override
    protected void onDestroy() {
        //停止验证码倒计时
        handler.removeMessages(100);
        super.onDestroy();
    }

    /**
     * Must run before any click or handler callback, because they all use the views, preferences
     * values and httpUtils assigned here.
     */
    private void initView() {
        withdraw_cash_ivBack = (ImageView) findViewById(R.id.withdraw_cash_ivBack);
        withdraw_cash_ivMessage = (ImageView) findViewById(R.id.withdraw_cash_ivMessage);
        withdraw_cash_rl = (RelativeLayout) findViewById(R.id.withdraw_cash_rl);
        withdraw_cash_tvTotalMoney = (TextView) findViewById(R.id.withdraw_cash_tvTotalMoney);
        withdraw_cash_ivAdd = (ImageView) findViewById(R.id.withdraw_cash_ivAdd);
        withdraw_cash_tvAdd = (TextView) findViewById(R.id.withdraw_cash_tvAdd);
        withdraw_cash_ivBank = (ImageView) findViewById(R.id.withdraw_cash_ivBank);
        withdraw_cash_tvBankName = (TextView) findViewById(R.id.withdraw_cash_tvBankName);
        withdraw_cash_tvBankNumber = (TextView) findViewById(R.id.withdraw_cash_tvBankNumber);
        withdraw_cash_btnSure = (Button) findViewById(R.id.withdraw_cash_btnSure);
        withdraw_cash_btnCode = (Button) findViewById(R.id.withdraw_cash_btnCode);
        withdraw_cash_et1 = (EditText) findViewById(R.id.withdraw_cash_et1);
        withdraw_cash_et2 = (EditText) findViewById(R.id.withdraw_cash_et2);
        withdraw_cash_tvRule = (TextView) findViewById(R.id.withdraw_cash_tvRule);
        withdraw_cash_tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//设置下划线

        httpUtils = MyApp.getHttpUtils();
        requestParams2 = new RequestParams();
        intent = new Intent(this, WithdrawCashRuleActivity.class);
        intent2 = new Intent(this, BankListActivity.class);

        // A missing phone, token or coordinate comes back as null and is still added as a body
        // parameter below.
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        phone = sharedPreferences.getString("phone", null);
        token = sharedPreferences.getString("token", null);
        sharedPreferences1 = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng", null);
        // 经度
        latitude = sharedPreferences1.getString("lat", null);
        // 纬度

        requestParams2.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams2.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams2.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams2.addBodyParameter("lng", longitude);
        requestParams2.addBodyParameter("lat", latitude);
        requestParams2.addBodyParameter("token", token);

        withdraw_cash_ivBack.setOnClickListener(this);
        withdraw_cash_ivMessage.setOnClickListener(this);
        withdraw_cash_rl.setOnClickListener(this);
        withdraw_cash_ivAdd.setOnClickListener(this);
        withdraw_cash_btnSure.setOnClickListener(this);
        withdraw_cash_btnCode.setOnClickListener(this);
        withdraw_cash_tvRule.setOnClickListener(this);

        // 网络请求账户余额
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getUserInfoUrl(), requestParams2,
                new MyRequestCallBack1(handler, this, new UserInfoJsonData(), 5));
    }

    /**
     * Both request codes 0 and 1 are handled the same way, since only resultCode is checked; a
     * cancelled pick keeps the previous selection and views unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            bankId = data.getStringExtra("bankId");
            bankName = data.getStringExtra("bankName");
            bankNumber = data.getStringExtra("bankNumber");
            bankType = data.getStringExtra("bankType");
            cashType = data.getStringExtra("cashType");

            Log.e("bankId", bankId);
            Log.e("bankName", bankName);
            Log.e("bankNumber", bankNumber);
            Log.e("bankType", bankType);
            Log.e("cashType", cashType);

            // Swaps the add placeholder for the selected account's icon, name and number.
            withdraw_cash_ivAdd.setVisibility(View.GONE);
            withdraw_cash_tvAdd.setVisibility(View.GONE);
            withdraw_cash_ivBank.setVisibility(View.VISIBLE);
            withdraw_cash_tvBankName.setVisibility(View.VISIBLE);
            withdraw_cash_tvBankNumber.setVisibility(View.VISIBLE);
            withdraw_cash_tvBankName.setText(bankName);
            // Shows only the last four characters, so bankNumber must be at least four long; for
            // example "6222001234" is shown as "尾号: 1234".
            withdraw_cash_tvBankNumber.setText("尾号: " + bankNumber.substring(bankNumber.length() - 4));
            // When cashType is "1" but bankType is not "1", no image is set and the view keeps
            // whatever it showed before.
            if ("1".equals(cashType)) {
                // 银行
                if ("1".equals(bankType)) {
                    withdraw_cash_ivBank.setImageResource(R.mipmap.cmb);
                }
            } else if ("2".equals(cashType)) {
                // 支付宝
                withdraw_cash_ivBank.setImageResource(R.mipmap.alipay);
            }
        }
    }


    /**
     * Receives every tagged reply on the main thread: 100 is the countdown tick, 1 the withdrawal
     * result, 5 the user info and 300 the busy-network case.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // 验证码倒计时
                    if (time==0) {
                        time = 60;
                        withdraw_cash_btnCode.setClickable(true);
                        withdraw_cash_btnCode.setText("获取验证码");
                    } else {
                        // The pre-decrement updates the field before the text is built, so the
                        // label shows the new remaining value.
                        withdraw_cash_btnCode.setText("重新获取(" + --time +")");
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 1:
                    // 提现操作结果
                    WithDrawJsonData withDrawJsonData = (WithDrawJsonData) msg.obj;
                    // A null result produces no toast and no refresh.
                    if (withDrawJsonData != null) {
                        if (withDrawJsonData.getRespCode()==0) {
                            Toast.makeText(WithdrawCashActivity.this, withDrawJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                            // 重新请求一次当前用户信息，更新余额
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getUserInfoUrl(), requestParams2,
                                    new MyRequestCallBack1(handler, WithdrawCashActivity.this, new UserInfoJsonData(), 5));
                            // Clearing both fields means the same amount and code cannot be
                            // resubmitted without typing them again.
                            withdraw_cash_et1.setText("");
                            withdraw_cash_et2.setText("");
                            // 提现成功后发送广播
                            Intent mIntent = new Intent("updateSlidingFragment");
                            sendBroadcast(mIntent);

                        } else {
                            Toast.makeText(WithdrawCashActivity.this, withDrawJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case 5:
                    // user info
                    UserInfoJsonData userInfoJsonData = (UserInfoJsonData) msg.obj;
                    if (userInfoJsonData != null && userInfoJsonData.getData() != null) {
                        Log.e("amount1234", "" + userInfoJsonData.getData().getAmount());
                    }
                    // The balance label changes only when the reply has respCode 0; otherwise the
                    // previous total stays on screen.
                    if (userInfoJsonData != null && userInfoJsonData.getRespCode()==0) {
                        if (!TextUtils.isEmpty(""+userInfoJsonData.getData().getAmount())) {
                            // Shows the amount prefixed with the yuan sign, for example an amount
                            // of 150.5 is shown as "￥150.5".
                            withdraw_cash_tvTotalMoney.setText("￥" + userInfoJsonData.getData().getAmount());
                        } else {
                            withdraw_cash_tvTotalMoney.setText("￥0");
                        }
                    }
                    break;

                case 300:
                    // 网络拥塞
                    Toast.makeText(WithdrawCashActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.withdraw_cash_ivBack:
                finish();
                break;

            // Tapping the row and tapping the add icon both open the same account list, only with
            // different request codes.
            case R.id.withdraw_cash_rl://银行卡
                startActivityForResult(intent2, 0);
                break;

            case R.id.withdraw_cash_ivAdd://银行卡
                startActivityForResult(intent2, 1);
                break;

            // The code request and the countdown start together, and the countdown runs whether or
            // not the request succeeds.
            case R.id.withdraw_cash_btnCode: // 获取短信验证码
                requestParams = new RequestParams();
                requestParams.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams.addBodyParameter("lng", longitude);
                requestParams.addBodyParameter("lat", latitude);
                requestParams.addBodyParameter("token", token);
                requestParams.addBodyParameter("phone", phone);
                Log.e("smsType", smsType);
                requestParams.addBodyParameter("smsType", smsType);
                // 发送post请求
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSmsUrl(), requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", responseInfo.result);
                        SMSJsonData1 smsJsonData=null;
                        SMSJsonData2 smsJsonData2=null;
                        // The SMS reply can come in two shapes: the SMSJsonData1 parse is tried
                        // first, and any exception from it or its toast falls back to
                        // SMSJsonData2.
                        try {
                            smsJsonData = new Gson().fromJson(responseInfo.result, SMSJsonData1.class);
                            Toast.makeText(WithdrawCashActivity.this, smsJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                            Log.e("msgInfo", smsJsonData.getRespMsg());
                        } catch (Exception e) {
                            smsJsonData2 = new Gson().fromJson(responseInfo.result, SMSJsonData2.class);
                            Toast.makeText(WithdrawCashActivity.this, smsJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                            Log.e("msgInfo", smsJsonData2.getRespMsg());
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure shows only a network toast; the countdown already
                        // started below keeps running.
                        Toast.makeText(WithdrawCashActivity.this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
                    }
                });

                // 验证码倒计时60s
                withdraw_cash_btnCode.setText("重新获取(" + time + ")");
                // Disabling clicks blocks a second code request until the countdown reaches zero
                // and re-enables the button.
                withdraw_cash_btnCode.setClickable(false);
                handler.sendEmptyMessageDelayed(100, 1000);
                break;

            // The checks run in order, amount, then code, then account, and each failure shows its
            // toast and returns without sending anything.
            case R.id.withdraw_cash_btnSure: // 确认提现
                amount = withdraw_cash_et1.getText().toString();
                smsCode = withdraw_cash_et2.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                Log.e("amount", amount);
                Log.e("bankId", bankId + "");
                if (bankId==null) {
                    Toast.makeText(this, "您尚未选择提现账户", Toast.LENGTH_SHORT).show();
                    break;
                }

                requestParams1 = new RequestParams();
                requestParams1.addBodyParameter("secKey", MyApp.getSecKey());
                requestParams1.addBodyParameter("terminal", MyApp.getTerminal());
                requestParams1.addBodyParameter("deviceId", MyApp.getDeviceId_2());
                requestParams1.addBodyParameter("lng", longitude);
                requestParams1.addBodyParameter("lat", latitude);
                requestParams1.addBodyParameter("token", token);
                requestParams1.addBodyParameter("bankId", bankId);
                // The amount is sent as the text typed in the first field; no numeric parsing
                // happens here.
                requestParams1.addBodyParameter("amount", amount);
                requestParams1.addBodyParameter("smsCode", smsCode);

                // 提现操作
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getWithdrawUrl(), requestParams1,
                        new MyRequestCallBack1(handler, this, new WithDrawJsonData(), 1));
                break;

            // Opens the rules screen with the reusable intent created in initView; no result is
            // expected back.
            case R.id.withdraw_cash_tvRule: // 提现规则
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
