/*
 * Shows the user's withdrawal accounts in a pull-to-refresh list and returns the one tapped to the
 * caller. A delayed first load and each pull both POST page 1 using one shared RequestParams,
 * through MyRequestCallBack1. That callback posts message 1 to the handler, which rebuilds the
 * adapter over the new list. A row tap copies that entry's fields as String extras into the
 * launching intent, sets RESULT_OK and finishes.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.adapters.BankListAdapter;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.CashAccountJsonData;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.List;

/**
 * 功能描述:获取提现账户列表
 */
public class BankListActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * One RequestParams instance is filled in initView and reused for every list request. Body
     * fields added there therefore travel with every later call.
     */
    private HttpUtils httpUtils;
    private RequestParams requestParams;

    /**
     * This is the intent that started the activity. It is reused as the result, so the caller
     * receives its own extras plus the ones added on a tap.
     */
    private Intent intent;

    private PullToRefreshListView bank_list_PTRListView;
    private ImageView bank_list_ivBack;

    private CashAccountJsonData.DataEntity dataEntity;//下拉、上拉关联的数据
    /**
     * Holds the rows currently bound to the list. Item clicks index into it, and it is replaced
     * whole on each message 1.
     */
    private List<CashAccountJsonData.DataEntity.ListEntity> resList;

    private BankListAdapter bankListAdapter;


    private SharedPreferences sharedPreferences;
    private SharedPreferences lngAndLatPreferences;

    private String latitude;//纬度
    private String longitude;//经度
    private String token;
    private String nextPage;

    /**
     * These fields are filled from the tapped row and immediately copied into the result extras.
     */
    private String bankId;
    private String bankName;
    private String bankNumber;
    private int bankType;
    private String cashType;

    /**
     * what 1 is sent by MyRequestCallBack1 with the parsed
     * CashAccountJsonData in obj. 150 is the 5 s fallback posted on each refresh. Both 150 and 200
     * only stop the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The spinner is stopped first, so a null payload still ends the refresh.
                    // Otherwise a new adapter replaces the old one, and the list shows only the
                    // latest response.
                    bank_list_PTRListView.onRefreshComplete();
                    CashAccountJsonData resJsonData = (CashAccountJsonData) msg.obj;
                    if (resJsonData != null) {
                        dataEntity = resJsonData.getData();
                        resList = resJsonData.getData().getList();
                        bankListAdapter = new BankListAdapter(BankListActivity.this, resList);
                        bank_list_PTRListView.setAdapter(bankListAdapter);
                        bankListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 200:
                    bank_list_PTRListView.onRefreshComplete();
                    break;
                case 150:
                    bank_list_PTRListView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        // initView does the whole setup: views, stored credentials, request body, listeners and
        // the first load.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below, so the push SDK is told about every resume and
        // pause of this screen.
        JPushInterface.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        bank_list_PTRListView = (PullToRefreshListView) findViewById(R.id.bank_list_PTRListView);
        bank_list_ivBack= (ImageView) findViewById(R.id.bank_list_ivBack);

        httpUtils = MyApp.getHttpUtils();
        requestParams = new RequestParams();
        // Reads the token from "userInfo" and the coordinates from "lngAndlat". Each is null when
        // never stored, and is sent as given.
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);

        lngAndLatPreferences = getSharedPreferences("lngAndlat", Context.MODE_PRIVATE);
        longitude = lngAndLatPreferences.getString("lng", null);
        latitude = lngAndLatPreferences.getString("lat", null);

        intent=getIntent();

        //put Body
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());// 安全秘钥
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());// 终端类型
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());// 设备号
        requestParams.addBodyParameter("lng", longitude);//经度
        requestParams.addBodyParameter("lat", latitude);//纬度
        requestParams.addBodyParameter("token", token);

        bank_list_ivBack.setOnClickListener(this);
        initIndicator();
        setListenerToPTRListView();

        //初次进入时，刷新列表
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper 500 ms after initView. Unlike onRefresh, this path posts
                // no message 150 and sets no last-updated label.
                bank_list_PTRListView.setRefreshing(true);
                // setRefreshing of this PullToRefresh release does not call the refresh listener
                requestParams.addBodyParameter("page", "1");
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getCashAccountListUrl(), requestParams,
                        new MyRequestCallBack1(handler, BankListActivity.this, new CashAccountJsonData(), 1));
            }
        }, 500);
    }

    /**
     * 设置列表的刷新行为
     */
    private void initIndicator() {
        // Passing (true, false) targets only the pull-from-start indicator. The end indicator
        // keeps the library's default labels.
        ILoadingLayout startIndicator = this.bank_list_PTRListView.getLoadingLayoutProxy(true, false);
        startIndicator.setPullLabel("下拉刷新...");// 刚下拉时显示的提示
        startIndicator.setRefreshingLabel("正在载入...");// 刷新时
        startIndicator.setReleaseLabel("放开以刷新...");// 下来达到一定距离时显示的提示

    }

    /**
     * 功能描述:设置列表的监听器
     */
    private void setListenerToPTRListView() {
        // Each pull requests page 1 again, so refreshing replaces the whole list rather than
        // appending to it.
        bank_list_PTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestParams.addBodyParameter("page", "1");//页码--第一页
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getCashAccountListUrl(), requestParams,
                        new MyRequestCallBack1(handler, BankListActivity.this, new CashAccountJsonData(), 1));
                setRefreshDate(refreshView);

                // Message 150 is queued even when the response arrives first. In that case
                // onRefreshComplete is simply called a second time, five seconds later.
                handler.sendEmptyMessageDelayed(150, 5000);
            }
        });

        bank_list_PTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting 1 converts the list position to a resList index, so tapping position
                // 1 reads resList.get(0).
                bankId = resList.get(position - 1).getId() + "";
                bankNumber = resList.get(position - 1).getAccount();
                bankType=resList.get(position - 1).getBankType();
                cashType=resList.get(position - 1).getCashType()+"";

                // cashType 1 takes the bank's type name and cashType 2 takes the cash-type name.
                // Any other value leaves bankName from an earlier tap, or null on the first tap.
                if (resList.get(position - 1).getCashType() == 1) {
                    bankName = resList.get(position - 1).getBankTypeName();
                }
                else if (resList.get(position - 1).getCashType() == 2) {
                    bankName = resList.get(position - 1).getCashTypeName();
                }


                // All extras are Strings. The int bankType and cashType are turned into text by
                // concatenating them with "", so type 4 becomes "4".
                intent.putExtra("bankId", bankId);
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankNumber",bankNumber);
                intent.putExtra("bankType",bankType+"");
                intent.putExtra("cashType",cashType);
                Log.e("bankId",bankId);
                Log.e("bankName",""+bankName);
                Log.e("bankNumber",TextUtils.isEmpty(bankNumber) ? "empty" : "***");
                // The result is set before finish, so the caller's onActivityResult receives
                // RESULT_OK together with these extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 设置最后一次刷新的时间
     */
    private void setRefreshDate(PullToRefreshBase<ListView> refreshView) {
        // The label is "上次刷新 " followed by the current date and time in the abbreviated format
        // from DateUtils. It is set on the refreshing view's layout proxy.
        String date;
        date = "上次刷新 " + DateUtils.formatDateTime(BankListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(date);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled. Tapping it finishes without calling setResult, so the
        // caller gets the default result.
        switch (v.getId()){
            case R.id.bank_list_ivBack:
                this.finish();
                break;
            default:
                break;
        }
    }
}
