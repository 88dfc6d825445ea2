/*
 * Base class that each channel's SDK adapter extends. It turns game calls for init, roles, login
 * verification, anti-addiction and payment into server requests, analytics events and numbered
 * results, and every result is passed back through callback() to the SIPlatformFinal found in
 * PluginRegistry. Subclasses supply initSDK, doPlatformAntiAddiction and
 * doPay(CreatePayOrderResult), then report back through the protected final do* methods. The
 * fields user, roleInfo, payInfo and loginVerify hold the current session. They are filled by
 * login verification, setRoleInfo and doPay, are read when building request and statistics
 * parameters, and are reset by clearTempData.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.zaltevel.framework.SpadeSDK;
import com.s.core.analytics.SAnalytics;
import com.s.core.analytics.SAnalyticsListener;
import com.s.core.common.AppConfig;
import com.s.core.common.Digest;
import com.s.core.common.Logger;
import com.s.core.common.SortedRequestParams;
import com.s.core.model.AnalyticsResult;
import com.s.core.model.AppInfo;
import com.s.core.model.ErrorResult;
import com.s.core.model.GameUpdateInfo;
import com.s.core.callback.PluginRegistry;
import com.s.core.resource.ResourceManager;
import com.s.core.helper.SNetworkDBHelper;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.realname.AntiAddictionListener;
import com.s.core.realname.RealNameView;
import com.s.core.request.RequestCache;
import com.s.plugin.platform.model.CreatePayOrderResult;
import com.s.plugin.platform.model.LoginVerifyResult;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PlatformErrors;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.request.LoginVerifyRequest;
import com.s.plugin.platform.request.PayOrderRequest;
import com.s.plugin.platform.request.PlatformInterface;
import com.s.plugin.platform.request.PlatformSessionListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有渠道都必须继承此类 <br>
 */
