package com.renren.api.connect.android;

import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Renren SDK's request runner. A status is kept in sent and answered on the
 * caller's thread; without sign-in or without text it is refused with a RenrenError.
 */
public class AsyncRenren {
	public static final List<String> sent = new ArrayList<String>();

	private final Renren mRenren;

	public AsyncRenren(Renren renren) {
		mRenren = renren;
	}

	public void publishStatus(StatusSetRequestParam param,
			AbstractRequestListener<StatusSetResponseBean> listener, boolean truncOption) {
		String status = param.getStatus();
		if (mRenren.mAccessToken == null) {
			listener.onRenrenError(new RenrenError(RenrenError.ERROR_CODE_NOT_SIGNED_IN, "not signed in"));
		} else if (status == null || status.length() == 0) {
			listener.onRenrenError(new RenrenError(RenrenError.ERROR_CODE_EMPTY_STATUS, "empty status"));
		} else {
			sent.add(status);
			listener.onComplete(new StatusSetResponseBean());
		}
	}
}
