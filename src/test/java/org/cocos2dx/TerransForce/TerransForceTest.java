/*
 * Tests TerransForce and ZaltevelSdkManager the way the engine calls them. Results are read from
 * Cocos2dxHelper's callBacks list, which the got field points at, and from the CHPlatform object
 * that records what the game sent the channel. Before each test, reset clears the CHPlatform
 * singleton, the expansion-file flags, the stored user and token, and the result list, because
 * these static values outlive a single test. Most tests call launch first, which builds the
 * activity and runs the manager's init with 7, so every result line starts with 7.
 */
package org.cocos2dx.TerransForce;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caohua.mwsdk.CHMethod;
import com.caohua.mwsdk.CHPlatform;
import com.caohua.mwsdk.PayParams;
import com.caohua.mwsdk.UserExtraData;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.obretia.std.R;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game, driven as the engine drives them (results: the native stand-in's callBacks). */
@RunWith(RobolectricTestRunner.class)
public class TerransForceTest {
    private ActivityController<TerransForce> controller;
    private TerransForce activity;
    /**
     * Holds the list object returned by getCallBacks, not a copy, so reset's clear and the
     * assertions both work on the list that results are added to.
     */
    private final List<String> got = Cocos2dxHelper.getCallBacks();

    @Before
    public void reset() throws Exception {
        // Clearing sInstance drops channel flags an earlier test set, such as
        // setLoginSuccess(false), setPayable(true) or unsupported methods.
        setStatic(CHPlatform.class, "sInstance", null);
        // The reset flag is cleared together with the state string because
        // downloaderCallbacksReachEngine sets both of them.
        setStatic(Cocos2dxHelper.class, "sGoogleObbFileReset", false);
        Cocos2dxHelper.setGooGleObbState("");
        // The chained assignment sets both userid and token to the empty string.
        ZaltevelSdkManager.userid = ZaltevelSdkManager.token = "";
        got.clear();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch() {
        controller = Robolectric.buildActivity(TerransForce.class).setup();
        activity = controller.get();
        // Runs after setup has created and resumed the activity; every result line in these tests
        // starts with the 7 given here.
        ZaltevelSdkManager.init("engine", 7);
    }

    private static CHPlatform ch() {
        return CHPlatform.getInstance();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Price 600, ratio 10 and count 2 are fixed; only balance and role level change between calls,
     * passed as strings that the manager parses to ints.
     */
    private static void pay(String balance, String roleLevel) {
        ZaltevelSdkManager.pay(600, 10, 2, 0, "元宝", "gem60", "s1", "ext-9", balance, roleLevel, "3", "g", "c",
                "60元宝", "一袋元宝", "r1", "勇士", "一区");
    }

    @Test
    public void launchStartsEngineChannelAndRefusedObbDownload() throws Exception {
        ObbDownloaderService service = Robolectric.buildService(ObbDownloaderService.class).create().get();
        // Binds the created service's binder to its component before launch, so the download the
        // launch starts has a service to reach.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ObbDownloaderService.class), service.onBind(new Intent()));
        // a library another app left on shared storage is neither copied nor loaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File foreign = new File(Environment.getExternalStorageDirectory(),
                "playmore/com.obretia.std/TFDebug/libTerransForceUpdate.so");
        foreign.getParentFile().mkdirs();
        Files.write(foreign.toPath(), new byte[] {1, 2, 3});
        launch();
        assertFalse(new File(app().getDir("libs", Context.MODE_PRIVATE), "libTerransForceUpdate.so").exists());
        idle();

        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        // The GL view must be the first child of the content view and the same object
        // PluginWrapper returns, and the activity must be registered with PluginWrapper.
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(view, PluginWrapper.getGLSurfaceView());
        assertSame(activity, PluginWrapper.getActivity());
        assertEquals("1001", ZaltevelSdkManager.getAppId());
        assertEquals("YOUR_CH_APP_KEY", ZaltevelSdkManager.getAppKey());
        assertEquals("YOUR_CH_CHANNEL_APPLY_ID", ZaltevelSdkManager.getChannelAppId());
        assertEquals("1", ZaltevelSdkManager.getplatformId());
        // No expansion file is on storage, so launch starts the download service; the engine then
        // sees "-1", the same state a failed fetch gives in downloaderCallbacksReachEngine.
        assertEquals(ObbDownloaderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals("-1", Cocos2dxHelper.getGooGleObbState());
    }

    @Test
    public void presentExpansionFileNeedsNoDownload() throws Exception {
        // Writes a zip with one empty entry at the standard obb path for main file version 1 of
        // this package, so launch finds the file and starts no download.
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.obretia.std/main.1.com.obretia.std.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("data.bin"));
        }
        launch();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // The state stays as reset left it, so the engine gets no download state at all.
        assertEquals("", Cocos2dxHelper.getGooGleObbState());
    }

    @Test
    public void loginStoresUserAndFailedLoginKeepsIt() throws Exception {
        launch();
        ZaltevelSdkManager.login();
        idle();
        // The channel's default login gives user 800001 and platform user ch_player, along with a
        // non-empty token.
        assertEquals("800001", ZaltevelSdkManager.getuserid());
        assertEquals("ch_player", ZaltevelSdkManager.getplatformUserId());
        String token = ZaltevelSdkManager.gettoken();
        assertFalse(token.isEmpty());

        // The failed login reports code 2 but leaves the user and token from the first login
        // unchanged.
        ch().setLoginSuccess(false);
        ZaltevelSdkManager.login();
        idle();
        assertEquals(Arrays.asList("7 1 登录成功", "7 2 登录失败"), got);
        assertEquals("800001", ZaltevelSdkManager.getuserid());
        assertEquals(token, ZaltevelSdkManager.gettoken());
    }

    @Test
    public void loginOutReportsLogoutOrOffersExitDialog() throws Exception {
        launch();
        ZaltevelSdkManager.loginOut();
        idle();
        assertEquals(Arrays.asList("7 3 注销成功"), got);

        // With Logout unsupported, loginOut shows the exit dialog instead of reporting 注销成功, and
        // it still does so when called off the main thread.
        ch().setSupportMethod(CHMethod.Logout, false);
        Thread render = new Thread(ZaltevelSdkManager::loginOut); // the engine calls from its GL thread
        render.setUncaughtExceptionHandler((t, e) -> { }); // a failure there shows as no dialog
        render.start();
        render.join();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage());
        // The negative button closes the dialog and adds no result, so only the first logout line
        // remains.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, got.size());
    }

    @Test
    public void loginExitEndsTheGameOrConfirmsThroughDialog() {
        launch();
        // With Exit unsupported, the game shows its own confirm dialog; pressing its positive
        // button reports 100 but leaves the activity running.
        ch().setSupportMethod(CHMethod.Exit, false);
        ZaltevelSdkManager.loginExit();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("7 100 第三方 SDK 退出"), got);
        assertFalse(activity.isFinishing());

        // channel exit -> onExit -> exitGame: System.exit(0) is caught here instead of ending the JVM
        ch().setSupportMethod(CHMethod.Exit, true);
        // Holds the code passed to System.exit, and stays -1 until checkExit records it.
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so only exit is intercepted; checkExit
        // records the code and throws, and the SecurityException comes out of loginExit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            ZaltevelSdkManager.loginExit();
            idle();
            fail("exitGame did not end the process");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally, so later tests run without this manager whether or not exit was
            // reached.
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
        assertTrue(activity.isFinishing());
        List<String> calls = ch().getCalls();
        // The last two channel calls show exit being called twice, first with true and then with
        // false.
        assertEquals(Arrays.asList("exit(true)", "exit(false)"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void payCarriesValuesAndReportsUnpaidOrPaid() {
        launch();
        pay("120", "35");
        // Read without idling because the order reaches the channel during pay, while the pay
        // result only arrives at an idle.
        PayParams p = ch().getPayParams();
        assertEquals("gem60", p.getProductId());
        assertEquals("60元宝", p.getProductName());
        assertEquals(600, p.getPrice());
        assertEquals(10, p.getRatio());
        assertEquals(2, p.getBuyNum());
        assertEquals(120, p.getBalance());
        assertEquals(35, p.getRoleLevel());
        assertEquals("s1", p.getServerId());
        assertEquals("r1", p.getRoleId());
        assertEquals("ext-9", p.getExtension());
        // With payable switched on, the second pay succeeds. Both results arrive at the idle below
        // in call order: failure code 6 first, then success code 5.
        ch().setPayable(true);
        pay("120", "35");
        idle();
        assertEquals(Arrays.asList("7 6 支付失败", "7 5 支付成功"), got);

        PayParams last = ch().getPayParams();
        // A balance or role level that cannot be parsed throws NumberFormatException before the
        // channel is called, so the stored order object and the result count stay the same.
        assertThrows(NumberFormatException.class, () -> pay("lots", "35"));
        assertThrows(NumberFormatException.class, () -> pay("120", "max"));
        idle();
        assertSame(last, ch().getPayParams());
        assertEquals(2, got.size());
    }

    @Test
    public void enterGameReportsRoleToChannel() {
        launch();
        // The sixth argument "2" becomes the int data type, while level, vip level and balance are
        // kept as strings.
        ZaltevelSdkManager.enterGame("s1", "一区", "r1", "勇士", "30", "2", "5", "888", "联盟", "12345");
        UserExtraData d = ch().getRoleInfo();
        assertEquals(2, d.getDataType());
        assertEquals("s1", d.getServerID());
        assertEquals("一区", d.getServerName());
        assertEquals("r1", d.getRoleID());
        assertEquals("勇士", d.getRoleName());
        assertEquals("30", d.getRoleLevel());
        assertEquals("5", d.getVipLevel());
        assertEquals("888", d.getGameBalance());
        assertEquals("联盟", d.getPartyName());
        assertEquals("12345", d.getPower());
    }

    @Test
    public void openQQAndUrlStartViewIntents() {
        launch();
        ZaltevelSdkManager.openQQ("123456");
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // openQQ appends the given number to a fixed chat URI and starts a view intent for it.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456", qq.getDataString());
        ZaltevelSdkManager.openUrl("https://example.com/news");
        Intent url = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.com/news", url.getDataString());
        // With checkActivities(true), starting an activity that no handler resolves throws; openQQ
        // must catch this, because the test goes on and finds no started activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no QQ installed: the game goes on
        ZaltevelSdkManager.openQQ("123456");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void screenshotGoesToGalleryAndIsScanned() throws Exception {
        launch();
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // Writes a real 8x8 PNG, so decoding succeeds and one file lands in glshot on external
            // storage.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ZaltevelSdkManager.saveImageToGallery(shot.getPath());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "glshot").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        List<Intent> sent = shadowOf(activity).getBroadcastIntents();
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan request is the last broadcast sent, and it points at the saved file through a
        // file URI.
        assertEquals("file://" + saved[0].getAbsolutePath(), scan.getDataString());

        File unwritten = new File(activity.getCacheDir(), "unwritten.png"); // the engine has not written it yet
        unwritten.createNewFile();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decode it as a device does: null
        ZaltevelSdkManager.saveImageToGallery(unwritten.getPath());
        // A null decode writes nothing and sends no broadcast, so there is still one file and the
        // same number of broadcasts.
        assertEquals(1, saved[0].getParentFile().listFiles().length);
        assertEquals(sent.size(), shadowOf(activity).getBroadcastIntents().size());
    }

    @Test
    public void pushMessageSetsAlarmWhoseReceiverPostsNotification() {
        launch();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        long before = System.currentTimeMillis();
        // In this test, the call with 1 schedules a one-shot alarm at 60 s, and the call with 3
        // schedules a repeating alarm whose interval equals its 30 s delay.
        TerransForce.pushMessage("体力已回满", 60, 1);
        TerransForce.pushMessage("每日任务已刷新", 30, 3);
        assertEquals(2, alarms.getScheduledAlarms().size()); // the second keeps the first
        // Each getNextScheduledAlarm removes the alarm it returns; here the repeating alarm comes
        // out first and the 60 s one second.
        ShadowAlarmManager.ScheduledAlarm repeat = alarms.getNextScheduledAlarm();
        assertEquals(30000, repeat.getIntervalMs());
        ShadowAlarmManager.ScheduledAlarm once = alarms.getNextScheduledAlarm();
        long delay = once.getTriggerAtMs() - before;
        // The delay must be at least the 60000 ms asked for and at most that plus the time this
        // test has taken since before.
        assertTrue(delay >= 60000 && delay <= 60000 + System.currentTimeMillis() - before);
        assertEquals(0, once.getIntervalMs());

        // Both alarms are fired by hand. The second notification belongs to the repeating message:
        // it carries the app name as title, uses the app icon, and opens TerransForce when tapped.
        new TFBroadcastReceiver().onReceive(app(), shadowOf(once.operation).getSavedIntent());
        new TFBroadcastReceiver().onReceive(app(), shadowOf(repeat.operation).getSavedIntent());
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(1);
        assertEquals("每日任务已刷新", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("TerransForce", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        // A channel must exist for the id the notification carries, as Android 8 and later
        // require.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals(TerransForce.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void screenHelpers() {
        launch();
        TerransForce.disableDeviceSleep(true);
        assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
        TerransForce.enableScreenAutoRotate(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        TerransForce.enableScreenAutoRotate(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR, activity.getRequestedOrientation());
        // On this screen, orientation 1 maps to reverse portrait and 0 to landscape.
        TerransForce.setScreenOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
        TerransForce.setScreenOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // At mdpi one dp is one pixel, so the w640dp-h360dp qualifiers give exactly 640 by 360.
        assertEquals(640, TerransForce.getScreenWidth(activity));
        assertEquals(360, TerransForce.getScreenHeight());
        assertTrue(activity.getStatusBarHeight(activity) > 0);
        // The window asks for short-edges cutout mode; the emulated screen has no cutout and no
        // keyboard is shown, so both heights are 0.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals(0, TerransForce.getNotchHeight());
        assertEquals(0, TerransForce.GetKeyboardHeight());
    }

    @Test
    @Config(qualifiers = "w1200dp-h540dp-mdpi")
    public void wideScreenGetsSideImages() {
        assertLetterbox(R.drawable.bg2);
    }

    @Test
    @Config(qualifiers = "w540dp-h1200dp-mdpi")
    public void tallScreenGetsTopAndBottomImages() {
        assertLetterbox(R.drawable.bg1);
    }

    private void assertLetterbox(int image) {
        launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        // viewAddImage(640, 960) adds two images to the content view. The second image's drawable
        // shows which pair was used: bg2 on the wide 1200x540 screen and bg1 on the tall 540x1200
        // one.
        activity.viewAddImage(640, 960);
        assertEquals(before + 2, content.getChildCount());
        ImageView second = (ImageView) content.getChildAt(before + 1);
        assertEquals(image, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void downloaderCallbacksReachEngine() {
        launch();
        // Total 1000, progress 250, time remaining 3000 and speed 1.5 become
        // "250,1000,3000,1.500000": progress first, then total and time, with the speed written to
        // six decimals.
        activity.onDownloadProgress(new DownloadProgressInfo(1000, 250, 3000, 1.5f));
        assertEquals("250,1000,3000,1.500000", Cocos2dxHelper.getGooGleObbState());
        Locale.setDefault(Locale.GERMANY); // a decimal comma would add a field
        activity.onDownloadProgress(new DownloadProgressInfo(1000, 250, 3000, 1.5f));
        // The locale is put back at once, so later assertions and tests format with a dot.
        Locale.setDefault(Locale.US);
        assertEquals("250,1000,3000,1.500000", Cocos2dxHelper.getGooGleObbState());
        activity.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_FETCHING_URL);
        assertEquals("-1", Cocos2dxHelper.getGooGleObbState());
        activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEquals("0", Cocos2dxHelper.getGooGleObbState());
        // Completion sets the state to "0" and sets the reset flag that reset clears before each
        // test.
        assertTrue(Cocos2dxHelper.isGoogleObbFileReset());
    }

    @Test
    public void lifecycleReachesChannelAndBackKeyIsConsumed() {
        launch();
        // Drives the activity through the controller; the channel records each lifecycle call, and
        // the list below must match this order exactly.
        controller.pause().stop().restart().resume();
        controller.newIntent(new Intent("open"));
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        activity.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {0});
        Intent pick = new Intent("pick");
        activity.startActivityForResult(pick, 5);
        shadowOf(activity).receiveResult(pick, 0, null);
        // Back-key down and up are both dispatched; the activity must not start finishing, so the
        // key does not close the game.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
                "onResume", "onNewIntent", "onConfigurationChanged", "onRequestPermissionsResult", "onActivityResult",
                "onPause", "onStop", "onDestroy"), ch().getCalls());
    }
}
