package com.Zenvora.Share.Weibo;

/** Stand-in for the Sina Weibo client library: a signed-in user's token and secret. */
public class AccessToken {
	private final String mToken;
	private final String mSecret;

	public AccessToken(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	public String getToken() {
		return mToken;
	}

	public String getSecret() {
		return mSecret;
	}
}
