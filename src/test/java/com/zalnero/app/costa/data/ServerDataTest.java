/*
 * Runs a full sync against the stub API and then checks that each table it fills has rows: agents,
 * cities, routes, promotions, the current month's products and statuses.
 */
package com.zalnero.app.costa.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnero.app.costa.database.DataHelper;
import com.zalnero.app.costa.utils.CommonUtil;

import apistub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theSyncFillsTheDatabaseFromTheApi() {
		ApiServer.ensureStarted();
		// A forced sync, with true as the second argument, must return 1 here.
		assertEquals(1, new ServerData().checkAndUpdate(context, true));
		assertTrue(DataHelper.getAllAgent(context).size() > 0);
		assertTrue(DataHelper.getAllCity(context).size() > 0);
		assertTrue(DataHelper.getAllRoute(context).size() > 0);
		assertTrue(DataHelper.getPromotes(context).size() > 0);
		// The prefix has the form year-month- for the current local date, so this counts only
		// products of the current month.
		assertTrue(DataHelper.getProductCountByDate(context, CommonUtil.getLocalDatetime("yyyy-MM-")) > 0);
		assertTrue(DataHelper.getStatuses(context).size() > 0);
	}
}
