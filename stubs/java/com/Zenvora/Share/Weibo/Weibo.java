package com.Zenvora.Share.Weibo;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Sina Weibo client library (a sign-in service, not rebuilt here). It issues
 * tokens itself, so sign-in succeeds once a request token and a verifier have come back, and it
 * keeps the statuses posted through AsyncWeiboRunner in sent.
 */
public class Weibo {
	public static final String SERVER = "http://api.weibo.example/";
	public static final String URL_AUTHENTICATION = SERVER + "oauth/authorize";
	public static String APP_KEY = "";

	public static final List<String> sent = new ArrayList<String>();

	private static Weibo mInstance;
	private RequestToken mRequestToken;
	private String mVerifier;
	private AccessToken mAccessToken = new AccessToken("", "");

	public static synchronized Weibo getInstance() {
		if (mInstance == null)
			mInstance = new Weibo();
		return mInstance;
	}

	public void setupConsumerConfig(String appKey, String appSecret) {
		APP_KEY = appKey;
	}

	public RequestToken getRequestToken(Context context, String appKey, String appSecret,
			String callbackUrl) throws WeiboException {
		if (appKey == null || appKey.length() == 0)
			throw new WeiboException("app key missing");
		mRequestToken = new RequestToken(UUID.randomUUID().toString());
		return mRequestToken;
	}

	public void addOauthverifier(String verifier) {
		mVerifier = verifier;
	}

	public void generateAccessToken(Context context, RequestToken requestToken) throws WeiboException {
		if (mRequestToken == null || mVerifier == null || mVerifier.length() == 0)
			throw new WeiboException("authorization not granted");
		mAccessToken = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		mRequestToken = null;
	}

	public void setAccessToken(AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}
}
