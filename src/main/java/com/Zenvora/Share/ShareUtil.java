package com.Zenvora.Share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.Zenvora.Share.Weibo.RequestToken;
import com.Zenvora.Share.Weibo.Weibo;
import com.Zenvora.Share.Weibo.WeiboException;
import com.Zenvora.Share.Weibo.XinlangTokenStore;
import com.Zenvora.Share.tencentweibo.TencentException;
import com.Zenvora.Share.tencentweibo.TencentWeibo;
import com.Zenvora.Xizang360.R;
import com.kaixin.connect.Kaixin;
import com.kaixin.connect.exception.KaixinAuthError;
import com.kaixin.connect.listener.KaixinAuthListener;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

public class ShareUtil {
	private static final String KAIXIN_APP_ID = "YOUR_KAIXIN_APP_ID";
	/**
	 * Sent as the from parameter of the Xinlang authentication URL.
	 */
	private static final String FROM = "xweibo";

	public static void GotoKaixinAuthorizePage(final Activity context) {
		String apiKey = context.getString(R.string.kaixin_api_key);
		String apiSecret = context.getString(R.string.kaixin_api_secret);
		String callbackURL = context.getString(R.string.kaixin_callback_url);
		// The app key must be set before getInstance and loadStorage use the Kaixin singleton.
		Kaixin.setAppKey(apiKey, apiSecret, callbackURL);

		Kaixin kaixin = Kaixin.getInstance();

		// The listener callbacks may arrive off the UI thread, so toasts are posted through this
		// main-looper handler.
		final Handler handler = new Handler(context.getMainLooper());

		KaixinAuthListener kxAuthlistener = new KaixinAuthListener() {

			@Override
			public void onAuthCancelLogin() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.login_canceled,
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onAuthComplete(Bundle values) {
				KaixinAuthorizeSuccess(context);
			}

			@Override
			public void onAuthCancel(Bundle values) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.login_canceled,
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onAuthError(KaixinAuthError error) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.login_failed,
								Toast.LENGTH_LONG).show();
					}
				});
			}

		};

		// Restores a saved session. If it is still valid, login is skipped and the share screen
		// opens at once.
		kaixin.loadStorage(context);
		if (kaixin.isSessionValid()) {
			KaixinAuthorizeSuccess(context);
		} else {
			// Asks for the basic and create_records permissions. Success ends in
			// KaixinAuthorizeSuccess, the same as an already valid session.
			kaixin.authorize(
					context,
					new String[] { "basic",
							"create_records" }, kxAuthlistener);
		}
	}

	public static void GotoRenrenAuthorizePage(final Activity context) {
		// Your Renren Application APP_API_KEY
		String apiKey = context.getString(R.string.renren_api_key);
		// Your Renren Application SECRET_KEY
		String secretKey = context.getString(R.string.renren_secret_key);
		// Your Renren Application APP_ID
		String appId = context.getString(R.string.renren_app_id);

		// 实例化 Renren
		final Renren renren = new Renren(apiKey, secretKey, appId, context);
		// init must run before authorize.
		renren.init(context);

		final Handler handler = new Handler(context.getMainLooper());

		// 发送登录请求
		renren.authorize(context, new RenrenAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// 登录成功，将 Renren 对象传给分享页面
				Intent intent = new Intent(context, RenrenShareActivity.class);
				// The logged-in Renren object is passed as a Parcelable extra, and
				// RenrenShareActivity reads it back in OnCreateCallbackInitAction.
				intent.putExtra("Renren", renren);
				context.startActivity(intent);
			}

			@Override
			public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
				// This toast is shown directly, without going through the handler that the cancel
				// callbacks use.
				Toast.makeText(context, R.string.login_failed,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelLogin() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.login_canceled,
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onCancelAuth(Bundle values) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.login_canceled,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});	// end renren.authorize

	}

	public static void GotoTencentWeiboAuthorizePage(Activity activity)
			throws TencentException {
		String callbackURL = activity.getString(R.string.tencent_scheme) + "://"
				+ activity.getString(R.string.tencent_host);
		String app_key = activity.getString(R.string.tencent_weibo_app_key);
		String app_secret = activity
				.getString(R.string.tencent_weibo_app_secret);

		TencentWeibo weibo = TencentWeibo.getInstance();

		weibo.GotoTencentWeiboAuthorizePage(app_key, app_secret, callbackURL,
				activity);
	}

	public static void GotoXinlangWeiboAuthorizePage(Activity activity)
			throws WeiboException {
		// fetch returns the stored token in slot 0 and its secret in slot 1; either may be null.
		String[] tokens = XinlangTokenStore.fetch(activity);
		String token = tokens[0];
		String tokenSecret = tokens[1];
		String app_key = activity.getString(R.string.xinlang_weibo_app_key);
		String app_secret = activity
				.getString(R.string.xinlang_weibo_app_secret);

		// If either half is missing, the full OAuth flow runs: get a request token, then open the
		// authentication page in a browser.
		if (token == null || tokenSecret == null) {
			String callbackURL = activity.getString(R.string.xinlang_scheme)
					+ "://" + activity.getString(R.string.xinlang_host);

			Weibo weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(app_key, app_secret);

			RequestToken requestToken = weibo.getRequestToken(activity,
					app_key, app_secret, callbackURL);

			// The page is requested in wap2.0 display mode for the new request token, with FROM as
			// the from value.
			Uri uri = Uri.parse(Weibo.URL_AUTHENTICATION + "?display="
					+ "wap2.0" + "&" + "oauth_token=" + requestToken.getToken()
					+ "&from=" + FROM);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		} else {
			// With a stored pair, the callback URI is opened directly. The token and secret go
			// along as oauth_token and oauth_token_secret extras, the names
			// XinlangWeiboShareActivity checks for a stored token.
			String callbackURL = activity.getString(R.string.xinlang_scheme)
					+ "://" + activity.getString(R.string.xinlang_host);
			Uri uri = Uri.parse(callbackURL);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra("oauth_token", token);
			intent.putExtra("oauth_token_secret", tokenSecret);
			activity.startActivity(intent);
		}
	}

	/**
	 * Used both when a stored Kaixin session is valid and when authorization completes.
	 */
	private static void KaixinAuthorizeSuccess(Activity context) {
		Intent intent = new Intent(context, KaixinShareActivity.class);
		context.startActivity(intent);
	}

}
