/*
 * Fetches the rider's cash-withdrawal accounts and shows each one as a coloured card row.
 * initContentView starts the POST in init, then binds the container. The response callback parses
 * the JSON with Gson. On respCode 0 it hands the data to updateUI, which adds the entries from
 * addShamData to the server list. It then inflates one row per entry, coloured by
 * getBankBackground from the bankType code.
 */
package com.telratec.my121peisong.peisong121project.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.json.CashAccountJsonData;
import com.telratec.my121peisong.peisong121project.nethelper.BasicNetHelper;
import com.telratec.my121peisong.peisong121project.utils.HttpUrl;
import com.telratec.my121peisong.peisong121project.utils.StringUtils;
import com.telratec.my121peisong.peisong121project.utils.ViewUtils;

import java.util.List;

/**
 * 展示银行卡信息的界面
 */
public class BankCardManageActivity extends TopHeaderStyleActivity {

    //银行卡类型
    //0:支付宝，1：招商，3：交通，4：建行，5：中行，6：工行，7：微信，8：农行
    public static final int ZHIFUBAO = 0;
    /**
     * These codes are compared against each entry's bankType. No constant has the value 2, so a
     * card with type 2 reaches the default branch of getBankBackground.
     */
    public static final int ZHAOSHANG = 1;
    public static final int JIAOTONG = 3;
    public static final int JIANHANG = 4;
    public static final int ZHONGHANG = 5;
    public static final int GONGHANG = 6;
    public static final int WEIXIN = 7;
    public static final int NONGHANG = 8;

    /**
     * This is the row container that updateUI appends to. It is assigned in findViewId and read
     * only inside the response callback.
     */
    LinearLayout bankList;

    @Override
    public int setContentLayoutId() {
        return R.layout.activity_bank_card_manage;
    }

    /**
     * init only starts the request. bankList is set by findViewId afterwards, and updateUI, which
     * reads it, runs later from the response callback.
     */
    @Override
    public void initContentView(View contentView) {
        init();
        findViewId();
        initView();
        setListener();
    }

