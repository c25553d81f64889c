/*
 * Tests the cart's session against the Shop server on LoadingTest.PORT. The first test adds 100100
 * through Loading and opens the cart from the main menu. It then fetches cartURL by hand with the
 * cookie the web view now holds, because Robolectric's web view loads nothing; the garden chair on
 * that page shows that the cookie carries the add's session. The second test checks that the
 * application's onCreate forgets cookies stored earlier.
 */
package com.ellalio.shtcatalog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Shop;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	@Test
	public void cartShowsTheShopCartOfTheAppSession() throws Exception {
		HttpServer shop = Shop.start(LoadingTest.PORT);
		try {
			// answer waits for the shop's reply, so the add is done before the cart copies the
			// client's cookies.
			LoadingTest.answer(LoadingTest.loading("100100"));
			Activity main = Start.launch().get();
			shadowOf(main).clickMenuItem(R.id.action_cart);
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());

			CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
			WebView webView = (WebView) cart.findViewById(R.id.cartWebView);
			assertEquals(Singleton.shopURL + "cart.htm", shadowOf(webView).getLastLoadedUrl());
			// the web view's cookie opens the session that the add used
			URLConnection page = new URL(CartActivity.cartURL).openConnection();
			page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(CartActivity.cartURL));
			// The \\A delimiter makes next return the whole body as one token.
			String html = new Scanner(page.getInputStream()).useDelimiter("\\A").next();
			assertTrue(html, html.contains("Garden chair"));
		} finally {
			shop.stop(0);
		}
	}

	@Test
	public void launchForgetsStoredCookies() {
		CookieManager.getInstance().setCookie("http://127.0.0.1/", "SESSION=earlier");
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
	}
}
