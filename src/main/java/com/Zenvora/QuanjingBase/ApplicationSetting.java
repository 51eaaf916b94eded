package com.Zenvora.QuanjingBase;

/**
 * Plain holder for application state flags; the field is package-private.
 */
public class ApplicationSetting {
	
	/* latest State of sdcard open */
	boolean LatestOpenSdcardIsAvailable = true;
}
