/*
 * Launches the TerransForce activity under Robolectric and calls ZaltevelSdkManager and
 * TerransForce in the order an engine would, printing what the engine can read back after each
 * step. The shared idle helper runs the queued main-looper work, then prints and clears
 * Cocos2dxHelper's result list, so each result appears next to the step that produced it. The
 * download service is bound before launch. The steps that follow are init, login, role entry,
 * payment, a scheduled push message whose alarm is fired by hand, and logout.
 */
package org.cocos2dx.TerransForce;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.caohua.mwsdk.CHPlatform;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Start program (not a test): launches TerransForce under Robolectric, its host here, and plays its
 * engine's part. The native stand-in prints each result as "callBack fuid result message".
 * Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    /** Runs what is queued, then prints the results the engine got (in order with the lines here). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (String result : Cocos2dxHelper.getCallBacks()) {
            print("engine got callBack " + result);
        }
        // Cleared after printing, so each idle prints only the results that arrived since the
        // previous one.
        Cocos2dxHelper.getCallBacks().clear();
    }

    private static void print(String line) {
        System.out.println("[GameStart] " + line);
        // Flushed so each line is written out at once, in order with the rest of the run's output.
        System.out.flush();
    }

    @Test
    public void run() {
        // Android's part for the expansion-file download service: create it and let bindService reach it.
        Application app = RuntimeEnvironment.getApplication();
        // The service is created first and its binder is registered for this component, so the
        // activity's bindService call receives this binder.
        ObbDownloaderService service = Robolectric.buildService(ObbDownloaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObbDownloaderService.class), service.onBind(new Intent()));

        TerransForce game = Robolectric.buildActivity(TerransForce.class).setup().get();
        // Idling once after setup lets the work the launch posted run before any values are read.
        idle();
        print("launched; channel appId=" + ZaltevelSdkManager.getAppId() + " appKey=" + ZaltevelSdkManager.getAppKey()
                + " channelAppId=" + ZaltevelSdkManager.getChannelAppId()
                + " platformId=" + ZaltevelSdkManager.getplatformId());
        print("expansion file state at the engine: " + Cocos2dxHelper.getGooGleObbState());

        // init returns a string, which is printed as it is.
        print(ZaltevelSdkManager.init("GameStart", 7));
        ZaltevelSdkManager.login();
        idle();
        print("user " + ZaltevelSdkManager.getuserid() + " (" + ZaltevelSdkManager.getplatformUserId()
                + "), token " + ZaltevelSdkManager.gettoken());

        ZaltevelSdkManager.enterGame("s1", "一区", "r1001", "勇士", "30", "1", "5", "888", "联盟", "12345");
        // The role is read from the channel right after enterGame, with no idle, so it must
        // already be there when enterGame returns.
        print("role data at the channel: " + CHPlatform.getInstance().getRoleInfo());

        ZaltevelSdkManager.pay(600, 10, 1, 0, "元宝", "gem60", "s1", "order-ext", "888", "30", "5", "联盟", "战士",
                "60元宝", "一袋元宝", "r1001", "勇士", "一区");
        // The idle lets the pay result reach the engine's list; TerransForceTest reads the pay
        // order at the channel without idling.
        idle();
        print("pay order at the channel: " + CHPlatform.getInstance().getPayParams());

        TerransForce.pushMessage("体力已回满，快回来战斗吧！", 600, 1);
        // getNextScheduledAlarm hands back the alarm that pushMessage scheduled and removes it
        // from the shadow's list.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(game.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // Adding 500 before dividing by 1000 rounds to the nearest second: for example, 599800 ms
        // left prints 600 s.
        print("alarm set for " + (alarm.getTriggerAtMs() - System.currentTimeMillis() + 500) / 1000
                + " s from now, repeat interval " + alarm.getIntervalMs() + " ms");
        new TFBroadcastReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent()); // the alarm fires
        // Lists every notification posted so far, which after the receiver has run includes the
        // one for this message.
        for (Notification n : shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications()) {
            print("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " - "
                    + n.extras.getString(Notification.EXTRA_TEXT));
        }

        ZaltevelSdkManager.loginOut();
        idle();
        print("done");
    }
}
