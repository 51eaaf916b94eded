/*
 * Tests of how the main screen starts: the six-cell grid, the bottom bar and the category lists
 * saved to the cache. Also covered are a cell tapped while its list is still held back, and
 * multi-byte text that reaches the download in pieces.
 */
package com.Zenvora.QuanjingBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import contentstub.ContentServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public final AppHarness app = new AppHarness();
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void startShowsGridAndBarAndCachesLists() throws Exception {
		MainActivity main = AppHarness.launchMain();
		GridView grid = (GridView) main.findViewById(R.id.maingrid);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(2, grid.getNumColumns());
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("圣湖", ((TextView) cell.findViewById(R.id.maingrid_itemtitle)).getText().toString());
		assertEquals("更多应用", ((TextView) main.findViewById(R.id.bt_moreapps)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_moreapps).getVisibility());
		NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(main);
		// Every startup list must have a non-empty cache file once launchMain returns.
		for (String name : MainConfigure.InitCacheFileNames) {
			assertTrue(name, new File(helper.getCacheFileFullPathByRelativePath(name)).length() > 0);
		}
	}

	@Test
	public void cellTappedWhileListsLoadWaitsForItsListAndTheRestStillLoad() throws Exception {
		// A second server acts as the proxy in front of the content server. Each request counts
		// down arrived, then blocks on gate before fetching the real body through the content
		// server's port, so the test can click while list downloads are stalled.
		final CountDownLatch arrived = new CountDownLatch(1), gate = new CountDownLatch(1);
		final InetSocketAddress content = new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort"));
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			arrived.countDown();
			try {
				gate.await();
			} catch (InterruptedException e) {
			}
			HttpURLConnection c = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(new Proxy(Proxy.Type.HTTP, content));
			byte[] body = c.getInputStream().readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.start();
		// Pointing the proxy port at the slow server routes the app's following requests through
		// it.
		System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));

		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		arrived.await();
		// Tapping the fourth cell while its list is held shows a loading dialog. Opening the gate
		// lets the list appear and the dialog close, and lists 0 and 5 must still finish loading.
		main.findViewById(R.drawable.grid_04).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		gate.countDown();
		final ListView list = (ListView) main.findViewById(R.id.mainlist);
		AppHarness.waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertFalse(loading.isShowing());
		assertEquals("珠穆朗玛峰", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.mainlist_itemtitle)).getText().toString());
		final NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(main);
		AppHarness.waitUntil(() -> helper.getInitItemLoadedState(0) && helper.getInitItemLoadedState(5));
		slow.stop(0);
	}

	@Test
	public void downloadedTextKeepsCharactersSplitBetweenReads() throws Exception {
		MainActivity main = AppHarness.launchMain();
		File xml = new File(folder.newFolder("www.xizang360.example"), "xml");
		xml.mkdir();
		// One ASCII byte before 3000 three-byte characters makes 9001 bytes and moves every
		// character boundary off the multiples of three. A fixed read size therefore splits some
		// characters, yet the cached copy must decode to the same text.
		String text = "a" + "藏".repeat(3000);
		Files.write(new File(xml, "long.xml").toPath(), text.getBytes(StandardCharsets.UTF_8));
		// A separate server rooted at the temp folder serves the file from the folder named after
		// the host.
		ContentServer server = new ContentServer(folder.getRoot());
		server.start();
		NetLoaderHelper helper = NetLoaderHelper.CreateHelperHandler(main);
		helper.LoadFileByRelativePath("xml/long.xml", false);
		server.stop();
		// The cached copy is found by turning the relative path into a cache name, then into a
		// full path.
		File cached = new File(helper.getCacheFileFullPathByRelativePath(NetLoaderHelper.WebFileName2CacheFileName("xml/long.xml")));
		assertEquals(text, new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
	}
}
