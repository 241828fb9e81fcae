/*
 * Shares a text by building an ACTION_SEND intent aimed at one target app, either at a named
 * activity or at a whole package, and starting it from the given activity. Every share appends the
 * static url field, which callers must set first; if it is left null, string concatenation appends
 * the word null. When the target is not installed, startActivity throws ActivityNotFoundException,
 * and the user sees a short toast instead of a crash.
 */
package com.dorrefen.applib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Hands a text and {@link #url} to WeChat (a chat or the moments) or QQ through the system's
 * ACTION_SEND intent.
 */
public class ShareUtils {

	private static final String WEIXIN = "com.tencent.mm";
	private static final String QQ = "com.tencent.mobileqq";

	/**
	 * Shared by all share calls and kept between them, so it holds the last link set.
	 */
	public static String url;

	/**
	 * The send intent needs no set-up.
	 */
	public static void initShare(Activity activity) {
	}

	public static void share2Weixin(Activity activity, String title, String content, String from) {
		// setClassName names the exact share activity, so the system shows no chooser.
		share(activity, new Intent().setClassName(WEIXIN, "com.tencent.mm.ui.tools.ShareImgUI"),
				title, content);
	}

	public static void share2WeinxinCircle(Activity activity, String title, String content,
			String from) {
		share(activity, new Intent().setClassName(WEIXIN,
				"com.tencent.mm.ui.tools.ShareToTimeLineUI"), title, content);
	}

	public static void share2QQ(Activity activity, String title, String content, String from) {
		// setPackage lets the system pick among the send handlers in that package.
		share(activity, new Intent().setPackage(QQ), title, content);
	}

	private static void share(Activity activity, Intent intent, String title, String content) {
		intent.setAction(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showShort(activity, "未安装该应用");
		}
	}
}
