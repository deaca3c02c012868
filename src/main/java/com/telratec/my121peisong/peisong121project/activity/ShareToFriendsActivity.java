/*
 * Shows the user's invite code and sends an invite to a phone number that the user types. The code
 * comes from the "userInfo" preferences. The send button checks that the number is not empty,
 * builds the common request parameters, adds the phone and posts them to HttpUrl.getInviteUrl()
 * through the shared HttpUtils. MyRequestCallBack1 fills a FeedBackJsonData and delivers it to the
 * handler field with what 1, where only the reply's message is shown.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.FeedBackJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

/**
 * 分享给好友: 显示自己的邀请码 (登录时保存的 inviteCode), 发送到好友手机
 */
public class ShareToFriendsActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView share_ivBack;
    private TextView share_tvInviteCode;
    private EditText share_etPhone;
    private Button share_btnSend;
    private HttpUtils httpUtils;
    /**
     * Replaced on every send, so the phone from an earlier send is never carried over.
     */
    private RequestParams requestParams;
    /**
     * Read at click time; only emptiness is checked, and the number's format is not.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_friends);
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
        share_ivBack = (ImageView) findViewById(R.id.share_ivBack);
        share_tvInviteCode = (TextView) findViewById(R.id.share_tvInviteCode);
        share_etPhone = (EditText) findViewById(R.id.share_etPhone);
        share_btnSend = (Button) findViewById(R.id.share_btnSend);
        httpUtils = MyApp.getHttpUtils();
        // Shows an empty string when no invite code was saved.
        share_tvInviteCode.setText(getSharedPreferences("userInfo", MODE_PRIVATE).getString("inviteCode", ""));
        share_ivBack.setOnClickListener(this);
        share_btnSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_ivBack:
                finish();
                break;
            case R.id.share_btnSend:
                phone = share_etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // Fresh common parameters for each request, then the phone is added on top.
                    requestParams = BasicNetHelper.getNecessaryRequstParams(this);
                    requestParams.addBodyParameter("phone", phone);
                    // The last argument, 1, becomes msg.what in the handler. The handler field is
                    // set up when the activity is constructed, so it exists before any click.
                    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getInviteUrl(), requestParams, new MyRequestCallBack1(handler, this, new FeedBackJsonData(), 1));
                }
                break;
        }
    }

    /**
     * 1 is the invite result (only respMsg is read), 200 a network failure (toast already shown
     * by MyRequestCallBack1), 300 a parse failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    FeedBackJsonData feedBackJsonData = (FeedBackJsonData) msg.obj;
                    // A null reply object shows nothing.
                    if (feedBackJsonData != null) {
                        Toast.makeText(ShareToFriendsActivity.this, feedBackJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 200:
                    // Nothing is done here beyond what the callback already showed.
                    break;
                case 300:
                    Toast.makeText(ShareToFriendsActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
