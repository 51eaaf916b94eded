/*
 * Base screen for sharing. onCreate fills the edit box from the static Share_Text, so that must be
 * set before the screen starts. Send passes the edited text to the subclass's SendShareText, and
 * close finishes the screen.
 */
package com.Zenvora.Share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.Zenvora.Xizang360.R;

/**
 * 分享页面的基类：显示待分享的文字，点击发送时交给子类的 SendShareText。
 */
public abstract class ShareActivity extends Activity implements IShare {
	/** 调用授权页面之前由景点或商家页面设置 */
	public static String Share_Text;

	private EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_mblog_view);
		mEdit = (EditText) findViewById(R.id.etEdit);
		mEdit.setText(Share_Text);
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendShareText(mEdit.getText().toString());
			}
		});
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs last, once the views and both listeners exist, so a subclass's init hook can rely
		// on them.
		OnCreateCallbackInitAction();
	}
}
