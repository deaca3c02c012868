/*
 * Lists orders in a pull-to-refresh list that works in both directions. The first page is
 * requested 100 ms after the view is created. Pulling down asks again for page 1, and the
 * handler's case 1 replaces resList and the adapter. Pulling up asks for dataEntity's next page,
 * and case 2 appends it to the same list. When an order is taken through the adapter, case 100
 * broadcasts two update intents and reloads page 1. Tapping a row copies that order's fields into
 * a Bundle and opens OrderDetailActivity. dataEntity, resList and ptrListViewAdapter are shared
 * between these paths.
 */
package com.telratec.my121peisong.peisong121project.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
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

/**
 * 接单首页: orders waiting to be taken. The list request carries no userId.
 */
public class HomeFragment extends Fragment {
    private View view;
    private PullToRefreshListView home_PTRListView;
    private HttpUtils httpUtils;
    /**
     * Built in initView for the first load, then replaced by a new set before each later request.
     */
    private RequestParams requestParams;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in initView; null when it was never saved.
     */
    private String userType;
    /**
     * Read again on every first-page load, so a change of account status shows after the next
     * refresh.
     */
    private String status;
    /**
     * The last page reply; its next page number is what the following pull-up asks for, and while
     * it is null, pull-up does nothing.
     */
    private HomeListJsonData.DataEntity dataEntity;
    /**
     * The same list object the adapter shows, so appending to it and calling notifyDataSetChanged
     * updates the rows.
     */
    private List<HomeListJsonData.DataEntity.ListEntity> resList;
    private PTRListViewAdapter ptrListViewAdapter;

