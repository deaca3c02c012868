/*
 * Feeds order-statistics entries to a ListView, one send_count_detail_item row each. getView
 * reuses the ViewHolder kept in a recycled row's tag and writes the order date and time, the
 * entry's time field, and a state label. The status name 配送完成 gives 已完成 in the completed color.
 * Any other status, null included, gives 未完成 in black1.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.json.OrderCensusJsonData;

import java.util.List;

/**
 * listView的适配器类
 */
public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<OrderCensusJsonData.DataEntity.ListEntity> resList;
    /**
     * Entry being bound; each getView call overwrites it before filling the row.
     */
    private OrderCensusJsonData.DataEntity.ListEntity listEntity;


    //构造函数
    public ListViewAdapter(List<OrderCensusJsonData.DataEntity.ListEntity> resList, Context context) {
        this.resList = resList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // No null guard here, so resList must be non-null.
        return resList.size();
    }

    @Override
    public Object getItem(int i) {
        return resList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        listEntity = resList.get(i);
        ViewHolder viewHolder;
        // Inflates and looks up the three text views only when the ListView offers no recycled
        // row.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.send_count_detail_item, null);
            viewHolder.send_count_detail_item_tvDate = (TextView) view.findViewById(R.id.send_count_detail_item_tvDate);
            viewHolder.send_count_detail_item_tvTime = (TextView) view.findViewById(R.id.send_count_detail_item_tvTime);
            viewHolder.send_count_detail_item_tvState = (TextView) view.findViewById(R.id.send_count_detail_item_tvState);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Joins date and time with a newline, so the cell shows the order date on one line and the
        // order time below it.
        viewHolder.send_count_detail_item_tvDate.setText(listEntity.getOrderDate() + "\n" + listEntity.getOrderTime());
        viewHolder.send_count_detail_item_tvTime.setText(listEntity.getTime());
        // The literal is the receiver of equals, so a null status name falls to the else branch
        // instead of throwing.
        if ("配送完成".equals(listEntity.getStatus_name())) {
            viewHolder.send_count_detail_item_tvState.setTextColor(context.getResources().getColor(R.color.completed));
            viewHolder.send_count_detail_item_tvState.setText("已完成");
        } else{
            // Both branches set text and color, so a recycled row never keeps the previous entry's
            // state.
            viewHolder.send_count_detail_item_tvState.setTextColor(context.getResources().getColor(R.color.black1));
            viewHolder.send_count_detail_item_tvState.setText("未完成");
        }

        return view;
    }

    //给listView添加一个局部列表样本类
    class ViewHolder {
        TextView send_count_detail_item_tvDate;
        TextView send_count_detail_item_tvTime;
        TextView send_count_detail_item_tvState;
    }
}
