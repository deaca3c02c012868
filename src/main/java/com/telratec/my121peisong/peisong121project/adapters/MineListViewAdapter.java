package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.telratec.my121peisong.peisong121project.R;
import com.telratec.my121peisong.peisong121project.application.MyApp;
import com.telratec.my121peisong.peisong121project.utils.PicUtils;

import java.util.List;

/**
 * “我的”模块的ListView中布局的适配器
 */
public class MineListViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> resList;
    /**
     * Reassigned from MyApp.getBitmapUtils on every getView call, not in the constructor.
     */
    private BitmapUtils bitmapUtils;
    private String imgKey;

    public MineListViewAdapter(List<String> resList, Context context, String imgKey) {
        this.resList = resList;
        this.context = context;
        this.imgKey = imgKey;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        bitmapUtils = MyApp.getBitmapUtils();
        ViewHolder viewHolder;
        //创建View
        if (view == null) {
            //创建View的内容布局
            view = LayoutInflater.from(context).inflate(R.layout.mine_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mine_item_tvTitle = (TextView) view.findViewById(R.id.mine_item_tvTitle);//标题
            viewHolder.mine_item_ivPhoto = (ImageView) view.findViewById(R.id.mine_item_ivPhoto);//头像

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The title comes straight from the string at this position, so resList holds display
        // text, not keys.
        viewHolder.mine_item_tvTitle.setText(resList.get(i));
        //填充内容
        if (i == 0) {
            // The placeholder goes first: a cached avatar may be delivered inside display().
            viewHolder.mine_item_ivPhoto.setImageResource(R.mipmap.touxiang);
            // The anonymous callback needs an effectively final reference to the holder, hence
            // this copy.
            final ViewHolder finalViewHolder = viewHolder;
            bitmapUtils.display(viewHolder.mine_item_ivPhoto, "https://" + imgKey, new BitmapLoadCallBack<ImageView>() {
                // Draws the rounded copy into the holder's image view in place of the raw bitmap;
                // 2.0F is passed unchanged to PicUtils.getRoundedCornerBitmap.
                @Override
                public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    //头像设置成圆角
                    finalViewHolder.mine_item_ivPhoto.setImageBitmap(PicUtils.getRoundedCornerBitmap(bitmap, 2.0F));
                }

                // On failure the placeholder set before display() stays in the view, and only a
                // short toast is shown.
                @Override
                public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                    //头像加载失败
                    Toast.makeText(context, "头像信息加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        return view;
    }

    //给listView添加一个局部列表样本类
    class ViewHolder {
        TextView mine_item_tvTitle;
        ImageView mine_item_ivPhoto;
    }
}
