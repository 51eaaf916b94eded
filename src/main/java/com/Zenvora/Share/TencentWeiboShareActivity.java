/*
 * Share screen that posts text to Tencent Weibo through the TencentWeibo singleton. When created,
 * it either installs a token pair passed as extras or turns the OAuth callback URI's verifier into
 * an access token. Sending then uses whatever token the singleton holds.
 */
package com.Zenvora.Share;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.Zenvora.Share.tencentweibo.TencentException;
import com.Zenvora.Share.tencentweibo.TencentWeibo;
import com.Zenvora.Xizang360.R;

public class TencentWeiboShareActivity extends ShareActivity {

	@Override
	public void OnCreateCallbackInitAction() {
		Intent info = getIntent();
		// Extras carry a token pair that is already known. Otherwise the screen was opened by the
		// OAuth callback, and its URI holds oauth_verifier and oauth_token.
		if (info.hasExtra("oauth_token")) {
			String oauthToken = info.getStringExtra("oauth_token");
			String oauthTokenSecret = info.getStringExtra("oauth_token_secret");

			TencentWeibo weibo = TencentWeibo.getInstance();
			weibo.setToken(oauthToken, oauthTokenSecret);
		} else {
			Uri uri = getIntent().getData();
			// Without callback data, no token is set on the singleton.
			if (uri != null) {
				String oauthVerifier = uri.getQueryParameter("oauth_verifier");
				String oauthToken = uri.getQueryParameter("oauth_token");
				TencentWeibo weibo = TencentWeibo.getInstance();
				try {
					weibo.genAccessToken(this, oauthVerifier, oauthToken);
				} catch (TencentException e) {
					Toast.makeText(this, R.string.login_failed,
							Toast.LENGTH_LONG).show();
					// If the exchange fails, the screen closes, so no send can be tried without a
					// token.
					finish();
				}
			}
		}
	}

	@Override
	public void SendShareText(String shareText) {
		TencentWeibo weibo = TencentWeibo.getInstance();
		try {
			weibo.addText(shareText);
		} catch (TencentException e) {
			Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG).show();
			return;
		}
		// Reached only when addText returned without throwing.
		Toast.makeText(this, R.string.send_sucess, Toast.LENGTH_LONG).show();
	}

}
