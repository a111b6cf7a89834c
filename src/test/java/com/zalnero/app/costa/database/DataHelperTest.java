/*
 * Checks how trip rows are saved in the database: one row for each pair of id and departure date,
 * found and removed by that same pair.
 */
package com.zalnero.app.costa.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnero.app.costa.v2.protocol.role.XProduct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aTripIsSavedOncePerDepartureAndRemoved() {
		XProduct trip = new XProduct();
		trip.setID(7);
		// The double quotes in the title check that the save handles quote characters.
		trip.setTitle("a \"quoted\" trip");
		trip.setDepartDate("2030-01-02");
		assertTrue(DataHelper.saveXProduct(context, trip) > 0);
		// Saving the same id and departure date again returns -2 and adds no second row.
		assertEquals(-2, DataHelper.saveXProduct(context, trip));
		trip.setID(8);
		trip.setDepartDate("2030-02-02");
		assertTrue(DataHelper.saveXProduct(context, trip) > 0);
		// The second trip has a new id and date, so it is stored as a new row, making two.
		assertEquals(2, DataHelper.getCount(context, "costa_xproduct"));
		assertNotNull(DataHelper.getXProduct(context, 7, "2030-01-02"));
		assertTrue(DataHelper.removeXProduct(context, 7, "2030-01-02"));
		assertNull(DataHelper.getXProduct(context, 7, "2030-01-02"));
		// Only the other trip is left after the removal.
		assertEquals(1, DataHelper.getAllXProduct(context).size());
	}
}
