/*
 * Share screen that posts text as a Renren status. It uses the Renren object that ShareUtil passes
 * in as a parcel after login. The post runs asynchronously, and StatusSetListener reports the
 * result with toasts.
 */
package com.Zenvora.Share;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.Zenvora.Xizang360.R;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.status.StatusSetRequestParam;
import com.renren.api.connect.android.status.StatusSetResponseBean;

public class RenrenShareActivity extends ShareActivity {
	private Renren renren;

	@Override
	public void OnCreateCallbackInitAction() {
		// The "Renren" extra is put there by ShareUtil.GotoRenrenAuthorizePage. This setup must
		// run before SendShareText, which builds its request from this field.
		renren = this.getIntent().getParcelableExtra("Renren");
	}

	@Override
	public void SendShareText(String shareText) {
		StatusSetListener statusSetListener = new StatusSetListener(this);

		StatusSetRequestParam statusSetParam = new StatusSetRequestParam(
				shareText);
		try {
			AsyncRenren asyncRenren = new AsyncRenren(renren);
			// The request runs in the background and its outcome reaches the listener. The catch
			// below only covers errors thrown while starting the request.
			asyncRenren.publishStatus(statusSetParam,statusSetListener, true);
		} catch (Throwable t) {
			Toast.makeText(this, R.string.send_failed, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Posts each callback's toast through a Handler on the main looper, so the toast is shown on
	 * the UI thread whichever thread calls back.
	 */
	private class StatusSetListener extends AbstractRequestListener<StatusSetResponseBean> {
		private Context context;
		private Handler handler;

		public StatusSetListener(Context context) {
			this.context = context;
			this.handler = new Handler(context.getMainLooper());
		}

		@Override
		public void onComplete(StatusSetResponseBean statusSetResponseBean) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_sucess,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onFault(Throwable e) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(context, R.string.send_failed,
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onRenrenError(RenrenError renrenError) {
			final int errorCode = renrenError.getErrorCode();
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Error code -6 gets the cancelled message, and every other Renren error code
					// gets the failed message.
					if (-6 == errorCode) {
						Toast.makeText(context, R.string.send_cancel,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, R.string.send_failed,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

}
