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
 * 修改头像页面的选项 (打开照相机 / 从相册中选择)
 */
public class ResetPhotoListViewAdapter extends BaseAdapter {
    private List<String> resList;
    private Context context;

    public ResetPhotoListViewAdapter(Context context, List<String> resList) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.reset_photo_item, null);
            viewHolder.reset_photo_item_tv = (TextView) view.findViewById(R.id.reset_photo_item_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.reset_photo_item_tv.setText(resList.get(i));
        return view;
    }

    class ViewHolder {
        TextView reset_photo_item_tv;
    }
}
