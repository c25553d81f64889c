/*
 * Hosts the catalog as a pager of Singleton.lengthPages web view pages and acts as their
 * CustomWebViewListener. Page scripts ask it for a page's buttons, which come from the db.json
 * asset, parsed once into a map from page to JSON text. They also report item taps, which open
 * Loading with the item's serial. The menu opens the cart or the index, and onResume moves to a
 * page picked in the index.
 */
package com.ellalio.shtcatalog3;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		CustomWebView.CustomWebViewListener {
	/**
	 * Intent extra key under which itemClicked passes the serial and Loading reads it.
	 */
	public static String SERIAL_MESSAGE = "com.ellalio.shtcatalog3.SERIAL";

	public static class WebViewPagerAdapter extends
			FragmentStatePagerAdapter {
		private final int mSize;

		public WebViewPagerAdapter(FragmentManager fm, int size) {
			super(fm);
			mSize = size;
		}

		@Override
		public int getCount() {
			return mSize;
		}

		@Override
		public Fragment getItem(int position) {
			return WebViewDetailFragment.newInstance(position);
		}
	}

	private WebViewPagerAdapter mAdapter;
	private ViewPager mPager;
	private HashMap<String, String> buttonsDB;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Instantiate a new WebViewPagerAdapter and give it
		// a data set size
		mAdapter = new WebViewPagerAdapter(getSupportFragmentManager(),
				Singleton.lengthPages);

		// Set up the pager
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Singleton singleton = Singleton.getInstance();
		// -1 means no pending jump. Otherwise the index page is turned into a pager position: for
		// example, page 5 with a startPage of 2 gives position 4.
		if (singleton.jumpToPage != -1) {
			// jump to given page in index
			mPager.setCurrentItem(singleton.jumpToPage + 1 - Singleton.startPage);
			// reset variable - no auto jump
			singleton.jumpToPage = -1;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_cart:
			Intent cartIntent = new Intent(this, CartActivity.class);
			startActivity(cartIntent);
			return true;
		case R.id.action_index:
			Intent indexIntent = new Intent(this, IndexActivity.class);
			startActivity(indexIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public String loadJSONFromAsset() {
		String json = null;
		try {
			InputStream is = getAssets().open("db.json");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");
		} catch (IOException ex) {
			return null;
		}
		return json;
	}

	/**
	 * Keys are page numbers as strings and values the text of each page's buttons array. A
	 * repeated page keeps its last entry, and a parse error keeps the entries read so far.
	 */
	public void loadButtonsDB() {
		buttonsDB = new HashMap<String, String>();
		JSONArray jdb;

		try {
			jdb = new JSONArray(loadJSONFromAsset());
			for (int i = 0; i < jdb.length(); i++) {
				JSONObject jo_inside = jdb.getJSONObject(i);
				int page = jo_inside.getInt("page");
				JSONArray jbuttons = jo_inside.getJSONArray("buttons");
				buttonsDB.put("" + page, jbuttons.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void itemClicked(String serial) {
		Intent intent = new Intent(this, Loading.class);
		intent.putExtra(SERIAL_MESSAGE, serial);
		startActivity(intent);
	}

	@Override
	public String getButtons(int page) {
		// The map is built on the first request and reused afterwards.
		if (buttonsDB == null) loadButtonsDB();
		// The pager position is shifted to a page number by startPage, so position 0 looks up the
		// key startPage. A page with no entry returns null.
		return buttonsDB.get("" + (page + Singleton.startPage));
	}
}
