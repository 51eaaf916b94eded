/*
 * Runs each share service end to end under Robolectric. The share button's context menu on a spot
 * or business detail page picks a service, and the intent the page starts is opened through the
 * manifest. The share screen then sends its prefilled text. The AppHarness rule and setUp give
 * every test a launched main page and its first spot. Each service's sent list is read only at its
 * last entry, so earlier sends don't disturb the checks.
 */
package com.Zenvora.Share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Zenvora.QuanjingBase.AppHarness;
import com.Zenvora.QuanjingBase.BusinessActivity;
import com.Zenvora.QuanjingBase.BusinessDetailActivity;
import com.Zenvora.QuanjingBase.LocationActivity;
import com.Zenvora.QuanjingBase.MainActivity;
import com.Zenvora.Share.Weibo.Weibo;
import com.Zenvora.Share.tencentweibo.TencentWeibo;
import com.Zenvora.Xizang360.R;
import com.kaixin.connect.Kaixin;
import com.renren.api.connect.android.AsyncRenren;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
	private MainActivity main;
	private LocationActivity spot;

	@Rule
	public final AppHarness app = new AppHarness();

	@Before
	public void setUp() throws Exception {
		main = AppHarness.launchMain();
		spot = AppHarness.openSpot(main, 0);
	}

	/** The share button's context menu, then the service's item. */
	private static void pick(Activity page, int service) {
		page.findViewById(R.id.location_share).performClick();
		// The menu item id picks the service: 0 Sina Weibo, 1 Tencent Weibo, 2 Renren and 3
		// Kaixin.
		page.onContextItemSelected(new RoboMenuItem(service));
	}

	/** Opens the screen that an intent names, through the manifest as the system would. */
	private static ShareActivity open(Intent intent) {
		// An explicit intent names its class. An implicit one, such as the xizang360xinlang
		// callback address, is resolved by the package manager. setup() then takes the screen
		// through create, start and resume.
		String name = intent.getComponent() != null ? intent.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		try {
			return (ShareActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void send(ShareActivity share, String text) {
		((EditText) share.findViewById(R.id.etEdit)).setText(text);
		share.findViewById(R.id.btnSend).performClick();
		// Idling the main looper runs whatever the send posted, so the toast and the service's
		// record exist before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the prefilled share text and checks that the service got it and the success toast. */
	private static void sendsShareText(ShareActivity share, List<String> sent) {
		String text = ((EditText) share.findViewById(R.id.etEdit)).getText().toString();
		// The edit box must arrive filled with exactly Share_Text, which begins with the app's
		// sentence.
		assertTrue(text, text.startsWith("我正在使用\"西藏360全景\"旅游应用") && text.equals(ShareActivity.Share_Text));
		send(share, text);
		assertEquals(share.getString(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
		assertEquals(text, sent.get(sent.size() - 1));
	}

	@Test
	public void sinaWeiboSignsInThroughBrowserAndSecondShareSkipsIt() {
		ShareActivity share = open(new Intent(Intent.ACTION_VIEW, Uri.parse("xizang360xinlang://share")));
		// Opening the callback without a verifier can't complete sign-in, so the screen shows
		// login_failed, and a send is then refused with please_login.
		assertEquals(share.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		send(share, "你好");
		assertEquals(share.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());

		pick(spot, 0);
		Intent authorize = shadowOf(spot).getNextStartedActivity();
		// With no token yet, the first pick sends the user to the authorize page in wap2.0
		// display, carrying a request token.
		assertTrue(authorize.getDataString(), authorize.getDataString().startsWith(Weibo.URL_AUTHENTICATION + "?display=wap2.0&oauth_token="));
		share = open(new Intent(Intent.ACTION_VIEW, Uri.parse("xizang360xinlang://share?oauth_verifier=4711")));
		assertTrue(share instanceof XinlangWeiboShareActivity);
		sendsShareText(share, Weibo.sent);

		pick(spot, 0);
		Intent callback = shadowOf(spot).getNextStartedActivity();
		// Sign-in from the first pick still holds, so this pick goes straight to the callback
		// address with no authorize step.
		assertEquals("xizang360xinlang://share", callback.getDataString());
		sendsShareText(open(callback), Weibo.sent);
	}

	@Test
	public void tencentWeiboSignsInAndSends() {
		pick(spot, 1);
		ShareActivity share = open(shadowOf(spot).getNextStartedActivity());
		assertTrue(share instanceof TencentWeiboShareActivity);
		sendsShareText(share, TencentWeibo.sent);
	}

	@Test
	public void renrenSignsInAndSendsAndEmptyTextFails() {
		pick(spot, 2);
		ShareActivity share = open(shadowOf(spot).getNextStartedActivity());
		sendsShareText(share, AsyncRenren.sent);
		send(share, "");
		assertEquals(share.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void kaixinFromBusinessDetailSignsInAndSendsAndEmptyTextFails() throws Exception {
		spot.findViewById(R.id.location_business).performClick();
		BusinessActivity businesses = AppHarness.follow(spot, BusinessActivity.class);
		ListView list = (ListView) businesses.findViewById(R.id.business_lv);
		list.getAdapter().getView(1, null, list).findViewById(R.id.businesslist_itemtitle).performClick();
		final BusinessDetailActivity detail = AppHarness.follow(businesses, BusinessDetailActivity.class);
		// The detail page fills its name asynchronously, so the test waits until the name view has
		// text before sharing.
		AppHarness.waitUntil(() -> ((TextView) detail.findViewById(R.id.location_name)).length() > 0);
		pick(detail, 3);
		ShareActivity share = open(shadowOf(detail).getNextStartedActivity());
		assertTrue(share instanceof KaixinShareActivity);
		sendsShareText(share, Kaixin.sent);
		send(share, "");
		assertEquals(share.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
	}
}
