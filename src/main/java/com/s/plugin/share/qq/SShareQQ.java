/*
 * Shares to QQ by running ShareBase's common share handling first, then targeting the QQ app's
 * package.
 */
package com.s.plugin.share.qq;

import com.s.plugin.share.base.ShareBase;

import java.util.Map;

/**
 * 分享到QQ
 */
public class SShareQQ extends ShareBase {

	@Override
	public void doShare(Map<String, Object> content, int toSocial) {
		super.doShare(content, toSocial);
		shareToApp("com.tencent.mobileqq");
	}
}
