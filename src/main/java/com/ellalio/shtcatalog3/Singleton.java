package com.ellalio.shtcatalog3;

import org.apache.http.impl.client.DefaultHttpClient;

public class Singleton {
	public static String imageRoot = "p";
	public static int startPage = 1;
	public static int lengthPages = 152;
	// The shop's root address: the system property shop.url, else the catalog shop itself.
	public static String shopURL = System.getProperty("shop.url", "https://www.catalog-shop.example/");
	private static volatile Singleton INSTANCE = null;
	public DefaultHttpClient httpClient;
	public int jumpToPage = -1;

	private static synchronized void createInstance() {
	    // Rechecked under the lock so racing first callers create only one instance and one HTTP
	    // client.
	    if (INSTANCE == null) { 
	        // published only once its HTTP client is set
	        Singleton instance = new Singleton();
	        instance.startHttpClient();
	        INSTANCE = instance;
	    }
	}
	
	public static Singleton getInstance() {
	    if (INSTANCE == null) createInstance();
	    return INSTANCE;
	}
	
	private Singleton() {
	}
	
	private void startHttpClient() {
		httpClient = new DefaultHttpClient();
	}
	
	/**
	 * Maps a zero-based page to a drawable name: page 0 gives "p1", page 151 gives "p152".
	 */
	public static String getImage(int page) {
		return imageRoot + (startPage + page);
	}
}
