/*
 * Shows the catalog's table of contents as a list. A tap records the chosen page for the catalog
 * pager and closes the screen. Entries come from the index.json asset, each with a text label and
 * a page number, and a row's thumbnail is the drawable named after its page. The choice travels
 * through Singleton.jumpToPage, which MainActivity reads when it resumes.
 */
package com.ellalio.shtcatalog3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Parallel arrays filled in onCreate, where one index refers to the same entry in each.
	 */
	private String[] indexNames;
	private int[] indexPages;
	private String[] indexImages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		listView = (ListView) findViewById(R.id.listViewIndex);

		// parse index
		try {
			JSONObject obj = new JSONObject(loadJSONFromAsset());
			JSONArray jarray = obj.getJSONArray("index");
			indexNames = new String[jarray.length()];
			indexPages = new int[jarray.length()];
			indexImages = new String[jarray.length()];
			for (int i = 0; i < jarray.length(); i++) {
				JSONObject oj = jarray.getJSONObject(i);
				indexNames[i] = oj.getString("text");
				indexPages[i] = oj.getInt("page");
				// The thumbnail name is th followed by page plus one, so page 4 uses the drawable
				// th5.
				indexImages[i] = "th" + (indexPages[i] + 1);
			}
			MyAdapter adapter = new MyAdapter(this, indexNames, indexImages);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} catch (JSONException e) {
			// On malformed JSON no adapter or click listener is set, so the list stays empty.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	public String loadJSONFromAsset() {
	    String json = null;
	    try {
	        InputStream is = getAssets().open("index.json");
	        // Reads the whole asset in a single read sized by available() and decodes it as UTF-8.
	        // An IOException makes the method return null.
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
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// MainActivity.onResume turns this page into a pager position and then resets it to -1.
		// finish closes the list.
		Singleton.getInstance().jumpToPage = indexPages[position];
		finish();
	}
	
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private String[] elements; // names of subject
		private String[] images;
	 
		public MyAdapter(Context context, String[] elements, String[] images) {
			mContext = context;
			this.elements = elements;
			this.images = images;
		}
	 
		@Override
		public int getCount() {
			return elements.length;
		}
	 
		@Override
		public Object getItem(int position) {
			return position;
		}
	 
		@Override
		public long getItemId(int position) {
			return position;
		}
	 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    // A new row is built on every call, and convertView is not reused.
		    LinearLayout layout = new LinearLayout(mContext);
		    layout.setOrientation(LinearLayout.HORIZONTAL);
		    layout.setPadding(15, 30, 15, 30);
		    layout.setBackgroundColor(Color.WHITE);

		    ImageView view = new ImageView(mContext);
		    Resources resource = getResources();
		    // getIdentifier returns 0 when no drawable with that name exists.
		    final int resourceId = resource.getIdentifier(images[position], "drawable",
		    		getPackageName());
		    view.setImageResource(resourceId);
		    layout.addView(view);

		    TextView text = new TextView(mContext);
		    text.setText(elements[position]);
		    text.setTextSize(16);
		    text.setTextColor(Color.BLACK);
		    text.setPadding(20, 0, 0, 0);
		    text.setLayoutParams(new LinearLayout.LayoutParams(
		    		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		    text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		    layout.addView(text);
			
			return layout;
		}
	}

}
