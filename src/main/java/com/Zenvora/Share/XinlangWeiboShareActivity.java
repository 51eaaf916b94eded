/*
 * Share screen that posts text to Xinlang Weibo. When created, it either installs a stored token
 * pair passed as extras or finishes OAuth from the callback URI and stores the new pair. Sending
 * goes through AsyncWeiboRunner, and this activity acts as its listener, so the result appears in
 * onComplete or onError.
 */
package com.Zenvora.Share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.Zenvora.Share.Weibo.AccessToken;
import com.Zenvora.Share.Weibo.AsyncWeiboRunner;
import com.Zenvora.Share.Weibo.Weibo;
import com.Zenvora.Share.Weibo.WeiboException;
import com.Zenvora.Share.Weibo.WeiboParameters;
import com.Zenvora.Share.Weibo.XinlangTokenStore;
import com.Zenvora.Xizang360.R;

import java.io.IOException;
import java.net.MalformedURLException;

public class XinlangWeiboShareActivity extends ShareActivity implements AsyncWeiboRunner.RequestListener {

	@Override
	public void OnCreateCallbackInitAction() {
		Intent info = getIntent();
		// This branch comes from ShareUtil's stored-token case. The pair is already stored, so it
		// is only set on the singleton.
		if (info.hasExtra("oauth_token")) {
			String oauthToken = info.getStringExtra("oauth_token");
			String oauthTokenSecret = info.getStringExtra("oauth_token_secret");

			Weibo weibo = Weibo.getInstance();
			AccessToken accessToken = new AccessToken(oauthToken,
					oauthTokenSecret);
			weibo.setAccessToken(accessToken);
		} else {
			Uri uri = getIntent().getData();
			// This branch needs the callback URI as intent data. Its oauth_verifier must be added
			// before generateAccessToken.
			String oauthVerifier = uri.getQueryParameter("oauth_verifier");
			Weibo weibo = Weibo.getInstance();
			weibo.addOauthverifier(oauthVerifier);
			try {
				weibo.generateAccessToken(this, null);
				// Saving the pair lets the next GotoXinlangWeiboAuthorizePage skip authorization
				// and pass the pair as extras.
				XinlangTokenStore.keep(this, weibo.getAccessToken().getToken(), weibo.getAccessToken().getSecret());
			} catch (WeiboException e) {
				Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void SendShareText(String shareText) {
		Weibo weibo = Weibo.getInstance();
		try {
			// An empty token means authorization did not finish, so the user is asked to log in
			// and nothing is sent.
			String token = weibo.getAccessToken().getToken();
			if (!TextUtils.isEmpty(token)) {
				// Empty lon and lat strings leave the location out of the request.
				update(weibo, Weibo.APP_KEY, shareText, "", "");
			} else {
				Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_LONG).show();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WeiboException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a status update asynchronously. The returned string is always empty; the real outcome
	 * arrives in onComplete or onError.
	 */
	private String update(Weibo weibo, String source, String status,
			String lon, String lat) throws MalformedURLException, IOException,
			WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);
		// Only non-empty coordinates are added as parameters.
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		// Weibo.SERVER plus the update path gives the full endpoint that is posted to.
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}

	@SuppressWarnings("unused")
	private String upload(Weibo weibo, String source, String file,
			String status, String lon, String lat) throws WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", file);
		bundle.add("status", status);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}
		String rlt = "";
		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return rlt;
	}

	// 异步调用中分享微博的回调函数
	@Override
	public void onComplete(String arg0) {
		Toast.makeText(this, R.string.send_sucess, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onError(WeiboException arg0) {
		// The exception message is appended after a colon, so the message "timeout" shows as the
		// failed text followed by ":timeout".
		String err = this.getString(R.string.send_failed) + ":%s";
		Toast.makeText(this, String.format(err, arg0.getMessage()), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onIOException(IOException arg0) {
	}

}
