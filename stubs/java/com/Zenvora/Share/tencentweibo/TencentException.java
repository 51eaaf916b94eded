package com.Zenvora.Share.tencentweibo;

/** Stand-in for the Tencent Weibo client library: a refused request. */
public class TencentException extends Exception {
	private static final long serialVersionUID = 1L;

	public TencentException(String message) {
		super(message);
	}
}
