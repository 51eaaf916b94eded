package com.renren.api.connect.android.status;

/** Stand-in for the Renren SDK: the status to set. */
public class StatusSetRequestParam {
	private final String mStatus;

	public StatusSetRequestParam(String status) {
		mStatus = status;
	}

	public String getStatus() {
		return mStatus;
	}
}
