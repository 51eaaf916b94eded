/*
 * Keeps a single token and secret pair in one private preferences file: keep writes both, fetch
 * reads them back and clear empties the file.
 */
package com.Zenvora.Share.Weibo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存新浪微博的令牌 {token, secret}，再次分享时可跳过授权页面。
 */
public class XinlangTokenStore {
	private static final String PREFS = "xinlang_weibo_token";

	public static String[] fetch(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Always returns two elements, and either one is null when nothing was kept or after
		// clear, so callers check both.
		return new String[] { sp.getString("token", null), sp.getString("secret", null) };
	}

	public static void keep(Context context, String token, String secret) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("token", token).putString("secret", secret).commit();
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
