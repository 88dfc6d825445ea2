/*
 * Builds and drives a list of share handlers for the host plugin framework. init reads the app's
 * share configuration. For each entry whose socialId matches one of the four hard-coded supported
 * entries, it loads that class by reflection, initialises it with the activity, the id and the
 * config entry, and keeps it in shareInstances. In demo mode with no configuration, it loads all
 * four without config. Activity callbacks are forwarded to every kept handler, and a single-target
 * share is routed by mapping its target id to a platform type. init must run before any share, and
 * release empties the list.
 */
package com.s.plugin.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.s.core.common.AppConfig;
import com.s.core.common.Digest;
import com.s.core.common.Logger;
import com.s.core.callback.PluginRegistry;
import com.s.core.plugin.platform.PlatformPlugin;
import com.s.core.plugin.PluginManager;
import com.s.core.plugin.share.SIShareFinal;
import com.s.core.plugin.share.SharePlugin;
import com.s.plugin.share.base.ShareBase;
import com.s.plugin.share.error.ShareError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SShareWrapper extends SharePlugin {
    /**
     * Filled only by init and emptied by init and release; read by the lifecycle forwarders,
     * isValid and getShareInstance. Entries keep configuration order, so when one platform type
     * appears twice, getShareInstance returns the first handler.
     */
    private List<ShareBase> shareInstances = new ArrayList<ShareBase>();
    
    @Override
    public void init(Activity context){
        super.init(context);
        
        //清理
        shareInstances.clear();
        
            // Clearing first means a repeated init replaces the handlers rather than adding to
            // them. A null or empty config array takes the branch below and returns before the
            // matching pass.
            JSONArray socials = AppConfig.getInstance().getShareConfigs(getActivity());
            if (socials == null || socials.length() <= 0) {
                if (isDemo()) {
                    List<Map<String, String>> supportedSocials = getSupportedSocials();
                    for (Map<String, String> socialInfo : supportedSocials) {
                        String className = socialInfo.get("className");
                        // Reflection failures are swallowed per entry, so one missing class only
                        // skips that platform; params is null here, so these handlers get no
                        // config entry.
                        try {
                            int socialId = Integer.parseInt(socialInfo.get("socialId"));
                            ShareBase share = (ShareBase) Class.forName(className).newInstance();
                            if (share != null && share.init(context, socialId, null)) {
                                this.shareInstances.add(share);
                            }
                        } catch (InstantiationException e) {
                        } catch (IllegalAccessException e) {
                        } catch (ClassNotFoundException e) {
                        }
                    }

                } else {
                    Logger.warn("未配置分享参数(未使用分享模块请忽略此警告)");
                }
                return;
            }

            // The whole matching pass shares one try block, so a JSONException or reflection
            // failure on any entry stops all later entries, while handlers already added stay in
            // the list.
            try {
                // List支持的分享组件
                List<Map<String, String>> supportedSocials = getSupportedSocials();
                if (supportedSocials == null || supportedSocials.size() <= 0) {
                    return;
                }

                JSONObject social;
                // 比对策划配置的分享组件
                for (int i = 0; i < socials.length(); i++) {
                    social = socials.getJSONObject(i);
                    // Example: for config entry {socialId: 1}, only the supported map with
                    // socialId "1" matches, and that class is created and given the entry as its
                    // params. Config ids with no supported map are ignored without any log.
                    for (Map<String, String> socialInfo : supportedSocials) {
                        int socialId = Integer.parseInt(socialInfo.get("socialId"));
                        if (social.getInt("socialId") == socialId) {
                            String className = socialInfo.get("className");
                            Log.e("demo", className);
                            ShareBase share = (ShareBase) Class.forName(className).newInstance();
                            Log.e("demo base", share.toString()); 
                            if (share != null && share.init(context, socialId, social)) {
                                this.shareInstances.add(share);
                                Log.e("demo add", className); 
                            } else {
                                // When a handler's init returns false, the id is logged and the
                                // handler is left out of the list.
                                Logger.error("分享Id:" + socialId + "初始化失败");
                            }
                            continue;
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Each handler receives every intent, including ones meant for another platform.
        for (ShareBase share : shareInstances) {
            share.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ShareBase share : shareInstances) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    protected final void release() {
        shareInstances.clear();
    }

    @Override
    public final String getShareSDKVersion() {
        return "1.0.0";
    }

    /**
     * Builds a fresh list on each call. socialId here is the platform type (0 to 3) that configs
     * refer to and that ShareBase keeps in its social field, not the target id given to doShare.
     */
    private final List<Map<String, String>> getSupportedSocials() {
        List<Map<String, String>> supportedSocials = new ArrayList<Map<String, String>>();
        Map<String, String> supportedSocial;

        supportedSocial = new HashMap<String, String>();
        supportedSocial.put("socialId", "0");
        supportedSocial.put("className", "com.s.plugin.share.wechat.SShareWechat");
        supportedSocials.add(supportedSocial);
        supportedSocial = new HashMap<String, String>();
        supportedSocial.put("socialId", "1");
        supportedSocial.put("className", "com.s.plugin.share.qq.SShareQQ");
        supportedSocials.add(supportedSocial);
        supportedSocial = new HashMap<String, String>();
        supportedSocial.put("socialId", "2");
        supportedSocial.put("className", "com.s.plugin.share.sina.SShareSina");
        supportedSocials.add(supportedSocial);
        supportedSocial = new HashMap<String, String>();
        supportedSocial.put("socialId", "3");
        supportedSocial.put("className", "com.s.plugin.share.facebook.SShareFacebook");
        supportedSocials.add(supportedSocial);
        return supportedSocials;
    }

    // maps a share target id to the social platform that handles it
    private final ShareBase getShareInstance(int socialId) {
        // Example: socialId 102 gives type 1, and the first handler whose social is 1 is returned;
        // an id outside 100 to 105 leaves type at -1 and yields null without scanning.
        int socialType = -1;
        switch (socialId) {
        case 100:
        case 101:
            socialType = 0;
            break;
        case 102:
        case 103:
            socialType = 1;
            break;
        case 104:
            socialType = 2;
            break;
        case 105:
            socialType = 3;
            break;
        default:
            break;
        }

        if (-1 != socialType) {
            for(ShareBase share : shareInstances) {
                if (socialType == share.social) {
                    return share;
                }
            }
        }

        return null;
    }

    private final boolean isValid() {
        // On an empty list this reports status 1 through the registered SIShareFinal callback
        // before returning false, so callers need not report it again.
        boolean valid = shareInstances != null && shareInstances.size() > 0;
        if (!valid) {
            PluginRegistry.getInstance().find(SIShareFinal.class)._callback(1,
                                                                            ShareError.create("未配置分享参数111?").toMap());
        }
        return valid;
    }

    private final boolean isDemo() {
        PlatformPlugin platform = PluginManager.getInstance().getPlugin(PlatformPlugin.class);
        // Demo mode needs both the platform key and the SDK version to match exactly; a missing
        // platform plugin counts as not demo.
        return platform != null && "demo".equals(platform.getPlatformKey())
            && "2.1".equals(platform.getPlatformSDKVersion());
    }

    @Override
    public final void doShare(Map<String, Object> content) {
        super.doShare(content);
        // Apart from the superclass call, only the empty-list error is reported here; no handler
        // is invoked for an untargeted share.
        isValid();
    }

    @Override
    public final void doShare(Map<String, Object> content, int socialId) {
        super.doShare(content, socialId);
        if (isValid()) {
            final ShareBase share = getShareInstance(socialId);
            if (share != null) {
                // The target id, for example 102, is passed on, so the handler stores it as
                // toSocial while its social field holds the platform type.
                share.doShare(content, socialId);
            } else {
                // A non-empty list without a handler for this target only shows a toast; no
                // callback is sent.
                Digest.showToast(getActivity(), "不支持或未配置" + socialId + "的分享");
            }
        }
    }

    @Override
    public final void doShare(Map<String, Object> content, int[] socialIds) {
        super.doShare(content, socialIds);
        // As with the untargeted overload, no handler is invoked for the listed ids.
        isValid();
    }
}
