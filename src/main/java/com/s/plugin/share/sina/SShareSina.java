/*
 * Shares to Sina Weibo by running ShareBase's common handling first, then targeting the Weibo
 * app's package.
 */
package com.s.plugin.share.sina;

import com.s.plugin.share.base.ShareBase;

import java.util.Map;

/**
 * 分享到新浪微博
 */
public class SShareSina extends ShareBase {

	@Override
	public void doShare(Map<String, Object> content, int toSocial) {
		super.doShare(content, toSocial);
		shareToApp("com.sina.weibo");
	}
}
