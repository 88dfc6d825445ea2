/*
 * Robolectric tests that drive SpadeSDKPlatform and the platform plugin end to end against a stub
 * server through SpadeTestSupport. Each test builds a fresh support object, acts through SDK
 * calls, dialog buttons and typed text, then checks three kinds of output: the list of callback
 * codes, the request parameters the stub server recorded per action, and the dialogs and toasts
 * shown. Server behaviour is steered by putting values into s.server.settings before the call that
 * reads them.
 */
package com.s.plugin.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.s.core.plugin.PluginManager;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.resource.ResourceManager;
import com.s.stub.server.SpadeTestSupport;
import com.zaltevel.framework.SpadeSDK;
import com.zaltevel.framework.platform.SpadeSDKPlatform;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Demo platform: login, account switch, role, pay, exit, anti-addiction, platform centre and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest {
    /**
     * Rebuilt in setUp for every test; one test also replaces it midway to start a new session.
     */
    private SpadeTestSupport s;
    private SpadeSDKPlatform sdk;

    @Before
    public void setUp() throws Exception {
        s = new SpadeTestSupport();
        sdk = SpadeSDKPlatform.getInstance();
    }

    @After
    public void tearDown() {
        // Stops the stub server after each test; the mid-test replacement stops its own server
        // before creating the next one.
        s.server.stop();
    }

    /** The plugin itself: doLogin without the bridge's two-second throttle. */
    private static PlatformPlugin plugin() {
        return PluginManager.getInstance().getPlugin(PlatformPlugin.class);
    }

    private static Map<String, String> role(String level) {
        // Level is the only field that varies: "10" is valid, while "x" and "0" drive the
        // parameter-check test. Other values reappear in server assertions, such as roleid r1,
        // psid s1 and isnew 1.
        return new HashMap<>(Map.of("roleId", "r1", "roleName", "Ann", "serverId", "s1", "serverName", "S1",
                "roleLevel", level, "vipLevel", "1", "balance", "5", "isNewRole", "1", "guildName", "g"));
    }

    private static Map<String, String> pay(String type, String price) {
        // Copied into a HashMap because Map.of is immutable and one test adds orderId. Worked
        // numbers: price 6 × count 2 gives amount 12, and 12 × exchangeRatio 10 followed by
        // coinName gives the description 120钻石.
        return new HashMap<>(Map.of("productType", type, "price", price, "count", "2", "exchangeRatio", "10",
                "coinName", "钻石"));
    }

    private View floatButton() {
        ViewGroup content = s.activity.findViewById(android.R.id.content);
        // Asserting exactly one child both locates the float button and proves that repeated
        // setRoleInfo calls did not add a second one.
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0);
    }

    private String message() {
        // String.valueOf turns a missing message into "null", so a comparison fails instead of
        // throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private int count(int code) {
        // Counts how many times a callback code was delivered, for checks that must not depend on
        // order.
        return Collections.frequency(s.codes(), code);
    }

    @Test
    public void loginVerifiesAtServer() {
        // The returned user map carries uid, puid (p_ plus the account) and isHoliday, and the
        // server saw uid alice.
        Map<String, String> user = s.login("alice");
        assertEquals("alice", user.get("uid"));
        assertEquals("p_alice", user.get("puid"));
        assertEquals("0", user.get("isHoliday"));
        assertEquals("alice", s.server.received("login").get(0).get("uid"));

        plugin().doLogin();
        assertEquals("alice", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())
                .getText().toString()); // 上次的账号
        // Whitespace-only input is rejected with a toast before any request, as the later server
        // count of 1 confirms.
        s.type("  ");
        s.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        plugin().doLogin();
        // Cancelling reports code 4 with code "2", the value PlatformErrors.loginFailure uses.
        s.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("2", s.awaitCode(4).get("code"));
        assertEquals(1, s.server.received("login").size());
    }

    @Test
    public void accountSwitchLogsOutThenShowsLogin() {
        s.login("alice");
        sdk.doAccountSwitch();
        assertTrue(s.dialog("模拟切换账号"));
        s.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the switch adds code 5 after the login's 1 and 3, clears the user, then shows
        // the login dialog again.
        assertEquals(Arrays.asList(1, 3, 5), s.codes());
        assertNull(sdk.getUser());
        assertTrue(s.dialog("模拟登录"));
    }

    @Test
    public void roleInfoShowsFloatWindowAndReports() {
        s.login("alice");
        sdk.setRoleInfo(role("10"));
        sdk.setRoleInfo(role("10")); // 同一Activity只有一个悬浮窗
        // Both calls still report to the server, so two role requests arrive although only one
        // float button exists.
        s.await(() -> s.server.received("role").size() == 2);
        Map<String, String> r = s.server.received("role").get(0);
        // isnew "1" comes from isNewRole, and uid comes from the logged-in account rather than the
        // role map.
        assertEquals(Arrays.asList("10", "1", "r1", "alice"),
                Arrays.asList(r.get("level"), r.get("isnew"), r.get("roleid"), r.get("uid")));

        // Clicking the float button opens the account-switch dialog.
        floatButton().performClick();
        assertTrue(s.dialog("模拟悬浮窗切换账号"));

        // Level and name changes each show a toast and send their own server action carrying the
        // new value.
        sdk.onRoleLevelUpgrade(12);
        assertEquals("角色等级升级到12级了", ShadowToast.getTextOfLatestToast());
        sdk.onRoleNameUpdate("Bob");
        assertEquals("角色名更新为Bob", ShadowToast.getTextOfLatestToast());
        s.await(() -> s.server.received("rolenamechange").size() == 1
                && s.server.received("gamelevelchange").size() == 1);
        assertEquals("12", s.server.received("gamelevelchange").get(0).get("rolelevel"));
        assertEquals("Bob", s.server.received("rolenamechange").get(0).get("rolename"));
    }

    @Test
    public void payCreatesOrderThenPayDialogOrNotice() {
        s.login("alice");
        sdk.setRoleInfo(role("10"));
        sdk.doPay(pay("0", "6"));
        s.await(() -> s.dialog("模拟支付"));
        Map<String, String> order = s.server.received("order").get(0);
        // amount 12 is price 6 × count 2; paytype is productType and psid is the role's serverId.
        assertEquals(Arrays.asList("12", "0", "alice", "r1", "s1"), Arrays.asList(order.get("amount"),
                order.get("paytype"), order.get("uid"), order.get("roleid"), order.get("psid")));
        s.press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the pay dialog reports code 7 once.
        assertEquals(1, count(7));

        // With the notice switch on, the hint dialog replaces the pay dialog, and the unchanged
        // counts show this payment neither succeeds (7) nor fails (8).
        s.server.settings.put("show_notice", "1");
        s.server.settings.put("notice", "充值维护中");
        sdk.doPay(pay("0", "6"));
        s.await(() -> s.dialog(ResourceManager.getInstance().getString("hint")));
        assertEquals("充值维护中", message());
        assertEquals(1, count(7));
        assertEquals(0, count(8));
    }

    @Test
    public void exitDialogReportsGameOrPlatformExit() {
        s.init();
        s.press(AlertDialog.BUTTON_POSITIVE);
        sdk.doExit();
        assertTrue(s.dialog("模拟退出游戏"));
        s.press(AlertDialog.BUTTON_POSITIVE);
        sdk.doExit();
        s.press(AlertDialog.BUTTON_NEGATIVE);
        // The last two codes come from the confirmed exit (10) and the declined one (9), in that
        // order.
        assertEquals(Arrays.asList(1, 10, 9), s.codes());
    }

    private static void views(View v, List<View> into) {
        // Pre-order walk: a parent is added before its children, so the root comes first.
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void antiAddictionFromSwitchOrRealNameForm() {
        s.login("alice");
        sdk.doAntiAddictionQuery();
        // With both switches off, the query reports code 13 with result "2".
        assertEquals("2", s.awaitCode(13).get("result"));

        s.server.settings.put("anti_addiction_switch", "1");
        s.server.settings.put("real_name_switch", "1");
        // Logs in again after turning the switches on; the second code 3 marks that login as
        // finished.
        plugin().doLogin();
        s.press(AlertDialog.BUTTON_POSITIVE);
        s.await(() -> count(3) == 2);
        sdk.doAntiAddictionQuery();
        List<View> all = new ArrayList<>();
        views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        ResourceManager res = ResourceManager.getInstance();
        List<EditText> edits = new ArrayList<>();
        Button confirm = null;
        // Edit texts are collected in view order, so index 0 is the name field and index 1 the id
        // field; the confirm button is found by its label.
        for (View v : all) {
            if (v instanceof EditText) edits.add((EditText) v);
            else if (v instanceof Button && res.getString("certificate_now").equals(
                    ((Button) v).getText().toString())) confirm = (Button) v;
        }
        // Each row holds a name, an id number and the expected toast key; the rejected id differs
        // from the accepted one only in its month digits, 13 instead of 01.
        String[][] steps = {{"", "", "empty_real_name"}, {"张三", "", "empty_id_number"},
                {"张三", "110101201513011234", "invalid_id_number"}};
        for (String[] step : steps) {
            edits.get(0).setText(step[0]);
            edits.get(1).setText(step[1]);
            confirm.performClick();
            assertEquals(res.getString(step[2]), ShadowToast.getTextOfLatestToast());
        }
        edits.get(1).setText("110101201501011234"); // 未成年
        // A valid id reports a second code 13 with result "1" and sends idcardadd for the
        // logged-in user.
        confirm.performClick();
        s.await(() -> count(13) == 2);
        assertEquals("1", s.awaitCode(13).get("result"));
        assertEquals("alice", s.server.received("idcardadd").get(0).get("uid"));
    }

    @Test
    public void platformCentreUserAndHoverButton() {
        s.init();
        s.press(AlertDialog.BUTTON_POSITIVE);
        // After init and its first dialog press, no user is logged in yet.
        assertFalse(sdk.isLogined());
        sdk.doLogin();
        s.type("alice");
        s.press(AlertDialog.BUTTON_POSITIVE);
        s.awaitCode(3);
        assertTrue(sdk.isLogined());
        assertEquals("alice", sdk.getUser().get("uid"));
        // No user centre is reported, yet doEnterPlatform still opens the platform centre dialog.
        assertFalse(sdk.hasPlatformUserCenter());
        assertEquals("2.1", sdk.getPlatformSDKVersion());
        sdk.doEnterPlatform();
        assertTrue(s.dialog("平台中心"));

        sdk.setRoleInfo(role("10"));
        // Hiding sets the float button to GONE rather than removing it; showing it again restores
        // VISIBLE.
        sdk.setHoverButtonHidden(true);
        assertEquals(View.GONE, floatButton().getVisibility());
        sdk.setHoverButtonHidden(false);
        assertEquals(View.VISIBLE, floatButton().getVisibility());
    }

    @Test
    public void roleAndPayParamsAreChecked() throws Exception {
        s.login("alice");
        sdk.doPay(pay("0", "6")); // 未设置角色
        // Paying before any role is set fails with code 8 and code "4", the
        // PlatformErrors.paramError code.
        assertEquals("4", s.awaitCode(8).get("code"));
        int toasts = ShadowToast.shownToastCount();
        // Outside debug mode a non-numeric level shows one toast and does not throw.
        sdk.setRoleInfo(role("x"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // A non-numeric price fails locally: a second code 8, and no order request reaches the
        // server.
        sdk.doPay(pay("0", "abc"));
        assertEquals(2, count(8));
        assertTrue(s.server.received("order").isEmpty());

        s.server.stop(); // a new game session, debug mode set before init
        s = new SpadeTestSupport();
        // Debug mode is set on the core SDK before login; then level "0" makes setRoleInfo throw a
        // RuntimeException.
        SpadeSDK.getInstance().setDebug(true);
        s.login("alice");
        try {
            SpadeSDKPlatform.getInstance().setRoleInfo(role("0"));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void orderIdAndDescriptionFollowProductType() throws Exception {
        // A config file with checking true under external storage switches the pay dialog to its
        // acceptance-mode title.
        File dir = new File(Environment.getExternalStorageDirectory(), "SDemo");
        dir.mkdirs();
        Files.writeString(new File(dir, "config.json").toPath(), "{\"checking\":true}");
        s.login("alice");
        sdk.setRoleInfo(role("10"));
        String buy = ResourceManager.getInstance().getString("buy");
        // Columns: product type, caller order id, the order id the server should receive, and the
        // name and description suffix. Type 0 builds 120钻石 from amount 12 × ratio 10; type 1 keeps
        // the caller's o-1 and shows 12, the amount; type 6 gets an empty suffix; generated ids
        // end in the type and the amount 12.
        String[][] cases = {{"0", null, "key1_0_12", "120钻石"}, {"1", "o-1", "o-1", "12"}, {"6", null, "key1_6_12", ""}};
        for (String[] c : cases) {
            Map<String, String> p = pay(c[0], "6");
            if (c[1] != null) p.put("orderId", c[1]);
            sdk.doPay(p);
            s.await(() -> s.dialog("模拟支付(验收模式)"));
            // The dialog message is the failure text, so a mismatch shows the whole dialog body.
            assertTrue(message(), message().contains("名称:" + buy + c[3] + "\n描述:" + c[3] + "\n"));
            s.press(AlertDialog.BUTTON_POSITIVE);
        }
        List<Map<String, String>> orders = s.server.received("order");
        for (int i = 0; i < cases.length; i++) {
            // Orders are recorded in request order, one per loop pass.
            assertEquals(cases[i][2], orders.get(i).get(""));
        }
    }

    @Test
    public void loginCode30000LogsInAgainOnce() {
        // Every login reply now carries code 30000 until the setting changes.
        s.server.settings.put("login_code", "30000");
        s.init();
        s.press(AlertDialog.BUTTON_POSITIVE);
        sdk.doLogin();
        s.type("alice");
        s.press(AlertDialog.BUTTON_POSITIVE);
        s.await(() -> s.dialog("模拟登录"));
        // The first expiry reports nothing; the SDK reopens the login dialog by itself.
        assertEquals(0, count(4));
        s.press(AlertDialog.BUTTON_POSITIVE); // 自动填入上次的账号
        // A second expiry in a row is reported as code 4 with code "30000" and a toast, after
        // exactly two server logins, which means one automatic retry.
        assertEquals("30000", s.awaitCode(4).get("code"));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, s.server.received("login").size());

        plugin().doLogin(); // each later expiry gets its own re-login: after that failure...
        s.type("alice");
        s.press(AlertDialog.BUTTON_POSITIVE);
        s.await(() -> s.dialog("模拟登录"));
        // The retry succeeds this time and gives code 3.
        s.server.settings.put("login_code", "0");
        s.press(AlertDialog.BUTTON_POSITIVE);
        s.awaitCode(3);
        s.server.settings.put("login_code", "30000"); // ...and after a success
        plugin().doLogin();
        s.type("alice");
        s.press(AlertDialog.BUTTON_POSITIVE);
        s.await(() -> s.dialog("模拟登录"));
        // The last expiry only reopened the dialog again, so the codes stop at the success's 3.
        assertEquals(Arrays.asList(1, 4, 3), s.codes());
    }
}
