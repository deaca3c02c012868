/*
 * Shows a pull-to-refresh list of notices and keeps only the rows whose type is 0. Each list
 * request is a POST to the notice list URL, and its reply comes back to the fragment's handler as
 * a Message. Code 1 replaces the rows with the first page, code 2 appends the next page, and code
 * 3 carries the result of a delete. Tapping a row opens the detail screen for a result, and a long
 * press asks whether to delete the notice. The handler and listeners share resList, dataEntity,
 * page and the request-parameter fields, and initView must run before the listeners are attached.
 */
package com.telratec.my121peisong.peisong121project.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.activity.NoticeDetailActivity;
import com.telratec.my121peisong.peisong121project.adapters.MessageListAdapter;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.MessageJsonData;
import com.telratec.my121peisong.peisong121project.json.NoticeDeleteJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.LinkedList;
import java.util.List;

public class NormalMesssageFragment extends Fragment {

    private View view;

    private PullToRefreshListView normal_msg_PTRListView;

    /**
     * Reassigned for each list request. initView fills the first one by hand, and later requests
     * take a fresh set from BasicNetHelper.
     */
    private RequestParams requestParams;

    /**
     * Built when a row is long-pressed and read only when the dialog is confirmed, so a confirmed
     * delete sends the id of the most recent long press.
     */
    private RequestParams requestParams2;

    private HttpUtils httpUtils;

    private SharedPreferences sharedPreferences;

    private SharedPreferences sharedPreferences1;

    /**
     * The no-argument Handler runs on the looper of the thread that creates the fragment, so the
     * list and Toast calls below run there. Codes 150, 200 and 300 only end the refresh, and 300
     * also shows a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Code 1 always answers a page-1 request, so the old rows are dropped before
                    // the new page is added.
                    resList.clear();
                    normal_msg_PTRListView.onRefreshComplete();
                    MessageJsonData messageJsonData1 = (MessageJsonData) msg.obj;
                    dataEntity = messageJsonData1.getData();
                    if (messageJsonData1 != null) {
                        totalList = messageJsonData1.getData().getList();
                        // Only type-0 entries are kept: a page whose types are [0, 1, 0] adds two
                        // rows.
                        for (int m = 0; m < totalList.size(); m++) {
                            if (totalList.get(m).getType() == 0) {
                                resList.add(totalList.get(m));
                            }
                        }
                        // The new adapter wraps resList itself, so a later code 2 only needs to
                        // add to resList and call notifyDataSetChanged on this same adapter.
                        messageListAdapter = new MessageListAdapter(getContext(), resList);
                        normal_msg_PTRListView.setAdapter(messageListAdapter);
                        messageListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    normal_msg_PTRListView.onRefreshComplete();
                    MessageJsonData messageJsonData2 = (MessageJsonData) msg.obj;
                    // Saved so that onPullUpToRefresh can read the next page number from the most
                    // recent reply.
                    dataEntity = messageJsonData2.getData();
                    if (messageJsonData2 != null) {
                        totalList = messageJsonData2.getData().getList();
                        for (int m = 0; m < totalList.size(); m++) {
                            if (totalList.get(m).getType() == 0) {
                                resList.add(totalList.get(m));
                            }
                        }
                        messageListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 200:
                    normal_msg_PTRListView.onRefreshComplete();
                    break;
                // Besides arriving from a callback, 150 is posted five seconds after every pull,
                // so the refresh indicator stops even if no reply comes.
                case 150://refresh timeout
                    normal_msg_PTRListView.onRefreshComplete();
                    break;
                case 300:
                    normal_msg_PTRListView.onRefreshComplete();
                    Toast.makeText(getContext(), "\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                    break;

                // Reply to the delete request that the confirm button sends from the long-press
                // dialog.
                case 3:
                    NoticeDeleteJsonData noticeDeleteJsonData = (NoticeDeleteJsonData) msg.obj;
                    if (noticeDeleteJsonData != null) {
                        Toast.makeText(getContext(), noticeDeleteJsonData.getRespMsg(), Toast.LENGTH_SHORT).show();
                        // A respCode of 0 reloads page 1 under code 1, which clears and rebuilds
                        // the list without the deleted row.
                        if (noticeDeleteJsonData.getRespCode() == 0) {
                            page = "1";

                            requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                            requestParams.addBodyParameter("page", page);
                            //reload the first page after a successful delete
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams,
                                    new MyRequestCallBack1(handler, getContext(), new MessageJsonData(), 1));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The rows currently shown, in adapter order. The click and long-press listeners index into
     * it, and codes 1 and 2 fill it.
     */
    private List<MessageJsonData.DataEntity.ListEntity> resList;

    /**
     * The entries of the latest page as received, before the type filter is applied.
     */
    private List<MessageJsonData.DataEntity.ListEntity> totalList;

    private MessageListAdapter messageListAdapter;

