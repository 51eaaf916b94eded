package com.renren.api.connect.android.common;

import com.renren.api.connect.android.exception.RenrenError;

/** Stand-in for the Renren SDK: a request's callbacks. */
public abstract class AbstractRequestListener<T> {
	public abstract void onComplete(T bean);

	public abstract void onRenrenError(RenrenError renrenError);

	public abstract void onFault(Throwable fault);
}
