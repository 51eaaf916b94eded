/*
 * Shows the about screen by inflating the about_main layout when created, and does nothing else.
 */
package com.Zenvora.QuanjingBase;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_main);
	}
	
}
