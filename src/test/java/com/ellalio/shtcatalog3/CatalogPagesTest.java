/*
 * Calls the first page's Catalog bridge directly, since Robolectric runs none of the page's
 * script. It idles the main looper before reading the javascript: URL the answer was loaded as.
 * Page 0 must list 100100 and 200100 but not 100200, page 5 must get null, and itemClicked must
 * start Loading with the tapped serial.
 */
package com.ellalio.shtcatalog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CatalogPagesTest {
	@Test
	public void pageShowsImageAndButtonsAndATapStartsLoading() throws Exception {
		Activity main = Start.launch().get();
		CustomWebView page = Start.page(main);
		ShadowWebView view = shadowOf(page);
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// Position 0 shows drawable p1.
		assertTrue(view.getLastLoadDataWithBaseURL().data.contains("drawable/p1.png"));

		CustomWebView.WebAppInterface bridge = (CustomWebView.WebAppInterface) view.getJavascriptInterface("Catalog");
		bridge.getButtons("0");
		shadowOf(Looper.getMainLooper()).idle();
		String url = view.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:addButtons('[") && url.endsWith("]')"));
		assertTrue(url, url.contains("\"serial\":\"100100\"") && url.contains("\"serial\":\"200100\""));
		assertTrue(url, !url.contains("100200"));
		// a page that db.json gives no buttons
		bridge.getButtons("5");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:addButtons('null')", view.getLastLoadedUrl());

		// The started intent is recorded on main, the activity whose page holds the bridge.
		bridge.itemClicked("100100");
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Loading.class.getName(), started.getComponent().getClassName());
		assertEquals("100100", started.getStringExtra(MainActivity.SERIAL_MESSAGE));
	}
}
