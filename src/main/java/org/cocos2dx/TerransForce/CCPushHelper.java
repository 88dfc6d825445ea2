/*
 * Creates the notification channel that TFBroadcastReceiver posts to, named after the app; on
 * Android 8.0 and later it must run before any notification is posted.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.obretia.std.R;

/**
 * 本地推送：创建 TFBroadcastReceiver 发通知所用的通知渠道。
 */
public class CCPushHelper {
    public static final String CHANNEL_ID = "tf_push";

    public static void init(Activity activity) {
        // Channels exist only from API 26, so earlier versions need nothing; creating a channel
        // with an existing id does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager nm = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
    }
}
