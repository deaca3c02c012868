/*
 * Runs the change-password screen, which asks for the current password, the new password twice and
 * an SMS code. The SMS button posts the stored phone number to the SMS endpoint and starts a
 * one-second countdown driven by the Handler, during which the button cannot be clicked. The
 * submit button first runs the local checks in checkPSW. Only if those pass does submit() post the
 * MD5 hashes and the code to the change-password endpoint. The current password is checked against
 * the MD5 value kept under "password" in the "userInfo" preferences, which the login screen
 * writes.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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
import com.telratec.my121peisong.peisong121project.json.ChangePSWJsonDate;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData1;
import com.telratec.my121peisong.peisong121project.json.SMSJsonData2;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.MD5;
import com.telratec.my121peisong.peisong121project.utils.ViewUtils;

public class ChangePasswordActivity extends TopHeaderStyleActivity implements View.OnClickListener {


    private EditText mOrginalPSWEt;
    private EditText mNewPSWEt;
    private EditText mConfirmPSWEt;
    private TextView mPSWSubmit;
    private RequestParams params;
    private HttpUtils httpUtils;
    private String mOrginalPSW;
    private String mNewPSW;
    private String mConfirmPSW;
    private Intent intent;
    private EditText confirm_etSmsCode;
    private Button confirm_btnSmsCode;
    private RequestParams requestParams;
    private String smsCode;
    /**
     * Sent unchanged as the "smsType" body parameter of every SMS request from this screen.
     */
    private String smsType = "2";
    private String phoneNumber;
    /**
     * Seconds left on the resend countdown. Each Handler tick lowers it by one, and it is set back
     * to 60 once it reaches zero.
     */
    private int time = 60;//默认60秒；

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_change_passward;
    }

    @Override
    public void initContentView(View contentView) {
        // The order matters. initListener dereferences the views that findViewId looks up, so it
        // must run after it. init loads phoneNumber, which the SMS click needs.
        initHeader();
        init();
        findViewId(contentView);
        initView();
        initListener();
    }

    /**
     * The "userInfo" preferences. They supply "phone" for the SMS request and the MD5 "password"
     * used to check the old password.
     */
    SharedPreferences mUserInfo;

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


    private void initHeader() {
        mHeaderLeftIv.setImageResource(R.mipmap.back);
        mHeaderCenterTv.setText(R.string.title_activity_change_passward);
    }


    private void init() {
        httpUtils = MyApp.getHttpUtils();
        mUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Stays null if no phone was ever committed under "userInfo"; this value is posted as the
        // "phone" parameter of the SMS request.
        phoneNumber = mUserInfo.getString("phone", null);
    }


    private void findViewId(View v) {
        mOrginalPSWEt = (EditText) v.findViewById(R.id.orgianl_psw);
        mNewPSWEt = (EditText) v.findViewById(R.id.new_psw);
        mConfirmPSWEt = (EditText) v.findViewById(R.id.confirm_psw);
        mPSWSubmit = (TextView) v.findViewById(R.id.psw_submit);
        confirm_etSmsCode = (EditText) v.findViewById(R.id.confirm_etSmsCode);
        confirm_btnSmsCode = (Button) v.findViewById(R.id.confirm_btnSmsCode);
    }

    private void initView() {
        intent = getIntent();
    }

    private void initListener() {
        mHeaderLeftIv.setOnClickListener(this);
        mPSWSubmit.setOnClickListener(this);
        confirm_btnSmsCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.psw_submit) {
            if (checkPSW()) {
                // submit() reads the fields that checkPSW just copied from the inputs, so it only
                // runs after a check that returned true.
                submit();
            }

        } else if (id == mHeaderLeftIv.getId()) {
            finish();
        } else if (id == R.id.confirm_btnSmsCode) {

            // Builds the request from the shared base parameters that BasicNetHelper supplies,
            // then adds the phone and SMS type.
            requestParams = BasicNetHelper.getNecessaryRequstParams(this);
            requestParams.addBodyParameter("phone", phoneNumber);
            requestParams.addBodyParameter("smsType", smsType);
            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getSmsUrl(), requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("result", responseInfo.result);


                    // The reply is first parsed as SMSJsonData1. If that throws, it is parsed
                    // again as SMSJsonData2, and the respMsg of whichever parse succeeds is shown.
                    try {
                        SMSJsonData1 smsJsonData = new Gson().fromJson(responseInfo.result, SMSJsonData1.class);
                        Toast.makeText(ChangePasswordActivity.this, smsJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        Log.e("msgInfo", smsJsonData.getRespMsg());
                    } catch (Exception e) {
                        SMSJsonData2 smsJsonData2 = new Gson().fromJson(responseInfo.result, SMSJsonData2.class);
                        Toast.makeText(ChangePasswordActivity.this, smsJsonData2.getRespMsg(), Toast.LENGTH_SHORT).show();
                        Log.e("msgInfo", smsJsonData2.getRespMsg());
                    }

                }

                @Override
                public void onFailure(HttpException e, String s) {

                    Toast.makeText(ChangePasswordActivity.this, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();

                }
            });
            // The countdown starts as soon as the request is sent, whatever the reply. The first
            // tick is scheduled one second ahead, so the button reads 60 until then.
            confirm_btnSmsCode.setText("重新获取("+time+")");
            confirm_btnSmsCode.setClickable(false);
            handler.sendEmptyMessageDelayed(100,1000);

        }
    }

    /**
     * Copies all four inputs into fields and returns true only when every check passes. Checks run
     * in order, and only the first failure is reported: empty fields set an inline error on that
     * field, and the later rules show a centred toast.
     */
    private boolean checkPSW() {
        boolean valid = false;
        mOrginalPSW = mOrginalPSWEt.getText().toString();
        mNewPSW = mNewPSWEt.getText().toString();
        mConfirmPSW = mConfirmPSWEt.getText().toString();
        smsCode = confirm_etSmsCode.getText().toString();
        if (TextUtils.isEmpty(mOrginalPSW)) {
            mOrginalPSWEt.setError(getResources().getString(R.string.msg_warning_psw_null));
        } else if (TextUtils.isEmpty(mNewPSW)) {
            mNewPSWEt.setError(getResources().getString(R.string.msg_warning_psw_null));
        } else if (TextUtils.isEmpty(mConfirmPSW)) {
            mConfirmPSWEt.setError(getResources().getString(R.string.msg_warning_psw_null));
        }
        else if(TextUtils.isEmpty(smsCode)){
            confirm_etSmsCode.setError(getResources().getString(R.string.msg_warning_smsCode_null));
        }
        else {

            String correctPSW = mUserInfo.getString("password", "");
            // Hashes the typed old password and compares it with the stored hash. An empty stored
            // value ("" default) never equals a hash, so the check fails when no password was
            // saved.
            if (!correctPSW.equals(MD5.getMD5(mOrginalPSW))) {
                ViewUtils.showCenterToast(this, R.string.msg_warning_psw_wrong);
            } else if (mNewPSW.length() <= 5 || mNewPSW.length() >= 17) {
                ViewUtils.showCenterToast(this, R.string.msg_warning_psw_check_fail);
            } else if (mOrginalPSW.equals(mNewPSW)) {
                ViewUtils.showCenterToast(this, R.string.msg_warning_psw_same);
            } else if (!mNewPSW.equals(mConfirmPSW)) {
                ViewUtils.showCenterToast(this, R.string.msg_warning_psw_differ);
            } else {
                valid = true;
            }
        }

        return valid;
    }

    private void submit() {
        params = BasicNetHelper.getNecessaryRequstParams(this);
        // All three passwords are sent as MD5 hashes; the SMS code is sent as typed.
        params.addBodyParameter("oldPassword", MD5.getMD5(mOrginalPSW));
        params.addBodyParameter("password", MD5.getMD5(mNewPSW));
        params.addBodyParameter("confirm", MD5.getMD5(mConfirmPSW));
        params.addBodyParameter("smsCode", smsCode);

        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getChangePSWUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hit ", "result : " + responseInfo.result);
                ChangePSWJsonDate data = new Gson().fromJson(responseInfo.result, ChangePSWJsonDate.class);
                // A respCode of 0 means success. The activity then returns result code 20 with its
                // launching intent and closes; any other code just shows the server message.
                if (data.getRespCode() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, data.getRespMsg() + ",请重新登录", Toast.LENGTH_SHORT).show();
                    setResult(20, intent);
                    finish();
                } else
                    Toast.makeText(ChangePasswordActivity.this, data.getRespMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(ChangePasswordActivity.this, "网络出错 ：" + s, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Drives the resend countdown on the main thread with message 100. Each tick either
     * reschedules itself one second later or ends the countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Trace from 60: ticks show 59 down to 0, and the tick after 0 resets time to
                    // 60 and re-enables the button. The button is therefore locked for about 61
                    // seconds.
                    if (time == 0) {
                        time = 60;
                        confirm_btnSmsCode.setClickable(true);
                        confirm_btnSmsCode.setText("获取验证码");
                    } else {
                        time = time - 1;
                        confirm_btnSmsCode.setText("重新获取(" + time + ")");
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
            }
        }
    };
}
