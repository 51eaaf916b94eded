/*
 * Robolectric tests of the content screens reached from the main screen: category lists, a spot's
 * page with its tours, map and businesses, the about and more-apps pages, and downloads that fail
 * or hold no entry. Most tests launch the main screen through the harness, which waits for the
 * category lists, then click views and follow each started activity by hand. Some tests reset the
 * harness's count of main-thread HTTP requests and expect it to stay at zero. Others stop the
 * content server to reach the failure paths.
 */
package com.Zenvora.QuanjingBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {
	/**
	 * Set by openCategory, openSpot or the test itself, because later steps click its views or
	 * hand results back to it.
	 */
	private MainActivity main;

	@Rule
	public final AppHarness app = new AppHarness();

	/**
	 * Grid cells use drawable ids as view ids, so the drawable id chooses which category opens.
	 */
	private ListView openCategory(int drawableId) throws Exception {
		main = AppHarness.launchMain();
		main.findViewById(drawableId).performClick();
		return (ListView) main.findViewById(R.id.mainlist);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private LocationActivity openSpot(int row) throws Exception {
		main = AppHarness.launchMain();
		return AppHarness.openSpot(main, row);
	}

	private static String loadedUrl(WebActivity web) {
		// The URL the shadow recorded as last loaded into the web screen's WebView.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void categoryShowsItsSpotsAndHomeAndBackReturnToGrid() throws Exception {
		ListView list = openCategory(R.drawable.grid_03);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.maingrid).getVisibility());
		// The third cell lists two spots, and the first row is 纳木错.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("纳木错", text(row, R.id.mainlist_itemtitle));
		assertTrue(text(row, R.id.mainlist_itemartist).startsWith("西藏三大圣湖之一"));
		// Row images arrive in the background, so the test waits until the first attached row has
		// a drawable.
		AppHarness.waitUntil(() -> list.getChildCount() > 0
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.mainlist_itemimage)).getDrawable() != null);

		// Back is consumed and shows the grid again. The same ListView then shows the next
		// category's rows.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.VISIBLE, main.findViewById(R.id.maingrid).getVisibility());
		main.findViewById(R.drawable.grid_02).performClick();
		assertEquals("色拉寺", text(list.getAdapter().getView(0, null, list), R.id.mainlist_itemtitle));
		// The home button likewise returns to the grid and hides the list.
		main.findViewById(R.id.bt_home).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.maingrid).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void categoryWhoseListFailedToDownloadToasts() throws Exception {
		// Built directly, not through launchMain, because that would wait for lists that can never
		// load. Startup toasts the connect error, a cell then toasts the read error, and the grid
		// stays.
		AppHarness.server.stop();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHarness.waitUntil(() -> main.getString(R.string.neterr_connect).equals(ShadowToast.getTextOfLatestToast()));
		main.findViewById(R.drawable.grid_01).performClick();
		assertEquals(main.getString(R.string.neterr_readxml), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.findViewById(R.id.maingrid).getVisibility());
	}

	@Test
	public void spotShowsItsDetailAndTourAndBarTour() throws Exception {
		final LocationActivity spot = openSpot(0);
		// Row 0 of the first category is backed by xml/cat1_1.xml.
		assertEquals("xml/cat1_1.xml", spot.getIntent().getStringExtra("filename"));
		View page = spot.getWindow().getDecorView();
		assertEquals("布达拉宫", text(page, R.id.location_name));
		assertTrue(text(page, R.id.location_artist_chinese_bold).startsWith("布达拉宫介绍　　依山而建"));
		String contacts = text(page, R.id.location_contact_threeway);
		assertTrue(contacts, contacts.contains("Add：拉萨市城关区北京中路35号") && contacts.contains("Tel：0891-6834362")
				&& contacts.contains("Web：http://www.xizang360.example/"));
		// The spot's image loads in the background. The test waits for it before moving on.
		AppHarness.waitUntil(() -> ((ImageView) spot.findViewById(R.id.location_image)).getDrawable() != null);

		// The spot's tour button opens that spot's own page, while the bar button opens the
		// app-wide tour address.
		spot.findViewById(R.id.location_virtualwalk).performClick();
		assertEquals("http://www.xizang360.example/tour/cat1_1.html", loadedUrl(AppHarness.follow(spot, WebActivity.class)));
		main.findViewById(R.id.bt_virtualwalk).performClick();
		assertEquals(main.getString(R.string.main_vitualwalk_address), loadedUrl(AppHarness.follow(main, WebActivity.class)));
	}

	@Test
	public void toursOpenInSystemBrowserWhenConfigured() throws Exception {
		main = AppHarness.launchMain();
		MainConfigure.Use_System_Browser_Open_Url = true;
		NetLoaderHelper.GotoShowHtml(main, "/.360/tour/cat1_1.html");
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.xizang360.example/tour/cat1_1.html", view.getDataString());
		NetLoaderHelper.GotoShowHtml(main, "http://apps.example/MoreApp.html");
		assertEquals("http://apps.example/MoreApp.html", shadowOf(main).getNextStartedActivity().getDataString());
		NetLoaderHelper.GotoShowHtml(main, "www.xizang360.example/tour/index.html");
		assertEquals("http://www.xizang360.example/tour/index.html", shadowOf(main).getNextStartedActivity().getDataString());
	}

	private static void assertClosesWithToast(final android.app.Activity activity, int message) throws Exception {
		// The screen must finish by itself. The last toast then tells which failure it met.
		AppHarness.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void spotOrShopFileMissingOrWithoutEntryToastsAndCloses() throws Exception {
		main = AppHarness.launchMain();
		// A missing file ends in the connect-error toast, and a file without an entry ends in the
		// unknown-error toast, for spot pages and shop details alike. The spot intent is reused
		// with only the filename changed.
		Intent intent = new Intent(main, LocationActivity.class).putExtra("filename", "xml/cat9_9.xml").putExtra("locationname", "无");
		assertClosesWithToast(Robolectric.buildActivity(LocationActivity.class, intent).setup().get(), R.string.neterr_connect);
		intent.putExtra("filename", "xml/empty.xml");
		assertClosesWithToast(Robolectric.buildActivity(LocationActivity.class, intent).setup().get(), R.string.neterr_unkonw);
		intent = new Intent(main, BusinessDetailActivity.class).putExtra("location_relativePath", "xml/empty.xml");
		assertClosesWithToast(Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get(), R.string.neterr_unkonw);
	}

	@Test
	public void entryWithoutImageOrWithEntityShowsAndBadMapPointToasts() throws Exception {
		ListView list = openCategory(R.drawable.grid_06);
		// The sixth category has three rows. The third opens a page whose map button only toasts
		// the unknown error.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("酥油花&唐卡", text(row, R.id.mainlist_itemtitle));
		row.performClick();
		final LocationActivity spot = AppHarness.follow(main, LocationActivity.class);
		AppHarness.waitUntil(() -> text(spot.getWindow().getDecorView(), R.id.location_name).length() > 0);
		spot.findViewById(R.id.location_map).performClick();
		assertEquals(spot.getString(R.string.neterr_unkonw), ShadowToast.getTextOfLatestToast());

		Intent intent = new Intent(main, BusinessDetailActivity.class).putExtra("location_relativePath", "xml/cat6_3.xml");
		final BusinessDetailActivity detail = Robolectric.buildActivity(BusinessDetailActivity.class, intent).setup().get();
		// The shop detail shows a loading dialog while it loads, so waiting for it to close means
		// the page is filled.
		AppHarness.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.location_map).performClick();
		assertEquals(spot.getString(R.string.neterr_unkonw), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreToursListOpensTourAndBackReturnsToCategory() throws Exception {
		LocationActivity spot = openSpot(0);
		Intent spotIntent = spot.getIntent();
		// Reset after the page loaded so that only the more-tours path is counted. Zero means it
		// fetched off the main thread.
		AppHarness.mainThreadRequests = 0;
		spot.findViewById(R.id.location_more_virtualwalk).performClick();
		AppHarness.waitUntil(spot::isFinishing);
		assertEquals(0, AppHarness.mainThreadRequests);
		assertEquals(MainActivity.Result_More_VirtualWalk, shadowOf(spot).getResultCode());
		// The test passes the spot's result back to main itself. Main then lists two tours.
		shadowOf(main).receiveResult(spotIntent, shadowOf(spot).getResultCode(), shadowOf(spot).getResultIntent());

		ListView list = (ListView) main.findViewById(R.id.mainlist);
		assertEquals(2, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("http://www.xizang360.example/tour/more1.html", loadedUrl(AppHarness.follow(main, WebActivity.class)));
		// Back from the tour list returns to the category list shown before it, with 布达拉宫 as row 0
		// again.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("布达拉宫", text(list.getAdapter().getView(0, null, list), R.id.mainlist_itemtitle));
	}

	@Test
	public void spotWithoutMoreToursToasts() throws Exception {
		// The second spot has no more tours, so the button only toasts.
		LocationActivity spot = openSpot(1);
		spot.findViewById(R.id.location_more_virtualwalk).performClick();
		assertEquals(spot.getString(R.string.location_nomorepic), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void businessListOpensBusinessDetail() throws Exception {
		LocationActivity spot = openSpot(0);
		spot.findViewById(R.id.location_business).performClick();
		BusinessActivity businesses = AppHarness.follow(spot, BusinessActivity.class);
		ListView list = (ListView) businesses.findViewById(R.id.business_lv);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("雪域藏餐馆", text(row, R.id.businesslist_itemtitle));
		// The title view takes the click, not the whole row.
		row.findViewById(R.id.businesslist_itemtitle).performClick();
		final BusinessDetailActivity detail = AppHarness.follow(businesses, BusinessDetailActivity.class);
		AppHarness.waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.location_name).length() > 0);
		assertEquals("雪域藏餐馆", text(detail.getWindow().getDecorView(), R.id.location_name));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.location_contact_threeway).contains("Add：拉萨市城关区北京中路28号"));

		// Same check as for spots: the shop's more-tours path must not fetch on the main thread,
		// and the shop returns the same result code.
		AppHarness.mainThreadRequests = 0;
		detail.findViewById(R.id.location_more_virtualwalk).performClick();
		AppHarness.waitUntil(detail::isFinishing);
		assertEquals(0, AppHarness.mainThreadRequests);
		assertEquals(MainActivity.Result_More_VirtualWalk, shadowOf(detail).getResultCode());
	}

	@Test
	public void aboutShowsAboutPage() throws Exception {
		main = AppHarness.launchMain();
		main.findViewById(R.id.bt_about).performClick();
		AboutActivity about = AppHarness.follow(main, AboutActivity.class);
		// The about text is the second child of the content view's first child.
		assertTrue(((TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0))
				.getChildAt(1)).getText().toString().startsWith("足不出户"));
	}

	@Test
	public void moreAppsShowsPageWhenItAnswersElseAppGrid() throws Exception {
		main = AppHarness.launchMain();
		main.findViewById(R.id.bt_moreapps).performClick();
		// The more-apps check runs in the background, so the test waits for the started activity
		// and expects no main-thread requests.
		AppHarness.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(0, AppHarness.mainThreadRequests);
		assertEquals(MainConfigure.More_Apps_Url, loadedUrl(AppHarness.follow(main, WebActivity.class)));

		// With the server stopped, the same button opens the local app grid instead of the web
		// page.
		AppHarness.server.stop();
		main.findViewById(R.id.bt_moreapps).performClick();
		AppHarness.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		MoreAppsActivity apps = AppHarness.follow(main, MoreAppsActivity.class);
		GridView grid = (GridView) apps.findViewById(R.id.apps_grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("藏历", text(grid.getAdapter().getView(1, null, grid), R.id.appitems_text));
		grid.performItemClick(null, 1, 1);
		Intent view = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example/download/tibetan_calendar.apk", view.getDataString());
		MainConfigure.MoreAppsBeans[1].downloadUrl = "www.apps.example/download/tibetan_calendar.apk";
		grid.performItemClick(null, 1, 1);
		assertEquals("http://www.apps.example/download/tibetan_calendar.apk", shadowOf(apps).getNextStartedActivity().getDataString());
	}
}
