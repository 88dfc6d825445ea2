/*
 * The game's main Cocos2d-x activity: it loads the native libraries (preferring a copied debug
 * build), forwards lifecycle and result callbacks to CHPlatform, records notch information, and
 * checks for the expansion OBB file, starting its download when missing. Download state and
 * progress are passed to the engine through Cocos2dxHelper as strings. Static entry points for
 * wake lock, orientation, screen size, keyboard height and local notifications work through the
 * static fields mContext, mView and mNotificationObj. Those fields are only filled by onCreate and
 * onCreateView, so the static calls need the activity to exist first. Local notifications are
 * scheduled with AlarmManager as broadcasts to TFBroadcastReceiver.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.caohua.mwsdk.CHPlatform;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.obretia.std.R;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.cocos2dx.ObbDownlaod.ObbDownloaderService;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

public class TerransForce extends Cocos2dxActivity implements IDownloaderClient {
    private static final String TAG = "[phanta]" + TerransForce.class.getSimpleName();
    public final static String SER_KEY = "org.cocos2dx.TerransForce.TerransForce.message";
    public final static int convert = 1000;
    /**
     * Set from the GL view's context in onCreateView; the static orientation and sleep helpers
     * return early while it is still null.
     */
    protected static Activity mContext = null;
    /**
     * The last instance created in onCreate; the static helpers that dereference it (keyboard
     * height, screen size, pushMessage) need onCreate to have run.
     */
    public static TerransForce mNotificationObj;
    /**
     * Decor view whose keep-screen-on flag disableDeviceSleep toggles; it starts as false in
     * onCreate.
     */
    private static View mView;
    /**
     * Written only by the notch callback in onCreate; it stays false and 0 until that callback
     * reports a notch.
     */
    private static boolean b_isNotchScreen = false;
    private static int notchHeight = 0;
    /************************************************************************
     * LoadLibs
     ************************************************************************/
    public static void LoadLibs(Context context) {
        // Any Exception from the loader is only logged; Errors such as UnsatisfiedLinkError are
        // not Exceptions and propagate to the caller.
        try {
            LoadTerransForceLib(context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Loads GCloudVoice, then either a copied debug build of the game library or the packaged
     * TerransForce library.
     */
    private static void LoadTerransForceLib(Context context) {
        try {
            // 调试用的库只从本应用的私有目录读取：共享的外部存储上别的应用也能放入文件
            String sDPath = context.getFilesDir().getPath() + "/TFDebug/";

            String soName = "libTerransForceUpdate.so";
            File libfile = new File(sDPath + soName);

            // The copy goes to the app-private "libs" directory from getDir, and System.load is
            // given its absolute path.
            File fileDir = context.getDir("libs", Context.MODE_PRIVATE);
            File copyfile = new File(fileDir, soName);

            // When the debug file exists, it is read fully into memory and overwrites the previous
            // copy on every launch.
            if (libfile.exists()) {
                FileInputStream fis = new FileInputStream(libfile);
                FileOutputStream fos = new FileOutputStream(copyfile);
                Log.v(TAG, "FileOutputStream:" + fos.toString() + ",soName:" + soName);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffers = new byte[1024];
                int numBytesRead = 0;
                while ((numBytesRead = fis.read(buffers)) != -1) {
                    bos.write(buffers, 0, numBytesRead);
                }

                fos.write(bos.toByteArray());
                bos.close();
                fos.close();
                fis.close();
            }

            // The copy persists between launches, so an earlier copy is still loaded even after
            // the debug source file is removed.
            if (copyfile.exists()) {
                System.loadLibrary("GCloudVoice");
                System.load(copyfile.getAbsolutePath());
            } else {
                System.loadLibrary("GCloudVoice");
                System.loadLibrary("TerransForce");
            }
        } catch (Exception e) {
            // A failure while copying or loading the copy falls back to the packaged libraries; a
            // failure there is not caught.
            Log.e(TAG, e.getMessage());
            // 复制调试库失败时仍加载包内的库
            System.loadLibrary("GCloudVoice");
            System.loadLibrary("TerransForce");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The native libraries are loaded before the base class's onCreate runs.
        LoadLibs(this);
        super.onCreate(savedInstanceState);

        // Keep-screen-on starts disabled; disableDeviceSleep(true) later turns it on through this
        // decor view.
        mView = this.getWindow().getDecorView();
        mView.setKeepScreenOn(false);
        TFWebView.setActivity(this);
        // Publishes this instance for the static helpers; it must be set before any of them run.
        mNotificationObj = this;

        ZaltevelSdkManager.init(this);
        CCPushHelper.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // The notch library is set up to draw into the notch area before its information is
        // requested below.
        NotchScreenManager.getInstance().setDisplayInNotch(this);

        final INotchScreen.NotchScreenCallback mCallback = new INotchScreen.NotchScreenCallback() {

            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Log.i(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch);
                b_isNotchScreen = notchScreenInfo.hasNotch;
                if (notchScreenInfo.hasNotch) {
                    // With several cutouts, notchHeight ends up holding the height of the last
                    // rectangle in the list.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Log.i(TAG, "notch screen Rect =  " + rect.toShortString());
                        notchHeight = rect.height();
                    }
                }
                // The width and height are only logged; the callback changes nothing apart from
                // the two static notch fields.
                int nWidth = getViewWidth();
                int nHeight = getViewHeight();
                Log.i(TAG, "nWidth =  " + nWidth);
                Log.i(TAG, "nHeight =  " + nHeight);
                Log.i(TAG, "b_isNotchScreen =  " + b_isNotchScreen);
                Log.i(TAG, "notchHeight =  " + notchHeight);
            }
        };

        NotchScreenManager.getInstance().getNotchInfo(this, mCallback);
        // Runs last, so mDownloaderClientStub is already set, when a download is needed, by the
        // time the first onResume connects it.
        checkGoogleObbIsReady();
    }

    public static int GetKeyboardHeight()
    {
        // Reads the base-class keyboard height from the last created instance.
        return mNotificationObj.mKeyboardHeight;
    }

    /**
     * Flips the source vertically, then stretches the flipped copy to fill a new Width x Height
     * ARGB bitmap; a 100x50 source with a 200x100 target is scaled by 2 in each direction, and the
     * source's top row lands at the bottom.
     */
    private Bitmap convert(Bitmap source, int Width, int Height) {
        // 获得图片的宽高
        int width = source.getWidth();
        int height = source.getHeight();
        // 创建目标大小的位图
        Bitmap result = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
        // 创建一个帮助对图片进行处理的canvas
        Canvas canvas = new Canvas(result);
        // 创建一个矩阵用于对图片进行一些操作
        Matrix matrix = new Matrix();
        // 利用矩阵实现图片的翻转
        matrix.postScale(1f, -1f);
        // 将生成后的新位图画在canvas上
        Bitmap flipped = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(flipped, new Rect(0, 0, flipped.getWidth(), flipped.getHeight()),
                new Rect(0, 0, Width, Height), null);
        return result;
    }


    // 判断宽度值
    private void correctWinSizeWidth(float width, float height) {
        FrameLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams layoutParamsLine;
        // The width and height arguments are replaced by the real display size measured here.
        int Width = this.getViewWidth();
        int Height = this.getViewHeight();
        width = Width;
        height = Height;
        boolean isHuaWei = false;


        String lDeviceInfo = getDeviceInfo("HUAWEI");
        if (lDeviceInfo.equalsIgnoreCase("HUAWEI")) {
            isHuaWei = true;
        }
        // maxh holds the logical design width for a 640-high design: 960 when ra is below 640, ra
        // itself from 640 up to 1136, and 1136 beyond that.
        float max_height = 960.0f;
        float maxh = max_height;
        max_height = 640;
        // For a 2340x1080 display, ra = ceil(640*2340/1080) = 1387, so maxh = 1136 and appWidth =
        // 1136*1080/640 = 1917.
        float ra = (float) Math.ceil(max_height * width / height);
        if (ra >= 1136) {
            maxh = 1136;
        } else if (ra >= 640) {
            maxh = ra;
        }

        float appWidth = maxh * height / max_height;
        Log.d(TAG, "AAAAA  2width" + width + "  height " + height);
        Log.d(TAG, "AAAAA  appWith" + appWidth);

        // With 2340x1080, 2330 > 1917 adds side images; with 1920x1080 appWidth is still 1917, so
        // 1910 adds nothing. A portrait 1080x2340 gives ra = 296, maxh 960, appWidth 3510, and no
        // side images.
        if (width - 10 > appWidth) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = false;
            // Decoding with these options also fills ops.outWidth and ops.outHeight, which the
            // scale factors below depend on.
            Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg2, ops);

            float scaleIs = 0.5f;
            // Each side image takes half the leftover width: (2340 - 1917) * 0.5 = 211.5 pixels in
            // the example.
            float bgW = (width - appWidth) * scaleIs;
            float scaleW = bgW / ops.outWidth;
            float scaleH = height / ops.outHeight;

            Log.d(TAG, ops.outWidth + "  AAAAA   outWidth  " + ops.outHeight);
            // Taking the larger factor makes the image cover both the bar width and the full
            // screen height, so it may be cropped but never leaves a gap.
            float scalew = Math.max(scaleW, scaleH);


            int outWidth = (int) Math.ceil(ops.outWidth * scalew);
            int outHeight = (int) Math.ceil(ops.outHeight * scalew);
            int offsetY = (int) Math.ceil(height);
            Bitmap newBmp = convert(bgBitmap, outWidth, outHeight);
            layoutParams = new FrameLayout.LayoutParams(Width, offsetY);
            layoutParams.height = outHeight;
            layoutParams.width = (int) Math.ceil(bgW);
            // offsetY is the screen height, so the top margin offsetY - outHeight puts the bottom
            // edge of the image at the bottom of the screen.
            layoutParams.setMargins(0, offsetY - outHeight, 0, 0);
            ImageView view = new ImageView(this);
            view.setImageBitmap(newBmp);
            addContentView(view, layoutParams);

            // The right image starts where the centred app area ends, at bgW + appWidth; it uses
            // the unflipped drawable stretched with FIT_XY.
            float rightX = bgW + appWidth;
            ImageView rightView = new ImageView(mNotificationObj);
            rightView.setImageResource(R.drawable.bg2);
            rightView.setX(rightX);
            layoutParamsLine = new LinearLayout.LayoutParams(outWidth, outHeight);
            rightView.setScaleType(ImageView.ScaleType.FIT_XY);
            addContentView(rightView, layoutParamsLine);
        }
    }

    //判断高度值
    private void correctWinSize() {
        FrameLayout.LayoutParams layoutParams;
        int Width = this.getViewWidth();
        int Height = this.getViewHeight();
        float width = Width;
        float height = Height;

        int max_width = 640;
        int max_height = 960;

        // rs = 640/960 ≈ 0.667. Displays taller than that height-to-width ratio get top and bottom
        // bands: for 2048x1536, ra = 0.75.
        float ra = height / width;
        float rs = (float) max_width / max_height;
        if (ra > rs) {
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = false;
            Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1, ops);

            // Half the height left over after a width-fitted 640:960 area: (1536 - 640*2048/960) *
            // 0.5 ≈ 85.3 pixels for 2048x1536.
            float charH = (height - max_width * width / max_height) * 0.5f;
            float scaleW = width / ops.outWidth;
            float scaleH = charH / ops.outHeight;
            // The larger factor makes the image cover both the full width and the band height.
            float scale = Math.max(scaleW, scaleH);

            int outWidth = (int) Math.ceil(ops.outWidth * scale);
            int outHeight = (int) Math.ceil(ops.outHeight * scale);
            int offsetY = (int) Math.ceil(charH);
            Bitmap newBmp = convert(bgBitmap, outWidth, outHeight);
            layoutParams = new FrameLayout.LayoutParams(Width, offsetY);
            layoutParams.height = outHeight;
            layoutParams.width = outWidth;
            // The top margin offsetY - outHeight puts the bottom edge of the flipped top image at
            // the lower edge of the top band.
            layoutParams.setMargins(0, offsetY - outHeight, 0, 0);


            ImageView view = new ImageView(this);
            view.setImageBitmap(newBmp);
            addContentView(view, layoutParams);


            ImageView bottomView = new ImageView(this);
            layoutParams = new FrameLayout.LayoutParams(Width, offsetY);
            // The bottom image is the unflipped drawable, starting at the top of the bottom band,
            // Height - offsetY.
            layoutParams.setMargins(0, Height - offsetY, 0, 0);
            layoutParams.height = outHeight;
            layoutParams.width = outWidth;

            bottomView.setImageResource(R.drawable.bg1);
            addContentView(bottomView, layoutParams);
        }
    }

    /**
     * 展示=不同分辨率视图
     *
     * @param width
     * @param height
     */
    public void viewAddImage(int width, int height) {
        // Side images are added first, then top and bottom bands; each call adds views only when
        // its own ratio test passes.
        correctWinSizeWidth(width, height);
        correctWinSize();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        // mContext is the activity that created the view, which the static orientation and sleep
        // helpers rely on.
        mContext = (Activity) glSurfaceView.getContext();
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        return glSurfaceView;
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    /**
     * Despite the name, passing true keeps the screen on and false lets it sleep; the flag is set
     * on the UI thread, and the call does nothing before onCreate and onCreateView have run.
     */
    public static void disableDeviceSleep(boolean notReset) {
        if (mView == null || mContext == null)
            return;

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TerransForce.mView.setKeepScreenOn(notReset);
            }
        });
    }

    /**
     * true allows all four sensor orientations; false locks the screen against sensor rotation.
     */
    public static void enableScreenAutoRotate(boolean enable) {
        if (mContext == null)
            return;

        if (enable) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
    }

    /**
     * The float is truncated to int, so 0.9 counts as 0 (landscape) and 1.5 as 1 (reverse
     * portrait); other values change nothing.
     */
    public static void setScreenOrientation(float orientation) {
        if (mContext == null)
            return;

        if ((int) orientation == 0) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((int) orientation == 1) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
    }


    /**
     * Schedules the message as a broadcast to TFBroadcastReceiver, carried inside an inner Bundle
     * under SER_KEY.
     */
    public void SerializeMethod(TFNotificationMessage message) {
        AlarmManager mAlarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Intent intent = new Intent(this, TFBroadcastReceiver.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(SER_KEY, message);
        intent.putExtra(SER_KEY, bundle); // 放在内层 Bundle 里：系统合并定时器的附加值时不会去解析这个类

        // The message id is the request code, so another message with the same id reuses this
        // PendingIntent with updated extras, and the alarm set below replaces the earlier one.
        PendingIntent pi = PendingIntent.getBroadcast(this, message.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long currentime = System.currentTimeMillis();
        // The mark is a delay in seconds; a mark of 3600 fires 3,600,000 ms from now in wall-clock
        // RTC time.
        long aftertime = currentime + message.getMark() * 1000L;
        // The repeat count only chooses the mode: 0 or 1 gives a single alarm, anything larger
        // repeats with the same delay as interval, with no limit on the number of repeats.
        if( message.getRepeatTimes() <= 1 ){
            Log.v("MyService", "alarmManager ");
            mAlarmManager.set(AlarmManager.RTC, aftertime, pi); //定时器模式
        }else{
            Log.v("MyService", "alarmManager repeat");
            mAlarmManager.setRepeating(AlarmManager.RTC, aftertime, 1000L * message.getMark(), pi); //重复模式
        }
    }

    /**
     * Builds a notification message from the text, the delay in seconds and the repeat count, then
     * schedules it through the current instance.
     */
    public static void pushMessage(String message, int time, int repeatCount) {
        //## 发送消息处理逻辑
        System.out.println("TFNotification.passFromJni()" + time);
        TFNotificationMessage bean = new TFNotificationMessage();
        bean.setMessage(message);
        bean.setMark(time);
        // The id is the hash of text plus delay, so pushing "hi" with 60 twice produces the same
        // id and replaces the first alarm.
        bean.setId((message + time).hashCode());
        bean.setRepeatTimes(repeatCount);
        mNotificationObj.SerializeMethod(bean);
    }

    public static void removeNotification() {
        //## 取消消息处理逻辑
        System.out.println("TFNotification.removeNotification()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CHPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CHPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        // Connects the download client only when checkGoogleObbIsReady found a download was
        // needed; failures are only printed.
        try {
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.connect(this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.onResume();
        CHPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CHPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        // Disconnects the download client before stopping, mirroring the connect in onResume.
        try {
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(this);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.onStop();
        CHPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CHPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CHPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CHPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CHPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it never reaches the base class and never closes the
        // activity.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Last download state reported; written by setObbDownloadState.
     */
    private int mState;
    private IDownloaderService mRemoteService = null;
    /**
     * Created only when a download was started; onResume, onStop and onServiceConnected use it.
     */
    private IStub mDownloaderClientStub = null;

    private void checkGoogleObbIsReady() {
        // Nothing happens when the expansion file is already present, so the stub stays null.
        if (!isGoogleObbExists()) {
            // Build the intent that launches this activity.  We use this to restart
            // the activity after a successful download.
            Intent launchIntent = new Intent(this, getClass());
            launchIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT keeps a single relaunch PendingIntent for
            // the download service.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Request to start the download
            try {
                int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(this,pendingIntent, ObbDownloaderService.class);

                // The client stub is created only when the service reports that a download is
                // needed.
                if ( startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED ) {
                    mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isGoogleObbExists() {
        final ApplicationInfo mInfo;

        try {
            mInfo = getApplicationInfo ();
            // Looks for the main expansion file whose version equals this app's versionCode, with
            // patch version 0; a null result, or either caught exception, counts as missing.
            ZipResourceFile expansionFile = APKExpansionSupport.getAPKExpansionZipFile (this, getPackageManager ().getPackageInfo (mInfo.packageName, 0).versionCode, 0);
            return (expansionFile != null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onServiceConnected(Messenger m) {
        try {
            mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
            mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
            mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        try {
            // The state is stored, logged through its resource string, and then mapped to a string
            // state for the engine.
            setObbDownloadState(newState);
            String stateText = getString(Helpers.getDownloaderStringResourceIDFromState(newState));
            Log.e(TAG, "<Google Obb State>  " + stateText);

            switch (newState) {
                // On completion the engine is given state "0" and its expansion file is reset.
                case IDownloaderClient.STATE_COMPLETED: {
                    Cocos2dxHelper.setGooGleObbState("0");
                    Cocos2dxHelper.resetGoogleObbFile();
                }
                break;
                case IDownloaderClient.STATE_FAILED_UNLICENSED:
                case IDownloaderClient.STATE_FAILED_FETCHING_URL:
                case IDownloaderClient.STATE_FAILED_CANCELED:
                case IDownloaderClient.STATE_FAILED:
                    // All failed states give "-1"; paused and in-progress states below leave the
                    // engine's state unchanged.
                    Cocos2dxHelper.setGooGleObbState("-1");
                    break;
                case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
                case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                case IDownloaderClient.STATE_CONNECTING:
                case IDownloaderClient.STATE_FETCHING_URL:
                case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                case IDownloaderClient.STATE_DOWNLOADING:
                case IDownloaderClient.STATE_IDLE:
                case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
                case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setObbDownloadState(int newState) {
        if (mState != newState) {
            mState = newState;
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        try {
            // Sends the engine "done,total,remaining,speed", for example
            // "5000,20000,30,1024.000000"; Locale.US keeps the decimal point regardless of device
            // locale.
            String progressString = String.format(Locale.US, "%d,%d,%d,%f",(int)progress.mOverallProgress, (int)progress.mOverallTotal,(int)progress.mTimeRemaining, (double)progress.mCurrentSpeed);
            Cocos2dxHelper.setGooGleObbState(progressString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // **************************************************************************************
	// 获取底部虚拟按键的高度
	// **************************************************************************************
	public static int getNavigationBarHeight(Context context) {
		// Returns 0 when hasNavBar is false or the system dimension does not exist.
		if (hasNavBar(context)){
			Resources resources = context.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				//获取NavigationBar的高度
				return resources.getDimensionPixelSize(resourceId);
			}
		}

		return 0;
	}

	public static boolean hasNavBar(Context context) {

		Resources res = context.getResources();
		// When the system flag resource exists, its value can be overridden by the
		// qemu.hw.mainkeys property: "1" means hardware keys and no bar, "0" forces a bar.
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId != 0) {
			//获取NavigationBar是否显示
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;

		} else { // fallback
			// Without the system flag, a bar is assumed whenever the device has no permanent menu
			// key.
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		// Before KitKat, null is returned, so the resource value is used unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				Class c = Class.forName("android.os.SystemProperties");
				Method get = c.getDeclaredMethod("get", String.class);
				get.setAccessible(true);
				// Reads the hidden SystemProperties.get through reflection; any failure yields
				// null, which leaves hasNavBar's value as it was.
				sNavBarOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable e) {
				sNavBarOverride = null;
			}
		}
		return sNavBarOverride;
	}

    /**
	 * **************************************************************************************
	 * 获取屏幕实际高度
	 * **************************************************************************************
	 */
	public static int getScreenHeight() {
		// Both size helpers return the full real display size of the current instance, not a size
		// derived from the argument.
		return mNotificationObj.getViewHeight();
	}

	/**
	 * **************************************************************************************
	 * 获取屏幕实际宽度
	 * **************************************************************************************
	 */
	public static int getScreenWidth(Context context) {
		return mNotificationObj.getViewWidth();
	}
    public int getViewWidth() {
        DisplayMetrics metric = new DisplayMetrics();

        // From API 17, getRealMetrics includes the areas taken by system bars; older versions use
        // getMetrics, which can exclude them.
        if (Build.VERSION.SDK_INT >= 17) {
            this.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        } else {
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        }

        int vWidth = metric.widthPixels;

        return vWidth;
    }

    public int getViewHeight() {
        DisplayMetrics metric = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= 17) {
            this.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
        } else {
            this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        }

        int vHeight = metric.heightPixels;

        return vHeight;
    }

    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height comes from the system dimension looked up by name, in pixels.
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }

    /**
     * The first branch catches every case-insensitive match of Build.BRAND against the argument,
     * so the argument comes back on a match and an empty string otherwise.
     */
    public static String getDeviceInfo(String dev) {
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase(dev)) {
            dev = dev;
        } else if (brand.equalsIgnoreCase(dev)) {
            dev = "XIAOMI";
        } else if (brand.equalsIgnoreCase(dev)) {
            dev = "VIVO";
        } else if (brand.equalsIgnoreCase(dev)) {
            dev = "OPPO";
        } else {
            dev = "";
        }
        return dev;
    }
}
