/*
 * Robolectric tests for the sale screens. The promotion list opens a promotion whose product list
 * opens the route page, and a banner intent opens a promotion directly. The products helper waits
 * for the list's adapter before returning it, and the stub API is started before each test.
 */
package com.zalnero.app.costa.leftmenu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnero.app.costa.Idle;
import com.zalnero.app.costa.R;
import com.zalnero.app.costa.leftmenu.sail.XActivity;

import apistub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaleJobsTest {
	@Before
	public void server() {
		ApiServer.ensureStarted();
	}

	private static ListView products(SaleActivity a) {
		ListView list = a.findViewById(R.id.list_travel);
		Idle.until(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void thePromotionsOpenOneWhoseProductOpensTheRoutePage() {
		AppSaleActivity sale = Robolectric.buildActivity(AppSaleActivity.class, new Intent().putExtra("mainuilaunch", true)).setup().get();
		ListView promotions = sale.findViewById(R.id.lv_promotion);
		// The count itself is the condition here, not just a non-null adapter, so both promotions
		// are in before row 0 is read.
		Idle.until(() -> promotions.getAdapter().getCount() == 2);
		assertEquals("早春特惠", ((TextView) promotions.getAdapter().getView(0, null, promotions).findViewById(R.id.app_title)).getText().toString());
		promotions.performItemClick(null, 0, 0);

		SaleActivity one = Robolectric.buildActivity(SaleActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
		ListView list = products(one);
		// a header row, then the promotion's two plans
		assertEquals(3, list.getAdapter().getCount());
		String ship = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.app_tv_ship)).getText().toString();
		assertTrue(ship, ship.endsWith("海澜号"));
		// Row 1 is the first plan after the header; its child view is passed along with position
		// and id.
		list.performItemClick(list.getChildAt(1), 1, 1);

		// plan 1012 has no inner cabin price: its cell stays empty and the sea view price follows
		XActivity x = Robolectric.buildActivity(XActivity.class, shadowOf(one).getNextStartedActivity()).setup().get();
		GridView prices = x.findViewById(R.id.main_gridview_price);
		assertEquals("", prices.getAdapter().getItem(4));
		assertEquals("￥3699", prices.getAdapter().getItem(5));
	}

	@Test
	public void aBannerPromotionWithAPlainPosterNameLoads() {
		// The banner intent carries the id and the poster as strings, and the promotion that then
		// loads reports ID 2.
		Intent banner = new Intent().putExtra("mainUILaunch", true).putExtra("id", "2").putExtra("poster", "poster-2");
		SaleActivity a = Robolectric.buildActivity(SaleActivity.class, banner).setup().get();
		assertEquals(3, products(a).getAdapter().getCount());
		assertEquals(2, a.mPromote.getID());
	}
}
