package com.Zenvora.Share.Weibo;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the Sina Weibo client library's request runner. A status is kept in Weibo.sent
 * and answered on the caller's thread; without sign-in or without text it is refused.
 */
public class AsyncWeiboRunner {
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private final Weibo mWeibo;

	public AsyncWeiboRunner(Weibo weibo) {
		mWeibo = weibo;
	}

	public void request(Context context, String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		String status = params.getValue("status");
		if (mWeibo.getAccessToken().getToken().length() == 0) {
			listener.onError(new WeiboException("not signed in"));
		} else if (status == null || status.length() == 0) {
			listener.onError(new WeiboException("empty status"));
		} else {
			Weibo.sent.add(status);
			listener.onComplete("{\"id\":" + Weibo.sent.size() + "}");
		}
	}
}
