/*
 * Renders a list of order products as rows of name, quantity and price in product_item views. It
 * accepts a list of any subtype of OrderDetailJsonData's ProductEntity, so the subclasses for the
 * other order detail replies only pass their lists up. getView reuses recycled rows through a
 * ViewHolder stored in the view tag.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.json.OrderDetailJsonData;

import java.util.List;

/**
 * 订单商品列表 (name, quantity, price); ProductDetailAdapter2 and ListViewAdapter1 show the other
 * order detail replies through it.
 */
public class ProductDetailAdapter extends BaseAdapter {
    /**
     * The wildcard lets lists of subclass product types be shown without copying them.
     */
    private List<? extends OrderDetailJsonData.DataEntity.ProductEntity> resList;
    private Context context;

    public ProductDetailAdapter(List<? extends OrderDetailJsonData.DataEntity.ProductEntity> resList, Context context) {
        this.resList = resList;
        this.context = context;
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
        // The item id is just the row position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderDetailJsonData.DataEntity.ProductEntity productEntity = resList.get(i);
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no recycled view; otherwise the holder
        // saved in the tag skips the findViewById calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent ignores the root layout parameters of product_item.
            view = LayoutInflater.from(context).inflate(R.layout.product_item, null);
            viewHolder.product_item_tvName = (TextView) view.findViewById(R.id.product_item_tvName);
            viewHolder.product_item_tvNum = (TextView) view.findViewById(R.id.product_item_tvNum);
            viewHolder.product_item_tvPrice = (TextView) view.findViewById(R.id.product_item_tvPrice);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 商品名, 数量, 价格
        viewHolder.product_item_tvName.setText(productEntity.getName());
        // Plain string concatenation: a num of 3 shows as "x3", and a price of 12.5 shows as
        // "￥12.5".
        viewHolder.product_item_tvNum.setText("x" + productEntity.getNum());
        viewHolder.product_item_tvPrice.setText("￥" + productEntity.getPrice());
        return view;
    }

    class ViewHolder {
        TextView product_item_tvName;
        TextView product_item_tvNum;
        TextView product_item_tvPrice;
    }
}
