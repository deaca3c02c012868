/*
 * Shows the user's withdrawal accounts (bank cards and Alipay) in a list, lets them add one
 * through a two-choice dialog, and delete one through a per-row confirmation dialog. The first
 * load in init parses the response inline and builds the adapter directly. Later loads go through
 * MyRequestCallBack1 into the handler. The handler's case 1 handles a delete reply and, on
 * success, requests the list again. Case 2 handles a list reply by replacing the adapter. Both
 * flows share httpUtils and the base requestParams, and a successful return from either add screen
 * triggers the same reload.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.MyRequest.MyRequestCallBack1;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.CashAccountJsonData;
import com.telratec.my121peisong.peisong121project.json.DelCashAccountJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.StringUtils;
import com.telratec.my121peisong.peisong121project.utils.ViewUtils;

import java.util.List;

/**
 * Implements OnClickListener itself so the back and add icons share one click method keyed by view
 * id.
 */
public class WithdrawCashSettingActivity extends FragmentActivity implements View.OnClickListener{

    private ImageView cash_setting_ivBack;

    private ImageView cash_setting_ivOperation;

    private ListView cash_setting_listView;

    private String []  strArray;

    private Intent intent1;

    private Intent intent2;

    /**
     * Index of the option ticked in the add dialog. It is 0 for "添加银行卡" and 1 for "添加支付宝",
     * matching strArray, and is read when the confirm button is pressed.
     */
    private int position;

    private HttpUtils httpUtils;

    /**
     * Base parameters reused for every account-list request, from the first load in init, the
     * handler and onActivityResult.
     */
    private RequestParams requestParams;

    /**
     * Parameters for the delete request. They are rebuilt on each confirmed deletion before the id
     * is added.
     */
    private RequestParams requestParams2;

    private List<CashAccountJsonData.DataEntity.ListEntity> resList;

    private WithDrawAdapter mWithDrawAdapter;

    /**
     * Add-account dialog builder kept across clicks. Its items and buttons are set again each time
     * the add icon is tapped.
     */
    private AlertDialog.Builder builder;

    /**
     * Delete confirmation builder shared by every row. Each remove click replaces its positive
     * listener, so the dialog acts on the row clicked last.
     */
    private AlertDialog.Builder builder1;

    // 招商银行
    public static final int ZHAOSHANG = 1;

    // 支付宝
    public static final int ZHIFUBAO = 0;

    // 交通银行
    public static final int JIAOTONG = 3;

    // 建设银行
    public static final int JIANHANG = 4;

    // 中国银行
    public static final int ZHONGHANG = 5;

    // 工商银行
    public static final int GONGHANG = 6;

    // 微信
    public static final int WEIXIN = 7;

    // 农业银行
    public static final int NONGHANG  = 8;


