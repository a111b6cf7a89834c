/*
 * Drives the cruise search screens under Robolectric against the local API stub. The form test
 * taps rows to open a wheel picker and confirms each choice with the search button. It then checks
 * that the third kind of press starts SearchResultActivity with the route, month and ship as
 * string extras. The other two tests build SearchResultActivity straight from an intent: one
 * checks that matching products are listed and that a row opens the route page, the other that an
 * empty result shows a toast and closes the screen.
 */
package com.zalnero.app.costa.leftmenu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.utils.CommonUtil;
import com.zalnero.app.costa.wheel.widget.WheelView;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	@Before
	public void server() {
		// Runs before every test, so requests made while an activity is being set up have a server
		// to answer them.
		ApiServer.ensureStarted();
	}

	@Test
	public void theFormPicksARouteAndAMonthAndOpensTheResults() {
		AppSearchActivity a = Robolectric.buildActivity(AppSearchActivity.class).setup().get();
		Button search = a.findViewById(R.id.app_btn_search);
		// Clicks wait until the search button is enabled; the asserts below assume the form's rows
		// are already there.
		Idle.until(search::isEnabled);
		ListView list = a.findViewById(R.id.list_search_info);
		// Tapping row 0 shows the wheel panel and relabels the search button as a confirm action,
		// as the next two asserts check.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llwheel).getVisibility());
		assertEquals("确定", search.getText().toString());
		WheelView wheel = a.findViewById(R.id.wheel);
		// Wheel item 1 for row 0 is confirmed by the click; that choice shows as the row's text at
		// the later assert and is sent as route "1".
		wheel.setCurrentItem(1);
		search.performClick();
		// Row 2 also gets wheel item 1, which the intent check expects as the current month in
		// yyyy-MM form; row 1 is never set, so ship_name stays empty.
		list.performItemClick(list.getChildAt(2), 2, 2);
		wheel.setCurrentItem(1);
		search.performClick();
		// Idles the main looper so posted row updates are applied before the row text is read.
		shadowOf(a.getMainLooper()).idle();
		assertEquals("日韩航线", ((TextView) list.getChildAt(0).findViewById(R.id.app_number)).getText().toString());
		assertEquals("查看结果", search.getText().toString());
		// Once the choices are made the button carries the results label, and this click starts
		// the results screen instead of opening the wheel.
		search.performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("route"));
		assertEquals(CommonUtil.getLocalDatetime("yyyy-MM"), it.getStringExtra("depart_date"));
		assertEquals("", it.getStringExtra("ship_name"));
	}

	@Test
	public void resultsListTheMatchingProductsAndOpenTheRoutePage() {
		// Every filter is sent, but only route is non-empty, so route "1" alone decides which
		// products the stub returns (two, per the next assert).
		Intent in = new Intent().putExtra("route", "1").putExtra("depart_city", "").putExtra("ship_name", "").putExtra("depart_date", "");
		SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, in).setup().get();
		ListView list = a.findViewById(R.id.list_travel);
		// The adapter appears only after the search has returned, so the test waits for it before
		// counting rows.
		Idle.until(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("上海-济州岛-长崎-上海 4晚5天", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
		// The fee view holds more than the bare number, so only containment of 2999 is checked.
		assertTrue(((TextView) row.findViewById(R.id.app_tv_fee)).getText().toString().contains("2999"));
		list.performItemClick(row, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(XActivity.class.getName(), it.getComponent().getClassName());
		// planid is passed as a string even though the product id is numeric.
		assertEquals("1011", it.getStringExtra("planid"));
		assertNotNull(it.getParcelableExtra("xproduct"));
	}

	@Test
	public void anEmptyResultToastsAndCloses() {
		// Route "2" with ship "1" matches nothing in the stub data; the screen shows a toast and
		// finishes itself, which is why the wait is on isFinishing.
		Intent in = new Intent().putExtra("route", "2").putExtra("ship_name", "1");
		SearchResultActivity a = Robolectric.buildActivity(SearchResultActivity.class, in).setup().get();
		Idle.until(a::isFinishing);
		assertEquals("抱歉！没有查到相关航线数据。", ShadowToast.getTextOfLatestToast());
	}
}
