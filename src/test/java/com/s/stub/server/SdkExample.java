/*
 * Drives one scripted game session through the SDK's public calls against the local server. It
 * answers each demo dialog by pressing its positive button, then waits for the callback code or
 * server record that the step should produce before starting the next step. Both the platform
 * listener and the share listener go through print, which echoes every callback to standard output
 * and then stores it in the support object's lists. Because of that, awaitCode and the shares
 * checks still see every callback.
 */
package com.s.stub.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.s.core.model.CallbackData;
import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.SpadeSDKListener;
import com.zaltevel.framework.platform.SpadeSDKPlatform;
import com.zaltevel.framework.share.SpadeSDKShare;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SDK example (a start program, not a test): a short game session against the SDK server stand-in
 * on 127.0.0.1. Run: mvn -q test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 * Prints each callback: 1 init, 3 login, 7 paid, 13 anti-addiction, the share result 0, 10 exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        SpadeTestSupport s = new SpadeTestSupport(); // server started, SpadeSDK.setApiURL(its URL) done
        s.server.settings.put("anti_addiction_switch", "1"); // the channel asks the player (demo dialog)
        SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();
        // These listeners replace the ones the support constructor installed, so each callback is
        // printed as well as recorded.
        platform.setListener(print(s, false));
        SpadeSDKShare.getInstance().setListener(print(s, true));

        SpadeSDK.getInstance().init(s.activity, s.app());
        // Runs the queued init work on the main looper, so the init dialog exists before it is
        // pressed.
        s.idle();
        s.press(AlertDialog.BUTTON_POSITIVE); // 初始化成功
        s.awaitCode(1);

        platform.doLogin();
        s.type("player1");
        s.press(AlertDialog.BUTTON_POSITIVE); // 登录成功
        s.awaitCode(3);

        Map<String, String> role = new HashMap<>(Map.of("roleId", "r1", "roleName", "勇者", "serverId", "s1",
                "serverName", "一区", "roleLevel", "10", "vipLevel", "1", "balance", "100", "isNewRole", "1"));
        role.put("guildName", "公会");
        platform.setRoleInfo(role);
        // Reporting role data gives no callback, so this step waits until the server has recorded
        // exactly one role request.
        s.await(() -> s.server.received("role").size() == 1);

        platform.doPay(new HashMap<>(Map.of("price", "6", "count", "1", "productType", "0",
                "exchangeRatio", "10", "coinName", "钻石", "productId", "gem60")));
        // The wait is by title because press clicks the latest dialog, which would still be the
        // login dialog if the payment dialog were not showing yet.
        s.await(() -> s.dialog("模拟支付"));
        s.press(AlertDialog.BUTTON_POSITIVE); // 支付成功
        s.awaitCode(7);

        platform.doAntiAddictionQuery();
        s.press(AlertDialog.BUTTON_POSITIVE); // 已成年
        s.awaitCode(13);

        // The shadow package manager gets a package with this name, so the share path sees it as
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(s.activity.getPackageManager()).installPackage(wechat);
        SpadeSDKShare.getInstance().doShare(new HashMap<>(Map.of("title", "邀请", "text", "一起来玩",
                "linkURL", "https://example.com/game")), 101);
        // A share result goes to the shares list, not to callbacks, so this step waits on that
        // list instead of on a code.
        s.await(() -> !s.shares.isEmpty());

        platform.doExit();
        s.press(AlertDialog.BUTTON_POSITIVE); // 游戏退出
        s.awaitCode(10);
        // The support object never stops the server it started, so the caller has to stop it here.
        s.server.stop();
    }

    private static SpadeSDKListener print(SpadeTestSupport s, boolean share) {
        return (code, params) -> {
            System.out.println("callback " + code + " " + params);
            (share ? s.shares : s.callbacks).add(new CallbackData(code, params));
        };
    }
}
