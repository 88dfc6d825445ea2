/*
 * Shares to Facebook by running ShareBase's common share handling first, then targeting the
 * Facebook app's package.
 */
package com.s.plugin.share.facebook;

import com.s.plugin.share.base.ShareBase;

import java.util.Map;

/**
 * 分享到Facebook
 */
public class SShareFacebook extends ShareBase {

	@Override
	public void doShare(Map<String, Object> content, int toSocial) {
		super.doShare(content, toSocial);
		shareToApp("com.facebook.katana");
	}
}
