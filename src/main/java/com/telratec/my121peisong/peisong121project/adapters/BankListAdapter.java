/*
 * Binds a list of cash-withdrawal account entries to item_bank_card rows in a ListView. getView
 * reuses a recycled row through the WithDrawHolder stored in its tag and hides the remove button.
 * It then picks the label, background and icon by the entry's cash type: type 2 shows a fixed
 * Alipay row, and type 1 shows the entry's own bank name and bank-type name. The owner name and
 * the formatted account number are set on each row, whatever the type. getBankBackground maps the
 * class's bank-type constants to color resources.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.json.CashAccountJsonData;
import com.telratec.my121peisong.peisong121project.utils.StringUtils;
import com.telratec.my121peisong.peisong121project.utils.ViewUtils;

import java.util.List;

public class BankListAdapter extends BaseAdapter {

    /**
     * Bank-type codes, compared with the entry's bank type in getView and switched on in
     * getBankBackground; the values are not contiguous.
     */
    public static final int ZHIFUBAO = 0;
    public static final int ZHAOSHANG = 1;
    public static final int JIAOTONG = 3;
    public static final int JIANHANG = 4;
    public static final int ZHONGHANG = 5;
    public static final int GONGHANG = 6;
    public static final int WEIXIN = 7;
    public static final int NONGHANG = 8;

    private List<CashAccountJsonData.DataEntity.ListEntity> resList;

    private Context context;

    /**
     * Entry of the row most recently bound; getView overwrites it at the start of each call and
     * reads it only within that call.
     */
    private CashAccountJsonData.DataEntity.ListEntity entity;

    public BankListAdapter(Context context, List<CashAccountJsonData.DataEntity.ListEntity> resList) {
        this.context = context;
        this.resList = resList;
    }


    @Override
    public int getCount() {
        // Reads resList directly, so the list passed to the constructor must not be null.
        return resList.size();
    }

    @Override
    public Object getItem(int position) {
        return resList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        entity = resList.get(position);

        WithDrawHolder holder = null;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once and cached in the tag; a recycled row gets that holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bank_card, null);
            holder = new WithDrawHolder();
            holder.bank_item_rl = (RelativeLayout) convertView.findViewById(R.id.bank_item_rl);
            holder.cardImg = (ImageView) convertView.findViewById(R.id.img_bank);
            holder.cardNameTv = (TextView) convertView.findViewById(R.id.bank_type_name);
            holder.cardUserNameTv = (TextView) convertView.findViewById(R.id.user_name);
            holder.bankNameTv = (TextView) convertView.findViewById(R.id.bank_name);
            holder.bankAccountTv = (TextView) convertView.findViewById(R.id.bank_account);
            holder.remveBtn = (TextView) convertView.findViewById(R.id.remove_btn);
            convertView.setTag(holder);
        } else {
            holder = (WithDrawHolder) convertView.getTag();
        }


        // Runs on every bind, recycled rows included, so no row in this list shows the remove
        // control.
        holder.remveBtn.setVisibility(View.GONE);

        int cashtype = entity.getCashType();
        String bankTypeName = entity.getBankTypeName();
        String userName = entity.getUsername();
        String bankName = entity.getBankName();
        String account = entity.getAccount();
        int bankType = entity.getBankType();


        // Cash type 2 ignores the entry's bank fields and shows the fixed Alipay label, background
        // and icon; the bank-name line becomes 开户行： joined with 支付宝 by StringUtils.stringBuilder.
        if (cashtype == 2) {
            holder.bankNameTv.setText(StringUtils.stringBuilder("开户行：", "支付宝"));
            holder.cardNameTv.setText("支付宝");
            holder.bank_item_rl.setBackgroundResource(R.drawable.bank_item_style1);
            holder.cardImg.setImageResource(R.mipmap.alipay);

        } else if (cashtype == 1) {
            // Cash type 1 takes its text from the entry, with the bank name prefixed by 开户行： and
            // the bank-type name as the card label.
            holder.bankNameTv.setText(StringUtils.stringBuilder("开户行：", bankName));
            holder.cardNameTv.setText(bankTypeName);
            holder.bank_item_rl.setBackgroundResource(R.drawable.bank_item_style1);
            // Only ZHAOSHANG sets the cmb icon. Other bank types show no icon, as a newly inflated
            // row does.
            if (bankType == ZHAOSHANG) {
                holder.cardImg.setImageResource(R.mipmap.cmb);
            } else {
                holder.cardImg.setImageDrawable(null);
            }
        }

        // Outside both cash-type branches, so each row gets its owner name; the raw account string
        // goes through StringUtils.formatBankCard before display.
        holder.cardUserNameTv.setText(userName);
        holder.bankAccountTv.setText(StringUtils.formatBankCard(account));

        return convertView;
    }


    /**
     * Caches one row's child views so a recycled row skips findViewById; each inflated row keeps
     * its own instance in its tag.
     */
    private class WithDrawHolder {
        private RelativeLayout bank_item_rl;
        public ImageView cardImg;
        public TextView cardNameTv;
        public TextView cardUserNameTv;
        public TextView bankNameTv;
        public TextView bankAccountTv;
        public TextView remveBtn;
    }

    /**
     * Maps a bank-type code to the color of its pair, for example JIANHANG (4) gets bank_blue just
     * as JIAOTONG (3) does. A code with no case returns 0 and shows a long centered toast instead
     * of throwing.
     */
    private int getBankBackground(int type) {

        int color;

        switch (type) {
            case ZHIFUBAO:
            case ZHAOSHANG:
                color = context.getResources().getColor(R.color.bank_yellow);
                break;
            case JIAOTONG:
            case JIANHANG:
                color = context.getResources().getColor(R.color.bank_blue);
                break;
            case ZHONGHANG:
            case GONGHANG:
                color = context.getResources().getColor(R.color.bank_red);
                break;
            case WEIXIN:
            case NONGHANG:
                color = context.getResources().getColor(R.color.bank_green);
                break;
            default:
                color = 0;
                ViewUtils.showCenterToast(context, "还没有给该银行卡配置颜色", Toast.LENGTH_LONG);
                break;
        }

        return color;


    }
}
