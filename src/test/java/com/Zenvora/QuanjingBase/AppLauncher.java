package com.Zenvora.QuanjingBase;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start here: the content stand-in, then MainActivity launched on Robolectric, its
 * host. It waits for the category lists and prints what the main screen shows. Not part of the
 * test run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void start() throws Exception {
		MainActivity main = AppHarness.launchMain();
		System.out.println(main.getString(R.string.app_name) + "：分类列表已下载到 " + main.getCacheDir());
		GridView grid = (GridView) main.findViewById(R.id.maingrid);
		ListAdapter cells = grid.getAdapter();
		System.out.println("首页网格（" + grid.getNumColumns() + " 列）：");
		for (int i = 0; i < cells.getCount(); i++) {
			TextView label = (TextView) cells.getView(i, null, grid).findViewById(R.id.maingrid_itemtitle);
			System.out.println("  [" + label.getText() + "]");
		}
		StringBuilder bar = new StringBuilder("底部按钮：");
		for (int id : new int[] { R.id.bt_home, R.id.bt_virtualwalk, R.id.bt_mapnavigation, R.id.bt_about, R.id.bt_moreapps }) {
			bar.append(" [").append(((TextView) main.findViewById(id)).getText()).append(']');
		}
		System.out.println(bar);
	}
}
