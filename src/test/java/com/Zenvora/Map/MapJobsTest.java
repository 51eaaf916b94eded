/*
 * Robolectric tests of the map screens: a spot's map, the all-points map reached from the main
 * bar, offline map download, and the address and distance screen. Each test starts from a main
 * screen that the harness rule launched after its category lists loaded. It drives views with
 * clicks and synthetic touches, and follows each started activity by hand. The device position
 * comes from the shadow LocationManager and is set before the action that reads it.
 */
package com.Zenvora.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Zenvora.QuanjingBase.AppHarness;
import com.Zenvora.QuanjingBase.LocationActivity;
import com.Zenvora.QuanjingBase.MainActivity;
import com.Zenvora.QuanjingBase.MainConfigure;
import com.Zenvora.Xizang360.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private MainActivity main;

	@Rule
	public final AppHarness app = new AppHarness();

	@Before
	public void setUp() throws Exception {
		// The rule runs before this, so the content server is already up when the main screen
		// loads its lists.
		main = AppHarness.launchMain();
	}

	/**
	 * Enables the GPS provider and gives it this last known fix, which the later steps of each
	 * test depend on.
	 */
	private static void setLastKnownLocation(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static boolean onScreen(MapView map, GeoPoint point) {
		Point p = map.getProjection().toPixels(point, null);
		// Edges count as on screen, so a point that projects exactly to the width or height still
		// passes.
		return p.x >= 0 && p.y >= 0 && p.x <= map.getWidth() && p.y <= map.getHeight();
	}

	private static Point centre(MapView map) {
		// Integer division: a map 481 pixels wide gives x 240. The assertions allow a delta of 1
		// for this.
		return new Point(map.getWidth() / 2, map.getHeight() / 2);
	}

	private static void tap(View view, Point p) {
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same pixel, 50 ms apart and sharing one down time, act as a tap
		// on the map.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles the main looper so that whatever the click posted runs before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MyBaiduMapActivity openAllPointsMap() {
		main.findViewById(R.id.bt_mapnavigation).performClick();
		return AppHarness.follow(main, MyBaiduMapActivity.class);
	}

	@Test
	public void spotMapShowsItsPointAndFramesMyLocation() throws Exception {
		LocationActivity spot = AppHarness.openSpot(main, 0);
		spot.findViewById(R.id.location_map).performClick();
		MyBaiduMapActivity mapActivity = AppHarness.follow(spot, MyBaiduMapActivity.class);

		// The permission-error toast is expected here, and the map must still get a real size and
		// draw further down.
		assertTrue(ShadowToast.showedToast(mapActivity.getString(R.string.baidu_map_permission_err)));
		MapView map = (MapView) mapActivity.findViewById(R.id.mapView);
		assertTrue(map.getWidth() > 0);
		// Coordinates are degrees times 1E6, so this is 29.6575, 91.1172. The spot's map must
		// centre it at zoom 15, within one pixel, with a single overlay.
		GeoPoint potala = new GeoPoint(29657500, 91117200);
		assertEquals(15, map.getZoomLevel());
		Point p = map.getProjection().toPixels(potala, null);
		assertEquals(centre(map).x, p.x, 1);
		assertEquals(centre(map).y, p.y, 1);
		assertEquals(1, map.getOverlays().size());
		// Drawing into an off-screen bitmap of the map's size exercises the overlay's drawing
		// path.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));

		GeoPoint station = new GeoPoint(29621000, 91070000);
		// The fix is set after the map opened. Before the my-location click it lies off screen.
		// Afterwards the zoom must drop below 15 so that both it and the spot fit.
		setLastKnownLocation(29.621, 91.07);
		assertTrue(!onScreen(map, station));
		mapActivity.findViewById(R.id.map_mylocation).performClick();
		assertTrue(map.getZoomLevel() < 15);
		assertTrue(onScreen(map, station) && onScreen(map, potala));
	}

	@Test
	public void allPointsMapJumpsToTappedSpot() throws Exception {
		MyBaiduMapActivity mapActivity = openAllPointsMap();
		MapView map = (MapView) mapActivity.findViewById(R.id.mapView);
		// The all-points map opens at zoom 12 on the configured area centre and hides the
		// my-location button.
		assertEquals(12, map.getZoomLevel());
		Point c = map.getProjection().toPixels(new GeoPoint((int) (MainConfigure.AreaLatitude * 1E6), (int) (MainConfigure.AreaLongtitude * 1E6)), null);
		assertEquals(centre(map).x, c.x, 1);
		assertEquals(View.GONE, mapActivity.findViewById(R.id.map_mylocation).getVisibility());

		// Taps are placed relative to the second map point's pixel. 40 px below it opens no
		// dialog, while 20 px right and 20 px up hits it and asks to jump there.
		Point jokhang = map.getProjection().toPixels(MainConfigure.MapPoints[1].getBaiduGeoPoint(), null);
		tap(map, new Point(jokhang.x, jokhang.y + 40));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(map, new Point(jokhang.x + 20, jokhang.y - 20));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否跳转到“大昭寺”？", shadowOf(dialog).getMessage().toString());
		// Confirming opens that spot's page, with its data file and name passed as extras.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		LocationActivity spot = AppHarness.follow(mapActivity, LocationActivity.class);
		assertEquals("xml/cat1_2.xml", spot.getIntent().getStringExtra("filename"));
		assertEquals("大昭寺", spot.getIntent().getStringExtra("locationname"));
	}

	@Test
	public void offlineMapDownloadsWithProgressAndIsKnownAfterwards() throws Exception {
		MyBaiduMapActivity mapActivity = openAllPointsMap();
		final Button offline = (Button) mapActivity.findViewById(R.id.map_offlinemap);
		// With nothing downloaded yet, the button asks whether to download the configured city.
		offline.performClick();
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载拉萨市的离线地图？", shadowOf(tip).getMessage().toString());
		press(tip, DialogInterface.BUTTON_POSITIVE);
		assertEquals(mapActivity.getString(R.string.offline_map_download_start), ShadowToast.getTextOfLatestToast());
		// After 200 ms of main-thread time the button shows 25%. Once the success toast appears,
		// the button's label returns to normal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("正在下载: 25%", offline.getText().toString());
		AppHarness.waitUntil(() -> mapActivity.getString(R.string.offline_map_download_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("离线地图", offline.getText().toString());

		// After the download, the same button shows the city's size and progress instead of asking
		// again.
		offline.performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拉萨市", shadowOf(info).getTitle().toString());
		assertEquals("离线地图已下载完成\n大小：5.30MB，进度：100%", shadowOf(info).getMessage().toString());

		// A newly opened map screen reports by toast that the offline map is already present.
		openAllPointsMap();
		assertEquals(mapActivity.getString(R.string.map_offline_toast_show_have_download), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineMapOfUnknownCityFails() throws Exception {
		// A city id with no offline data makes the confirmed download end in the error toast.
		MainConfigure.Offline_Baidu_Map_City_Id = 999;
		MyBaiduMapActivity mapActivity = openAllPointsMap();
		mapActivity.findViewById(R.id.map_offlinemap).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(mapActivity.getString(R.string.offline_map_download_error), ShadowToast.getTextOfLatestToast());
	}

	private static String text(NoGoogleMapActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the single-point address screen. The extras are longitude first, then latitude, both
	 * as floats.
	 */
	private static NoGoogleMapActivity addresses(float longitude, float latitude) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoGoogleMapActivity.class)
				.putExtra("singlePoint", true).putExtra("singleLocation1", longitude).putExtra("singleLocation2", latitude);
		return Robolectric.buildActivity(NoGoogleMapActivity.class, intent).setup().get();
	}

	@Test
	public void addressesAndDistanceOfSpotAndMyLocation() {
		// The fix 29.621, 91.07 and the spot 29.6575, 91.1172 lie about 6.11 km apart. The pattern
		// accepts any further digits.
		setLastKnownLocation(29.621, 91.07);
		NoGoogleMapActivity activity = addresses(91.1172f, 29.6575f);
		assertEquals("景点地址：西藏自治区拉萨市城关区北京中路35号（布达拉宫）", text(activity, R.id.location_geoname));
		assertEquals("当前位置：西藏自治区拉萨市堆龙德庆区柳梧乡（拉萨火车站）", text(activity, R.id.mylocation_geoname));
		String distance = text(activity, R.id.distance_textview);
		assertTrue(distance, distance.matches("当前位置到景点的距离：6\\.11\\d*公里"));
	}

	@Test
	public void unknownPlaceSaysCannotAccessAlsoAfterAnotherLookup() {
		// The point 10, 10 has no address. A second lookup of the same point must still show the
		// cannot-access text.
		setLastKnownLocation(29.70, 91.13);
		NoGoogleMapActivity activity = addresses(10f, 10f);
		assertEquals(activity.getString(R.string.cannot_access_assign_location_address), text(activity, R.id.location_geoname));
		assertEquals("当前位置：西藏自治区拉萨市城关区色拉路1号（色拉寺）", text(activity, R.id.mylocation_geoname));
		activity = addresses(10f, 10f);
		assertEquals(activity.getString(R.string.cannot_access_assign_location_address), text(activity, R.id.location_geoname));
	}

	@Test
	public void closedAddressScreenIsNotKeptByTheAddressCache() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoGoogleMapActivity.class)
				.putExtra("singlePoint", true).putExtra("singleLocation1", 91.096f).putExtra("singleLocation2", 29.654f);
		ActivityController<NoGoogleMapActivity> controller = Robolectric.buildActivity(NoGoogleMapActivity.class, intent).setup();
		assertTrue(text(controller.get(), R.id.location_geoname).contains("罗布林卡"));
		WeakReference<NoGoogleMapActivity> closed = new WeakReference<NoGoogleMapActivity>(controller.get());
		controller.pause().stop().destroy();
		controller = null;
		for (int i = 0; i < 50 && closed.get() != null; i++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(closed.get());
	}

	@Test
	public void addressesThatCannotBeHadSayCannotAccess() {
		// With the content server stopped the lookups fail, so all three fields show their
		// cannot-access texts.
		AppHarness.server.stop();
		setLastKnownLocation(30.72, 90.62);
		NoGoogleMapActivity activity = addresses(90.69f, 28.96f);
		assertEquals(activity.getString(R.string.cannot_access_assign_location_address), text(activity, R.id.location_geoname));
		assertEquals(activity.getString(R.string.cannot_access_current_location_address), text(activity, R.id.mylocation_geoname));
		assertEquals(activity.getString(R.string.cannot_access_distance_info), text(activity, R.id.distance_textview));
	}
}
