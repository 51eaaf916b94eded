/*
 * Checked exception, built with or without a message, that loading callbacks throw so a resource
 * is skipped.
 */
package com.Zenvora.QuanjingBase;

public class ErrorException extends Exception{

	private static final long serialVersionUID = -369255772716987315L;
	public ErrorException() {
		super();
	}
	public ErrorException(String error) {
		super(error);
	}
}
