package com.Zenvora.Share.Weibo;

/** Stand-in for the Sina Weibo client library: a refused request. */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
