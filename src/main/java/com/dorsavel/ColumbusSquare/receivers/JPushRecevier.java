/*
 * Reacts to JPush broadcasts: a notification-received action increments the app-wide unread
 * counter in InitApplication, a notification-opened action starts JpushActivity, and other actions
 * are ignored.
 */
package com.dorsavel.ColumbusSquare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dorsavel.ColumbusSquare.JpushActivity;
import com.dorsavel.ColumbusSquare.app.InitApplication;

public class JPushRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
        {
            InitApplication.appLog.i("------------接送到一条消息-------");
            InitApplication.unReadNum = InitApplication.unReadNum +1;
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
        {
            InitApplication.appLog.i("------------点击打开通知------");
            Intent i = new Intent(context,JpushActivity.class);
            // A receiver's context is not an Activity, so the new-task flag is required to start
            // one from here.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
