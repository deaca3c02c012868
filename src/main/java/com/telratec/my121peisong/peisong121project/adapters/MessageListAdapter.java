/*
 * Shows message entries in a ListView using the message_item layout. getView fills the title, date
 * and content from each entry, then colors all three by status: 0 is drawn in bank_blue and any
 * other value in hui2. Rows are recycled through the ViewHolder kept in each row's tag.
 */
package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.json.MessageJsonData;

import java.util.List;

/**
 *  消息列表适配器
 */
public class MessageListAdapter extends BaseAdapter {

    private Context context;

    private List<MessageJsonData.DataEntity.ListEntity> resList;

    /**
     * Entry being bound; getView overwrites it on each call.
     */
    private MessageJsonData.DataEntity.ListEntity listEntity;

    public MessageListAdapter(Context context, List<MessageJsonData.DataEntity.ListEntity> resList) {
        this.context = context;
        this.resList = resList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView asks for no item or view from it.
        return resList != null ? resList.size() : 0;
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
        listEntity = resList.get(position);

        ViewHolder viewHolder = null;

        // Inflation and view lookup happen only when no recycled row is offered.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item,null);
            viewHolder = new ViewHolder();
            viewHolder.message_item_tvTitle = (TextView)convertView.findViewById(R.id.message_item_tvTitle);
            viewHolder.message_item_tvDate = (TextView)convertView.findViewById(R.id.message_item_tvDate);
            viewHolder.message_item_tvContent = (TextView)convertView.findViewById(R.id.message_item_tvContent);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.message_item_tvTitle.setText(listEntity.getSubject());
        viewHolder.message_item_tvDate.setText(listEntity.getDateTime());
        viewHolder.message_item_tvContent.setText(listEntity.getContent());

        // Status 0 selects bank_blue, and every other value, such as 1, selects hui2. Both
        // branches color all three views, so a recycled row does not keep the previous message's
        // colors.
        if(listEntity.getStatus() == 0) {
            viewHolder.message_item_tvTitle.setTextColor(context.getResources().getColor(R.color.bank_blue));
            viewHolder.message_item_tvDate.setTextColor(context.getResources().getColor(R.color.bank_blue));
            viewHolder.message_item_tvContent.setTextColor(context.getResources().getColor(R.color.bank_blue));
        }else {
            viewHolder.message_item_tvTitle.setTextColor(context.getResources().getColor(R.color.hui2));
            viewHolder.message_item_tvDate.setTextColor(context.getResources().getColor(R.color.hui2));
            viewHolder.message_item_tvContent.setTextColor(context.getResources().getColor(R.color.hui2));

        }

        return convertView;
    }

    private class ViewHolder{
        private TextView message_item_tvTitle;//标题
        private TextView message_item_tvDate; //日期
        private TextView message_item_tvContent; //内容
    }
}
