package com.telratec.my121peisong.peisong121project.adapters;

import android.content.Context;

import java.util.List;

/**
 * 修改头像页面的选项 (打开照相机 / 从相册中选择), one text row each like the spinners
 */
public class ResetPhotoListViewAdapter extends SpinnerAdapter {

    public ResetPhotoListViewAdapter(Context context, List<String> resList) {
        super(resList, context);
    }
}
