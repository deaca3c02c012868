/*
 * Shows a single notice. initView posts the notice id with the stored token, the coordinates and
 * MyApp's secKey, terminal and deviceId to the notice-detail URL through xUtils.
 * MyRequestCallBack1 then hands the parsed NoticeDetailJsonData to the Handler under code 1. The
 * handler fills the title, date and content, and records the notice's status. When the user leaves
 * by the back icon or the back key, result code 10 is set only if the notice loaded and the status
 * extra passed in was "0".
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.NoticeDetailJsonData;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

public class NoticeDetailActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView notice_detail_ivBack;
    private TextView notice_detail_tvTitle, notice_detail_tvDate, notice_detail_tvContent;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private String token;
    private String longitude;
    private String latitude;
    private SharedPreferences sharedPreferences;
    private SharedPreferences sharedPreferences1;
    /**
     * id and status come from the launching intent; status is the caller's value, while
     * noticeStatus is the server's.
     */
    private String id;
    private Intent intent;
    /**
     * Stays null until a successful response arrives; both back paths test it.
     */
    private String noticeStatus;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        initView();
    }

    private void initView() {
        notice_detail_ivBack = (ImageView) findViewById(R.id.notice_detail_ivBack);
        notice_detail_tvTitle = (TextView) findViewById(R.id.notice_detail_tvTitle);
        notice_detail_tvDate = (TextView) findViewById(R.id.notice_detail_tvDate);
        notice_detail_tvContent = (TextView) findViewById(R.id.notice_detail_tvContent);

        httpUtils = MyApp.getHttpUtils();
        requestParams = new RequestParams();
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = sharedPreferences.getString("token",null);
        sharedPreferences1 = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng",null);
        latitude = sharedPreferences1.getString("lat",null);
        //取出id
        intent = getIntent();
        id = intent.getStringExtra("id");
        status = intent.getStringExtra("status");
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng",longitude);
        requestParams.addBodyParameter("lat",latitude);
        requestParams.addBodyParameter("token",token);
        requestParams.addBodyParameter("noticeId",id);
        // Sent once per onCreate; the 1 passed to the callback is the message code the handler
        // handles.
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeDetailUrl(),requestParams,
                new MyRequestCallBack1(handler, this, new NoticeDetailJsonData(), 1));
        notice_detail_ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.notice_detail_ivBack:
                // Result 10 only when the detail loaded and the caller passed status "0";
                // otherwise the activity finishes without setting a result.
                if (noticeStatus != null) {
                    if ("0".equals(status)) {
                        setResult(10, intent);
                    }
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon; the result is set before super so it is in place when the
        // activity finishes.
        if (noticeStatus != null) {
            if ("0".equals(status)) {
                setResult(10, intent);
            }
        }
        super.onBackPressed();
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NoticeDetailJsonData noticeDetailJsonData;
            switch (msg.what){
                case 1:
                    noticeDetailJsonData = (NoticeDetailJsonData) msg.obj;
                    if(noticeDetailJsonData!=null){
                        // respCode 0 fills the views; any other code shows the server's respMsg as
                        // a toast. A null payload is ignored without a message.
                        if(noticeDetailJsonData.getRespCode()==0){
                            notice_detail_tvTitle.setText(noticeDetailJsonData.getData().getSubject());
                            notice_detail_tvDate.setText(noticeDetailJsonData.getData().getDateTime());
                            // The eight leading spaces indent the first line of the content.
                            notice_detail_tvContent.setText("        "+noticeDetailJsonData.getData().getContent());
                            // Concatenating with "" turns the status into a String, so
                            // noticeStatus is non-null after any successful load, even when the
                            // status is 0.
                            noticeStatus = noticeDetailJsonData.getData().getStatus()+"";
                        }else{
                            Toast.makeText(NoticeDetailActivity.this,noticeDetailJsonData.getRespMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Code 300 shows a "network busy, try again later" toast.
                case 300:
                    Toast.makeText(NoticeDetailActivity.this,
                            "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
