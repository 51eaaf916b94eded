package com.Zenvora.Share.Weibo;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Sina Weibo client library: a request's parameters. */
public class WeiboParameters {
	private final Map<String, String> mValues = new HashMap<String, String>();

	public void add(String key, String value) {
		mValues.put(key, value);
	}

	public String getValue(String key) {
		return mValues.get(key);
	}
}
