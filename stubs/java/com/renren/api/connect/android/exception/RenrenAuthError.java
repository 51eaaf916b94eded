package com.renren.api.connect.android.exception;

/** Stand-in for the Renren SDK: a failed sign-in. */
public class RenrenAuthError extends Exception {
	private static final long serialVersionUID = 1L;
}
