package com.kaixin.connect.exception;

/** Stand-in for the Kaixin SDK: a failed sign-in. */
public class KaixinAuthError extends Exception {
	private static final long serialVersionUID = 1L;
}
