/*
 * Simulates a channel SDK for an Android game plugin. Each platform operation (init, login,
 * account switch, pay, exit and anti-addiction) opens an AlertDialog, and the button pressed
 * decides the result, which is reported through the inherited doXxxSuccess/doXxxFailure hooks.
 * initSDK first reads an optional config.json on external storage to set acceptance mode; in that
 * mode the dialogs also list app, role and order data for checking. State shared with the base
 * class (isInitSucceed, isDidCallLogin, roleInfo, payInfo) links the steps: a login before a
 * successful init reruns initSDK instead, and a successful account switch calls doLogin again.
 */
package com.s.plugin.platform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.floatwindow.FloatWindow;
import com.s.plugin.platform.floatwindow.FloatWindowCallback;
import com.s.plugin.platform.model.CreatePayOrderResult;
import com.s.plugin.platform.model.PlatformErrors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 适配插件示例
 * </p>
 * 该类主要实现了多个具体操作
 * <ul>
 * <li>1、插件初始化</li>
 * <li>2、登录接口调用</li>
 * <li>3、支付接口调用</li>
 * <li>4、角色信息的上传方法调用</li>
 * </ul>
 *
 */
public final class SPlatformWrapper extends BasePlatform {
    /**
     * 是否为适配验收模式。
     */
    private boolean isChecking = false;

    @Override
    protected void initSDK() {
        // Once a run ends with the success button, later calls return here without re-reading the
        // config or showing another dialog. After the failure button, a later call (for example
        // from doLogin) repeats the whole sequence.
        if (isInitSucceed) {
            return;
        }
        // 标记调用过initSDK
        isDidCallInitSDK = true;
        // 以下代码为读取sd卡根目录下SDemo目录下的config.json中checking字段，来决定是否是验收模式。
        String parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SDemo"; // 父路径
        // For external storage at /sdcard, the file read is /sdcard/SDemo/config.json. When the
        // file is absent, isChecking keeps its current value and the dialog is shown in normal
        // mode.
        String configPath = parentPath + File.separator + "config.json"; // 完整路径
        File configFile = new File(configPath);
        if (configFile.exists()) {
            try {
                String result = "";
                FileInputStream fin = new FileInputStream(configPath);
                InputStreamReader reader = new InputStreamReader(fin);
                BufferedReader buffReader = new BufferedReader(reader);
                try {
                    String strTmp = "";
                    // Lines are appended without separators, so the whole file is handed to
                    // JSONObject as one string.
                    while ((strTmp = buffReader.readLine()) != null) {
                        result += strTmp;
                    }
                    JSONObject config = new JSONObject(result);
                    // A missing checking field yields false. Malformed JSON throws a
                    // JSONException, which is not an IOException, so it reaches the outer catch
                    // after the reader is closed, and isChecking stays unchanged.
                    isChecking = config.optBoolean("checking", false);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    buffReader.close();
                }
            } catch (Exception e) {
            }
        }
        // The dialog is shown whether or not the config could be read. The init result is reported
        // only when one of its buttons is pressed, not when this method returns.
        onInitDailog();
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // 没init调用login,直接走init的逻辑。
        isDidCallLogin = true;
        // isDidCallLogin is set in both branches. Before init has succeeded, this call only starts
        // an init run and shows no login dialog.
        if (!isInitSucceed) {
            initSDK();
        } else {
            onLoginDailog();
        }


    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();

        // Passing null gives the switch dialog its unlabeled title; the float window passes its
        // own label instead.
        onSwitchDailog(null);
    }

    /**
     * The order argument is not read; the acceptance-mode summary in the pay dialog comes from the
     * inherited payInfo.
     */
    @Override
    protected void doPay(final CreatePayOrderResult payOrder) {

        onPayDailog();
    }

    @Override
    public void doExit() {
        super.doExit();
        onExitDailog();
    }

    @Override
    protected void doPlatformAntiAddiction() {
        onAntiAddictionDailog();
    }

