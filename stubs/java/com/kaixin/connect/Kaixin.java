package com.kaixin.connect;

import android.content.Context;
import android.os.Bundle;

import com.kaixin.connect.listener.KaixinAuthListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Kaixin SDK (a sign-in service, not rebuilt here). Sign-in succeeds and its
 * session is kept in the app's preferences; uploaded content is kept in sent, and an upload
 * without a session or without content fails with an IOException.
 */
public class Kaixin {
	public static final List<String> sent = new ArrayList<String>();

	private static Kaixin mInstance;
	private static String mAppKey;
	private String mAccessToken;

	public static void setAppKey(String appKey, String appSecret, String callbackUrl) {
		mAppKey = appKey;
	}

	public static synchronized Kaixin getInstance() {
		if (mInstance == null)
			mInstance = new Kaixin();
		return mInstance;
	}

	public void loadStorage(Context context) {
		mAccessToken = context.getSharedPreferences("kaixin_session", 0).getString("access_token", null);
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public void authorize(Context context, String[] permissions, KaixinAuthListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		context.getSharedPreferences("kaixin_session", 0).edit().putString("access_token", mAccessToken).commit();
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onAuthComplete(values);
	}

	public String uploadContent(Context context, String restInterface, Bundle params,
			Map<String, Object> files) throws IOException {
		String content = params.getString("content");
		if (!isSessionValid())
			throw new IOException("not signed in to " + mAppKey);
		if (content == null || content.length() == 0)
			throw new IOException("empty content");
		sent.add(content);
		return "{\"rid\":" + sent.size() + "}";
	}
}
