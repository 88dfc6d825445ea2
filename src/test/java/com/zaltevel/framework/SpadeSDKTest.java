/*
 * Checks the SDK core through its public calls and, where nothing public exposes a value, through
 * reflection on private fields. Each test gets a new support object, so singletons, server and
 * Activity start fresh, and tearDown stops the server. The tests cover the signed init request and
 * the flags its answer sets, the phone-permission wait before init, the extension call, and
 * forwarding of lifecycle calls to plugins. They also cover the request cache's store, retry and
 * drop rules, callback replay to a late listener, the login throttle, and the server-side
 * signature check.
 */
package com.zaltevel.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.s.core.analytics.SAnalytics;
import com.s.core.common.AppConfig;
import com.s.core.model.AnalyticsResult;
import com.s.core.plugin.Plugin;
import com.s.core.plugin.PluginManager;
import com.s.core.request.CachedRequest;
import com.s.core.request.HttpRequest;
import com.s.core.request.RequestCache;
import com.s.core.request.RequestCallback;
import com.s.stub.server.SpadeTestSupport;
import com.zaltevel.framework.platform.SpadeSDKPlatform;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** SDK core: init, extension calls, lifecycle, the request cache and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SpadeSDKTest {
    private SpadeTestSupport s;

    @Before
    public void setUp() throws Exception {
        s = new SpadeTestSupport();
    }

    @After
    public void tearDown() {
        s.server.stop();
    }

    /**
     * Performs an init that must succeed: it presses the init dialog's positive button and waits
     * for callback 1.
     */
    private void initOk() {
        s.init();
        s.press(AlertDialog.BUTTON_POSITIVE); // 初始化成功
        s.awaitCode(1);
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Plugin> plugins() throws Exception {
        Field f = PluginManager.class.getDeclaredField("plugins");
        f.setAccessible(true);
        return (Map<Integer, Plugin>) f.get(PluginManager.getInstance());
    }

    /**
     * Loads the stored requests anew on every call, so each check sees the cache's current
     * contents.
     */
    private static List<CachedRequest> cached() {
        return RequestCache.getInstance().loadRequests();
    }

    @Test
    public void initReportsSuccessAndSendsSignedInit() {
        s.init();
        assertTrue(s.dialog("模拟初始化"));
        s.press(AlertDialog.BUTTON_POSITIVE);
        // Callback 1 must be the only callback so far: no other code is reported during init.
        assertEquals(Arrays.asList(1), s.codes());
        s.await(() -> s.server.received("init").size() == 1);
        Map<String, String> init = s.server.received("init").get(0);
        assertNotNull(init.get("stime"));
        // Only the 32-character length of stoken is checked here; stokenCoversStime checks what
        // the stoken covers.
        assertEquals(32, init.get("stoken").length());
    }

    @Test
    public void initAnswerFlagsAreApplied() {
        s.server.settings.put("clean_history_request", "1");
        s.server.settings.put("network_report_enable", "1");
        // The cache is opened by hand because the request below is saved before init runs.
        RequestCache.getInstance().open(s.activity);
        // a cached request whose retry fails (closed port): only the clean flag removes it
        RequestCache.getInstance().saveRequest(new HttpRequest(2, "http://127.0.0.1:1/x", Map.of("a", "1"), null));
        initOk();
        // Both flags are checked in one wait; if either setting is ignored, the wait ends in an
        // AssertionError that lists the codes received.
        s.await(() -> AppConfig.getInstance().isNetReportEnabled() && cached().isEmpty());
    }

    /**
     * NAMES is the extra under which Android's permission request intent carries the permission
     * names; answerPhone both reads and writes it.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE,
            NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** Answers the system permission request the SDK has open. */
    private void answerPhone(int result) {
        // Takes the next activity the SDK started for a result, which is the system permission
        // request, and checks that it asks for phone state alone.
        ShadowActivity.IntentForResult ask = shadowOf(s.activity).getNextStartedActivityForResult();
        assertArrayEquals(new String[] {PHONE}, ask.intent.getStringArrayExtra(NAMES));
        // The grant is applied before the result is delivered, so any permission check made while
        // the result is handled already sees it.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(s.activity.getApplication()).grantPermissions(PHONE);
        }
        // The reply pairs the names array with a results array of the same length, one entry for
        // the phone permission, the same shape a real permission answer has.
        shadowOf(s.activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES,
                new String[] {PHONE}).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
        s.idle();
    }

    @Test
    public void initWaitsForPhonePermission() {
        shadowOf(s.activity.getApplication()).denyPermissions(PHONE);
        s.init();
        // While the permission is denied, init asks for it first and shows no dialog until an
        // answer comes.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        answerPhone(PackageManager.PERMISSION_GRANTED);
        assertTrue(s.dialog("模拟初始化"));
    }

    @Test
    public void cancelledPermissionRequestIsNoGrant() {
        shadowOf(s.activity.getApplication()).denyPermissions(PHONE);
        s.init();
        shadowOf(s.activity).receiveResult(shadowOf(s.activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null); // the system answers an interrupted request with no results
        s.idle();
        // The cancelled request is handled as a denial: the SDK shows the 提示 notice and sends no
        // init.
        assertTrue(s.dialog("提示"));
        assertTrue(s.server.received("init").isEmpty());
    }

    @Test
    public void deniedPhonePermissionIsAskedAgainUntilFinal() {
        shadowOf(s.activity.getApplication()).denyPermissions(PHONE);
        s.init();
        // With the rationale flag true, a denial is not final: the SDK shows no dialog and asks
        // again, which the next answerPhone confirms by finding a new request.
        shadowOf(s.activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        answerPhone(PackageManager.PERMISSION_DENIED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the rationale flag false, a denial is final and ends in the 提示 dialog with no init
        // sent.
        shadowOf(s.activity.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, false);
        answerPhone(PackageManager.PERMISSION_DENIED);
        assertTrue(s.dialog("提示"));
        assertTrue(s.server.received("init").isEmpty());
    }

    @Test
    public void extensionCallReachesPlatform() {
        initOk();
        SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();
        // After init, the name "test" is supported, and calling it answers with callback 100,
        // whose params echo funcName.
        assertTrue(platform.isFunctionSupported("test"));
        platform.callFunction("test");
        Map<String, String> params = s.awaitCode(100);
        assertEquals("test", params.get("funcName"));
    }

    @Test
    public void lifecycleReachesEveryPlugin() throws Exception {
        initOk();
        final List<String> seen = new ArrayList<>();
        // The plugin records each lifecycle call it receives, so the list shows which wrapper
        // calls reached it and in which order.
        plugins().put(9, new Plugin() {
            @Override protected void onStart() { seen.add("start"); }
            @Override protected void onPause() { seen.add("pause"); }
            @Override protected void onResume() { seen.add("resume"); }
            @Override protected void onStop() { seen.add("stop"); }
            @Override protected void onDestroy() { seen.add("destroy"); }
            @Override protected void onRestart() { seen.add("restart"); }
            @Override protected void onNewIntent(Intent i) { seen.add("intent " + i.getAction()); }
            @Override protected void onActivityResult(int r, int c, Intent d) { seen.add("result " + r + c); }
            @Override protected void onConfigurationChanged(Configuration c) { seen.add("config"); }
            @Override protected void onWindowFocusChanged(boolean f) { seen.add("focus " + f); }
            @Override protected void onSaveInstanceState(Bundle b) { seen.add("save"); }
            @Override protected void onBackPressed() { seen.add("back"); }
            @Override protected void onRequestPermissionsResult(int r, String[] p, int[] g) { seen.add("perm " + r); }
        });
        SPluginWrapper.onStart();
        SPluginWrapper.onResume();
        SPluginWrapper.onPause();
        SPluginWrapper.onStop();
        SPluginWrapper.onRestart();
        SPluginWrapper.onNewIntent(new Intent("x"));
        SPluginWrapper.onActivityResult(4, 5, null);
        SPluginWrapper.onConfigurationChanged(new Configuration());
        SPluginWrapper.onWindowFocusChanged(true);
        SPluginWrapper.onSaveInstanceState(new Bundle());
        SPluginWrapper.onBackPressed();
        SPluginWrapper.onRequestPermissionsResult(7, new String[0], new int[0]);
        SPluginWrapper.onDestroy();
        // The string "result 45" is requestCode 4 and resultCode 5 joined together. The expected
        // list follows the call order with no idle in between, so each wrapper call reaches the
        // plugin before it returns.
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "restart", "intent x", "result 45",
                "config", "focus true", "save", "back", "perm 7", "destroy"), seen);
    }

    @Test
    public void failedAnalyticsIsStoredAndResentAtNextInit() {
        // With the server unavailable, the init request fails and is stored once, with retryCount
        // 0 on its first save.
        s.server.setAvailable(false);
        s.init();
        s.await(() -> cached().size() == 1);
        // The stored stime is kept, so the check below can show that the resend carries the
        // original params rather than new ones.
        String stime = cached().get(0).params.get("stime");
        assertEquals(0, cached().get(0).retryCount);

        s.server.setAvailable(true);
        // The second init, with the server back, resends the stored request as well, so the server
        // records two init requests and the cache ends empty.
        s.init();
        s.await(() -> cached().isEmpty() && s.server.received("init").size() == 2);
        assertTrue(s.server.received("init").stream().anyMatch(p -> stime.equals(p.get("stime"))));
        // stored params read back whole: none at all, or values holding ',' and '='
        RequestCache.getInstance().saveRequest(new HttpRequest(2, "http://127.0.0.1:1/x", Map.of(), null));
        assertEquals(Map.of(), cached().get(0).params);
        // Deleting by requestId empties the cache, so the next saved request is again first in the
        // list.
        RequestCache.getInstance().deleteRequest(cached().get(0).requestId);
        Map<String, String> role = Map.of("roleName", "Tom, Jr", "extend", "a=b");
        RequestCache.getInstance().saveRequest(new HttpRequest(2, "http://127.0.0.1:1/x", role, null));
        assertEquals(role, cached().get(0).params);
    }

    @Test
    public void fifthFailureDropsTheRequest() {
        s.server.setAvailable(false);
        s.init();
        s.await(() -> cached().size() == 1);
        // Each retryAll fails again and raises retryCount by one, which goes from 1 to 4 over the
        // four rounds.
        for (int i = 1; i <= 4; i++) {
            final int n = i;
            RequestCache.getInstance().retryAll();
            s.await(() -> cached().get(0).retryCount == n);
        }
        // On the fifth failure, with retryCount already at 4, the request is removed instead of
        // being stored with a count of 5.
        RequestCache.getInstance().retryAll();
        s.await(() -> cached().isEmpty());
    }

    @Test
    public void callbacksWaitForListenerAndReplayInOrder() {
        SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();
        final List<Integer> got = new ArrayList<>();
        // With no listener set, _callback keeps the codes rather than dropping them. Setting a
        // listener delivers them in order, 1 then 3, and later codes go straight to that listener.
        platform.setListener(null);
        platform._callback(1, null);
        platform._callback(3, null);
        assertTrue(got.isEmpty());
        platform.setListener((code, params) -> got.add(code));
        assertEquals(Arrays.asList(1, 3), got);
        platform._callback(5, null);
        assertEquals(Arrays.asList(1, 3, 5), got);
    }

    /** Says the last accepted doLogin was ms ago. */
    private static void lastLogin(long ms) throws Exception {
        // Sets the private time of the last accepted doLogin to now minus ms, so the throttle can
        // be tested without sleeping.
        Field f = SpadeSDKPlatform.class.getDeclaredField("mLastTimeOfCallDoLoginMethod");
        f.setAccessible(true);
        f.setLong(SpadeSDKPlatform.getInstance(), System.currentTimeMillis() - ms);
    }

    @Test
    public void loginIsThrottledForTwoSeconds() throws Exception {
        initOk();
        SpadeSDKPlatform platform = SpadeSDKPlatform.getInstance();
        platform.doLogin();
        assertTrue(s.dialog("模拟登录"));
        // Counts the dialogs shown so far; a refused doLogin must not add one.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        platform.doLogin();
        // 1990 ms is 10 ms short of the two-second window, so the next call is still refused.
        lastLogin(1990);
        platform.doLogin();
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
        // 2010 ms is past the window, so the next doLogin is accepted and shows one more dialog.
        lastLogin(2010);
        platform.doLogin();
        assertEquals(shown + 1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void stokenCoversStime() {
        initOk();
        s.await(() -> s.server.received("init").size() == 1);
        // Copies the recorded init params and adds one to stime while keeping the old stoken. The
        // copy is then posted straight to baseUrl + "1001/init/demo", built from app()'s appId and
        // abbreviation.
        Map<String, String> p = new HashMap<>(s.server.received("init").get(0));
        p.put("stime", (Long.parseLong(p.get("stime")) + 1) + "");
        final String[] answer = new String[1];
        new HttpRequest(2, AppConfig.getInstance().getBaseUrl() + "1001/init/demo", p,
                new RequestCallback() {
                    public void onSuccess(String r) { answer[0] = r; }
                    public void onFailure(int code, String m) { answer[0] = "http " + code; }
                }).execute();
        s.await(() -> answer[0] != null);
        // The server replying with JSON whose success is false, and recording no second init,
        // shows that stoken depends on stime.
        assertTrue(answer[0].startsWith("{")); // the server answered, and refused
        assertFalse(new AnalyticsResult(answer[0]).success);
        assertEquals(1, s.server.received("init").size());
    }

    @Test
    public void missingPlatformPluginFailsTheRequest() {
        try { // before init no plugin is made
            SAnalytics.sendData(s.activity, "role", new HashMap<String, String>());
            fail();
        } catch (RuntimeException e) {
            // The message is compared exactly, so any change to that text fails this test.
            assertEquals("获取平台实例为空", e.getMessage());
        }
    }
}