    @Override
    public void setRoleInfo(Map<String, String> roleInfoMap) {
        super.setRoleInfo(roleInfoMap);
        // Each call shows the float window again with a fresh callback, whose switch-account
        // action opens the switch dialog labeled as coming from the float window.
        FloatWindow.getInstance().show(this.getActivity(), new FloatWindowCallback() {
            @Override
            public void onSwitchAccount() {
                // 悬浮窗中触发切换账号
                onSwitchDailog("悬浮窗");
            }
        });
        // The summary reads the inherited roleInfo fields after super.setRoleInfo returns, so it
        // shows whatever state that call leaves rather than the raw map.
        if (isChecking) {
            String title = "设置角色信息";
            String message = "请检查角色信息";
            title +=  "(验收模式)";
            message += "\n" + "角色ID:" + roleInfo.roleId;
            message += "\n" + "角色名:" + roleInfo.roleName;
            message += "\n" + "区服ID:" + roleInfo.serverId;
            message += "\n" + "区服名:" + roleInfo.serverName;
            message += "\n" + "是否新角色:" + (roleInfo.isNewRole ? "新角色" : "已有角色");
            message += "\n" + "角色等级:" + roleInfo.roleLevel;
            message += "\n" + "VIP等级:" + roleInfo.vipLevel;
            message += "\n" + "用户游戏币余额:" + roleInfo.balance;
            message += "\n" + "公会名称:" + roleInfo.guildName;
            showAlertDialog(title, message);
        }
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        // 此处只是显示一个toast，请游戏自行实现自己的逻辑。
        super.onRoleLevelUpgrade(level);
        String upgradeText = "角色等级升级到%d级了";
        // For example, level 30 formats to 角色等级升级到30级了.
        Toast.makeText(getActivity(), String.format(upgradeText, level), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRoleNameUpdate(String roleName) {
        // 此处只是显示一个toast，请游戏自行实现自己的逻辑。
        super.onRoleNameUpdate(roleName);
        String updateText = "角色名更新为%s";
        Toast.makeText(getActivity(), String.format(updateText, roleName), Toast.LENGTH_LONG).show();
    }

    @Override
    public void doEnterPlatform() {
        // 渠道特有功能：打开平台中心
        super.doEnterPlatform();
        // Simulates opening the platform center; the only button just dismisses, and nothing is
        // reported back.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("平台中心");
        dialog.setMessage("已经打开平台中心了");
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void setHoverButtonHidden(Boolean isHidden) {
        super.setHoverButtonHidden(isHidden);
        // 隐藏或显示悬浮窗
        FloatWindow.getInstance().setHidden(Boolean.TRUE.equals(isHidden));
    }
    /**
     * 插件扩展点，这些参数会在SDK请求的时候都add进去。
     * 此处从meta-data中读取appkey。
     */
    @Override
    public Map<String, String> getCustomRequestParams() {

        // Returns an empty map when the package meta-data has no non-empty appkey string or when
        // the lookup throws NameNotFoundException; otherwise the map holds the single entry
        // appkey.
        Map<String, String> extra = new HashMap<String, String>();
        try {
            ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String appKey = appInfo.metaData.getString("appkey");
                if (appKey != null && appKey.length() != 0) {
                    extra.put("appkey", appKey);
                }
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * The success button sets isInitSucceed before calling doInitSDKSuccess, so anything that
     * callback triggers, such as doLogin, already sees init as done and gets the login dialog. The
     * failure button clears the flag, so the next doLogin reruns initSDK.
     */
    private void onInitDailog() {
        String title = "模拟初始化";
        String message = "请选择模拟初始化结果";

        if (isChecking) {
            title +=  "(验收模式)";
            message += "\n" + "游戏名:" + getAppInfo().gameName;
            message += "\n" + "简写:" + getAppInfo().abbreviation;
            // Orientation 0 is shown as landscape (横屏) and any other value as portrait (竖屏). The
            // Application line reports whether the app's Application object is an
            // SPlatformApplication.
            message += "\n" + "屏幕方向:" + (getAppInfo().orientation == 0 ? "横屏" : "竖屏");
            message += "\n" + "Application:" + (getActivity().getApplication() instanceof SPlatformApplication ? "正确" : "错误");
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Not cancelable, so the back key cannot close the dialog without one of the two results
        // being reported.
        dialog.setCancelable(false);
        dialog.setPositiveButton("初始化成功", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isInitSucceed = true;
                doInitSDKSuccess();
            }
        });
        dialog.setNegativeButton("初始化失败", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isInitSucceed = false;
                doInitSDKFailure(PlatformErrors.withMessage("初始化失败"));
            }
        });
        dialog.show();
    }

    private void onLoginDailog() {

        final EditText accountInput = new EditText(getActivity());
        // 读取上次登录的账号
        final SharedPreferences settings = getActivity().getSharedPreferences("SDemo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        String demoUserName = settings.getString("_DemoUserName_", null);
        Log.d("SYSDK", "demoUserName:" + (demoUserName == null ? "null" : demoUserName));

        if (demoUserName != null) {
            accountInput.setText(demoUserName);
        }

        // Unlike the other result dialogs, this one does not call setCancelable(false), so
        // dismissing it with the back key reports no login result.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("模拟登录");
        dialog.setMessage("请输入账号：");
        dialog.setView(accountInput);
        dialog.setPositiveButton("登录成功", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                final String account = accountInput.getText().toString().trim();
                // A blank entry only shows a toast and returns after the dialog is already
                // dismissed, so neither doLoginVerify nor doLoginFailure is called.
                if (account == null || account.length() == 0) {
                    Toast.makeText(getActivity(), "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 写入本次账号
                editor.putString("_DemoUserName_", account);
                // commit writes synchronously before verification starts, so the account pre-fills
                // the next login dialog even if verification later fails.
                editor.commit();

                final Map<String, String> loginParams = new HashMap<String, String>();
                // uid is the only login parameter, and it carries the trimmed input: typing "
                // player1 " sends uid=player1.
                loginParams.put("uid", account);

                doLoginVerify(loginParams);
            }

        });
        dialog.setNegativeButton("登录失败", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doLoginFailure(PlatformErrors.loginFailure());
            }

        });
        dialog.show();
    }

    public void onPayDailog() {

        String title = "模拟支付";
        String message = "请选择模拟支付结果，注意：发货以服务器具体通知的金额为准";
        if (isChecking) {
            // 支付接口
            title += "(验收模式)";
            String payName = null;

            // Product types 0 to 6 map to fixed labels; any other value falls to default and shows
            // as its own number, so type 9 prints as 9(9).
            switch (payInfo.productType) {
                case 0:
                    payName = "普通";
                    break;
                case 1:
                    payName = "月卡";
                    break;
                case 2:
                    payName = "周卡";
                    break;
                case 3:
                    payName = "季卡";
                    break;
                case 4:
                    payName = "年卡";
                    break;
                case 5:
                    payName = "无限卡";
                    break;
                case 6:
                    payName = "其他(福利)";
                    break;
                default:
                    payName = "" + payInfo.productType;
                    break;
            }
            message += "\n" + "名称:" + payInfo.productName;
            message += "\n" + "描述:" + payInfo.productDesc;
            message += "\n" + "数量:" + payInfo.count;
            message += "\n" + "单价:" + payInfo.price;
            // The amount is computed locally as count times price: count 3 at price 6 shows 18.
            // The dialog text reminds that delivery follows the amount the server notifies.
            message += "\n" + "金额:" + (payInfo.count * payInfo.price);
            message += "\n" + "类型:" + String.format("%s(%d)", payName, payInfo.productType);
            message += "\n" + "货币:" + payInfo.currency;
            message += "\n" + "兑换比例:" + payInfo.exchangeRatio;
            message += "\n" + "产品ID:" + payInfo.productId;
            message += "\n" + "扩展信息:" + payInfo.extInfo;
            message += "\n" + "*****角色信息*****";
            message += "\n" + "角色ID:" + payInfo.roleId;
            message += "\n" + "角色名:" + payInfo.roleName;
            message += "\n" + "区服ID:" + payInfo.serverId;
            message += "\n" + "区服名:" + payInfo.serverName;
            message += "\n" + "角色等级:" + payInfo.roleLevel;
            message += "\n" + "VIP等级:" + payInfo.vipLevel;
            message += "\n" + "用户游戏币余额:" + payInfo.balance;
            message += "\n" + "公会名称:" + payInfo.guildName;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // Both buttons dismiss the dialog before reporting, and cancel is disabled, so every pay
        // dialog ends in exactly one of doPaySuccess or doPayFailure.
        dialog.setPositiveButton("支付成功", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doPaySuccess();
            }
        });
        dialog.setNegativeButton("支付失败", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doPayFailure(PlatformErrors.payFailure());
            }
        });
        dialog.show();
    }

    public void onSwitchDailog(String text) {

        // A null label becomes empty, so the formatted title and message simply omit it; with 悬浮窗
        // the title reads 模拟悬浮窗切换账号.
        if (text == null) {
            text = "";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(String.format("模拟%s切换账号", text));
        dialog.setMessage(String.format("请选择模拟%s切换账号结果", text));
        dialog.setCancelable(false);
        dialog.setPositiveButton("切换账号成功", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logout is reported first. doLogin then shows the login dialog if init has
                // succeeded, or reruns initSDK if it has not, so the game must return to its
                // pre-login screen.
                doAccountSwitchLogoutSuccess();
                doLogin();
                Toast.makeText(getActivity(), "切换账号成功，此时SDK会重新调起登录，游戏请返回登录前的页面", Toast.LENGTH_LONG).show();
            }
        });

        dialog.setNegativeButton("切换账号失败", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A failed switch only shows a toast; nothing is reported to the base class, and
                // the current login stays as it was.
                Toast.makeText(getActivity(), "切换账号失败，不作处理", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * The adult button reports 2 and the minor button reports 1 through
     * doAntiAddictionQuerySuccess. The dialog is cancelable, and backing out of it reports
     * nothing.
     */
    public void onAntiAddictionDailog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("模拟防沉迷");
        dialog.setMessage("请选择模拟防沉迷结果");
        dialog.setCancelable(true);
        dialog.setPositiveButton("已成年", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doAntiAddictionQuerySuccess(2);
            }
        });
        dialog.setNeutralButton("未成年", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doAntiAddictionQuerySuccess(1);
            }
        });
        dialog.show();
    }

    /**
     * Three outcomes: 游戏退出 calls doGameExit, 渠道退出 calls doPlatformExit, and 取消退出 reports nothing.
     * Because the dialog is cancelable, the back key behaves like cancel without showing the
     * toast.
     */
    public void onExitDailog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("模拟退出游戏");
        dialog.setMessage("请选择模拟退出游戏结果");
        dialog.setCancelable(true);
        dialog.setPositiveButton("游戏退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doGameExit();
                Toast.makeText(getActivity(), "请显示游戏退出对话框", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setNegativeButton("渠道退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doPlatformExit();
                Toast.makeText(getActivity(), "请退出游戏", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.setNeutralButton("取消退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getActivity(), "取消退出，不作处理", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }


    /*********************************************************以下是各种生命周期回调**********************************************************************************************************************/

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    // 以下是插件内工具方法
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reports a platform extension call named test with params {status=1} through
     * doCallPlatformFuncCallback, without showing any UI.
     */
    public void test() {
        // 调用平台扩展方法的回调
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "1");
        doCallPlatformFuncCallback("test", params);

    }

    @Override
    public String getPlatformKey() {
        // The platform key returned here is the fixed string demo.
        return "demo";
    }

    @Override
    public String getPlatformSDKVersion() {
        return "2.1";
    }
}
