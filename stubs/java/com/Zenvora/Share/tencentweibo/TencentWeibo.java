package com.Zenvora.Share.tencentweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Tencent Weibo client library (a sign-in service, not rebuilt here). Its
 * authorize page signs the user in at once and opens the callback address with oauth_token and
 * oauth_verifier, as the real page does after sign-in. Posted texts are kept in sent.
 */
public class TencentWeibo {
	public static final List<String> sent = new ArrayList<String>();

	private static TencentWeibo mInstance;
	private String mRequestToken;
	private String mVerifier;
	private String mAccessToken;

	public static synchronized TencentWeibo getInstance() {
		if (mInstance == null)
			mInstance = new TencentWeibo();
		return mInstance;
	}

	public void GotoTencentWeiboAuthorizePage(String appKey, String appSecret, String callbackUrl,
			Activity activity) throws TencentException {
		if (appKey == null || appKey.length() == 0)
			throw new TencentException("app key missing");
		mRequestToken = UUID.randomUUID().toString();
		mVerifier = UUID.randomUUID().toString();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUrl + "?oauth_token="
				+ mRequestToken + "&oauth_verifier=" + mVerifier)));
	}

	public void setToken(String token, String tokenSecret) {
		mAccessToken = token;
	}

	public void genAccessToken(Context context, String verifier, String token) throws TencentException {
		if (mRequestToken == null || !mRequestToken.equals(token) || !mVerifier.equals(verifier))
			throw new TencentException("authorization not granted");
		mAccessToken = UUID.randomUUID().toString();
		mRequestToken = null;
	}

	public void addText(String text) throws TencentException {
		if (mAccessToken == null)
			throw new TencentException("not signed in");
		if (text == null || text.length() == 0)
			throw new TencentException("empty text");
		sent.add(text);
	}
}