    /**
     * Data from the last page reply (code 1 or 2), used as the source of the next page number.
     */
    private MessageJsonData.DataEntity dataEntity;

    private String id;

    /**
     * Page number sent with the next list request, kept as a string because it is sent as a body
     * parameter.
     */
    private String page;

    private String longitude;

    private String latitude;

    private String token;

    private String status;

    private AlertDialog.Builder builder;

    /**
     * initView runs first because the listeners need the list view, httpUtils and the dialog
     * builder that it creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_normal_messsage, container, false);
        initView();
        addListenerToListView();
        return view;
    }


    /**
     * Request code 2 matches the one used when a row opens NoticeDetailActivity. When that screen
     * returns result code 10, the first page is reloaded under code 1, which replaces the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 2 && resultCode == 10){
            page = "1";

            requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
            requestParams.addBodyParameter("page", page);
            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams,
                    new MyRequestCallBack1(handler, getContext(), new MessageJsonData(), 1));
        }
    }

    private void addListenerToListView() {
        // BOTH enables pulling down, which reloads page 1, and pulling up, which loads the next
        // page.
        normal_msg_PTRListView.setMode(PullToRefreshBase.Mode.BOTH);
        normal_msg_PTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //positions are shifted by one because of the refresh header
                id = resList.get(i - 1).getId() + "";
                status = resList.get(i - 1).getStatus() + "";
                Intent intent = new Intent(getContext(), NoticeDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("status", status);
                // Its result is handled in onActivityResult under request code 2.
                startActivityForResult(intent,2);
            }
        });
        normal_msg_PTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = "1";
                // A new requestParams with the credentials and location, and this page value.
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams.addBodyParameter("page", page);
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams,
                        new MyRequestCallBack1(handler, getContext(), new MessageJsonData(), 1));
                // Five-second fallback that ends the refresh through code 150.
                handler.sendEmptyMessageDelayed(150, 5000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page number comes from the last dataEntity received by code 1 or 2;
                // before any page has loaded there is none to ask for.
                if (dataEntity == null) {
                    handler.sendEmptyMessage(150);
                    return;
                }
                // For example, if the last reply gave a next page of 3, page "3" is requested and
                // its reply arrives as code 2, which appends to the rows.
                page = dataEntity.getNextPage() + "";
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams.addBodyParameter("page", page);
                httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams,
                        new MyRequestCallBack1(handler, getContext(), new MessageJsonData(), 2));
                handler.sendEmptyMessageDelayed(150, 5000);
            }
        });


        normal_msg_PTRListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same one-row shift as the click listener. The id is then sent as noticeId
                // through a new requestParams2.
                id = resList.get(i - 1).getId() + "";
                requestParams2 = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams2.addBodyParameter("noticeId",id);
                // The single builder is reused. Each long press sets its title, message and
                // buttons again, and create() builds a new dialog from it.
                builder.setTitle("\u5220\u9664\u6d88\u606f").setMessage("\u786e\u8ba4\u8981\u5220\u9664\u8be5\u6d88\u606f\u5417?");
                builder.setNegativeButton("\u53d6\u6d88",null).setPositiveButton("\u786e\u8ba4", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The reply arrives as code 3, where a respCode of 0 triggers the reload.
                        httpUtils.send(HttpRequest.HttpMethod.POST,HttpUrl.getNoticeDeleteUrl(),requestParams2,
                                new MyRequestCallBack1(handler,getContext(),new NoticeDeleteJsonData(),3));
                    }
                }).create().show();
                // True consumes the long press, so no item click opens the detail screen as well.
                return true;
            }
        });
    }

    /**
     * The list request's parameters are filled before the first page request is sent.
     */
    private void initView() {
        normal_msg_PTRListView = (PullToRefreshListView) view.findViewById(R.id.normal_msg_PTRListView);
        resList = new LinkedList<MessageJsonData.DataEntity.ListEntity>();
        httpUtils = MyApp.getHttpUtils();
        requestParams = new RequestParams();
        // The token and the stored longitude and latitude come from SharedPreferences and are null
        // if they were never saved, since null is the default passed to getString.
        sharedPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
        sharedPreferences1 = getContext().getSharedPreferences("lngAndlat", Context.MODE_PRIVATE);

        longitude = sharedPreferences1.getString("lng", null);
        latitude = sharedPreferences1.getString("lat", null);
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng", longitude);
        requestParams.addBodyParameter("lat", latitude);
        requestParams.addBodyParameter("token", token);
        // The first page is requested as soon as the view is built, and its reply fills the list
        // under code 1.
        requestParams.addBodyParameter("page", "1");
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams,
                new MyRequestCallBack1(handler, getContext(), new MessageJsonData(), 1));
        // Created here so it exists before any long press can reach the dialog code.
        builder = new AlertDialog.Builder(getContext());
    }
}
