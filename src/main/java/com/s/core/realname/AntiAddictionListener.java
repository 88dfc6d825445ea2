package com.s.core.realname;

/**
 * 实名认证结果回调
 */
public interface AntiAddictionListener {

	/**
	 * @param status 服务器返回的 real_name_status（"2" 已成年，"1" 未成年）
	 */
	void onRealNameStatus(String status);
}
