/*
 * Shows a pull-to-refresh list of orders for the stored user, loads it page by page from the list
 * URL, and opens a detail screen for a tapped order. Network replies come back to one Handler as
 * messages: what 1 replaces the list and its adapter, what 2 appends the next page, what 100
 * carries an OrderReceiveJsonData reply and reloads page 1, and 150 or 200 only stop the refresh
 * indicator. A first load fires 100 ms after the view is built. Pull-down, pull-up and the
 * "updateOrderDetailFragment" broadcast trigger later loads. dataEntity and resList hold the page
 * state that these paths share.
 */
package com.telratec.my121peisong.peisong121project.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.activity.OrderDetailActivity;
import com.telratec.my121peisong.peisong121project.adapters.PTRListViewAdapter;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.HomeListJsonData;
import com.telratec.my121peisong.peisong121project.json.OrderReceiveJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.List;

public class OrderDetailFragment extends Fragment {
    private View view;
    private PullToRefreshListView orderDetail_PTRListView;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private SharedPreferences sharedPreferences;
    private String userId;
    private String token;
    private String userType;
    /**
     * Data of the last successful list reply, which pull-up reads for the next page number; it
     * stays null until a case 1 or case 2 success sets it.
     */
    private HomeListJsonData.DataEntity dataEntity;
    /**
     * Rows the adapter shows: case 1 replaces it with page 1's list, case 2 appends to it, and
     * item clicks index into it.
     */
    private List<HomeListJsonData.DataEntity.ListEntity> resList;
    private PTRListViewAdapter ptrListViewAdapter;
    private Toast toast;
    private SharedPreferences sharedPreferences1;
    private String longitude;
    private String latitude;
    private Intent intent;