public abstract class BasePlatform extends PlatformPlugin implements SIPlatformFinal, PlatformSessionListener,
        PlatformInterface {

    /**
     * Analytics API labels passed to SAnalytics.sendData; sendInitRequest uses init, and
     * setRoleInfo uses role.
     */
    private static final String LABEL_INIT = "init";
    private static final String LABEL_ROLE = "role";

    /**
     * 玩家升级
     */
    private static final String LABEL_ROLE_LEVEL_UPGRADE = "gamelevelchange";

    private static final String LABEL_ROLE_NAME_CHANGED = "rolenamechange";

    protected PayInfo payInfo;
    protected UserInfo user;
    protected RoleInfo roleInfo;

    /**
     * True only after one code-30000 login verification failure has triggered an automatic
     * doLogin, so that a second such failure is reported instead of looping.
     */
    private boolean reLogin;

    protected JSONObject jsonSDKParams;

    /**
     * Last hover button location given to setHoverButtonLocation; 1 until then.
     */
    protected int hoverButtonLocation = 1;

    /**
     * Server verification result from the last successful login; doAntiAddictionQuery reads its
     * switches and does nothing while it is null.
     */
    protected LoginVerifyResult loginVerify;

    /**
     * SDK是否初始化完毕
     */
    protected boolean isInitSucceed;

    /**
     * 是否调用SDK初始化方法
     */
    protected boolean isDidCallInitSDK;

    /**
     * 是否已调用登录
     */
    protected boolean isDidCallLogin;

    /**
     * Payment result callback address, built in init as base URL + appKey + "/pay/" + platform
     * key.
     */
    protected String callbackURL;

    /**
     * Read once when the object is built; setRoleInfo uses it to choose between throwing and
     * showing a toast.
     */
    protected final boolean isDebug = AppConfig.getInstance().isDebug();

    @Override
    public void init(final Activity activity) {
        // The splash is posted to the UI thread. The SDK params and callback URL are then set
        // before initSDK, so a subclass can read them during its own initialisation.
        super.init(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        });

        this.jsonSDKParams = AppConfig.getInstance().getSDKParams(getActivity());
        // 支付结果回调
        this.callbackURL = AppConfig.getInstance().getBaseUrl() + getAppInfo().appKey
                + "/pay/" + getPlatformKey();

        if (AppConfig.getInstance().isDebug()) {
            Digest.showToast(getActivity(), "现在正在使用调试模式");
        }

        // 初始化SDK
        initSDK();
        // 发送初始化记录
        sendInitRequest();
        // The request cache is opened before retryAll so that cached requests can be read back and
        // resent.
        RequestCache.getInstance().open(getActivity());
        RequestCache.getInstance().retryAll();

    }

    @Override
    public void setRoleInfo(Map<String, String> data) {
        super.setRoleInfo(data);

        // Each check below only makes msg non-null, so any single failed rule causes one report.
        // The role is still stored and reported even when a check fails.
        roleInfo = new RoleInfo(data);
        // 对参数的合法性进行检测
        String msg = null;
        if (getUser() == null) {
            msg = "";
        }

        if (data == null || roleInfo == null) {
            msg = "";
        }

        if (roleInfo.roleId == null || roleInfo.roleId.length() <= 0) {
            msg = "";
        }

        if (roleInfo.roleName == null || roleInfo.roleName.length() <= 0) {
            msg = "";
        }

        if (roleInfo.roleLevel <= 0) {
            msg = "";
        }

        if (roleInfo.vipLevel < 0) {
            msg = "";
        }

        if (roleInfo.serverId == null || roleInfo.serverId.length() <= 0) {
            msg = "";
        }

        if (roleInfo.serverName == null || roleInfo.serverName.length() <= 0) {
            msg = "";
        }

        if (0f > roleInfo.balance) {
            msg = "";
        }

        // isNewRole must be present and parse to 0 or 1. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException here.
        if (data.get("isNewRole") == null) {
            msg = "";
        } else {
            int isNew = Integer.parseInt(data.get("isNewRole"));
            if (isNew != 0 && 1 != isNew) {
                msg = "";
            }
        }

        if (msg != null) {
            // In debug builds the throw ends the method, so no role statistics are sent. In
            // release builds the toast is shown and reporting continues.
            if (isDebug) {
                // 调试环境给出提示并抛出运行异常
                throw new RuntimeException(msg);
            } else {
                // 正式环境给出提示不抛出异常
                Digest.showToast(getActivity(), msg);
            }
        }

        // 设置角色成功后向服务器报告数据
        Map<String, String> map = new HashMap<String, String>();
        // The role event carries level and isnew (1 or 0). sendStatisticsData adds the role and
        // user fields.
        if (roleInfo != null) {
            map.put("level", roleInfo.roleLevel + "");
            map.put("isnew", roleInfo.isNewRole ? "1" : "0");
        }

        sendStatisticsData(LABEL_ROLE, map);
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        // The local copy is updated so that later statistics and pay order parameters carry the
        // new level.
        if (roleInfo != null) {
            roleInfo.roleLevel = level;
        }

        sendStatisticsData(LABEL_ROLE_LEVEL_UPGRADE, null);
    }

    @Override
    public void onRoleNameUpdate(String name) {
        super.onRoleNameUpdate(name);
        if (roleInfo != null) {
            roleInfo.roleName = name;
        }
        sendStatisticsData(LABEL_ROLE_NAME_CHANGED, null);
    }

    @Override
    protected void release() {
        super.release();
        // Dropped here; getPlatformSDKParams reloads it on demand.
        jsonSDKParams = null;

        // 释放临时数据
        clearTempData();
    }

    @Override
    public final void setHoverButtonLocation(final int location) {
        super.setHoverButtonLocation(location);

        this.hoverButtonLocation = location;
    }

    /**
     * 检测防沉迷，由需要的渠道去重写<br>
     * 检测后需要调用doAntiAddictionQuerySuccess回调
     */
    @Override
    public void doAntiAddictionQuery() {
        super.doAntiAddictionQuery();
        // With the channel switch on, a nonzero server result is reported directly. A zero result
        // goes either to the real-name dialog, when realNameSwitch is 1, or to the channel's own
        // check. With the switch off, result 2 is reported.
        if (loginVerify != null) {
            if (1 == loginVerify.antiAddictionSwitch) {// 渠道开启防沉迷
                if (loginVerify.antiAddictionResult != 0) {
                    doAntiAddictionQuerySuccess(loginVerify.antiAddictionResult);
                } else {
                    if (1 == loginVerify.realNameSwitch) {// 开启使用S进行实名验证
                        RealNameView view = new RealNameView(getActivity(), user.uid,
                                new AntiAddictionListener() {

                                    @Override
                                    public void onRealNameStatus(String status) {
                                        // The dialog's status string is parsed and reported with
                                        // code 13; a non-numeric status throws
                                        // NumberFormatException.
                                        doAntiAddictionQuerySuccess(Integer.parseInt(status));
                                    }
                                });
                        view.show();
                    } else {
                        doPlatformAntiAddiction();
                    }

                }

            } else {// 渠道没有开启防沉迷
                doAntiAddictionQuerySuccess(2);
            }
        }
    }

    /**
     * 执行渠道的防沉迷
     */
    protected abstract void doPlatformAntiAddiction();

    /**
     * 进行渠道的登录验证
     */
    protected final void doLoginVerify(Map<String, String> params) {
        // The request object reports back through onLoginVerifySuccess or onLoginVerifyFailure on
        // this instance.
        new LoginVerifyRequest(getActivity(), params, this);
    }

    @Override
    public void onLoginVerifySuccess(LoginVerifyResult verifyResult) {
        this.loginVerify = verifyResult;
        this.user = verifyResult.user;
        // Clearing the flag lets a later code-30000 failure retry once more.
        reLogin = false; // 下次登录过期时仍可重新登录一次

        Map<String, String> map = this.user.toMap();
        map.put("isHoliday", verifyResult.holiday + "");
        // extend is added only when the app key equals dalsp and the server returned an extend
        // value.
        if (verifyResult.extend != null &&
                AppConfig.getInstance().getAppInfo().appKey.equals("dalsp")) {
            map.put("extend", verifyResult.extend.toString());
        }

        // Code 3 reports login success with the user's map plus isHoliday.
        callback(3, map);
    }

    @Override
    public final void onLoginVerifyFailure(ErrorResult errorResult) {
        // Code 30000 gets one automatic retry. First failure: doLogin is called and reLogin
        // becomes true. Second consecutive failure: the flag is reset, a toast is shown and code 4
        // is reported.
        if (errorResult.code != 30000) {
            callback(4, errorResult != null ? errorResult.toMap() : null);
        } else {
            if (reLogin) {
                reLogin = false;
                Digest.showToast(getActivity(), errorResult.message);
                callback(4, errorResult != null ? errorResult.toMap() : null);
            } else {
                // 重新登录
                doLogin();
                reLogin = true;
            }
        }
    }

    @Override
    public void onGameUpdate(GameUpdateInfo result) {
        // Code 12 forwards update information, or null when none was given.
        callback(12, result != null ? result.toMap() : null);
    }

    // ***************************************************************************************
    //
    // Platform调用的方法
    //
    // ***************************************************************************************

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    protected final AppInfo getAppInfo() {
        return AppConfig.getInstance().getAppInfo();
    }

    @Override
    public final Map<String, String> getUser() {
        // A new map is built from user on each call; null means no verified user. setRoleInfo and
        // doPay use this null result as a precondition.
        return user != null ? user.toMap() : null;
    }

    @Override
    public final void onActivateCanceled() {
        // 回调到平台界面
        doPlatformExit();
    }

    // *****************************************************************************************
    //
    // 向Platform发送回调
    //
    // *****************************************************************************************

    /**
     * 校验支付参数，补全订单号、商品描述与商品名称后创建支付订单
     */
    @Override
    public final void doPay(Map<String, String> data) {
        // payInfo is replaced before validation, so a rejected request still overwrites the
        // previous pay data.
        super.doPay(data);

        payInfo = new PayInfo(data);

        // 判断参数是否合法
        String msg = null;
        if (data == null) {
            msg = "";
        }

        if (getUser() == null) {
            msg = "";
        }

        if (0 >= payInfo.price) {
            msg = "";
        }

        if (payInfo.count <= 0) {
            msg = "";
        }

        if (payInfo.exchangeRatio <= 0) {
            msg = "";
        }

        if (roleInfo == null) {
            msg = "";
        }

        // Any failed check is reported as code 8 with a parameter error, and no order is created.
        if (msg != null) {
            // 回调sdk 参数错误
            doPayFailure(PlatformErrors.paramError(msg));
            return;// 如果不符合规则则提前结束
        }

        // 处理订单号
        String orderID = payInfo.orderId;
        // A missing order id is built from appKey, product type and price × count. For example,
        // appKey ab, type 1, price 6 and count 2 give ab_1_12 when price and count are integer
        // types.
        if (orderID == null || orderID.length() <= 0) {
            payInfo.orderId = getAppInfo().appKey + "_" + payInfo.productType + "_" + (payInfo.price * payInfo.count);
        }

        // 处理物品描述与数量
        String descri = payInfo.productDesc;
        // A missing description is filled by product type. Type 0 uses the coin total plus
        // coinName; for example, price 6, count 1, ratio 10 and coinName gem give 60gem with
        // integer types. Types 1 to 5 use price × count and clear coinName, type 6 clears both,
        // and other types leave them unchanged.
        if (descri == null || descri.length() <= 0) {
            switch (payInfo.productType) {
                case 0:
                    payInfo.productDesc = (payInfo.price * payInfo.count * payInfo.exchangeRatio) + payInfo.coinName;
                    break;
                case 1:
                    payInfo.productDesc = (payInfo.price * payInfo.count) + "";
                    payInfo.coinName = "";
                    break;
                case 2:
                    payInfo.productDesc = (payInfo.price * payInfo.count) + "";
                    payInfo.coinName = "";
                    break;
                case 3:
                    payInfo.productDesc = (payInfo.price * payInfo.count) + "";
                    payInfo.coinName = "";
                    break;
                case 4:
                    payInfo.productDesc = (payInfo.price * payInfo.count) + "";
                    payInfo.coinName = "";
                    break;
                case 5:
                    payInfo.productDesc = (payInfo.price * payInfo.count) + "";
                    payInfo.coinName = "";
                    break;
                case 6:
                    payInfo.productDesc = "";
                    payInfo.coinName = "";
                    break;
                default:
                    break;
            }
        }

        // 处理产品
        String subject = payInfo.productName;
        if (subject == null || subject.length() <= 0) {
            // A missing product name becomes the localised "buy" string followed by the
            // description, so the description must be settled first.
            payInfo.productName = ResourceManager.getInstance().getString("buy") + payInfo.productDesc;
        }

        // 获取创建PayOrder的参数
        Map<String, String> params = getCreatePayOrderParams();
        // The result comes back through onCreatePayOrderSuccess or onCreatePayOrderFailure.
        new PayOrderRequest(getActivity(), params, this);
    }

    /**
     * Subclasses may override this to change the pay order fields. The amount is price × count,
     * and psid falls back to the role's server id when the pay data has none.
     */
    protected Map<String, String> getCreatePayOrderParams() {
        SortedRequestParams<String> params = new SortedRequestParams<String>();

        if (user != null) {
            params.put("uid", user.uid);
        }

        if (roleInfo != null) {
            String psid = payInfo.serverId;
            if (psid == null || psid.length() <= 0) {
                psid = roleInfo.serverId;
            }
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("level", roleInfo.roleLevel + "");
            params.put("psid", psid);
            params.put("psname", roleInfo.serverName);
        }

        if (payInfo != null) {
            params.put("amount", (payInfo.price * payInfo.count) + "");
            params.put("extinfo", payInfo.extInfo);
            params.put("paytype", payInfo.productType + "");
            params.put("", payInfo.orderId);
        }

        return params.toMap();
    }

    @Override
    public final void onCreatePayOrderSuccess(CreatePayOrderResult orderResult) {

        // When the server asks for a notice, only the alert is shown and the channel payment is
        // not started.
        if (orderResult.showNotice) {
            Digest.showAlert(getActivity(), orderResult.notice);
        } else {
            // 调用渠道支付
            doPay(orderResult);
        }
    }

    /**
     * 【渠道调用】通知SDK开始支付
     */
    protected abstract void doPay(CreatePayOrderResult order);

    @Override
    public void onCreatePayOrderFailure(ErrorResult error) {
        // 回调SDK 支付失败
        doPayFailure(error);
    }

    /**
     * 【渠道调用】登录失败
     */
    protected final void doLoginFailure(ErrorResult error) {
        // Resets the retry flag so the next login verification starts fresh.
        reLogin = false;
        callback(4, error != null ? error.toMap() : null);
    }

    /**
     * 【渠道调用】切换账号并注销成功
     */
    protected final void doAccountSwitchLogoutSuccess() {
        // 清空临时数据
        clearTempData();
        // The session data is cleared before code 5 is reported, so listeners already see no user.
        callback(5, null);
    }

    /**
     * 【渠道调用】切换账号失败
     */
    protected final void doAccountSwitchFailure(ErrorResult error) {
        // Code 6; a null error is passed on as a null map.
        callback(6, error != null ? error.toMap() : null);
    }

    /**
     * 【渠道调用】通知支付成功
     */
    protected final void doPaySuccess() {
        // 回调支付成功
        callback(7, null);
    }

    /**
     * 【渠道调用】支付失败回调
     */
    protected final void doPayFailure(ErrorResult error) {
        // 回调支付失败
        callback(8, error != null ? error.toMap() : null);
    }

    /**
     * 【渠道调用】通知平台SDK 当前平台结束运行
     */
    protected final void doPlatformExit() {
        // Code 9; onActivateCanceled also reaches this.
        callback(9, null);
    }

    /**
     * 【渠道调用】通知平台SDK 游戏结束运行
     */
    protected final void doGameExit() {
        // Code 10.
        callback(10, null);
    }

    /**
     * 【渠道调用】主动触发SDK初始化完成
     */
    protected final void doInitSDKSuccess() {
        // The flag is set before code 1 is sent. A login requested before init finished is then
        // run now; isDidCallLogin is only read in this class.
        this.isInitSucceed = true;
        callback(1, null);

        // 初始化完成前已调用过登录时，初始化成功后执行登录
        if (isDidCallLogin) {
            doLogin();
        }
    }

    /**
     * 【渠道调用】主动触发SDK初始化失败
     */
    protected final void doInitSDKFailure(ErrorResult error) {
        this.isInitSucceed = false;
        // Code 2 with the error map, or null.
        callback(2, error != null ? error.toMap() : null);
    }

    /**
     * Code 13 with the numeric result as a string under the key result.
     */
    protected final void doAntiAddictionQuerySuccess(int result) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", result + "");
        callback(13, map);
    }

    /**
     * Code 14.
     */
    protected final void doAntiAddictionQueryFailure(ErrorResult error) {
        // 回调防沉迷查询失败
        callback(14, error != null ? error.toMap() : null);
    }

    protected final void doCallPlatformFuncCallback(String func, Map<String, String> map) {
        // funcName is put first and the caller's entries are copied over it, so a funcName key in
        // map replaces the function name. Code 100 is then sent.
        Map<String, String> callbackResult = new HashMap<String, String>();
        callbackResult.put("funcName", func);
        if (map != null && map.size() > 0) {
            callbackResult.putAll(map);
        }

        callback(100, callbackResult);
    }

    // ****************************************************************************
    //
    // 内部方法
    //
    // ***************************************************************************

    private void sendInitRequest() {
        // 向服务器发起初始化记录
        SAnalytics.sendData(getActivity(), LABEL_INIT, null, new SAnalyticsListener() {

            @Override
            public void onSuccess(AnalyticsResult response) {
                // Only a successful response with data changes settings. Each flag is set only
                // when its value is 1 and defaults to off when absent.
                if (response.success && response.data != null) {
                    // 是否清除网络请求记录
                    boolean clean_history_request = response.data.optInt(
                            "clean_history_request", 0) == 1;
                    // 是否开启网络检测
                    AppConfig.getInstance().setNetReportEnabled(
                            response.data.optInt("network_report_enable", 0) == 1);
                    // 是否使用备用地址
                    AppConfig.getInstance().setUseSpareURL(
                            response.data.optInt("use_spare_url", 0) == 1);

                    // 清除之前的网络请求记录
                    if (clean_history_request) {
                        // Old network request records are cleared before any new network check is
                        // started.
                        SNetworkDBHelper.getInstance(getActivity()).clean();
                    }

                    // 检测网络状态
                    if (AppConfig.getInstance().isNetReportEnabled()) {
                        // 发起网络检测
                        SpadeSDK.getInstance().reportNetworkData(
                                AppConfig.getInstance().getBaseUrl());
                    }
                }
            }
        });
    }

    private void sendStatisticsData(String api, Map<String, String> map) {
        // Role fields are added first and user fields after them, each only when that object is
        // set; they join any entries from map.
        SortedRequestParams<String> params = new SortedRequestParams<>(map);

        if (roleInfo != null) {
            params.put("roleid", roleInfo.roleId);
            params.put("rolename", roleInfo.roleName);
            params.put("psid", roleInfo.serverId);
            params.put("psname", roleInfo.serverName);
            params.put("rolelevel", roleInfo.roleLevel + "");
        }
        if (user != null) {
            params.put("uid", user.uid);
            params.put("puid", user.platformUid);
        }

        SAnalytics.sendData(getActivity(), api, params.toMap());
    }

    /**
     * 清除临时数据
     */
    protected void clearTempData() {
        // Resets every session field, including the login retry flag; release and account-switch
        // logout use this.
        loginVerify = null;
        user = null;
        roleInfo = null;
        payInfo = null;
        reLogin = false;
    }

    /**
     * 执行初始化SDK
     */
    protected abstract void initSDK();

    /**
     * 平台SDK的回调
     */
    @SuppressWarnings("unchecked")
    private void callback(int resultCode, Map<String, String> map) {
        // Every numbered result goes through this single lookup to the registered SIPlatformFinal.
        PluginRegistry.getInstance().find(SIPlatformFinal.class)._callback(resultCode, map);
    }

    private void showSplash() {
        // If the splash asset cannot be opened, the error is logged and no splash is shown.
        AssetManager am = getActivity().getAssets();
        InputStream is = null;
        try {
            is = am.open("SResources/splash.png");
        } catch (IOException e) {
            Logger.error("");
        }

        if (is != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                Logger.error("");
            }
            // The image is laid over the current content using the window's layout attributes,
            // then hidden after 2000 ms.
            final ImageView splash = new ImageView(getActivity());
            splash.setImageBitmap(bitmap);
            getActivity().addContentView(splash, getActivity().getWindow().getAttributes());
            splash.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The Handler binds to the looper of the calling thread, which is the UI thread
            // because init posts showSplash there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    splash.setVisibility(View.GONE);
                }
            }, 2000);
        }

    }

    /**
     * Loads lazily, so the params are available again after release has cleared them.
     */
    protected JSONObject getPlatformSDKParams() {
        if (jsonSDKParams == null) {
            jsonSDKParams = AppConfig.getInstance().getSDKParams(getActivity());
        }
        return jsonSDKParams;
    }

    @Override
    public Map<String, String> getCustomRequestParams() {
        // Null means no extra request parameters; subclasses can override this.
        return null;
    }
}
