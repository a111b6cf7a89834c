/*
 * Robolectric tests for the screens that follow a route. They cover the route page with its
 * schedule, prices and saved trip, the agent city list with its filter, an agent's dial action,
 * and the dealer city list built from AppData. The two route page tests swap AsyncTask's executor
 * for a PausedExecutorService before building XActivity. They run the queued work, then restore
 * the default, so the fetch ends at a known point. The @Before method starts the stub ApiServer
 * that these screens load from.
 */
package com.zalnero.app.costa.leftmenu.sail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.AppWelcomeActivity;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.AppData;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.search.SearchResultActivity;
import com.zalnero.app.costa.protocol.request.AgentList;
import com.zalnero.app.costa.sortlistview.ClearEditText;
import com.zalnero.app.costa.sortlistview.SortModel;
import com.zalnero.app.costa.v2.protocol.role.XProduct;

import apistub.ApiServer;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SailJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		ApiServer.ensureStarted();
	}

	private static String text(android.view.View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void theRoutePageShowsDaysAndPricesSavesTheTripOnceAndOpensTheAgents() {
		// the route page as the search results open it: route 1's first product, plan 1011
		Intent in = new Intent().putExtra("route", "1");
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, in).setup().get();
		ListView found = results.findViewById(R.id.list_travel);
		Idle.until(() -> found.getAdapter() != null);
		// Clicking the first search result queues the route page's intent, which XActivity is
		// built from below.
		found.performItemClick(found.getChildAt(0), 0, 0);
		PausedExecutorService worker = new PausedExecutorService();
		// The executor is swapped before XActivity is built so its background task is queued
		// rather than run, and reset afterwards so later AsyncTasks use the default again.
		ShadowPausedAsyncTask.overrideExecutor(worker);
		XActivity x = Robolectric.buildActivity(XActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		ListView days = x.findViewById(R.id.lv_schedule);
		// the fetch ends before the UI thread runs again: the rows change only there, with the list told
		worker.runAll();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// The ListView's own count equals the adapter's, showing the background run changed no
		// rows behind the list's back.
		assertEquals(days.getCount(), days.getAdapter().getCount());
		Idle.until(() -> days.getAdapter().getCount() == 5);
		String day1 = text(days.getAdapter().getView(0, null, days).findViewById(R.id.app_title));
		// The day text is passed as the assertion message so that a failure prints the whole
		// string.
		assertTrue(day1, day1.startsWith("第一天\n港口：上海\n抵港时间：- -\n出港时间："));
		GridView prices = x.findViewById(R.id.main_gridview_price);
		assertEquals("￥2999", prices.getAdapter().getItem(4));
		// another date whose inner cabin has no price: that cell stays empty under its header
		x.findViewById(R.id.app_tv_moredate).performClick();
		// Item 1 in the date dialog picks the second launch date, which the saved trip's depart
		// date below is compared with.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("", prices.getAdapter().getItem(4));
		assertEquals("￥3699", prices.getAdapter().getItem(5));

		x.findViewById(R.id.app_myto).performClick();
		// Saving bumps the global count to 1 and stores an XProduct with ID 1012, not the first
		// product's 1011 named above.
		assertEquals(1, AppGlobal.gMyTourCount);
		XProduct saved = DataHelper.getAllXProduct(context).get(0);
		assertEquals(1012, saved.getID());
		assertEquals(x.mLaunchDateArr_cn[1], saved.getDepartDate());
		// A second save only shows a toast; the table's row count stays at 1, so the trip is not
		// stored twice.
		x.findViewById(R.id.app_myto).performClick();
		assertEquals("已被设为我的旅行！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataHelper.getCount(context, "costa_xproduct"));

		x.findViewById(R.id.app_buy).performClick();
		assertEquals(CityListActivity.class.getName(), shadowOf(x).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPlanTheServerNoLongerHasShowsNoDays() {
		XProduct gone = new XProduct();
		gone.setTitle("旧航线");
		Intent in = new Intent().putExtra("planid", "999999").putExtra("xproduct", gone);
		PausedExecutorService worker = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(worker);
		XActivity x = Robolectric.buildActivity(XActivity.class, in).setup().get();
		worker.runAll(); // the fetch gets no product
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Loading still ends with no product returned, and the schedule list is then empty.
		Idle.until(() -> x.mPBLoading.getVisibility() == View.GONE);
		assertEquals(0, ((ListView) x.findViewById(R.id.lv_schedule)).getAdapter().getCount());
	}

	@Test
	public void theAgentCitiesFilterByNameAndPinyinAndOpenTheirAgents() {
		CityListActivity a = Robolectric.buildActivity(CityListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.country_lvcountry);
		Idle.until(() -> list.getAdapter() != null);
		assertEquals(5, list.getAdapter().getCount());
		ClearEditText filter = a.findViewById(R.id.filter_edit);
		// Both filters go through setText: "州" keeps the two city names containing it and "hang"
		// keeps one, so the filter also matches pinyin.
		filter.setText("州");
		assertEquals(2, list.getAdapter().getCount());
		filter.setText("hang");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("杭州", ((SortModel) list.getAdapter().getItem(0)).getName());
		list.performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(DealerActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("杭州", it.getStringExtra("city"));
	}

	@Test
	public void anAgentRowDialsItsNumber() {
		// The agent list is fetched up front through AgentList before DealerActivity is built.
		new AgentList(context).getAll();
		DealerActivity a = Robolectric.buildActivity(DealerActivity.class, new Intent().putExtra("city", "上海")).setup().get();
		ListView list = a.findViewById(R.id.list_view);
		Idle.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("蓝海旅行社\n上海市海滨路1号", text(list.getAdapter().getView(0, null, list).findViewById(R.id.app_title)));
		list.performItemClick(null, 0, 0);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The row click only queues an ACTION_DIAL intent carrying the agent's number, and no call
		// is placed.
		assertEquals("tel:021-5550001", dial.getDataString());
	}

	@Test
	public void theDealerCitiesListTheCitiesOfTheDealerTable() {
		// The welcome screen is only set up, not kept, so its setup has run before the city list
		// is built.
		Robolectric.buildActivity(AppWelcomeActivity.class).setup();
		DealerCityListActivity a = Robolectric.buildActivity(DealerCityListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.lv_citys);
		Set<String> cities = new HashSet<String>();
		for (String[] d : AppData.dealers)
			cities.add(d[3]);
		// Cities are gathered into a set, so dealers sharing a city count once: three dealers in
		// two cities would give two rows.
		assertEquals(cities.size(), list.getAdapter().getCount());
		String first = text(list.getAdapter().getView(0, null, list).findViewById(R.id.app_title));
		// Only membership is checked, since the row order is not asserted.
		assertTrue(first, cities.contains(first));
	}
}
