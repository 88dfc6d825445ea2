/*
 * Shares to WeChat by running ShareBase's common handling first, then targeting the WeChat app's
 * package.
 */
package com.s.plugin.share.wechat;

import com.s.plugin.share.base.ShareBase;

import java.util.Map;

/**
 * 分享到微信
 */
public class SShareWechat extends ShareBase {

	@Override
	public void doShare(Map<String, Object> content, int toSocial) {
		super.doShare(content, toSocial);
		shareToApp("com.tencent.mm");
	}
}
