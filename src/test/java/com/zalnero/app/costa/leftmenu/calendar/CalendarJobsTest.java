/*
 * Follows the calendar path: the year calendar shows a per-month product count, the chosen month
 * opens MonthActivity with its day grid and plan list, and a plan opens the route page. A sync is
 * run first, so the counts the screens show can be compared with DataHelper's count from the
 * database.
 */
package com.zalnero.app.costa.leftmenu.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.ServerData;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.utils.CommonUtil;

import apistub.ApiServer;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theCalendarCountsAMonthAndItsDayOpensTheRoutePage() {
		ApiServer.ensureStarted();
		// The database must hold the products before the screens count them.
		new ServerData().checkAndUpdate(context, true);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so January gives 0, which is also its position in the
		// month grid.
		int month = now.get(Calendar.MONTH), year = now.get(Calendar.YEAR);

		AppCalendarActivity calendar = Robolectric.buildActivity(AppCalendarActivity.class).setup().get();
		// The screen's own server task has to finish before its grid is read.
		Idle.until(() -> ((AsyncTask<?, ?, ?>) calendar.mServerTask).getStatus() == AsyncTask.Status.FINISHED);
		assertEquals("日历", ((TextView) calendar.findViewById(R.id.app_title)).getText().toString());
		GridView months = (GridView) calendar.findViewById(R.id.gridview);
		assertEquals(12, months.getAdapter().getCount());
		View cell = months.getAdapter().getView(month, null, months);
		int count = DataHelper.getProductCountByDate(context, CommonUtil.getLocalDatetime("yyyy-MM-"));
		assertTrue(count > 0);
		// The month cell shows the month's product count as text.
		assertEquals(Integer.toString(count), text(cell, R.id.event));
		months.performItemClick(cell, month, month);
		Intent next = shadowOf(calendar).getNextStartedActivity();
		// The date extra is built from the zero-based month, so in March it ends in -2-01.
		assertEquals(year + "-" + month + "-01", next.getStringExtra("date"));
		calendar.findViewById(R.id.app_btn_right_year).performClick();
		// The right arrow moves the title on to the next year, with the year character after the
		// number.
		assertEquals((year + 1) + "年", ((TextView) calendar.findViewById(R.id.app_calendar_title)).getText().toString());
		// next year's month has no departures: the reused cell drops this year's count
		assertEquals("", text(months.getAdapter().getView(month, cell, months), R.id.event));

		// The month screen is built from the very intent the calendar started.
		MonthActivity days = Robolectric.buildActivity(MonthActivity.class, next).setup().get();
		ListView plans = (ListView) days.findViewById(R.id.lv_day_schedule);
		// The plan list has one row for each product counted for the month.
		assertEquals(count, plans.getAdapter().getCount());
		GridView grid = (GridView) days.findViewById(R.id.gridview);
		String today = Integer.toString(now.get(Calendar.DAY_OF_MONTH));
		int cellOfToday = 7;
		// Starting at cell 7, steps forward until the adapter's day string equals today's day of
		// the month.
		while (!today.equals(((CalendarDayAdapter) grid.getAdapter()).getDay(cellOfToday)))
			cellOfToday++;
		assertEquals("1", text(grid.getAdapter().getView(cellOfToday, null, grid), R.id.event));
		grid.performItemClick(null, cellOfToday, 0);
		// Tapping the day moves the list's selection to that day's first plan, whose map holds the
		// planid.
		int first = plans.getSelectedItemPosition();
		assertEquals("1011", ((Map<?, ?>) plans.getAdapter().getItem(first)).get("planid"));

		plans.performItemClick(plans.getAdapter().getView(first, null, plans), first, first);
		next = shadowOf(days).getNextStartedActivity();
		assertEquals(XActivity.class.getName(), next.getComponent().getClassName());
		XActivity route = Robolectric.buildActivity(XActivity.class, next).setup().get();
		// The route page loads in the background; its port text is read only after the loading
		// indicator hides.
		Idle.until(() -> route.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		assertEquals("出发港：上海", ((TextView) route.findViewById(R.id.app_tv_port)).getText().toString());
	}
}
