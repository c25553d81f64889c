/*
 * At process start, sets up the CookieSyncManager and then deletes every stored WebView cookie, so
 * each launch begins with no cookies.
 */
package com.ellalio.shtcatalog3;

import android.app.Application;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CatalogApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	    CookieSyncManager.createInstance(this);    
	    CookieManager cookieManager = CookieManager.getInstance();
	    cookieManager.removeAllCookie();
	}
}
