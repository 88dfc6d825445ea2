/*
 * Turns a TFNotificationMessage delivered in a broadcast into a status-bar notification whose tap
 * opens the TerransForce activity. The message is read from a Bundle stored under
 * TerransForce.SER_KEY, and the message id serves as both the PendingIntent request code and the
 * notification id.
 */
package org.cocos2dx.TerransForce;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.obretia.std.R;

/**
 * 定时器到点：把 TFNotificationMessage 的内容发成通知，点击打开游戏。
 */
public class TFBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getBundleExtra(TerransForce.SER_KEY);
        TFNotificationMessage message = extras == null ? null
                : (TFNotificationMessage) extras.getSerializable(TerransForce.SER_KEY);
        // A missing bundle or message ends the broadcast without posting anything.
        if (message == null) {
            return;
        }
        Intent open = new Intent(context, TerransForce.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the message id as request code keeps each message's PendingIntent distinct;
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pi = PendingIntent.getActivity(context, message.getId(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // From API 26 the builder must name a channel, which CCPushHelper.init creates.
        Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CCPushHelper.CHANNEL_ID) : new Notification.Builder(context))
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message.getMessage())
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing an id replaces the earlier notification with that id instead of adding another.
        nm.notify(message.getId(), notification);
    }
}
