/*
 * List adapter that shows each string of its list as one spinner_item row. getView reuses recycled
 * rows through a ViewHolder kept in the view tag, and the item id is the row's position.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratec.my121peisong.peisong121project.R;

import java.util.List;

/**
 * 下拉框的适配器, 每行一个文字
 */
public class SpinnerAdapter extends BaseAdapter {
    private List<String> resList;
    private Context context;

    public SpinnerAdapter(List<String> resList, Context context) {
        this.resList = resList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is read on every call, so changes to it show after notifyDataSetChanged.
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
        ViewHolder viewHolder;
        // Inflates only when no recycled row is passed in; a recycled row brings its holder in the
        // tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
            viewHolder.spinner_item_tv = (TextView) view.findViewById(R.id.spinner_item_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each row's text is the string at that position, unchanged.
        viewHolder.spinner_item_tv.setText(resList.get(i));
        return view;
    }

    class ViewHolder {
        TextView spinner_item_tv;
    }
}
