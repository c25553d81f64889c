/*
 * Tests Loading, the screen that sends a tapped serial to the shop and shows the reply, against a
 * Shop server started and stopped around each test on PORT. loading builds the activity with the
 * serial in its intent. answer polls while the status still reads the adding text, idling the main
 * looper between sleeps so a reply that arrives is shown. The cases cover an add followed by
 * already in cart, an unknown serial, a variant choice, and a tap that closes Loading only after
 * the shop has answered.
 */
package com.ellalio.shtcatalog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Shop;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	// the port of shop.url, which the build reserved for the shop's stand-in
	static final int PORT = URI.create(Singleton.shopURL).getPort();
	private HttpServer shop;

	@Before
	public void startShop() throws Exception {
		shop = Shop.start(PORT);
	}

	@After
	public void stopShop() {
		shop.stop(0);
	}

	// starts Loading for a tapped serial, as MainActivity.itemClicked does
	static Loading loading(String serial) {
		Intent intent = new Intent().putExtra(MainActivity.SERIAL_MESSAGE, serial);
		return Robolectric.buildActivity(Loading.class, intent).setup().get();
	}

	// waits for the shop's answer and returns the text Loading then shows
	static String answer(Loading loading) throws Exception {
		TextView status = (TextView) loading.findViewById(R.id.loadingStatus);
		String adding = loading.getString(R.string.event_adding_to_cart);
		// At most 1000 rounds of 10 ms, about ten seconds; if the status never changes, the adding
		// text is returned, so the caller's assert fails instead of hanging.
		for (int i = 0; i < 1000 && status.getText().toString().equals(adding); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return status.getText().toString();
	}

	@Test
	public void articleIsAddedOnceThenAlreadyInCart() throws Exception {
		Loading first = loading("100100");
		assertEquals(first.getString(R.string.event_add_cart), answer(first));
		// Both Loadings run in the same shop session, so the second add of 100100 finds it already
		// in the cart.
		assertEquals(first.getString(R.string.event_already_in_cart), answer(loading("100100")));
	}

	@Test
	public void unknownSerialIsNotFound() throws Exception {
		Loading loading = loading("999999");
		assertEquals(loading.getString(R.string.event_not_found), answer(loading));
	}

	@Test
	public void articleWithVariantsAsksAndTheTappedVariantIsAdded() throws Exception {
		Loading loading = loading("200100");
		assertEquals(loading.getString(R.string.event_choose), answer(loading));
		ListView list = (ListView) loading.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is 200102, the second variant the shop lists for 200100.
		TextView second = (TextView) ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0);
		assertEquals("T-shirt blue, size L", second.getText().toString());

		shadowOf(list).performItemClick(1);
		// the variant's request is pending again, so a tap doesn't close Loading
		loading.findViewById(R.id.loadingLayout).performClick();
		assertFalse(loading.isFinishing());
		assertEquals(loading.getString(R.string.event_add_cart), answer(loading));
		// the shop got the variant's serial
		assertEquals(loading.getString(R.string.event_already_in_cart), answer(loading("200102")));
	}

	@Test
	public void tapClosesOnlyOnceTheShopHasAnsweredAndNoShopFails() throws Exception {
		// The server is stopped first so that the silent socket can bind its port.
		shop.stop(0);
		// a socket that takes connections but never answers holds the request pending
		ServerSocket silent = new ServerSocket(PORT, 1, InetAddress.getLoopbackAddress());
		Loading loading = loading("100200");
		// The pause and idle give the request time to connect, so the tap below meets a pending
		// request.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		loading.findViewById(R.id.loadingLayout).performClick();
		assertFalse(loading.isFinishing());

		// Closing the socket ends the pending connection, so the request fails and Loading shows
		// the failure text.
		silent.close();
		assertEquals(loading.getString(R.string.event_failed_add_cart), answer(loading));
		loading.findViewById(R.id.loadingLayout).performClick();
		assertTrue(loading.isFinishing());
		// A fresh server goes into shop so that stopShop has a running one to stop.
		shop = Shop.start(PORT);
	}
}
