/*
 * Checks the two saved-item screens: trips stored through DataHelper appear in TourActivity, and
 * favourites in CollectionActivity. Each test seeds the local database, builds the list screen,
 * clicks a row and opens the XActivity it starts. It then removes a row with removeRow and checks
 * the database, the list and the AppGlobal counters. The second test also checks that the route
 * page fills port, date and price from the plan it fetches from the stub.
 */
package com.zalnero.app.costa.rightmenu.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.AppGlobal;
import com.zalnero.app.costa.AppWelcomeActivity;
import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.data.MyInformation;
import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.leftmenu.sail.XActivity;
import com.zalnero.app.costa.v2.protocol.role.XProduct;

import apistub.ApiServer;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Remove mode, the row checked, remove again and yes. */
	private static void removeRow(Activity a, ListView list, int position) {
		a.findViewById(R.id.app_btn_remove).performClick();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		a.findViewById(R.id.app_btn_remove).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the work posted by the confirmed deletion, including the list
		// refresh and counter change, has run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aSavedTripIsListedOpenedAndRemoved() {
		// the app starts at its welcome screen, which measures the screen
		ApiServer.ensureStarted();
		Robolectric.buildActivity(AppWelcomeActivity.class).setup();
		// Only id, title and departure date are set; id 1011 travels on as the string extra
		// planid, and the date is carried inside the parcelable.
		XProduct trip = new XProduct();
		trip.setID(1011);
		trip.setTitle("上海-济州岛-长崎-上海");
		trip.setDepartDate("2030-01-02");
		DataHelper.saveXProduct(context, trip);

		TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
		ListView list = (ListView) tour.findViewById(R.id.lv_info);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("上海-济州岛-长崎-上海", ((TextView) row.findViewById(R.id.app_title)).getText().toString());
		// The trip count in AppGlobal reflects the one saved trip once TourActivity has loaded.
		assertEquals(1, AppGlobal.gMyTourCount);
		list.performItemClick(row, 0, 0);
		Intent next = shadowOf(tour).getNextStartedActivity();
		assertEquals(XActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1011", next.getStringExtra("planid"));
		assertEquals("2030-01-02", ((XProduct) next.getParcelableExtra("xproduct")).getDepartDate());
		// the route page's favourite button reads the sail id
		Robolectric.buildActivity(XActivity.class, next).setup().get().findViewById(R.id.app_btn_rightslide).performClick();
		// One press of the route page's favourite button leaves exactly one row in the favourites
		// table.
		assertEquals(1, DataHelper.getCount(context, "costa_mycollection"));

		removeRow(tour, list, 0);
		// With the only trip removed, getAllXProduct returns null rather than an empty list, the
		// count drops to 0 and the empty-list tip is shown.
		assertNull(DataHelper.getAllXProduct(context));
		assertEquals(0, AppGlobal.gMyTourCount);
		assertEquals(View.VISIBLE, tour.findViewById(R.id.ll_tip).getVisibility());
	}

	@Test
	public void aFavouriteOpensItsRoutePageAndIsRemoved() {
		ApiServer.ensureStarted();
		// Two favourites are saved in order; only the second gets planID 1011, so position 1 is
		// the row that opens a route page.
		DataHelper.saveMyInformation(context, "costa_mycollection", new MyInformation(1, 0, "海澜号", "", 0, null));
		MyInformation route = new MyInformation(101, 1, "上海-济州岛-长崎-上海", "", 0, null);
		route.planID = 1011;
		DataHelper.saveMyInformation(context, "costa_mycollection", route);

		CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.lv_info);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent next = shadowOf(favourites).getNextStartedActivity();
		assertEquals(XActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1011", next.getStringExtra("planid"));
		// with no local plan tables, port, date and prices come from the plan the page fetches
		XActivity page = Robolectric.buildActivity(XActivity.class, next).setup().get();
		// The spinner is hidden once the page's plan fetch has been applied; the text checks below
		// depend on that.
		Idle.until(() -> page.findViewById(R.id.pbLoading).getVisibility() == View.GONE);
		assertEquals("出发港：上海", ((TextView) page.findViewById(R.id.app_tv_port)).getText().toString());
		// The expected date is today in LocalDate's ISO form, for example 2030-01-02, because the
		// stub plan departs on the current day.
		assertEquals("出发日期：" + LocalDate.now(), ((TextView) page.findViewById(R.id.app_tv_date)).getText().toString());
		// Item 4 of the price grid holds the plan's price with the currency sign.
		assertEquals("￥2999", ((GridView) page.findViewById(R.id.main_gridview_price)).getAdapter().getItem(4));

		// Removing position 0, the first saved favourite, leaves only the route row and brings the
		// collection count to 1.
		removeRow(favourites, list, 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("上海-济州岛-长崎-上海", ((MyInformation) list.getAdapter().getItem(0)).title);
		assertEquals(1, AppGlobal.gMyCollectionCount);
	}
}
