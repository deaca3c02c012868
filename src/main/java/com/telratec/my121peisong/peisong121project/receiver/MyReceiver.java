/*
 * Receives JPush broadcasts and handles two actions. A custom message is re-broadcast to
 * MainActivity, but only while MainActivity.isForeground is true. A tapped notification opens
 * StartActivity. Any other action is ignored, and messages that arrive while MainActivity is not
 * in front are dropped, not queued.
 */
package com.telratec.my121peisong.peisong121project.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.StartActivity;

/**
 * 极光推送的接收器: 自定义消息转发给前台的 MainActivity, 点击通知打开 StartActivity
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // MainActivity 在前台时才转发 (它用 registerReceiver 注册了 MessageReceiver)
            if (MainActivity.isForeground) {
                // Copies the message and extras strings under MainActivity's own keys, so the
                // listener reads KEY_MESSAGE and KEY_EXTRAS rather than the JPush extras.
                Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
                msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                context.sendBroadcast(msgIntent);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // StartActivity 登录后带着 tag 打开消息页面
            Intent i = new Intent(context, StartActivity.class);
            i.putExtra("tag", "121peisong");
            // Required because startActivity is called with a receiver's context, which is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
