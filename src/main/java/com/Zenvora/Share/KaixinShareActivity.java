/*
 * Share screen that posts text to Kaixin using the session that ShareUtil.GotoKaixinAuthorizePage
 * set up. It needs no setup when created.
 */
package com.Zenvora.Share;

import android.os.Bundle;
import android.widget.Toast;

import com.Zenvora.Xizang360.R;
import com.kaixin.connect.Kaixin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class KaixinShareActivity extends ShareActivity{

	@Override
	public void OnCreateCallbackInitAction() {
	}
	
	@Override
	public void SendShareText(String shareText) {
		Kaixin kaixin = Kaixin.getInstance();
		// Without a valid session the screen does not try to post and reports failure at once.
		if (kaixin.isSessionValid()) {
			Bundle params = new Bundle();
			params.putString("content", shareText);
			try {
				kaixin.uploadContent(this, "/records/add.json",
						params, null);
				// Success is shown whenever the upload call returns without throwing; its response
				// is not inspected.
				Toast.makeText(this, R.string.send_sucess, Toast.LENGTH_LONG).show();
			} catch (FileNotFoundException e) {
				Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG).show();
			} catch (MalformedURLException e) {
				Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG).show();
			}
		}
		else{
			Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG).show();
		}
	}

}