    private ODFBroadcastReciver odfBroadcastReciver;


    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment, and the UI calls in handleMessage run on that thread. Each request passes this
     * handler to MyRequestCallBack1 together with the what code its reply is handled under.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The indicator is stopped first, so it ends even when the reply is null or
                    // reports an error.
                    orderDetail_PTRListView.onRefreshComplete();
                    HomeListJsonData homeListJsonData = (HomeListJsonData) (msg.obj);
                    if (homeListJsonData != null) {
                        if (homeListJsonData.getRespCode() == 0) {
                            //请求成功
                            dataEntity = homeListJsonData.getData();
                            resList = dataEntity.getList();
                            //将数据显示在ListView上
                            ptrListViewAdapter = new PTRListViewAdapter(resList, getContext(), 100,userType, handler);
                            orderDetail_PTRListView.setAdapter(ptrListViewAdapter);

                        } else {
                            //请求错误
                            Toast.makeText(getContext(), homeListJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 100:
                    OrderReceiveJsonData orderReceiveJsonData = (OrderReceiveJsonData) msg.obj;
                    if (orderReceiveJsonData != null) {

                        // The server's message is shown for success and failure alike.
                        Toast.makeText(getContext(), orderReceiveJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if (orderReceiveJsonData.getRespCode() == 0) {
                            // On success, "updateSlidingFragment" is broadcast and page 1 is
                            // requested again with freshly built parameters under what 1, so the
                            // list is replaced with the server's current rows.
                            Intent mIntent = new Intent("updateSlidingFragment");
                            getContext().sendBroadcast(mIntent);
                            requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                            requestParams.addBodyParameter("userId", userId);
                            requestParams.addBodyParameter("page", "1");
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(), new HomeListJsonData(), 1));
                        }
                    }
                    break;
                case 2:
                    orderDetail_PTRListView.onRefreshComplete();
                    HomeListJsonData homeListJsonData1 = (HomeListJsonData) (msg.obj);
                    if (homeListJsonData1 != null) {
                        if (homeListJsonData1.getRespCode() == 0) {

                            //请求成功
                            dataEntity = homeListJsonData1.getData();
                            // Appending relies on the resList and ptrListViewAdapter set by an
                            // earlier case 1. Pull-up only sends a what 2 request once dataEntity
                            // exists. dataEntity is replaced first, so the next pull-up asks for
                            // the page after this one.
                            resList.addAll(homeListJsonData1.getData().getList());
                            ptrListViewAdapter.notifyDataSetChanged();
                        } else {
                            //请求出错
                            Toast.makeText(getContext(), homeListJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                // 200 and 150 carry no data and only end the refresh animation. 150 is the 5 s
                // fallback sent after each pull, and also the immediate reply to a pull-up made
                // while nothing is loaded.
                case 200:
                    orderDetail_PTRListView.onRefreshComplete();
                    break;

                case 150:
                    orderDetail_PTRListView.onRefreshComplete();

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // initView must run first: it finds the list view and builds httpUtils and requestParams,
        // which the listeners and the delayed first load use.
        initView();
        initIndicator();
        setListenerToPTRListView();



        registerReceiver();
        //100毫秒之后改变刷新状态为刷新中
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                orderDetail_PTRListView.setRefreshing(true);
                // setRefreshing of this PullToRefresh release does not call the refresh listener
                requestParams.addBodyParameter("page","1");
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(),new HomeListJsonData(),1));
            }
        }, 100);
        return view;
    }


    /**
     * Non-static inner receiver, so it can reach this fragment's list view, parameters and
     * handler.
     */
    public class ODFBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("updateOrderDetailFragment".equals(intent.getAction())) {
                // The reload waits 100 ms on a new Handler for the receiving thread. It then shows
                // the indicator and requests page 1 with freshly built parameters, which replaces
                // the list through case 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        orderDetail_PTRListView.setRefreshing(true);
                        requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                        requestParams.addBodyParameter("userId", userId);
                        requestParams.addBodyParameter("page","1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(),new HomeListJsonData(),1));
                    }
                }, 100);
            }

        }
    }

    private void registerReceiver() {
        odfBroadcastReciver = new ODFBroadcastReciver();
        IntentFilter intentFilter = new  IntentFilter();
        intentFilter.addAction("updateOrderDetailFragment");
        // Registered on the activity each time the view is created and unregistered when the view
        // is destroyed. The two calls must stay paired, or the receiver leaks or the unregister throws.
        getActivity().registerReceiver(odfBroadcastReciver,intentFilter);
    }

    @Override
    public void onDestroyView() {

        // Runs before super, so the receiver, which touches the list view, is removed before the
        // view is torn down.
        getContext().unregisterReceiver(odfBroadcastReciver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Ends any refresh animation still running when the fragment leaves the foreground, such
        // as one whose reply or 5 s fallback has not yet arrived.
        orderDetail_PTRListView.onRefreshComplete();
        super.onPause();
    }

    private void initIndicator() {
        // The boolean pair selects the start (header) loading layout here and the end (footer) one
        // below, so pull-down and pull-up get separate labels.
        ILoadingLayout startLabels = orderDetail_PTRListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = orderDetail_PTRListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新...");// 上拉达到一定距离时，显示的提示
    }

    private void setListenerToPTRListView() {

        orderDetail_PTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                setRefreshDate(refreshView);
                // Each pull builds new parameters from BasicNetHelper plus userId and page 1, so
                // no page state carries over. The reply goes to case 1 and replaces the list.
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams.addBodyParameter("userId", userId);
                requestParams.addBodyParameter("page","1");
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(),new HomeListJsonData(),1));
                    // A 150 message 5 s later stops the indicator if no reply has done so. It
                    // fires whether or not a reply came first.
                    handler.sendEmptyMessageDelayed(150, 5000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // The next page number comes from the last successful response. dataEntity is set
                // only by case 1 or 2, so a pull-up before any page has loaded has none to ask for.
                if (dataEntity == null) {
                    // Sending 150 at once stops the pull-up indicator that the library started.
                    handler.sendEmptyMessage(150);
                    return;
                }
                // getNextPage is concatenated into its decimal string, so a value of 3 sends page
                // "3". The reply goes to case 2 and is appended.
                String nextPage = dataEntity.getNextPage()+"";
                Log.e("nextPage",nextPage);
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams.addBodyParameter("userId", userId);
                requestParams.addBodyParameter("page", nextPage);
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(),new HomeListJsonData(),2));
                handler.sendEmptyMessageDelayed(150, 5000);
            }
        });

        orderDetail_PTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                intent = new Intent(getContext(), OrderDetailActivity.class);

                // The -1 treats position 0 as a row ahead of the data, so tapping position 1 reads
                // resList.get(0).
                HomeListJsonData.DataEntity.ListEntity listEntity = resList.get(position - 1);
                //时间
                String time = listEntity.getCreateTime();
                //总的配送距离
                String totalDistance = "订单距离:" + listEntity.getOrderDistance()+listEntity.getOrderDistance_unit();
                //薪金
                String money = listEntity.getCommission();
                //商场名字
                String storeName = listEntity.getStoreName();
                //商场地址
                String storeAddress = listEntity.getStartAddress();
                //距离商场的距离
                String storeDistance = "距您"+ listEntity.getDistance()+listEntity.getDistance_unit();
                //客户地址
                String customerAddress = listEntity.getEndAddress();
                //商家地址经度
                Double start_lng = listEntity.getStart_lng();
                //商家地址纬度
                Double start_lat = listEntity.getStart_lat();
                //客户地址经度
                Double end_lng = listEntity.getEnd_lng();
                //客户地址纬度
                Double end_lat = listEntity.getEnd_lat();
                //订单ID
                int orderId = listEntity.getId();
                //订单状态
                int status = listEntity.getStatus();
                //商家电话
                String storePhone = listEntity.getStorePhone();
                //客户姓名
                String customerName = listEntity.getCustomerName();
                //客户电话
                String customerPhone = listEntity.getCustomerPhone();
                // Each field goes to OrderDetailActivity under a fixed key. The four coordinates
                // are Doubles unboxed by putDouble, so each must be non-null. totalDistance and
                // storeDistance already join value and unit; for example, 3.2 and km give
                // "订单距离:3.2km".
                Bundle bundle = new Bundle();
                bundle.putString("time", time);
                bundle.putString("totalDistance", totalDistance);
                bundle.putString("money", money);
                bundle.putString("storeName", storeName);
                bundle.putString("storeAddress", storeAddress);
                bundle.putString("storeDistance", storeDistance);
                bundle.putString("customerAddress", customerAddress);
                bundle.putDouble("start_lng", start_lng);
                bundle.putDouble("start_lat", start_lat);
                bundle.putDouble("end_lng", end_lng);
                bundle.putDouble("end_lat", end_lat);
                bundle.putInt("id", orderId);
                bundle.putInt("status", status);
                bundle.putString("storePhone", storePhone);
                bundle.putString("customerName", customerName);
                bundle.putString("customerPhone", customerPhone);
                bundle.putString("tag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setRefreshDate(PullToRefreshBase<ListView> refreshView) {
        // Sets the pulled layout's last-update label to the current moment, with date and time
        // formatted in abbreviated form for the device locale.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新 " + DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
    }

    private void initView() {

        orderDetail_PTRListView = (PullToRefreshListView) view.findViewById(R.id.orderDetail_PTRListView);
        httpUtils = MyApp.getHttpUtils();
        // The first parameter set is built here with the user, token, device and location; each
        // later list request builds a new one, so only its own "page" goes along.
        requestParams = new RequestParams();
        // userId, token and userType come from the "userInfo" preferences and the coordinates from
        // "lngAndlat"; each is null when absent.
        sharedPreferences = getContext().getSharedPreferences("userInfo", getContext().MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", null);
        Log.e("userId", userId);
        token = sharedPreferences.getString("token", null);
        userType = sharedPreferences.getString("userType", null);
        sharedPreferences1 = getContext().getSharedPreferences("lngAndlat", getContext().MODE_PRIVATE);
        longitude = sharedPreferences1.getString("lng", null);
        latitude = sharedPreferences1.getString("lat", null);

        // These seven body fields make up the first request only. Later requests get their base
        // set from BasicNetHelper instead.
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng", longitude);
        requestParams.addBodyParameter("lat", latitude);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("userId", userId);
        // BOTH enables pull-down and pull-up, which call the two methods of the OnRefreshListener2
        // set in setListenerToPTRListView.
        orderDetail_PTRListView.setMode(PullToRefreshBase.Mode.BOTH);
    }


}
