/*
 * Sign-in here is immediate: authorize stores a random token in preferences and calls onComplete
 * at once. The real Renren SDK first shows its login page and waits for the user.
 */
package com.renren.api.connect.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.renren.api.connect.android.view.RenrenAuthListener;

import java.util.UUID;

/**
 * Stand-in for the Renren SDK (a sign-in service, not rebuilt here). Sign-in succeeds and its
 * session is kept in the app's preferences; the object travels to the share screen as a
 * Parcelable, session included.
 */
public class Renren implements Parcelable {
	private final String mApiKey;
	private final String mSecret;
	private final String mAppId;
	String mAccessToken;

	public Renren(String apiKey, String secret, String appId, Context context) {
		mApiKey = apiKey;
		mSecret = secret;
		mAppId = appId;
	}

	public void init(Context context) {
		mAccessToken = context.getSharedPreferences("renren_session", 0).getString("access_token", null);
	}

	public void authorize(Activity activity, RenrenAuthListener listener) {
		mAccessToken = UUID.randomUUID().toString();
		activity.getSharedPreferences("renren_session", 0).edit().putString("access_token", mAccessToken).commit();
		Bundle values = new Bundle();
		values.putString("access_token", mAccessToken);
		listener.onComplete(values);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mApiKey);
		dest.writeString(mSecret);
		dest.writeString(mAppId);
		dest.writeString(mAccessToken);
	}

	public static final Parcelable.Creator<Renren> CREATOR = new Parcelable.Creator<Renren>() {
		@Override
		public Renren createFromParcel(Parcel in) {
			Renren renren = new Renren(in.readString(), in.readString(), in.readString(), null);
			renren.mAccessToken = in.readString();
			return renren;
		}

		@Override
		public Renren[] newArray(int size) {
			return new Renren[size];
		}
	};
}
