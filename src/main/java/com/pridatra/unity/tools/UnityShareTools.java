package com.pridatra.unity.tools;

import android.content.Context;

import com.pridatra.unity.tools.share.ShareCallback;
import com.pridatra.unity.tools.share.ShareUtils;

/**
 * Static entry points that forward each call to ShareUtils, so behaviour and return values are
 * those of ShareUtils.
 */
public class UnityShareTools {
	//通过包名 分享
	public static boolean shareToApp(Context context, String packageName, String shareText) {
		return ShareUtils.shareToApp(context, packageName, shareText);
	}
	
	//通过包名 分享到指定app
	public static boolean shareImageToApp(Context context, String packageName, String imageFilePath, String shareText) {
		return ShareUtils.shareImageToApp(context, packageName, shareText, imageFilePath);
	}
	
	//保存图片
	public static void saveImage(Context context, String imageFilePath) {
		ShareUtils.saveImage(context, imageFilePath);
	}
	
	//保存图片
	public static void saveImage(Context context, String fileName, ShareCallback shareCallback ) {
		// This overload reports its outcome through the callback instead of returning it.
		ShareUtils.saveImage(context, fileName, shareCallback);
	}
	
	//通过短信分享 text
	public static void shareToSMS(Context context, String shareText) {
		ShareUtils.shareToSMS(context, shareText);
	}
	
	//通过邮箱分享 text
	public static void shareToEmail(Context context, String shareText) {
		ShareUtils.shareToEmail(context, shareText);
	}
}
