/*
 * Shows a courier's delivery statistics: order totals, commission, and a paged order list filtered
 * by order state and time range. Each request posts a form to the order-census URL with the shared
 * base parameters plus st, ot and page. The reply goes to MyRequestCallBack1, which is handed the
 * handler, and the handler ends the refresh animation and either replaces the list (message 1) or
 * appends to it (message 2). A spinner pick or a pull-down loads page 1, while a pull-up asks for
 * the next page named by the last response's dataEntity. Tapping a row opens
 * OrderCompletedDetailActivity with that order's id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.adapters.ListViewAdapter;
import com.telratec.my121peisong.peisong121project.adapters.SpinnerAdapter;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.OrderCensusJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.ArrayList;
import java.util.List;

//送货统计界面
public class SendCountActivity extends FragmentActivity implements View.OnClickListener {
    private ImageView send_count_ivBack;
    private ImageView send_count_ivMessage;
    private TextView send_count_tvTotalCount;
    private TextView send_count_tvTotalMoney;
    private TextView send_count_tvCompleted;
    private TextView send_count_tvNotCompleted;
    private Spinner send_detail_spinner1;
    private Spinner send_detail_spinner2;
    private PullToRefreshListView send_count_ptrListView;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    /**
     * Order-state filter from the first spinner, where positions 0, 1 and 2 give "0", "4" and "3".
     * It stays null until that spinner reports a selection.
     */
    private String st;
    /**
     * Time-range filter from the second spinner, equal to the picked position as text, "0" to "4".
     * It stays null until that spinner reports a selection.
     */
    private String ot;
    /**
     * Page last requested by a pull-up. Pull-down and spinner loads send "1" directly and leave
     * this field unchanged.
     */
    private String page;
    /**
     * One Intent is reused for every row tap, and its "id" extra is overwritten before each start.
     */
    private Intent intent;
    /**
     * Orders shown in the list. Message 1 replaces it with the response's list, message 2 appends
     * to it, and row taps index into it.
     */
    private List<OrderCensusJsonData.DataEntity.ListEntity> resList;
    private SharedPreferences sharedPreferences;
    private String userType;
    private ListViewAdapter listViewAdapter;
    /**
     * Latest response data, from either a first page or a later page. Pull-up reads its next page
     * number from here, so paging only works once a response has set this.
     */
    private OrderCensusJsonData.DataEntity dataEntity;

    /**
     * Created while the activity is built, so it runs on the main thread and may update views.
     * Every branch first ends the pull-to-refresh animation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Messages 200 and 150 carry no data and only stop the animation. 150 is the
                // timeout the pull listeners post.
                case 200:
                    send_count_ptrListView.onRefreshComplete();
                    break;
                case 150:
                    send_count_ptrListView.onRefreshComplete();
                    break;
                case 1:
                    send_count_ptrListView.onRefreshComplete();
                    // Message 1 is a first-page result. It overwrites the four totals and rebuilds
                    // the adapter over the new list, which drops any pages appended earlier.
                    OrderCensusJsonData orderCensusJsonData = (OrderCensusJsonData) msg.obj;
                    if (orderCensusJsonData != null) {
                        dataEntity = orderCensusJsonData.getData();
                        send_count_tvTotalCount.setText("订单数量:" + dataEntity.getTotalOrderCount());
                        send_count_tvTotalMoney.setText("佣金:" + dataEntity.getTotalCommission());
                        send_count_tvCompleted.setText("已完成订单数量:" + dataEntity.getFinishOrderCount());
                        send_count_tvNotCompleted.setText("未完成订单数量:" + dataEntity.getExceptionOrderCount());
                        resList = dataEntity.getList();
                        // A fresh adapter is built each time, so a spinner change or a pull-down
                        // shows only the new first page.
                        listViewAdapter = new ListViewAdapter(resList, SendCountActivity.this);
                        send_count_ptrListView.setAdapter(listViewAdapter);
                        listViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    send_count_ptrListView.onRefreshComplete();
                    // Message 2 is a further page. dataEntity is replaced so that its next page
                    // number drives the following pull-up, while the totals keep the first page's
                    // values.
                    OrderCensusJsonData orderCensusJsonData1 = (OrderCensusJsonData) msg.obj;
                    if (orderCensusJsonData1 != null) {
                        dataEntity = orderCensusJsonData1.getData();
                        // Appends to the list that case 1 handed to the adapter, then notifies the
                        // adapter. Case 1 must have run first, and onPullUpToRefresh ensures this
                        // by refusing to page while dataEntity is null.
                        resList.addAll(dataEntity.getList());
                        listViewAdapter.notifyDataSetChanged();
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_count);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The JPush lifecycle calls are paired, with each resume here matched by the pause in
        // onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        //获取控件
        send_count_ivBack = (ImageView) findViewById(R.id.send_count_ivBack);
        send_count_ivMessage = (ImageView) findViewById(R.id.send_count_ivMessage);
        send_count_tvTotalCount = (TextView) findViewById(R.id.send_count_tvTotalCount);
        send_count_tvTotalMoney = (TextView) findViewById(R.id.send_count_tvTotalMoney);
        send_count_tvCompleted = (TextView) findViewById(R.id.send_count_tvCompleted);
        send_count_tvNotCompleted = (TextView) findViewById(R.id.send_count_tvNotCompleted);
        send_detail_spinner1 = (Spinner) findViewById(R.id.send_detail_spinner1);
        send_detail_spinner2 = (Spinner) findViewById(R.id.send_detail_spinner2);
        send_count_ptrListView = (PullToRefreshListView) findViewById(R.id.send_count_ptrListView);
        //设置listViews向上拉可加载，向下拉可刷新
        send_count_ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
        //获取网络请求工具
        httpUtils = MyApp.getHttpUtils();
        //本次需要的参数
        page = "1";
        intent = new Intent(this, OrderCompletedDetailActivity.class);

        //获取存取配送员类别的操作
        sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // userType is null when nothing was stored. Only the exact string "2" hides the
        // commission; any other value, or null, shows it.
        userType = sharedPreferences.getString("userType", null);
        //根据配送员的类别显示送货统计界面，类别为2时不显示佣金
        if ("2".equals(userType)) {
            send_count_tvTotalMoney.setVisibility(View.GONE);
        } else {
            send_count_tvTotalMoney.setVisibility(View.VISIBLE);
        }

        // Each request builds a new parameter set with the base parameters and the st and ot
        // picked on the two spinners, so both filters also go with refresh and paging requests.
        send_count_ivBack.setOnClickListener(this);
        send_count_ivMessage.setOnClickListener(this);
        // No load is started here directly. The first data comes from the spinners' selection
        // callbacks, which Android delivers for the initial selection once the spinners are laid
        // out.
        setListenerToSpinner1();
        setListenerToSpinner2();
        setListenerToListView();
    }

    private void setListenerToListView() {
        // OnRefreshListener2 gives separate callbacks for the two ends of the list, which the
        // Mode.BOTH setting above enables.
        send_count_ptrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                requestParams.addBodyParameter("st", st);
                requestParams.addBodyParameter("ot", ot);
                requestParams.addBodyParameter("page", "1");
                // Tag 1 marks a first-page load, so the handler replaces the list and the totals.
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                // The delayed 150 stops the refresh animation after 5000 ms even if no reply
                // arrives. It is not cancelled when a reply comes first.
                handler.sendEmptyMessageDelayed(150, 5000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Needs dataEntity from an earlier response; the page number comes from the
                // server, not from a local counter. Before any page has loaded there is none.
                if (dataEntity == null) {
                    // Sends 150 at once so the pull-up animation stops even though nothing is
                    // requested.
                    handler.sendEmptyMessage(150);
                    return;
                }
                // Example: if the last response gave nextPage 3, this sends page "3". That reply,
                // tagged 2, is appended, and its own nextPage is used on the next pull-up.
                page = "" + dataEntity.getNextPage();
                requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                requestParams.addBodyParameter("st", st);
                requestParams.addBodyParameter("ot", ot);
                requestParams.addBodyParameter("page", page);
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 2));
                // Uses the same 5000 ms timeout as pull-down.
                handler.sendEmptyMessageDelayed(150, 5000);
            }
        });
        send_count_ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position", "" + position);
                // The pull-to-refresh list counts a header row before the data, so position 1 maps
                // to resList index 0. resList here is the order-list field, not the spinner label
                // lists.
                OrderCensusJsonData.DataEntity.ListEntity listEntity = resList.get(position - 1);
                intent.putExtra("id", "" + listEntity.getId());
                startActivity(intent);
            }
        });
    }

    private void setListenerToSpinner1() {
        // This local resList holds spinner labels and hides the order-list field of the same name
        // within this method.
        List<String> resList = new ArrayList<>();
        resList.add("全部订单");
        resList.add("未完成");
        resList.add("已完成");
        SpinnerAdapter adapter = new SpinnerAdapter(resList, this);
        send_detail_spinner1.setAdapter(adapter);
        send_detail_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each case sets st and loads page 1 with the current ot. Position 0 sends "0",
                // position 1 ("未完成") sends "4", and position 2 ("已完成") sends "3". No timeout
                // message is posted here; the handler branch for the reply stops any refresh
                // animation.
                switch (position) {
                    case 0:
                        st = "0";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                    case 1:
                        st = "4";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                    case 2:
                        st = "3";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setListenerToSpinner2() {
        // These are the labels for the time-range spinner, in the order that gives ot its value.
        List<String> resList = new ArrayList<>();
        resList.add("全部订单");
        resList.add("今天");
        resList.add("最近1个星期");
        resList.add("最近1个月");
        resList.add("最近3个月");
        SpinnerAdapter adapter = new SpinnerAdapter(resList, this);
        send_detail_spinner2.setAdapter(adapter);
        send_detail_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The value sent equals the position. For example, picking "最近1个月" at position 3
                // sets ot to "3" and reloads page 1 with the current st.
                switch (position) {
                    case 0:
                        ot = "0";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                    case 1:
                        ot = "1";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                    case 2:
                        ot = "2";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                    case 3:
                        ot = "3";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                    case 4:
                        ot = "4";
                        requestParams = BasicNetHelper.getNecessaryRequstParams(SendCountActivity.this);
                        requestParams.addBodyParameter("st", st);
                        requestParams.addBodyParameter("ot", ot);
                        requestParams.addBodyParameter("page", "1");
                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getOrderCensusUrl(), requestParams, new MyRequestCallBack1(handler, SendCountActivity.this, new OrderCensusJsonData(), 1));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has a case here. It finishes this activity, returning to the screen
        // below it in the back stack.
        switch (v.getId()) {
            case R.id.send_count_ivBack:
                finish();
                break;
        }
    }
}
