package com.Zenvora.QuanjingBase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import contentstub.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * A test's rule: the content stand-in runs around each test, which starts the app as a user would
 * and steps its main thread through the helpers here.
 */
public class AppHarness extends ExternalResource {
	public static ContentServer server;
	/** How many HTTP requests the main thread has made since the test began. */
	public static int mainThreadRequests;
	private ProxySelector mProxySelector;

	/**
	 * Starts the content stand-in, counts the main thread's requests and forgets the helper that
	 * an earlier test's app made.
	 */
	@Override
	protected void before() throws Exception {
		server = new ContentServer(new File("stubs/content"));
		server.start();
		mainThreadRequests = 0;
		mProxySelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread())
					mainThreadRequests++;
				return mProxySelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				mProxySelector.connectFailed(uri, address, e);
			}
		});
		Field handler = NetLoaderHelper.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		handler.set(null, null);
	}

	@Override
	protected void after() {
		ProxySelector.setDefault(mProxySelector);
		server.stop();
	}

	/** Runs the main thread and background work until the condition holds (10 s at most). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	public static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static MainActivity launchMain() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(main);
		waitUntil(() -> {
			for (int i = 0; i < MainConfigure.InitCacheFileNames.length; i++) {
				if (!helper.getInitItemLoadedState(i))
					return false;
			}
			return true;
		});
		return main;
	}

	/** Taps the first grid cell, then the row's spot, and waits for the spot's page. */
	public static LocationActivity openSpot(MainActivity main, int row) throws InterruptedException {
		main.findViewById(R.drawable.grid_01).performClick();
		ListView list = (ListView) main.findViewById(R.id.mainlist);
		list.getAdapter().getView(row, null, list).performClick();
		final LocationActivity spot = follow(main, LocationActivity.class);
		waitUntil(() -> ((TextView) spot.findViewById(R.id.location_name)).length() > 0);
		return spot;
	}

	/** Starts the activity that the given one asked for last, as Android would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent + "", intent != null && expected.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