    /**
     * Receives replies sent through MyRequestCallBack1. msg.what matches the code passed there: 1
     * carries a DelCashAccountJsonData and 2 carries a CashAccountJsonData.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                // Delete reply. The server message is toasted whether or not the delete succeeded.
                case 1:{
                    DelCashAccountJsonData data = (DelCashAccountJsonData)msg.obj;

                    if(data!=null){
                        Toast.makeText(WithdrawCashSettingActivity.this,data.getRespMsg(),Toast.LENGTH_SHORT).show();
                        // A respCode of 0 means the account was removed, so the list is fetched
                        // again with reply code 2 to drop the deleted row.
                        if(data.getRespCode() == 0){
                            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getCashAccountListUrl(), requestParams, new MyRequestCallBack1(handler,WithdrawCashSettingActivity.this,new CashAccountJsonData(),2));
                        }
                    }

                }
                break;

                // List reply, coming from a reload after a delete or after returning from an add
                // screen.
                case 2:{
                    CashAccountJsonData data = (CashAccountJsonData) msg.obj;

                    if(data!=null){

                        if(data.getRespCode() == 0){

                            // A fresh adapter is built over the new list rather than updating the
                            // old one, so rows never keep stale entries.
                            resList = data.getData().getList();

                            mWithDrawAdapter = new WithDrawAdapter(WithdrawCashSettingActivity.this,resList);

                            cash_setting_listView.setAdapter(mWithDrawAdapter);

                            mWithDrawAdapter.notifyDataSetChanged();

                        }else{
                            Toast.makeText(WithdrawCashSettingActivity.this,data.getRespMsg(),Toast.LENGTH_SHORT).show();
                        }


                    }


                }
                break;

                default:{
                    break;
                }
            }

        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_setting);

        // 初始化
        init();
        // init starts the list request before initView looks up the list view. The success
        // callback uses that view, so it relies on the response arriving after onCreate returns.
        initView();

        setListenerToListView();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause below so the push SDK tracks when this screen is in
        // the foreground.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }


    /**
     * Fetches shared HTTP client and base parameters, then sends the first account-list request.
     */
    private void init(){

        httpUtils = MyApp.getHttpUtils();

        requestParams = BasicNetHelper.getNecessaryRequstParams(this);

        requestParams2 = BasicNetHelper.getNecessaryRequstParams(this);

        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getCashAccountListUrl(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("hit", "result : " + responseInfo.result);

                CashAccountJsonData data = new Gson().fromJson(responseInfo.result,CashAccountJsonData.class);

                // Only a respCode of 0 fills the list. Any other code leaves the list empty with
                // no message, unlike case 2 in the handler, which toasts respMsg.
                if(data.getRespCode() == 0){
                    List<CashAccountJsonData.DataEntity.ListEntity > cashData = data.getData().getList();

                    mWithDrawAdapter = new WithDrawAdapter(WithdrawCashSettingActivity.this,cashData);

                    cash_setting_listView.setAdapter(mWithDrawAdapter);

                    mWithDrawAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ViewUtils.showCenterToast(WithdrawCashSettingActivity.this,"fail",Toast.LENGTH_SHORT);
            }
        });

    }

    private void setListenerToListView(){
        cash_setting_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        cash_setting_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
    }

    /**
     * Looks up views, prepares both dialog builders and the two add-screen intents, and wires the
     * header icons to onClick.
     */
    private void initView() {
        cash_setting_ivBack = (ImageView) findViewById(R.id.cash_setting_ivBack);

        cash_setting_ivOperation = (ImageView) findViewById(R.id.cash_setting_ivOperation);

        cash_setting_listView = (ListView) findViewById(R.id.cash_setting_listView);


        builder = new AlertDialog.Builder(this).setTitle("提现设置");

        builder1 = new AlertDialog.Builder(this).setTitle("删除银行卡").setMessage("你确定要删除该提现账户吗?");

        // The order here defines the meaning of position: index 0 opens AddBankCardActivity and
        // index 1 opens AddAlipayActivity.
        strArray = new String[]{"添加银行卡", "添加支付宝"};


        intent1 = new Intent(this, AddBankCardActivity.class);
        intent2 = new Intent(this, AddAlipayActivity.class);


        cash_setting_ivBack.setOnClickListener(this);
        cash_setting_ivOperation.setOnClickListener(this);

    }


    /**
     * Any RESULT_OK reloads the list. Request codes 1 (bank card) and 2 (Alipay) are not told
     * apart, since either add can change the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {


            httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getCashAccountListUrl(), requestParams, new MyRequestCallBack1(handler,WithdrawCashSettingActivity.this,new CashAccountJsonData(),2));


        }
    }


    @Override
    public void onClick(View view){


        switch (view.getId()){

            case R.id.cash_setting_ivBack:
                finish();
                break;
            case R.id.cash_setting_ivOperation:{
                // Reset to 0 because the dialog pre-ticks item 0. Confirming without tapping an
                // item therefore opens the bank-card screen instead of the choice from a previous
                // opening.
                position = 0;

                // Tapping an item only records its index. For example, tapping "添加支付宝" sets
                // position to 1, and confirm then starts intent2 with request code 2.
                builder.setSingleChoiceItems(strArray, 0, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        WithdrawCashSettingActivity.this.position = which;
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Only 0 and 1 exist in strArray, so these two cases cover every choice.
                        switch (position) {
                            case 0:
                                startActivityForResult(intent1, 1);


                                break;
                            case 1:
                                startActivityForResult(intent2, 2);

                                break;
                        }

                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
            break;


        }
    }

    /**
     * Binds each account entry to an item_bank_card row and attaches a remove listener for that
     * row's position.
     */
    private class WithDrawAdapter extends BaseAdapter{

        private Context context;

        private  List<CashAccountJsonData.DataEntity.ListEntity> data;



        public  WithDrawAdapter(Context context, List<CashAccountJsonData.DataEntity.ListEntity> data){
            this.context = context;
            this.data = data;
        }

        public void setData(List<CashAccountJsonData.DataEntity.ListEntity> data){
             this.data = data;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is never asked for a row of a null list.
            return data !=null? data.size():0;
        }

        @Override
        public Object getItem(int position) {
            return data!=null ? data.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern. A new row inflates the layout and caches its child views in a
         * tag, while a recycled row reuses the cached holder.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            WithDrawHolder withDrawHolder = null;

            if(convertView == null){
               convertView =  LayoutInflater.from(context).inflate(R.layout.item_bank_card,null);
                withDrawHolder = new WithDrawHolder();

                withDrawHolder.bank_item_rl = (RelativeLayout) convertView.findViewById(R.id.bank_item_rl);
                withDrawHolder.cardImg = (ImageView) convertView.findViewById(R.id.img_bank);
                withDrawHolder.cardNameTv = (TextView) convertView.findViewById(R.id.bank_type_name);
                withDrawHolder.cardUserNameTv = (TextView) convertView.findViewById(R.id.user_name);
                withDrawHolder.bankNameTv = (TextView) convertView.findViewById(R.id.bank_name);
                withDrawHolder.bankAccountTv = (TextView) convertView.findViewById(R.id.bank_account);
                withDrawHolder.remveBtn = (TextView) convertView.findViewById(R.id.remove_btn);

                convertView.setTag(withDrawHolder);

            }else {
                withDrawHolder = (WithDrawHolder) convertView.getTag();
            }

            CashAccountJsonData.DataEntity.ListEntity  listEntity = data.get(position);


            int cashtype = listEntity.getCashType();

            String bankType =  listEntity.getBankTypeName();

            String cashName = listEntity.getUsername();

            String bankName = listEntity.getBankName();

            String bankNum = listEntity.getAccount();


            // cashType 2 is Alipay: a fixed "支付宝" label and icon, ignoring the bank fields.
            // cashType 1 is a bank card showing its bank name and type name.
            if(cashtype == 2){
                withDrawHolder.bankNameTv.setText(StringUtils.stringBuilder("开户行：","支付宝"));
                withDrawHolder.cardNameTv.setText("支付宝");
                withDrawHolder.bank_item_rl.setBackgroundResource(R.drawable.bank_item_style1);
                withDrawHolder.cardImg.setImageResource(R.mipmap.alipay);

            }else if(cashtype == 1){

                withDrawHolder.bankNameTv.setText(StringUtils.stringBuilder("开户行：", bankName));
                withDrawHolder.cardNameTv.setText(bankType);
                withDrawHolder.bank_item_rl.setBackgroundResource(R.drawable.bank_item_style1);
                // Only bankType equal to ZHAOSHANG (1) gets the cmb icon. Other banks clear the
                // image so a recycled row does not keep the previous row's icon.
                if(listEntity.getBankType() == ZHAOSHANG){
                    withDrawHolder.cardImg.setImageResource(R.mipmap.cmb);
                }else{
                    withDrawHolder.cardImg.setImageDrawable(null);
                }
            }

            withDrawHolder.cardUserNameTv.setText(cashName);
            withDrawHolder.bankAccountTv.setText(StringUtils.formatBankCard(bankNum));

            // A new listener is made on every bind, so a recycled row's button always carries its
            // current position rather than the one it was first built for.
            withDrawHolder.remveBtn.setOnClickListener(new WithDrawClickListener(position,data));


            return convertView;
        }



        /**
         * 设置每种银行卡的背景颜色
         */
        private int getBankBackground(int type) {
            int color = 0;
            switch (type) {
                case ZHAOSHANG:
                case ZHIFUBAO:
                    color = getResources().getColor(R.color.bank_yellow);
                    break;

                case JIANHANG:
                case JIAOTONG:
                    color = getResources().getColor(R.color.bank_blue);
                    break;

                case ZHONGHANG:
                case GONGHANG:
                    color = getResources().getColor(R.color.bank_red);
                    break;

                case WEIXIN:
                case NONGHANG:
                    color = getResources().getColor(R.color.bank_green);
                    break;

                default:
                    ViewUtils.showCenterToast(context, "还没有给该银行卡配置颜色", Toast.LENGTH_LONG);
                    break;
            }

            return color;
        }

        /**
         * Holds the row position and list captured at bind time, and asks for confirmation before
         * sending a delete request for that entry's id.
         */
        private class WithDrawClickListener implements View.OnClickListener{

            private int position;
            private List<CashAccountJsonData.DataEntity.ListEntity> data;

            public WithDrawClickListener(int position,List<CashAccountJsonData.DataEntity.ListEntity> data){
                this.position = position;
                this.data = data;
            }

            @Override
            public void onClick(View v) {
                // Sets the positive listener on the shared builder just before showing it, tying
                // this dialog's confirm button to this row's position.
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // fresh params so ids from earlier deletions are not sent again
                        requestParams2 = BasicNetHelper.getNecessaryRequstParams(WithdrawCashSettingActivity.this);

                        // The entry id is sent as the "id" body field. The reply comes back to the
                        // handler as what 1, which reloads the list on success.
                        requestParams2.addBodyParameter("id",data.get(position).getId()+"");

                        httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.getDelCashAccountUrl(), requestParams2, new MyRequestCallBack1(handler,WithdrawCashSettingActivity.this,new DelCashAccountJsonData(),1));


                    }
                }).setNegativeButton("取消", null).create().show();
                // Runs as soon as the dialog is shown, not after confirmation. The visible list
                // only changes when handler case 2 installs a new adapter.
                WithDrawAdapter.this.notifyDataSetChanged();

            }

        }


        /**
         * Caches the row's child views so getView does not repeat findViewById for recycled rows.
         */
        private class WithDrawHolder{

            private RelativeLayout bank_item_rl;
            public ImageView cardImg;
            public TextView cardNameTv;
            public TextView remveBtn;
            public TextView cardUserNameTv;
            public TextView bankNameTv;
            public TextView bankAccountTv;

        }
    }


}
