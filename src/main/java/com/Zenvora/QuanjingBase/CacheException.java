/*
 * Checked exception with a no-argument form and a form carrying a detail message.
 */
package com.Zenvora.QuanjingBase;

public class CacheException extends Exception {
	private static final long serialVersionUID = 5201509867300576088L;
	public CacheException(){
		super();
	}
	public CacheException(String detailMessage){
		super(detailMessage);
	}
}
