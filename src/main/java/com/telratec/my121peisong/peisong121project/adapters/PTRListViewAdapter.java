/*
 * Binds delivery order rows to a list and turns each row's action button into a confirmed server
 * request. getView fills a recycled item view from the order at that position and labels the
 * button by the order's status. It also attaches a click listener that holds the row position and
 * a freshly made dialog builder. On click, the account status given to the constructor leads to a
 * prompt to finish registration, a prompt to call support, or a confirmation dialog. That dialog's
 * confirm button POSTs the order id to the endpoint chosen for the order's status, handing the
 * handler and what code to MyRequestCallBack1.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.activity.RegistActivity2;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.HomeListJsonData;
import com.telratec.my121peisong.peisong121project.json.OrderReceiveJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;

import java.util.List;

public class PTRListViewAdapter extends BaseAdapter {

    /**
     * Backing list, read on every call. Its size is the row count and positions index straight
     * into it, so it must not be null.
     */
    private List<HomeListJsonData.DataEntity.ListEntity> resList;
    private Context context;
    /**
     * Order of the row being bound. It is reassigned at the start of each getView, so outside that
     * call it only means the last bound row.
     */
    private HomeListJsonData.DataEntity.ListEntity listEntity;
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builder1;
    private HttpUtils httpUtils;
    private RequestParams requestParams;
    /**
     * Endpoint for the next confirm. onClick sets it from the clicked row's status, and the
     * confirm button reads it when pressed.
     */
    private String urlStr;
    /**
     * Passed unchanged, together with handler, to every MyRequestCallBack1 this adapter creates.
     */
    private int what;
    private String userType;
    /**
     * Account status compared with "0" and "2" in onClick. The five-argument constructor leaves it
     * null, and null matches neither, so clicks go straight to order confirmation.
     */
    private String status;
    private Handler handler;

    /**
     * Without a status argument the account checks in onClick are skipped.
     */
    public PTRListViewAdapter(List<HomeListJsonData.DataEntity.ListEntity> resList,
                              Context context, int what, String userType, Handler handler) {
        this.resList = resList;
        this.context = context;
        this.what = what;
        this.userType = userType;
        this.handler = handler;
    }

    public PTRListViewAdapter(List<HomeListJsonData.DataEntity.ListEntity> resList,
                              Context context, int what, String userType, String status, Handler handler) {
        this.resList = resList;
        this.context = context;
        this.what = what;
        this.userType = userType;
        this.status = status;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public Object getItem(int i) {
        return resList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        listEntity = resList.get(i);
        // A fresh builder is made on every bind. The listener attached below keeps the builder
        // from this call.
        builder = new AlertDialog.Builder(context).setTitle("订单操作");
        httpUtils = MyApp.getHttpUtils();
        // Views are inflated and looked up only for a new row. A recycled view reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ptrlistview_item, null);
            viewHolder.ptrlistview_item_tvTime = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvTime);
            viewHolder.ptrlistview_item_tvTotalDistance = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvTotalDistance);
            viewHolder.ptrlistview_item_tvMoney = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvMoney);
            viewHolder.ptrlistview_item_tvMoneyTitle = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvMoneyTitle);
            viewHolder.ptrlistview_item_tvStoreName = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvStoreName);
            viewHolder.ptrlistview_item_tvStoreAddress = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvStoreAddress);
            viewHolder.ptrlistview_item_tvStoreDistance = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvStoreDistance);
            viewHolder.ptrlistview_item_tvCustomerAddress = (TextView) convertView.findViewById(R.id.ptrlistview_item_tvCustomerAddress);
            viewHolder.ptrlistview_item_btn = (Button) convertView.findViewById(R.id.ptrlistview_item_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The button label follows the order status: 0 take the order, 1 pickup done, 2 delivery
        // done. Any other value hides the button, so rows in other states offer no action.
        // Visibility is set on every bind because a recycled view may still carry the previous
        // row's state.
        if (listEntity.getStatus() == 0) {
            viewHolder.ptrlistview_item_btn.setVisibility(View.VISIBLE);
            viewHolder.ptrlistview_item_btn.setText("我要接单");

        } else if (listEntity.getStatus() == 1) {
            viewHolder.ptrlistview_item_btn.setVisibility(View.VISIBLE);
            viewHolder.ptrlistview_item_btn.setText("取货完成");

        } else if (listEntity.getStatus() == 2) {
            viewHolder.ptrlistview_item_btn.setVisibility(View.VISIBLE);
            viewHolder.ptrlistview_item_btn.setText("配送完成");

        } else {
            viewHolder.ptrlistview_item_btn.setVisibility(View.GONE);
        }
        // userType为2时隐藏金额标题
        if ("2".equals(userType)) {
            viewHolder.ptrlistview_item_tvMoneyTitle.setVisibility(View.GONE);
        } else {
            viewHolder.ptrlistview_item_tvMoneyTitle.setVisibility(View.VISIBLE);
        }
        viewHolder.ptrlistview_item_tvTime.setText(listEntity.getCreateTime());
        // Number and unit are joined with no space. For example, 3.2 and km display as 订单距离:3.2km.
        viewHolder.ptrlistview_item_tvTotalDistance.setText("订单距离:" + listEntity.getOrderDistance() + listEntity.getOrderDistance_unit());
        viewHolder.ptrlistview_item_tvMoney.setText(listEntity.getCommission());
        viewHolder.ptrlistview_item_tvStoreName.setText(listEntity.getStoreName());
        viewHolder.ptrlistview_item_tvStoreAddress.setText(listEntity.getStartAddress());
        viewHolder.ptrlistview_item_tvStoreDistance.setText("距您" + listEntity.getDistance() + listEntity.getDistance_unit());
        viewHolder.ptrlistview_item_tvCustomerAddress.setText(listEntity.getEndAddress());
        // The new listener replaces the one left by the view's previous row, so a recycled view
        // always acts on position i.
        viewHolder.ptrlistview_item_btn.setOnClickListener(new MyClickListener(i, builder));

        return convertView;
    }

    /**
     * Caches the item's child views in the row view's tag, so binding skips repeated findViewById
     * lookups.
     */
    class ViewHolder {
        private TextView ptrlistview_item_tvTime;
        private TextView ptrlistview_item_tvTotalDistance;
        private TextView ptrlistview_item_tvMoney;
        private TextView ptrlistview_item_tvMoneyTitle;
        private TextView ptrlistview_item_tvStoreName;
        private TextView ptrlistview_item_tvStoreAddress;
        private TextView ptrlistview_item_tvStoreDistance;
        private TextView ptrlistview_item_tvCustomerAddress;
        private Button   ptrlistview_item_btn;
    }

    /**
     * Per-row click handler. It keeps the position rather than the order object, so the order's
     * status and id are read from resList at click time.
     */
    class MyClickListener implements View.OnClickListener {

        private int position;
        private AlertDialog.Builder builder;

        public MyClickListener(int position, AlertDialog.Builder builder) {
            this.position = position;
            this.builder = builder;
        }

        @Override
        public void onClick(View v) {

            // The account status is checked before any order action: 0 offers the registration
            // screen, 2 offers a support call, and any other value, null included, goes on to
            // confirmation.
            if ("0".equals(status)) {
                builder1 = new AlertDialog.Builder(context).setTitle("系统提示")
                        .setMessage("您的帐号尚未通过审核，暂时无法接单, 请完善个人信息");
                builder1.setNegativeButton("稍后去", null)
                        .setPositiveButton("去完善", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, RegistActivity2.class);
                                context.startActivity(intent);
                            }
                        }).create().show();
            } else if ("2".equals(status)) {
                builder1 = new AlertDialog.Builder(context).setTitle("系统提示")
                        .setMessage("您的帐号由于异常操作已被禁用，暂时无法接单, 请联系客服处理");
                builder1.setPositiveButton("联系客服", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly instead of opening the dialer,
                        // which on Android requires the CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:000-00000000"));
                        context.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).create().show();
            } else {
                // The message and endpoint come from the row's status at click time: 0 receive, 1
                // pickup, 2 handle. The builder belongs to this row's bind, so setting its message
                // does not affect other rows.
                if (resList.get(position).getStatus() == 0) {
                    builder.setMessage("确认接单");
                    urlStr = HttpUrl.getOrderReceivelUrl();
                } else if (resList.get(position).getStatus() == 1) {
                    builder.setMessage("确认取货");
                    urlStr = HttpUrl.getOrderPickuplUrl();
                } else if (resList.get(position).getStatus() == 2) {
                    builder.setMessage("确认完成");
                    urlStr = HttpUrl.getOrderHandlUrl();
                }
                // The confirm button sends whatever urlStr holds when it is pressed, an adapter-wide
                // field, with a new parameter set carrying this row's orderId.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //加载数据
                        requestParams = BasicNetHelper.getNecessaryRequstParams(context);
                        requestParams.addBodyParameter("orderId", resList.get(position).getId() + "");
                        // The request is sent through the shared HttpUtils from MyApp, and the
                        // dialog does not wait for the reply. All three endpoints hand their
                        // response to MyRequestCallBack1 with a new OrderReceiveJsonData.
                        httpUtils.send(HttpRequest.HttpMethod.POST, urlStr, requestParams, new MyRequestCallBack1(
                                handler, context, new OrderReceiveJsonData(), what));
                    }
                }).setNegativeButton("取消", null).create().show();
            }
        }
    }

}
