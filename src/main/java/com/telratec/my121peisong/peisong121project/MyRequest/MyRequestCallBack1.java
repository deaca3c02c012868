/*
 * Turns a string HTTP reply into an object of the sample's runtime class and posts it to the given
 * handler under code what. If parsing throws, including when the sample is null, it posts code 300
 * with no object. A network failure shows a toast, logs the error and posts code 200 after one
 * second.
 */
package com.telratec.my121peisong.peisong121project.MyRequest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class MyRequestCallBack1 extends RequestCallBack<String> {

    private Handler handler;
    private Context context;
    private Object object;
    private int what;

    public MyRequestCallBack1(Handler handler, Context context, Object object, int what) {
        this.handler = handler;
        this.context = context;
        this.object = object;
        this.what = what;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Log.e("result", responseInfo.result);
        try {
            // Only the sample's class is used, and the field then holds the result. An empty body
            // makes Gson return null, which is posted under what, not 300.
            object = new Gson().fromJson(responseInfo.result, object.getClass());
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = object;
            handler.sendMessage(message);
        } catch(Exception e){
            handler.sendEmptyMessage(300);
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        Toast.makeText(context, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
        Log.e("exception", e.getMessage());
        handler.sendEmptyMessageDelayed(200,1000);
    }
}
