package com.renren.api.connect.android.exception;

/** Stand-in for the Renren SDK: an error answered by its API, with its code. */
public class RenrenError extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int ERROR_CODE_NOT_SIGNED_IN = 450;
	public static final int ERROR_CODE_EMPTY_STATUS = 10000;

	private final int mErrorCode;

	public RenrenError(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
