/*
 * Opens the shop's cart page in a portrait web view. It first copies each cookie of the shared
 * HTTP client into the web view's cookie store for cartURL, so the page loads in the session that
 * the catalog's adds used. The copy has to come before loadUrl, or the first request goes out
 * without the session.
 */
package com.ellalio.shtcatalog3;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.apache.http.cookie.Cookie;

// Shows the shop's cart page in the shop session that the adds from the catalog used
public class CartActivity extends Activity {
	public static final String cartURL = Singleton.shopURL + "cart.htm";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The web view keeps its own cookies, so it is handed the shared client's shop session.
		CookieManager cookieManager = CookieManager.getInstance();
		for (Cookie cookie : Singleton.getInstance().httpClient.getCookieStore().getCookies()) {
			// Only name=value is copied; the client cookie's path and expiry are not carried over.
			cookieManager.setCookie(cartURL, cookie.getName() + "=" + cookie.getValue());
		}
		WebView webView = (WebView) findViewById(R.id.cartWebView);
		webView.loadUrl(cartURL);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cart, menu);
		return true;
	}
}
