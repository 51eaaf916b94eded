/*
 * Holds an app's display name, download URL and resource id, set through a package-private
 * constructor.
 */
package com.Zenvora.QuanjingBase;

public class AppsBean {
	AppsBean(String name, String downloadUrl, int resId) {
		this.name 		 	= name;
		this.downloadUrl 	= downloadUrl;
		this.resId 	 	 	= resId;
	}
	public String name;
	public String downloadUrl;
	public int resId;
}
