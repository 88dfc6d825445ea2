package com.zaltevel.framework;

import java.util.Map;

/**
 * SDK 回调监听，code 为回调码，params 为回调参数（可能为 null）
 */
public interface SpadeSDKListener {
	void onCallBack(int code, Map<String, String> params);
}
