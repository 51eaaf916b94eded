package com.kaixin.connect.listener;

import android.os.Bundle;

import com.kaixin.connect.exception.KaixinAuthError;

/** Stand-in for the Kaixin SDK: the sign-in callbacks. */
public interface KaixinAuthListener {
	void onAuthComplete(Bundle values);

	void onAuthCancel(Bundle values);

	void onAuthCancelLogin();

	void onAuthError(KaixinAuthError error);
}
