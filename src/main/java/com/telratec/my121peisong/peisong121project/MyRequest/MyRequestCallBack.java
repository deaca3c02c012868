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

import java.util.Objects;

/**
 * Parses a string response into the runtime class of object and posts it with code what. If that
 * throws, it parses again into object1's class and posts it with code what1; if that throws too,
 * it posts code 300 with no object.
 */
public class MyRequestCallBack extends RequestCallBack<String> {

    private Handler handler;
    private Context context;
    private Object object, object1;
    private int what, what1;

    public MyRequestCallBack(Handler handler, Context context, Object object, Object object1, int what, int what1) {
        this.handler = handler;
        this.context = context;
        this.object = object;
        this.object1 = object1;
        this.what = what;
        this.what1 = what1;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
        //无异常
            Log.e("result", responseInfo.result);
            // Only the sample object's class matters here; the field is then replaced by the
            // parsed result. An empty body parses to null and counts as not of this shape.
            object = Objects.requireNonNull(new Gson().fromJson(responseInfo.result, object.getClass()));
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = object;
            handler.sendMessage(message);
        } catch (Exception e) {
            //有异常
            Log.e("result", responseInfo.result);
            // A body of neither shape posts code 300, as MyRequestCallBack1 does for a parse failure.
            try {
                object1 = Objects.requireNonNull(new Gson().fromJson(responseInfo.result, object1.getClass()));
            } catch (Exception e1) {
                handler.sendEmptyMessage(300);
                return;
            }
            Message message = handler.obtainMessage();
            message.what = what1;
            message.obj = object1;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Network failure only shows a toast; the handler gets no message for it.
        Toast.makeText(context, "网络异常，请检查手机网络", Toast.LENGTH_SHORT).show();
    }
}
