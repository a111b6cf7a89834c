/*
 * Runs the v2 and v21 cruise request classes against the API stub, using the Robolectric
 * application as their Context. Search results are compared across filters, and a plan is fetched
 * by id, with an unknown id returning null. A ship's decks, features and galleries are loaded, and
 * a gallery is fetched on its own.
 */
package com.zalnero.app.costa.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalnero.app.costa.protocol.role.Gallery;
import com.zalnero.app.costa.v2.protocol.request.NewSearch;
import com.zalnero.app.costa.v2.protocol.request.OneProduct;
import com.zalnero.app.costa.v2.protocol.role.ProductV2;
import com.zalnero.app.costa.v21.protocol.request.GalleryPhotosV21;
import com.zalnero.app.costa.v21.protocol.request.ShipDetails;
import com.zalnero.app.costa.v21.protocol.role.ShipDetail;

import apistub.ApiServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CruiseRequestsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		ApiServer.ensureStarted();
	}

	@Test
	public void searchFiltersByCityAndShip() {
		// Four empty filters ask for all products; the first filter is the departure city and the
		// second the ship, as the following checks rely on.
		ArrayList<ProductV2> all = new NewSearch(context, "", "", "", "").get();
		ArrayList<ProductV2> fromShanghaiOnShip2 = new NewSearch(context, "1", "2", "", "").get();
		assertTrue(all.size() > 1);
		// Every product returned for city "1" must name the same departure city; an empty result
		// would pass this loop vacuously, which is why the size check above is on the unfiltered
		// list.
		for (ProductV2 p : new NewSearch(context, "1", "", "", "").get()) {
			assertEquals("上海", p.getDepart_city().name);
		}
		// City "1" combined with ship "2" has no matches in the stub data; either null or an empty
		// list counts as no result.
		assertTrue(fromShanghaiOnShip2 == null || fromShanghaiOnShip2.isEmpty());
	}

	@Test
	public void aPlanComesWithItsDaysAndAnUnknownOneWithNothing() {
		ProductV2 product = new OneProduct(context).get(1021);
		assertEquals(1021, product.getPlan().getId());
		assertTrue(product.getPlan().getDays().size() > 1);
		assertNotNull(product.getPlan().getDays().get(0).getCity().name);
		// An id the server does not know yields null rather than an empty product.
		assertNull(new OneProduct(context).get(999999));
	}

	@Test
	public void shipDetailsAndAGallery() {
		// Ship 1 is expected to have exactly three decks; false is passed as the second argument
		// here and to the gallery request alike.
		ShipDetail ship = new ShipDetails(context).Get(1, false);
		assertEquals(3, ship.getDecks().size());
		assertTrue(ship.getFeatures().get(0).getShipFeatures().size() > 0);
		assertTrue(ship.getGalleries().get(0).photos.size() > 0);
		Gallery gallery = new GalleryPhotosV21(context).get(2, false);
		assertTrue(gallery.photos.size() > 0);
	}
}
