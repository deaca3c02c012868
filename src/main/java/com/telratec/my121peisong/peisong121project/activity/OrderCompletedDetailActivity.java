/*
 * Displays a completed order. initView posts the order id from the intent with the stored token,
 * the coordinates and MyApp's secKey, terminal and deviceId to the detail URL. MyRequestCallBack1
 * passes the parsed OrderDetailJsonData3 to the Handler under code 1. On success, the handler
 * binds the product list through ListViewAdapter1 and fills the finish date, distance, commission,
 * store and customer addresses. The money title and amount are hidden when the stored userType is
 * "2".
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.adapters.ListViewAdapter1;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.OrderDetailJsonData3;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.List;

public class OrderCompletedDetailActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView order_completed_detail_ivBack;
    private TextView order_completed_detail_tvTime, order_completed_detail_tvTotalDistance, order_completed_detail_tvMoney, order_completed_detail_tvStoreAddress, order_completed_detail_tvCustomerAddress, order_completed_detail_tvMoneyTitle;
    private ListView order_completed_detail_listView;
    private ListViewAdapter1 listViewAdapter1;
    /**
     * Product rows from the latest successful response; each response builds a new adapter over
     * them.
     */
    private List<OrderDetailJsonData3.DataEntity.ProductEntity> resList;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private SharedPreferences sharedPreferences, sharedPreferences1;
    private String token, userType;
    private String longitude;
    private String latitude;
    private String id;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed_detail);

        initView();
    }

    //jpush统计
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
        order_completed_detail_ivBack = (ImageView) findViewById(R.id.order_completed_detail_ivBack);
        order_completed_detail_tvTime = (TextView) findViewById(R.id.order_completed_detail_tvTime);
        order_completed_detail_tvTotalDistance = (TextView) findViewById(R.id.order_completed_detail_tvTotalDistance);
        order_completed_detail_tvMoneyTitle = (TextView) findViewById(R.id.order_completed_detail_tvMoneyTitle);
        order_completed_detail_tvMoney = (TextView) findViewById(R.id.order_completed_detail_tvMoney);
        order_completed_detail_tvStoreAddress = (TextView) findViewById(R.id.order_completed_detail_tvStoreAddress);
        order_completed_detail_tvCustomerAddress = (TextView) findViewById(R.id.order_completed_detail_tvCustomerAddress);
        order_completed_detail_listView = (ListView) findViewById(R.id.order_completed_detail_listView);

        httpUtils = MyApp.getHttpUtils();
        requestParams = new RequestParams();

        intent = getIntent();
        id = intent.getStringExtra("id");
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
        // userType decides whether the amount views below are shown.
        userType = sharedPreferences.getString("userType", null);
        sharedPreferences1 = getSharedPreferences("lngAndlat", MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng", null);
        latitude = sharedPreferences1.getString("lat", null);
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng", longitude);
        requestParams.addBodyParameter("lat", latitude);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("orderId", id);
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getDetailUrl(), requestParams,
                new MyRequestCallBack1(handler, this, new OrderDetailJsonData3(), 1));

        //用户类型为2时，不显示订单金额和订单金额标题
        if ("2".equals(userType)) {
            order_completed_detail_tvMoneyTitle.setVisibility(View.GONE);
            order_completed_detail_tvMoney.setVisibility(View.GONE);

        } else {
            order_completed_detail_tvMoneyTitle.setVisibility(View.VISIBLE);
            order_completed_detail_tvMoney.setVisibility(View.VISIBLE);
        }
        order_completed_detail_ivBack.setOnClickListener(this);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderDetailJsonData3 orderDetailJsonData3;
            switch (msg.what) {
                case 1:
                    orderDetailJsonData3 = (OrderDetailJsonData3) msg.obj;
                    if (orderDetailJsonData3 != null) {
                        // A non-zero respCode or a null payload leaves the views unfilled and
                        // shows no message.
                        if (orderDetailJsonData3.getRespCode() == 0) {
                            resList = orderDetailJsonData3.getData().getProduct();
                            listViewAdapter1 = new ListViewAdapter1(resList, OrderCompletedDetailActivity.this);
                            order_completed_detail_listView.setAdapter(listViewAdapter1);
                            // Only the part before the first space is shown: "x y" splits to
                            // ["x","y"] and shows "x"; a value without a space is shown whole.
                            String[] time = orderDetailJsonData3.getData().getFinishTime().split(" ");
                            order_completed_detail_tvTime.setText(time[0]);
                            // Distance and unit are joined without a space after the label, so 3
                            // and "km" show "距离:3km".
                            order_completed_detail_tvTotalDistance.setText("距离:" + orderDetailJsonData3.getData().getOrderDistance() + orderDetailJsonData3.getData().getOrderDistance_unit());
                            // Commission is prefixed with the yuan sign; it is set even when the
                            // view is hidden for userType "2".
                            order_completed_detail_tvMoney.setText("￥" + orderDetailJsonData3.getData().getCommission());
                            // Shows the store address followed by the store name in parentheses.
                            order_completed_detail_tvStoreAddress.setText(orderDetailJsonData3.getData().getStore().getAddress() + "(" + orderDetailJsonData3.getData().getStore().getStoreName() + ")");
                            order_completed_detail_tvCustomerAddress.setText(orderDetailJsonData3.getData().getCustomer().getAddress());
                        }
                    }
                    break;
                // 300 is the parse-failure code MyRequestCallBack1 posts; shown as "network busy".
                case 300:
                    Toast.makeText(OrderCompletedDetailActivity.this,
                            "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_completed_detail_ivBack:
                // The back icon only finishes; no result is returned to the caller.
                finish();
                break;
        }
    }
}
