/*
 * Shows a pull-to-refresh list of notices, keeping only entries whose type is 1, and lets the user
 * open a notice's detail screen or delete a notice with a long press. Every request goes out
 * through the shared HttpUtils with a MyRequestCallBack1. The callback reports back to the
 * handler, whose what code decides the reaction: 1 replaces the list with a first page, 2 appends
 * a further page, 3 handles a delete result, and 300, 150 and 200 only stop the refresh indicator.
 * The page number for the next page comes from dataEntity, which is saved from the last page
 * response. So pulling up only works after a first page has arrived.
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

public class ImportantMessageFragment extends Fragment {

    private View view;
    private PullToRefreshListView important_msg_PTRListView;
    private MessageListAdapter messageListAdapter;
    /**
     * totalList holds the raw entries of the latest response only; resList holds the type-1
     * entries gathered across pages and is the list the adapter shows.
     */
    private List<MessageJsonData.DataEntity.ListEntity> totalList;
    private List<MessageJsonData.DataEntity.ListEntity> resList;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    private RequestParams requestParams2;
    /**
     * The page number is kept as a String because it is sent as a form body parameter.
     */
    private String page;
    private String token;
    private String longitude;
    private String latitude;
    //定义一个实体类
    private MessageJsonData.DataEntity dataEntity;
    //定义一个变量保存点击公告的id
    private String id;
    //定义一个变量保存公告状态
    private String status;
    private SharedPreferences sharedPreferences;


    private SharedPreferences lngAndLatPreferences;//保存经纬度的sp

    //创建dialog
    private AlertDialog.Builder builder;


    /**
     * The network callbacks send their results here; the what value picks a case, and each case
     * that ends a load calls onRefreshComplete so the pull indicator stops.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                //如果网络错误
                case 300:
                    // A network failure (300) only ends the refresh and shows a toast; the current
                    // list is left as it is.
                    important_msg_PTRListView.onRefreshComplete();
                    Toast.makeText(getContext(),"网络繁忙，请稍候再试",Toast.LENGTH_SHORT).show();
                    break;
                //加载第一页公告
                case 1:
                    // Clearing first makes case 1 a full replace, which is what the first load,
                    // pull-down, a successful delete and a detail-screen result all rely on.
                    resList.clear();
                    important_msg_PTRListView.onRefreshComplete();
                    MessageJsonData  respInfo=(MessageJsonData)msg.obj;
                    //将返回的messageJsonData保存到实体类dataEntity中，
                    // 下一次获取下一页的时候可以再次使用
                    dataEntity =respInfo.getData();
                    if(respInfo!=null)
                    {
                        totalList=respInfo.getData().getList();
                        // Only type 1 entries are kept; for a response whose entries have types 1,
                        // 2, 1, resList gets the first and third entries, so two rows show.
                        for(int m=0;m<totalList.size();m++){
                            if(totalList.get(m).getType()==1){
                                resList.add(totalList.get(m));
                            }
                        }
                        // A new adapter is built on each first-page load, and this adapter is the
                        // one case 2 later notifies.
                        messageListAdapter=new MessageListAdapter(getContext(),resList);
                        important_msg_PTRListView.setAdapter(messageListAdapter);
                        messageListAdapter.notifyDataSetChanged();
                    }
                    break;
                // Case 2 appends to resList and notifies the existing adapter, so it depends on
                // case 1 having run first; onPullUpToRefresh ensures this by refusing to run while
                // dataEntity is null.
                case 2:
                    important_msg_PTRListView.onRefreshComplete();
                    MessageJsonData   infoMore=(MessageJsonData)msg.obj;
                    dataEntity =infoMore.getData();
                    if(infoMore!=null)
                    {
                        totalList=infoMore.getData().getList();
                        for(int m=0;m<totalList.size();m++){
                            if(totalList.get(m).getType()==1){
                                resList.add(totalList.get(m));
                            }
                        }
                        messageListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    //删除公告，返回结果
                    NoticeDeleteJsonData noticeDeleteJsonData=(NoticeDeleteJsonData)msg.obj;
                    if(noticeDeleteJsonData!=null){
                        Toast.makeText(getContext(),noticeDeleteJsonData.getRespMsg(),Toast.LENGTH_SHORT).show();
                        //如果删除成功，页面刷新
                        if(noticeDeleteJsonData.getRespCode()==0){
                            // After a successful delete the list reloads from page 1, so the
                            // removed notice disappears and paging starts over.
                            page="1";
                            requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                            requestParams.addBodyParameter("page", page);
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams, new MyRequestCallBack1(handler,getContext(),new MessageJsonData(),1));
                        }
                    }
                    break;
                // 150 is posted five seconds after each pull as a timeout, so the indicator stops
                // even when no response comes back; 200 is handled the same way.
                case 150:
                    important_msg_PTRListView.onRefreshComplete();
                    break;
                case 200:
                    important_msg_PTRListView.onRefreshComplete();
                    break;

            }

        }
    };

    public ImportantMessageFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_important_message_fragment, container, false);
        initView();
        addListenerToListView();
        return view;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the detail screen started from an item click; only result code 10
        // from that screen triggers a reload of page 1.
        if(requestCode==1&&resultCode==10){
            page="1";
            requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
            requestParams.addBodyParameter("page", page);
            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams, new MyRequestCallBack1(handler,getContext(),new MessageJsonData(),1));
        }
    }

    /**
     * 给ListView设置listener
     */
    private void addListenerToListView() {
        // BOTH enables pull-down (reload page 1) and pull-up (load the next page), handled by the
        // two methods of the listener below.
        important_msg_PTRListView.setMode(PullToRefreshBase.Mode.BOTH);
        important_msg_PTRListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //从resList中拿到id
                ImportantMessageFragment.this.id=""+resList.get(position-1).getId();
                ImportantMessageFragment.this.status=""+resList.get(position-1).getStatus();
                Intent intent =new Intent(getContext(),NoticeDetailActivity.class);
                intent.putExtra("id",ImportantMessageFragment.this.id);
                intent.putExtra("status",status);
                // Request code 1 is what onActivityResult checks for to decide whether to reload.
                startActivityForResult(intent,1);
            }
        });
        important_msg_PTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    page="1";
                    requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                    requestParams.addBodyParameter("page", page);
                    httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams, new MyRequestCallBack1(handler,getContext(),new MessageJsonData(),1));
                    //5秒后结束刷新状态
                    handler.sendEmptyMessageDelayed(150, 5000);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number comes from the last loaded response; before any page has loaded
                // there is none to ask for.
                if(dataEntity==null){
                    handler.sendEmptyMessage(150);
                    return;
                }
                // nextPage comes from the last response saved in dataEntity, whether that was a
                // first page or a later page.
                page=""+dataEntity.getNextPage();
                requestParams = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams.addBodyParameter("page",page);
                httpUtils.send(HttpRequest.HttpMethod.POST,HttpUrl.getNoticeListUrl(), requestParams, new MyRequestCallBack1(handler,getContext(),new MessageJsonData(),2));
                //5秒后结束刷新状态
                handler.sendEmptyMessageDelayed(150,5000);
            }
        });
        // The long-click listener is set on the inner ListView that getRefreshableView returns,
        // not on the pull-to-refresh wrapper.
        important_msg_PTRListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The same one-row offset as in onItemClick applies here.
                ImportantMessageFragment.this.id=""+resList.get(position-1).getId();
                // A new requestParams2 for each delete; the noticeId added here is the one sent
                // when the user confirms.
                requestParams2 = BasicNetHelper.getNecessaryRequstParams(getContext());
                requestParams2.addBodyParameter("noticeId", ImportantMessageFragment.this.id);
                // The one shared builder is given fresh buttons on every long press, so each new
                // dialog's confirm button sends the delete for the notice just pressed.
                builder.setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // What code 3 routes the delete response to the handler case that shows
                        // its message and reloads on success.
                        httpUtils.send(HttpRequest.HttpMethod.POST,HttpUrl.getNoticeDeleteUrl(), requestParams2, new MyRequestCallBack1(handler,getContext(), new NoticeDeleteJsonData(),3));
                    }
                }).create().show();
                // The long press is consumed, so no item click opens the detail screen as well.
                return true;
            }
        });
    }

    /**
     * 初始化数据及关联
     */
    private void initView() {
        important_msg_PTRListView=(PullToRefreshListView)view.findViewById(R.id.important_msg_PTRListView);
        // resList is created before the first request is sent, so the handler can add to it from
        // the first response on.
        resList=new LinkedList<>();
        httpUtils= MyApp.getHttpUtils();
        // Only this initial request builds its parameters by hand; later requests get theirs from
        // BasicNetHelper.getNecessaryRequstParams.
        requestParams=new RequestParams();
        sharedPreferences=getContext().getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        // token is null when the "userInfo" preferences hold no token.
        token=sharedPreferences.getString("token",null);

        //初始化lngAndLatPreferences
        lngAndLatPreferences=getContext().getSharedPreferences("lngAndlat",Context.MODE_PRIVATE);
        // Longitude and latitude are null when the "lngAndlat" preferences hold no values.
        longitude=lngAndLatPreferences.getString("lng",null);
        latitude=lngAndLatPreferences.getString("lat",null);


        //为拉取公告展示列表http post 对象设置参数
        requestParams.addBodyParameter("secKey", MyApp.getSecKey());
        requestParams.addBodyParameter("terminal", MyApp.getTerminal());
        requestParams.addBodyParameter("deviceId", MyApp.getDeviceId_2());
        requestParams.addBodyParameter("lng", longitude);
        requestParams.addBodyParameter("lat", latitude);
        requestParams.addBodyParameter("token", token);
        //在创建fragment时加载第一页，当翻页时,会在刷新监听中修改page，并再次发送请求
        requestParams.addBodyParameter("page","1");
        //发送请求，将返回结果包装到回调函数中处理
        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getNoticeListUrl(), requestParams, new MyRequestCallBack1(handler,getContext(),new MessageJsonData(),1));
        // The dialog title and message are set once here; the buttons are set again on each long
        // press.
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle("删除消息").setMessage("确认要删除该消息吗?");
    }
}
