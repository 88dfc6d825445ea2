/*
 * Holds one share request's content and gives a platform handler the helpers to send it and report
 * the outcome. doShare copies the content map into fields and derives the has flags. The image
 * helpers turn whichever image source is present into a Bitmap, downloading or scaling as needed,
 * and shareToApp sends the text and link to an installed app. doShareSuccess and doShareFailure
 * report status 0 or 1 with the ids to the registered SIShareFinal callback and then clear all
 * content. The content fields are therefore meaningful only between doShare and that report.
 */
package com.s.plugin.share.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;

import com.s.core.common.AppConfig;
import com.s.core.model.ErrorResult;
import com.s.core.callback.PluginRegistry;
import com.s.core.plugin.share.SIShareFinal;
import com.s.plugin.share.error.ShareError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareBase implements SIShareFinal{
	//init data
	public int social = -1;
	/**
	 * Target id from the latest doShare, reported as toSocialId; it stays -1 until the first
	 * doShare and is not reset by release.
	 */
	public int toSocial = -1;
	/**
	 * Config entry given to init; null for handlers loaded in demo mode without configuration.
	 */
	protected JSONObject params;
	protected Activity activity;
	/**
	 * Created on the first showProgressDialog and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	
	protected String shareTitle;
	protected String shareText;
	protected String shareDescription;
	/**
	 * Bitmaps taken from the content map are recycled by release, so a caller must not reuse a
	 * bitmap after passing it as imageData or thumbImageData.
	 */
	protected Bitmap shareImageData;
	protected String shareImageURL;
	protected String shareImageLocalPath;
	protected String shareThumbImageURL;
	protected Bitmap shareThumbImageData;
	protected String shareThumbImageLocalPath;
	protected String shareLinkURL;		//连接地址
	protected String shareExtend;

	protected boolean hasText;
	protected boolean hasImage;
	protected boolean hasThumbImage;
	protected boolean hasLinkURL;

	public ShareBase() {
		
	}

	public boolean init(Activity context, int social, JSONObject params) {
		this.activity = context;
		this.social = social;
		this.params = params;
		return true;
	}

	/**
	 * Runs after every success or failure report. It recycles the bitmaps, nulls all content and
	 * clears the flags, but keeps social, toSocial, params and activity.
	 */
	private void release() {
		shareTitle = null;
		shareText = null;
		shareDescription = null;
		if (shareImageData != null) {
			shareImageData.recycle();
			shareImageData = null;
		}
		shareImageURL = null;
		shareImageLocalPath = null;

		if (shareThumbImageData != null) {
			shareThumbImageData.recycle();
			shareThumbImageData = null;
		}
		shareThumbImageURL = null;
		shareThumbImageLocalPath = null;

		shareLinkURL = null;
		shareExtend = null;
		hasText = false;
		hasImage = false;
		hasThumbImage = false;
		hasLinkURL = false;
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//needs override by children class.
	}

	public void onNewIntent(Intent intent) {
		//needs override by children class.
	}
	
	public void doShare(Map<String, Object> content, int toSocial) {
		shareTitle          = (String) content.get("title");
		shareText           = (String) content.get("text");
		shareDescription    = (String) content.get("description");
		
		// Each cast throws ClassCastException when the map holds another type under that key; a
		// missing key gives null.
		shareImageData      = (Bitmap) content.get("imageData");
		shareImageURL       = (String) content.get("imageURL");
		shareImageLocalPath = (String) content.get("imageLocalPath");
		
		shareThumbImageData      = (Bitmap) content.get("thumbImageData");
		shareThumbImageURL       = (String) content.get("thumbImageURL");
		shareThumbImageLocalPath = (String) content.get("thumbImageLocalPath");
		
		shareLinkURL        = (String) content.get("linkURL");
		shareExtend         = (String) content.get("extend");
		
		hasText = shareText != null && shareText.length() > 0;
		// Any one of the three sources counts; an empty string or a zero-byte bitmap does not.
		hasImage = ( shareImageData != null && shareImageData.getByteCount() > 0 ) ||
				   ( shareImageLocalPath != null && shareImageLocalPath.length()> 0) ||
				   ( shareImageURL != null && shareImageURL.length() > 0);
		hasThumbImage = ( shareThumbImageData != null && shareThumbImageData.getByteCount() > 0 ) ||
				        ( shareThumbImageLocalPath != null && shareThumbImageLocalPath.length()> 0) ||
				        ( shareThumbImageURL != null && shareThumbImageURL.length() > 0);
		hasLinkURL = shareLinkURL != null && shareLinkURL.length() > 0;
		
		this.toSocial = toSocial;
	}

	protected boolean isValidContents() {
		// Needs at least one of text, image or link; a thumbnail alone is not enough.
		return hasText || hasImage || hasLinkURL;
	}

	/**
	 * Shares the stored text, link and title with the app of packageName through ACTION_SEND.
	 * Fails when the content is not valid, holds no text or link (an image is not sent), or the app
	 * is not installed.
	 */
	protected void shareToApp(String packageName) {
		if (!isValidContents() || !(hasText || hasLinkURL)) {
			doShareFailure(ShareError.create("分享内容无效"));
			return;
		}
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which serves as
			// the installation check.
			activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			doShareFailure(ShareError.create("未安装" + packageName));
			return;
		}
		String text = hasText ? shareText : "";
		if (hasLinkURL) {
			// Example: text "Hi" and link "u" give "Hi u"; with no text the link is sent alone,
			// without a leading space.
			text += (text.length() > 0 ? " " : "") + shareLinkURL;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(packageName);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (shareTitle != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		}
		activity.startActivity(intent);
		// Success is reported as soon as the intent is started, not when the other app finishes.
		doShareSuccess(null);
	}

	protected void doShareSuccess(Map<String, String> ret) {
		// callback must run before release, because release clears shareExtend, which the report
		// includes.
		callback(0, ret);
		release();
	}

	protected void doShareFailure(ErrorResult error) {
		callback(1, (error != null ? error.toMap() : null));
		release();
	}

	protected Bitmap getShareImageBitmap() {
		if (hasImage) {
			// Sources are tried in order: bitmap, local file, then URL; decodeFile returns null
			// for a file it cannot read or decode.
			if (shareImageData != null) {
				return shareImageData;
			} else if (shareImageLocalPath != null && shareImageLocalPath.length() > 0) {
				return BitmapFactory.decodeFile(shareImageLocalPath);
			} else if (shareImageURL != null && shareImageURL.length() > 0) {
				return downloadImage(shareImageURL);
			}
		}

		return null;
	}

	/**
	 * In units of 1024 pixels at 4 bytes each, as interpreted by getScaleBitmap.
	 */
	private final int DEFAULT_THUMB_IMAGE_SIZE = 32;
	protected Bitmap getShareImageBitmap(int size) {
		return getScaleBitmap(getShareImageBitmap(), size);
	}

	protected Bitmap getShareThumbImageBitmap() {
		if (hasThumbImage) {
			if (shareThumbImageData != null) {
				return shareThumbImageData;
			} else if (shareThumbImageLocalPath != null && shareThumbImageLocalPath.length() > 0) {
				return BitmapFactory.decodeFile(shareThumbImageLocalPath);
			} else if (shareThumbImageURL != null && shareThumbImageURL.length() > 0) {
				return downloadImage(shareThumbImageURL);
			}
		} else if (hasImage) {
			// Without its own thumbnail, the main image is scaled to DEFAULT_THUMB_IMAGE_SIZE, a
			// limit of 32 × 1024 × 4 = 131072 bytes.
			return getShareImageBitmap(DEFAULT_THUMB_IMAGE_SIZE);
		}

		return null;
	}

	protected Bitmap getShareThumbImageBitmap(int size) {
		return getScaleBitmap(getShareThumbImageBitmap(), size);
	}

	protected Bitmap getScaleBitmap(Bitmap sourceBitmap, int byteSize) {
		if (sourceBitmap == null) {
			return null;
		}
		// shrink by 10% per step until the pixel data fits the limit (4 bytes per pixel)
		int size = sourceBitmap.getRowBytes() * sourceBitmap.getHeight();
		// Example: byteSize 32 gives 131072. A 400×400 bitmap at 4 bytes per pixel (640000 bytes)
		// shrinks 400, 360, 324, 291, 261, 234, 210, 189, 170, where 170×170×4 = 115600 fits. Each
		// step scales the previous size; the previous intermediate is recycled, but sourceBitmap
		// never is.
		int outSize = byteSize * 1024 * 4;
		if (size <= outSize) {
			return sourceBitmap;
		}

		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		float scale = 0.9f;

		Bitmap scaledBitmap = null;

		while (size > outSize) {
			if (scaledBitmap != null) {
				scaledBitmap.recycle();
			}

			// Math.max keeps each side at least 1 pixel so createScaledBitmap always gets positive
			// dimensions.
			width = Math.max(1, (int) (width * scale));
			height = Math.max(1, (int) (height * scale));

			scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
			size = scaledBitmap.getRowBytes() * scaledBitmap.getHeight();
		}

		return scaledBitmap;
	}

	protected byte[] bitmapToByteArray(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		image.compress(CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	protected Bitmap downloadImage(String urlString) {
		Bitmap bitmap = null;
		// Runs on the calling thread with a non-cancelable dialog shown until the download ends;
		// returns null on an IOException or when the data cannot be decoded.
		showProgressDialog("图片处理中···");
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			dismissProgressDialog();
		}
		return bitmap;
	}
	
	private void callback(int status, Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		// A non-null map from the caller is filled in place. Ids are sent as strings, so social 1
		// and toSocial 102 become "1" and "102".
		params.put("socialId", social + "");
		params.put("toSocialId", toSocial + "");
		if (this.shareExtend != null) {
			params.put("extend", this.shareExtend);
		}
		
		if (AppConfig.getInstance().isDebug()) {
			params.put("debug", "1");
		}
		PluginRegistry.getInstance().find(SIShareFinal.class)._callback(status, params);
	}
	
	private void showProgressDialog(String message) {
		// Hiding any visible dialog first lets the single reused instance show the new message.
		dismissProgressDialog();
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
}