    /**
     * 1 replaces the list with the first page, 2 appends the next page, 100 is a take from the
     * adapter, 150/200 only stop the refresh indicator, 300 is a parse failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The indicator is stopped before the reply is inspected, so it stops even
                    // when the reply is null.
                    home_PTRListView.onRefreshComplete();
                    HomeListJsonData homeListJsonData = (HomeListJsonData) msg.obj;
                    if (homeListJsonData != null) {
                        // A respCode of 0 counts as success; any other code only shows respMsg and
                        // keeps the current list.
                        if (homeListJsonData.getRespCode() == 0) {
                            dataEntity = homeListJsonData.getData();
                            resList = dataEntity.getList();
                            // 帐号状态 "0"/"2" 时由适配器弹出提示, 不能接单
                            status = sharedPreferences.getString("status", null);
                            // Each first-page reply gets a new adapter, which receives this
                            // handler and the code 100 that matches the take case below.
                            ptrListViewAdapter = new PTRListViewAdapter(resList, getContext(), 100, userType, status, handler);
                            home_PTRListView.setAdapter(ptrListViewAdapter);
                        } else {
                            Toast.makeText(getContext(), homeListJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    home_PTRListView.onRefreshComplete();
                    HomeListJsonData homeListJsonData1 = (HomeListJsonData) msg.obj;
                    if (homeListJsonData1 != null) {
                        if (homeListJsonData1.getRespCode() == 0) {
                            dataEntity = homeListJsonData1.getData();
                            // Appends to the list made in case 1, and dataEntity moves on. For
                            // example, if page 1 gave a next page of 2, this reply carries the
                            // page after that for the next pull-up.
                            resList.addAll(dataEntity.getList());
                            ptrListViewAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getContext(), homeListJsonData1.getRespMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 100:
                    OrderReceiveJsonData orderReceiveJsonData = (OrderReceiveJsonData) msg.obj;
                    if (orderReceiveJsonData != null) {
                        // The reply's message is shown whether or not the take succeeded.
                        Toast.makeText(getContext(), orderReceiveJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        if (orderReceiveJsonData.getRespCode() == 0) {
                            // 接单成功: 更新侧滑菜单和任务订单, 重新加载第一页
                            getContext().sendBroadcast(new Intent("updateSlidingFragment"));
                            getContext().sendBroadcast(new Intent("updateOrderDetailFragment"));
                            // Fresh parameters, with page 1 as case 1 expects, so the list reloads
                            // without the taken order's old state.
                            requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                            requestParams.addBodyParameter("page", "1");
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(), new HomeListJsonData(), 1));
                        }
                    }
                    break;
                case 150:
                case 200:
                    // 150 is also the fallback that each pull posts 5 seconds later, so the
                    // indicator stops even when no reply comes.
                    home_PTRListView.onRefreshComplete();
                    break;
                case 300:
                    // The list is kept, and only the indicator and a busy message change.
                    home_PTRListView.onRefreshComplete();
                    Toast.makeText(getContext(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        // Labels are set before the listeners so the first pull shows the right text.
        initIndicator();
        setListenerToPTRListView();
        //100毫秒之后改变刷新状态为刷新中
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only shows the refreshing state; the request below is sent by hand.
                home_PTRListView.setRefreshing(true);
                // setRefreshing of this PullToRefresh release does not call the refresh listener
                requestParams.addBodyParameter("page", "1");
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(), new HomeListJsonData(), 1));
            }
        }, 100);
        return view;
    }

    @Override
    public void onPause() {
        // Stops the indicator when the fragment is left, so it does not keep spinning if a reply
        // is still pending.
        home_PTRListView.onRefreshComplete();
        super.onPause();
    }

    private void initView() {
        home_PTRListView = (PullToRefreshListView) view.findViewById(R.id.home_PTRListView);
        httpUtils = MyApp.getHttpUtils();
        // secKey, terminal, deviceId, lng, lat and token; each later request builds its own set
        requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
        sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userType = sharedPreferences.getString("userType", null);
        // BOTH turns on the pull-down and pull-up gestures that feed the two refresh callbacks
        // below.
        home_PTRListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initIndicator() {
        // (true, false) targets only the header labels for pulling down; the next proxy, (false,
        // true), targets only the footer for pulling up.
        ILoadingLayout startLabels = home_PTRListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开以刷新...");

        ILoadingLayout endLabels = home_PTRListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开以刷新...");
    }

    private void setListenerToPTRListView() {
        home_PTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The "last updated" label is stamped before the request goes out.
                setRefreshDate(refreshView);
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams.addBodyParameter("page", "1");
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(), new HomeListJsonData(), 1));
                // Fallback that stops the indicator after 5 seconds, through case 150, even if no
                // reply arrives.
                handler.sendEmptyMessageDelayed(150, 5000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                setRefreshDate(refreshView);
                // no page loaded yet, so no next page to ask for
                if (dataEntity == null) {
                    handler.sendEmptyMessage(150);
                    return;
                }
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                // Appending "" turns the page number into a string; for example, a next page of 3
                // is sent as "3".
                requestParams.addBodyParameter("page", dataEntity.getNextPage() + "");
                // What 2 sends the reply to the appending case, not the replacing one.
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getListUrl(), requestParams, new MyRequestCallBack1(handler, getContext(), new HomeListJsonData(), 2));
                handler.sendEmptyMessageDelayed(150, 5000);
            }
        });

        home_PTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the pull header row
                HomeListJsonData.DataEntity.ListEntity listEntity = resList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putString("time", listEntity.getCreateTime());
                // Value and unit are joined with no space; for example, 3.2 and "km" give
                // "订单距离:3.2km".
                bundle.putString("totalDistance", "订单距离:" + listEntity.getOrderDistance() + listEntity.getOrderDistance_unit());
                bundle.putString("money", listEntity.getCommission());
                bundle.putString("storeName", listEntity.getStoreName());
                bundle.putString("storeAddress", listEntity.getStartAddress());
                bundle.putString("storeDistance", "距您" + listEntity.getDistance() + listEntity.getDistance_unit());
                bundle.putString("customerAddress", listEntity.getEndAddress());
                // These four keys are the same ones BigMapActivity reads for its route.
                bundle.putDouble("start_lng", listEntity.getStart_lng());
                bundle.putDouble("start_lat", listEntity.getStart_lat());
                bundle.putDouble("end_lng", listEntity.getEnd_lng());
                bundle.putDouble("end_lat", listEntity.getEnd_lat());
                bundle.putInt("id", listEntity.getId());
                bundle.putInt("status", listEntity.getStatus());
                bundle.putString("storePhone", listEntity.getStorePhone());
                bundle.putString("customerName", listEntity.getCustomerName());
                bundle.putString("customerPhone", listEntity.getCustomerPhone());
                // Always the constant "1" from this list.
                bundle.putString("tag", "1");
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setRefreshDate(PullToRefreshBase<ListView> refreshView) {
        // Shows the current time with date and time, both abbreviated, as the label for the last
        // refresh.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新 " + DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
    }
}
