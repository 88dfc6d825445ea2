/*
 * Connects a Cocos2d-x game to the CHPlatform SDK through static entry points. init(Activity) must
 * run first: it stores the Activity used for main-thread posting, dialogs and exit, registers
 * SdkListener and starts the SDK. login, loginOut, loginExit, pay and enterGame post or send work
 * to the SDK. SDK events come back to SdkListener, which fills the static account fields and
 * reports an integer result code through resultCallback. resultCallback queues the native callBack
 * on the GL thread using the fuctionID stored by init(String, int). Other helpers open external
 * apps or URLs and copy an image file into an external-storage folder.
 */
package org.cocos2dx.TerransForce;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.caohua.mwsdk.CHMethod;
import com.caohua.mwsdk.CHPlatform;
import com.caohua.mwsdk.ChannelInfo;
import com.caohua.mwsdk.ISdkEventListener;
import com.caohua.mwsdk.InitResult;
import com.caohua.mwsdk.LoginResult;
import com.caohua.mwsdk.PayParams;
import com.caohua.mwsdk.PayResult;
import com.caohua.mwsdk.UserExtraData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ZaltevelSdkManager {

    private static final int Share_WeiXinGroup = 1;
    private static final int Share_QQGroup = 2;
    private static final int Share_WeiBo = 3;
    private static final int Share_WeiXin = 4;
    private static final int Share_QQ = 5;

    /**
     * Result codes sent as the result argument of the native callBack. LOGIN_OUT_SUCESS is used
     * both for logout and for account switch, and EXIT_GAME is sent when the player confirms the
     * in-game exit dialog.
     */
    private static int LOGIN_IN_SUCESS = 1; // 成功 1 登陆
    private static int LOGIN_IN_FAIL = 2; // 失败 2 登陆
    private static int LOGIN_OUT_SUCESS = 3; // 成功 3切换账号
    private static int LOGIN_OUT_FAIL = 4; // 失败 4切换账号
    private static int PAY_SUCESS = 5; // 成功 5支付
    private static int PAY_FAIL = 6; // 失败 6支付

    private static int LOGIN_SHARE_SUCESS = 7; // 成功 7分享
    private static int LOGIN_SHARE_FAIL = 8; // 失败 8分享
    private static int ACCELEROMETER_NOTICE=9;   //通知 9

    private static int ANTI_ADDICTION_QUERY_SUCESS = 11; // 成功 11防沉迷查询
    private static int ANTI_ADDICTION_QUERY_FAIL = 12; // 失败 12防沉迷查询
    private static int EXIT_GAME =100;   // 100退出游戏
    public static int KeyboardHeight_Change = 6666;



    /**
     * Set only by init(String, int) and read inside the GL-thread runnable of resultCallback. It
     * stays 0 until that init runs.
     */
    private static int fuctionID; // 回调函数ID
    /**
     * This field and the ones below are written by SdkListener.onInitResult (app and channel data)
     * and onLoginResult (user data), and are returned by the getters. They keep their defaults
     * until those events arrive.
     */
    public static String appKey="";   //appkey
    public static String custom="";   //透传参数
    public static int appId=0;        //AppID
    public static String channelAppId="";   //分配的AppId
    public static String userid=""; //用户ID
    public static String platformUserId="";   //用户名
    public static String platformId="";    //平台ID
    public static int addictionStatus=0;         //防沉迷状态
    public static String token="";             //token
    public static String Tag = "XYJ";
    /**
     * Log tag built from the TerransForce class's simple name; SdkListener logs with it, while the
     * static methods use Tag.
     */
    private static final String TAG = "[phanta]"
            + TerransForce.class.getSimpleName();

    /**
     * Null until init(Activity) runs. doRunnableOnMainLooper, both dialogs, exitGame and
     * saveImageToGallery dereference it, so init(Activity) must come before them.
     */
    static private Activity mActivity = null;
    private static String WXAPP_ID = "YOUR_WX_APP_ID"; // 微信AppId
    private static String QQAPP_ID = "YOUR_QQ_APP_ID"; // qq的Id
    private static String SinaAPP_KEY = "YOUR_SINA_APP_KEY"; // 新浪微博AppKey

    String sdCardPath;
    /**
     * Implemented in native code; only resultCallback calls it, and only from the GL thread.
     */
    private native static void callBack(int fuid, int result, String strmessage);
    private native static void updatecallBack(); // 更新回调函数


    /**
     * Only logs and echoes the id; unlike init(String, int), it does not change fuctionID.
     */
    public static String setTestFuctionID(int fuctionid) {
        System.out.println("callBackFunctionId2 = " + fuctionid);
        return "fuctionid2 = " + fuctionid;
    }




    /**
     * Stores the id used by every later native callback and returns an echo string, e.g. desc "a"
     * and id 3 give "desc = a   fuctionid = 3".
     */
    public static String init(String desc, int fuctionid) {
        System.out.println("callBackFunctionId = " + fuctionid);
        fuctionID = fuctionid;
        return "desc = " + desc + "   fuctionid = " + fuctionid;
    }

    /**
     * Can be called from the UI thread (dialog click) or from SDK listener callbacks. queueEvent
     * moves the native call onto the GL thread. fuctionID is read when the runnable runs, not when
     * it is queued. Example: a successful login calls callBack(fuctionID, 1, "登录成功").
     */
    public static void resultCallback(final int nResult, final String desc) {
        Log.d(Tag, "result SDKCallBack ...." + nResult);

        // 在cocos2dx的GL线程中执行回调
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                Log.d(Tag, "SDKCallBack....fuctionID:  " + nResult);
                callBack(fuctionID, nResult, desc);
            }
        });
    }

    public static void setLogEnable(final boolean isEnable) {

    }

    /**
     * 调用防沉迷查询
     */
    public static void doAntiAddictionQuery() {
        Log.d(Tag, "start doAntiAddictionQuery...");
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 调用登录
     */
    public static void login() {
        Log.d(Tag, "start login...");

        // Login runs on the main thread and returns nothing here. SdkListener.onLoginResult is
        // where the outcome is turned into LOGIN_IN_SUCESS or LOGIN_IN_FAIL.
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                CHPlatform.getInstance().login(mActivity);
            }
        });
    }

    /**
     * 登出
     */
    public static void loginOut() {
        Log.d(Tag, "start switchAccount...");
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                // When the SDK cannot log out, the player gets the exit dialog instead. Confirming
                // it sends EXIT_GAME, not LOGIN_OUT_SUCESS.
                if (!CHPlatform.getInstance().isSupportMethod(CHMethod.Logout)) {
                    // 不支持登出时弹出自己的退出游戏对话框
                    showExitGameDialog();
                    return;
                }
                CHPlatform.getInstance().logout();
            }
        });
    }

    /**
     * 调用退出
     */
    public static void loginExit() {
        Log.d(Tag, "start Exit Game...");
        doRunnableOnMainLooper(new Runnable() {
            @Override
            public void run() {
                // If the SDK supports exit, it handles the exit itself, and SdkListener.onExit
                // then runs exitGame. Otherwise the in-game confirmation dialog is shown.
                if (CHPlatform.getInstance().isSupportMethod(CHMethod.Exit)) {
                    CHPlatform.getInstance().exit(true);
                } else {
                    // 自己的退出界面
                    showExitGameDialog();
                }
            }
        });
    }

    /**
     * 调用游戏角色信息改变
     */
    public static void roleNameChanged(String roleInfo) {
        Log.d(Tag, "role Name Changed...");
    }

    public static void GameLevelChanged(String serverId, String serverName, String roleId, String roleName, int level) {
    }

    public static void ShowFunctionMenu(boolean isShow) {
    }

    public static void onUseGiftCode(String code) {

    }

    public static void pushShare(String homeTitle, String homeText, String shareUrl, String shareIcon,
                                 String exData) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static boolean isLogined(boolean logined) {
        return true;
    }

    /**
     * Returns the four-letter string "NULL", not a null reference; getChannelSDKVersion does the
     * same.
     */
    public static String getSDKVersion() {
        return "NULL";
    }

    public static String getChannelSDKVersion() {
        return "NULL";
    }

    public static boolean hasPlatformYserCenter() {
        return false;
    }

    public static void setDebugEnable(boolean isEnable) {

    }

    /**
     * 充值调用
     */
    public static void pay(int price, int rate, int count, int fixedMoney, String
            unitName, String productId, String serverId, String cpExtendInfo,
                           String balance,  String roleLevel, String vip, String guild,
                           String career, String name, String description, String roleId, String roleName, String serverName) {

        Log.d(Tag, "start Exit pay...");


        Log.d(Tag, "pay data: price:" + price + " rate:" + rate + " count:" + count + " fixedMoney:" +
                fixedMoney + " unitName:" + unitName + " productId:" + productId + " serverId:" + serverId + " cpExtendInfo:" + cpExtendInfo
        + " name:" + name + " description:" + description + " custom:" + custom);
        PayParams payParams = new PayParams();
        payParams.setProductId(productId);
        payParams.setProductName(name);
        payParams.setProductDesc(description);
        payParams.setBuyNum(count);
        // balance and roleLevel arrive as text. Integer.parseInt throws NumberFormatException for
        // null, empty or non-numeric input, e.g. "120" becomes 120 but "" throws, and then pay is
        // never called.
        payParams.setBalance(Integer.parseInt(balance));
        payParams.setExtension(cpExtendInfo);
        payParams.setPrice(price);
        payParams.setRatio(rate);
        payParams.setServerId(serverId);
        payParams.setServerName(serverName);
        payParams.setRoleId(roleId);
        payParams.setRoleName(roleName);
        payParams.setRoleLevel(Integer.parseInt(roleLevel));
        payParams.setVip(vip);
        payParams.setPayNotifyUrl("");
        // 订单号最好使用唯一性
        payParams.setOrderID("" + System.currentTimeMillis());

        // Unlike login, this is called on the caller's thread without doRunnableOnMainLooper. The
        // result comes back through SdkListener.onPayResult as PAY_SUCESS or PAY_FAIL.
        CHPlatform.getInstance().pay(payParams);
    }


    /**
     * 游戏角色信息上传调用
     */
    public static void enterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                                 String isNewRole, String vipLevel, String gameBalance, String partyName, String power ) {
        Log.d(Tag, "start enterGame...");

        Log.d(Tag, "enterGame data: serverid:" + serverId + " servername:" + serverName +
                " roleid:" + roleId + " rolename:" + roleName + " level:" + roleLevel + " isNewRole:" + isNewRole);
        // 创建用户数据描述
        UserExtraData extraData = new UserExtraData();
        // 角色信息发送时机
        int datatype = Integer.parseInt(isNewRole);
        // isNewRole is parsed as the SDK data type. Non-numeric text throws here, before
        // setRoleInfo is reached.
        extraData.setDataType(datatype);
        // 区服ID
        extraData.setServerID(serverId);
        // 区服名称
        extraData.setServerName(serverName);
        // 游戏角色名称
        extraData.setRoleName(roleName);
        // 游戏角色ID
        extraData.setRoleID(roleId);
        // 游戏角色等级
        extraData.setRoleLevel(roleLevel);
        // 游戏角色所属帮派
        extraData.setPartyName(partyName);
        // 游戏货币
        extraData.setGameBalance(gameBalance);
        // 第三方额外参数
        extraData.setExtra("");
        // 角色创建时间
        extraData.setRoleCreateTime("1473141432");
        // 帮派ID
        extraData.setPartyId("0");
        // 性别
        extraData.setGameRoleGender("男");
        // 战力
        extraData.setPower(power);
        // 角色战力
        extraData.setGameRolePower(power);
        // 帮派角色ID ，如帮主，副帮主
        extraData.setPartyRoleId("11");
        // 帮派角色名，如帮主，副帮主
        extraData.setPartyRoleName("无");
        // 职业ID
        extraData.setProfessionId("0");
        // 职业名称
        extraData.setProfession("无");
        // 好友关系列表
        extraData.setFriendlist("无");
        // VIP等级
        extraData.setVipLevel(vipLevel);
        // No result code is sent back to the native side for role info.
        CHPlatform.getInstance().setRoleInfo(extraData);
    }


    /**
     * Must run on the main thread; it is only reached from runnables posted by loginOut and
     * loginExit. Confirming does not exit: it sends EXIT_GAME and leaves the decision to the
     * native side. Cancel closes the dialog with no callback.
     */
    private static void showExitGameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定要退出游戏吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                resultCallback(EXIT_GAME, "第三方 SDK 退出");
            }
        });
        builder.setNegativeButton("取消", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Reached only from SdkListener.onExit. It calls the SDK exit with false, finishes the
     * Activity, then terminates the VM with System.exit(0).
     */
    private static void exitGame() {
        CHPlatform.getInstance().exit(false);
        mActivity.finish();
        System.exit(0);
    }


    /**
     * 获取用户id
     */
    public static String getuserid(){
        return userid;
    }
    /**
     * 获取用户名
     */
    public static String getplatformUserId(){
        return platformUserId;
    }

    /**
     * 获取appID
     */
    public static String getAppId(){
        // appId is an int turned into text, e.g. 1001 becomes "1001". It is "0" before
        // onInitResult runs.
        return ""+appId;
    }

    /**
     * 获取appKey
     */
    public static String getAppKey(){
        return appKey;
    }
    /**
     * 获取分配的appId
     */
    public static String getChannelAppId(){
        return channelAppId;
    }
    /**
     * 获取平台ID
     */
    public static String getplatformId(){
        return platformId;
    }
    /**
     * 获取防沉迷值！
     */
    public static int getAddictionStatus(){
        return addictionStatus;
    }

    /**
     * 获取token
     */
    public static String  gettoken(){
        return token;
    }

    /**
     * 获取透传参数
     */
    public static String  getcustom(){
        return custom;
    }


    /**
     * Builds a new Handler on the Activity's main looper for each call. post returns at once, so
     * callers continue before the runnable has run.
     */
    private static void doRunnableOnMainLooper(Runnable runnable) {
        Handler handler = new Handler(mActivity.getMainLooper());
        handler.post(runnable);
    }

    // 初始化启动黑桃sdk
    public static void init(Activity activity) {
        mActivity = activity;
        System.out.println("-----初始化黑桃SDK----");

        // The listener is registered before init is called, so whatever the SDK reports from init
        // can reach SdkListener.
        CHPlatform.getInstance().setSDKListener(new SdkListener());

        // 初始化sdk
        CHPlatform.getInstance().init(mActivity);
        // 绑定生命周期
        CHPlatform.getInstance().onCreate(mActivity);

        System.out.println("----初始化黑桃SDK end----");
    }

    static class SdkListener implements ISdkEventListener {
        /**
         * Only assigned on successful login and never read in the shown code.
         */
        String msg = null;

        @Override
        public void onResult(int eventType, int resultCode, String resultMsg) {
            Log.d(TAG, "MainActivity SdkListener_onResult: code_" + resultCode + ", msg_" + resultMsg);
        }

        @Override
        public void onInitResult(InitResult result) {
            Log.d(TAG, "MainActivity SdkListener_onInitResult:" + result);

            // Channel data is copied whatever the InitResult says. platformId becomes the channel
            // id in text form via string concatenation.
            ChannelInfo info = CHPlatform.getInstance().getChannelInfo();
            Log.d(TAG, "ChannelInfo:" + info);
            platformId=""+info.getChannelId();
            appId=info.getAppId();
            channelAppId=info.getChannelApplyId();
            appKey=info.getAppKey();
        }

        @Override
        public void onLoginResult(LoginResult result) {
            Log.d(TAG, "MainActivity SdkListener_onLoginResult:" + result);

            // On failure the stored user fields keep their values from any earlier login.
            if (!result.isSuccess()) {
                resultCallback(LOGIN_IN_FAIL, "登录失败");
                // 登录失败
                return;
            }
            // addictionStatus stores userAge, so getAddictionStatus returns the age reported at
            // login.
            // 登录成功
            msg = ("登录成功");
            userid=result.sdkUserId;
            platformUserId=result.sdkUserName;
            addictionStatus=result.userAge;
            token=result.sdkToken;
            Log.d(Tag, "登录成功，user="+result.toString());

            resultCallback(LOGIN_IN_SUCESS, "登录成功");
        }

        @Override
        public void onSwitchLogin(LoginResult result) {
            Log.d(TAG, "MainActivity SdkListener_onSwitchAccount:" + result);
                // Reported exactly like onLogout. The new LoginResult is only logged, so userid,
                // token and the other user fields keep their previous values.
                resultCallback(LOGIN_OUT_SUCESS, "注销成功");
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "MainActivity SdkListener_onLogout");
            resultCallback(LOGIN_OUT_SUCESS, "注销成功");
        }

        @Override
        public void onPayResult(PayResult result) {
            Log.d(TAG, "MainActivity SdkListener_onPayResult:" + result);
            if (result.isSuccess()) {
                result.getCpOrder();// CP订单
                result.getSdkOrder();// SDK订单ID
                result.getExtension();


                // The native side receives only the result code and a fixed message; the CP order,
                // SDK order and extension read above are not passed on.
                resultCallback(PAY_SUCESS, "支付成功");

                // 支付成功
            } else {
                result.getErrorMsg();
                // 支付失败
                resultCallback(PAY_FAIL, "支付失败");
            }

        }

        @Override
        public void onExit() {
            Log.d(TAG, "MainActivity SdkListener_onExit");
            // The SDK's exit event ends the whole process through exitGame.
            exitGame();
        }
    }


    public static void openQQ(String qq){

        // Uses the GL view's context rather than mActivity, so this works without init(Activity)
        // as long as the GL view exists. The qq argument is appended as the uin parameter of the
        // chat URI.
        Activity activity = (Activity)(Cocos2dxGLSurfaceView.getInstance().getContext());
        String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
        System.out.println("-----openQQ---- url="+url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // When no installed app handles the URI, the exception is caught and logged, and the
            // call returns quietly.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(Tag, "no app opens " + url); // 如未安装 QQ
        }

    }

    public static void openUrl(String url){

        // Uri.parse does not validate the text. A URL no app can open ends in the logged
        // ActivityNotFoundException rather than an error for the caller.
        Activity activity = (Activity)Cocos2dxGLSurfaceView.getInstance().getContext();
        System.out.println("-----openUrl---- url="+url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(Tag, "no app opens " + url);
        }

    }

    /**
     * 保存当前屏幕截图
     *
     */
    public static void saveImageToGallery(String path) {
        // 首先保存图片
        File sdcard = Environment.getExternalStorageDirectory();
        // Files go into a glshot folder at the root of external storage. mkdir's result is
        // ignored, so a failure to create the folder only shows up later, when the file is opened.
        File dir = new File(sdcard,"glshot");
        if (!dir.exists()) {
            dir.mkdir();
        }

        // decodeFile returns null for a missing or undecodable path. The method then returns with
        // nothing written and the gallery not notified.
        Bitmap bitmap =BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The file name is the current time in milliseconds plus .png, so each call writes a new
        // file.
        String filename= System.currentTimeMillis()+".png";
        File file=new File(dir,filename);

        // 写入失败时不通知图库
        try (FileOutputStream fos=new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 最后通知图库更新
        mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ file.getAbsolutePath())));
    }

}