    /**
     * Posts the common parameters from BasicNetHelper to the cash-account list URL. Nothing is
     * cached, so each call to initContentView issues a fresh request.
     */
    private void init() {
        HttpUtils httpUtils = MyApp.getHttpUtils();
        RequestParams requestParams = BasicNetHelper.getNecessaryRequstParams(this);
        String url = HttpUrl.getCashAccountListUrl();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                CashAccountJsonData data = gson.fromJson(responseInfo.result, CashAccountJsonData.class);
                // "success" only for respCode 0, which alone renders rows; any other code shows the
                // server's message.
                ViewUtils.showCenterToast(BankCardManageActivity.this, data.getRespCode() == 0 ? "success" : data.getRespMsg(), 0);
                if (data.getRespCode() == 0) {
                    updateUI(data);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport or HTTP failure only a toast appears. No rows are added and no
                // retry is scheduled.
                ViewUtils.showCenterToast(BankCardManageActivity.this, "fail", 0);
            }
        });
    }

    private void findViewId() {
        bankList = (LinearLayout) findViewById(R.id.bank_list);
    }

    private void initView() {

    }

    private void setListener() {

    }

    //这里是获取背景颜色
    private int getBankBackground(int type) {
        // Stays 0 when no case matches. 0 as an ARGB int is fully transparent, so the row shows no
        // colour of its own.
        int back=0;

        // The types are grouped into four colours in pairs. For example, type 4 (JIANHANG) shares
        // bank_blue with type 3, and type 7 shares bank_green with type 8.
        switch (type) {
            case ZHIFUBAO:
            case ZHAOSHANG:
                back = getResources().getColor(R.color.bank_yellow);
                break;
            case JIAOTONG:
            case JIANHANG:
                back = getResources().getColor(R.color.bank_blue);
                break;
            case ZHONGHANG:
            case GONGHANG:
                back = getResources().getColor(R.color.bank_red);
                break;
            case NONGHANG:
            case WEIXIN:
                back = getResources().getColor(R.color.bank_green);
                break;
            // Any other code, such as 2, pops a long toast once per row and leaves the colour at
            // 0.
            default:
                ViewUtils.showCenterToast(this, "还没有给该银行卡配置颜色", Toast.LENGTH_LONG);
                break;
        }
        return back;
    }


    /**
     * Builds one card per list entry, in list order. The list comes straight from the parsed
     * response, so it must be non-null here.
     */
    private void updateUI(CashAccountJsonData data) {
        List<CashAccountJsonData.DataEntity.ListEntity> list = data.getData().getList();
        // This mutates the server's list in place, appending nine fixed entries after the server's
        // rows, so they render last.
        addShamData(list);
        for (CashAccountJsonData.DataEntity.ListEntity entity : list) {
            int cashType = entity.getCashType();
            String username = entity.getUsername();
            String bankName = entity.getBankName();
            String account = entity.getAccount();
            String bankTypeName = entity.getBankTypeName();
            int bankType = entity.getBankType();

            // The view is inflated with a null parent, so the layout params on the root of
            // item_bank_card are not applied. addView then gives it LinearLayout's default params.
            View bankItemView = View.inflate(this, R.layout.item_bank_card, null);
            TextView bankTypeNameTv = (TextView) bankItemView.findViewById(R.id.bank_type_name);
            TextView userNameTv = (TextView) bankItemView.findViewById(R.id.user_name);
            TextView bankNameTv = (TextView) bankItemView.findViewById(R.id.bank_name);
            TextView bankAccount = (TextView) bankItemView.findViewById(R.id.bank_account);
            bankTypeNameTv.setText(bankTypeName);
            userNameTv.setText(username);
            bankNameTv.setText(bankName);
            // Only the account number passes through StringUtils.formatBankCard. The other three
            // fields are shown as received.
            bankAccount.setText(StringUtils.formatBankCard(account));
            // The colour comes from bankType, not cashType. Two entries with the same bank type
            // therefore share a colour, whatever their cash type.
            bankItemView.setBackgroundColor(getBankBackground(bankType));

            // Rows are appended without clearing bankList first. A second successful response
            // would add a second set below the first.
            bankList.addView(bankItemView);
        }
    }


    /**
     * Appends nine entries to the given list. Seven set one of the bank constants, one sets
     * ZHAOSHANG with cashType 1, and entity1 sets no bank type, so its colour depends on
     * ListEntity's default for that field.
     */
    private void addShamData(List<CashAccountJsonData.DataEntity.ListEntity> list) {
        CashAccountJsonData.DataEntity.ListEntity entity = new CashAccountJsonData.DataEntity.ListEntity();
        entity.setCashType(1);
        entity.setBankName("开户行：张江支行");
        entity.setAccount("1234543212341234");
        entity.setBankTypeName("招商银行");
        entity.setUsername("王五");
        entity.setBankType(ZHAOSHANG);
        list.add(entity);
        CashAccountJsonData.DataEntity.ListEntity entity1 = new CashAccountJsonData.DataEntity.ListEntity();
        entity1.setCashType(2);
        entity1.setBankName("开户行：张江支行");
        entity1.setAccount("1234543212341234");
        entity1.setBankTypeName("支付宝");
        entity1.setUsername("李四");
        list.add(entity1);
        CashAccountJsonData.DataEntity.ListEntity entity2 = new CashAccountJsonData.DataEntity.ListEntity();
        entity2.setCashType(2);
        entity2.setBankName("开户行：-，-行张");
        entity2.setAccount("7845625896154798");
        entity2.setBankTypeName("交通银行");
        entity2.setBankType(JIAOTONG);
        entity2.setUsername("李四");
        list.add(entity2);
        CashAccountJsonData.DataEntity.ListEntity entity3 = new CashAccountJsonData.DataEntity.ListEntity();
        entity3.setCashType(2);
        entity3.setBankName("开户行：张江支行");
        entity3.setAccount("1234543212341234");
        entity3.setBankTypeName("建设银行");
        entity3.setBankType(JIANHANG);
        entity3.setUsername("李四");
        list.add(entity3);
        CashAccountJsonData.DataEntity.ListEntity entity4 = new CashAccountJsonData.DataEntity.ListEntity();
        entity4.setCashType(2);
        entity4.setBankName("开户行：张江支行");
        entity4.setAccount("1234543212341234");
        entity4.setBankTypeName("中行");
        entity4.setBankType(ZHONGHANG);
        entity4.setUsername("李四");
        list.add(entity4);
        CashAccountJsonData.DataEntity.ListEntity entity5 = new CashAccountJsonData.DataEntity.ListEntity();
        entity5.setCashType(2);
        entity5.setBankName("开户行：张江支行");
        entity5.setAccount("1234543212341234");
        entity5.setBankTypeName("工行");
        entity5.setBankType(GONGHANG);
        entity5.setUsername("李四");
        list.add(entity5);
        CashAccountJsonData.DataEntity.ListEntity entity6 = new CashAccountJsonData.DataEntity.ListEntity();
        entity6.setCashType(2);
        entity6.setBankName("开户行：张江支行");
        entity6.setAccount("1234543212341234");
        entity6.setBankTypeName("微信");
        entity6.setBankType(WEIXIN);
        entity6.setUsername("李四");
        list.add(entity6);
        CashAccountJsonData.DataEntity.ListEntity entity7 = new CashAccountJsonData.DataEntity.ListEntity();
        entity7.setCashType(2);
        entity7.setBankName("开户行：张江支行");
        entity7.setAccount("1234543212341234");
        entity7.setBankTypeName("农行");
        entity7.setBankType(NONGHANG);
        entity7.setUsername("李四");
        list.add(entity7);
        CashAccountJsonData.DataEntity.ListEntity entity8 = new CashAccountJsonData.DataEntity.ListEntity();
        entity8.setCashType(2);
        entity8.setBankName("开户行：张江支行");
        entity8.setAccount("1234543212341234");
        entity8.setBankTypeName("支付宝");
        entity8.setBankType(ZHIFUBAO);
        entity8.setUsername("李四");
        list.add(entity8);

    }

}
