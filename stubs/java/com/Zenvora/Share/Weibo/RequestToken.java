package com.Zenvora.Share.Weibo;

/** Stand-in for the Sina Weibo client library: the token that the authorize page is opened with. */
public class RequestToken {
	private final String mToken;

	public RequestToken(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
