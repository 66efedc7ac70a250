package com.app.tanyuan.utils.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.tanyuan.event.NotificationEvent;
import com.app.tanyuan.module.activity.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * The push SDK's broadcasts: the registration id is kept in JPUSH_DATA (MainActivity reads it), and a tapped
 * notification brings up MainActivity, then hands it the notification's extras, which open their screen.
 */
public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // apply() writes in the background. A later registration broadcast overwrites the
            // stored id.
            context.getSharedPreferences("JPUSH_DATA", Context.MODE_PRIVATE).edit()
                    .putString("JPUSH_REGISTRATION", intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID)).apply();
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // A receiver's context is not an Activity, so NEW_TASK is needed to start one from
            // here.
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Sticky, so MainActivity gets the extras even if it registers on the bus only after
            // it starts.
            EventBus.getDefault().postSticky(new NotificationEvent.NotificationClickEvent(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)));
        }
    }
}
