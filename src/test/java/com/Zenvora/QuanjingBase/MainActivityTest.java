package com.Zenvora.QuanjingBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() throws Exception {
		AppHarness.setUp();
	}

	@After
	public void tearDown() {
		AppHarness.tearDown();
	}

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
		for (String name : MainConfigure.InitCacheFileNames) {
			assertTrue(name, new File(helper.getCacheFileFullPathByRelativePath(name)).length() > 0);
		}
	}
}
