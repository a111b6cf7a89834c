/*
 * Robolectric tests for the sail route screens: the route map that opens a destination, the
 * destination's product list, and the route page that a product opens. Before each test the stub
 * API is started and ServerData synchronises the app's data, which both tests rely on. The second
 * test builds its destination from the same target id the first one checks, so neither depends on
 * the other running first.
 */
package com.zalnero.app.costa.leftmenu.sail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.ServerData;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void sync() {
		ApiServer.ensureStarted();
		new ServerData().checkAndUpdate(context, true);
	}

	@Test
	public void theRoutesShowTheDestinationsAndOpenOne() {
		AppSailActivity routes = Robolectric.buildActivity(AppSailActivity.class).setup().get();
		// The screen's mServerTask is cast to AsyncTask and awaited until FINISHED, so the title
		// and background checks see the state after that task.
		Idle.until(() -> ((AsyncTask<?, ?, ?>) routes.mServerTask).getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("航线", ((TextView) routes.findViewById(R.id.app_title)).getText().toString());
		assertNotNull(routes.findViewById(R.id.app_img_group021).getBackground());
		// The first button reveals a sub-panel; the destination button inside it is clicked next
		// and queues TargetActivity with target id 313.
		routes.findViewById(R.id.btn_group011).performClick();
		assertEquals(View.VISIBLE, routes.findViewById(R.id.app_img_group01_1).getVisibility());
		routes.findViewById(R.id.btn_group01_11_2).performClick();
		Intent next = shadowOf(routes).getNextStartedActivity();
		assertEquals(TargetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(313, next.getIntExtra("target", 0));
	}

	@Test
	public void aDestinationListsItsProductsAndOpensTheRoutePage() {
		TargetActivity target = Robolectric.buildActivity(TargetActivity.class,
				new Intent().putExtra("target", 313)).setup().get();
		assertEquals("台湾", ((TextView) target.findViewById(R.id.app_title)).getText().toString());
		ListView list = (ListView) target.findViewById(R.id.list_travel);
		Idle.until(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		// Row 0 is a header whose view is itself the TextView, while row 1 is a product row that
		// holds its own app_title.
		assertEquals("3晚4天游", ((TextView) rows.getView(0, null, list)).getText().toString());
		View product = rows.getView(1, null, list);
		assertEquals("上海-冲绳-上海 3晚4天", ((TextView) product.findViewById(R.id.app_title)).getText().toString());

		list.performItemClick(product, 1, 1);
		Intent next = shadowOf(target).getNextStartedActivity();
		assertEquals("1041", next.getStringExtra("planid"));
		XActivity route = Robolectric.buildActivity(XActivity.class, next).setup().get();
		// The price cell is read right after setup, while the port text is checked only once
		// pbLoading is gone.
		assertEquals("￥2199", ((GridView) route.findViewById(R.id.main_gridview_price)).getAdapter().getItem(4));
		Idle.until(() -> route.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		assertEquals("出发港：上海", ((TextView) route.findViewById(R.id.app_tv_port)).getText().toString());
	}
}
