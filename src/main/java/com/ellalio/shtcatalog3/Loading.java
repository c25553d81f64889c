/*
 * Sends one add-to-cart request over HTTP and reports the outcome with a spinner, a status text
 * and an optional variant list. onCreate reads the serial from the SERIAL_MESSAGE extra and calls
 * requestAdd, which resets state and runs a MakeRequestTask on baseURL plus the serial.
 * onPostExecute parses the JSON reply and sets state and the message. For an ASK reply it fills
 * the list, and a tapped row calls requestAdd again with that row's key.
 */
package com.ellalio.shtcatalog3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

// Adds an article to the cart; when the server asks for a choice,
// a list of variants is shown and a clicked row is requested again
public class Loading extends Activity implements View.OnClickListener {
	/**
	 * The serial or variant key is appended directly as the value of the artnr query parameter.
	 */
	public static final String baseURL = Singleton.shopURL + "15698_DE.htm?artnr=";
        
	// request state: 0 = pending, 1 = success, 2 = unsuccessful, 3 = choice needed
	private int state = 0;
	private ListView listView;
	private TextView textView;
	private ProgressBar spinner;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        String message = intent.getStringExtra(MainActivity.SERIAL_MESSAGE);
		textView = (TextView) findViewById(R.id.loadingStatus);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.loadingLayout);
		layout.setOnClickListener(this);
		spinner = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.listView);
        requestAdd(message);
    }
    
	// shows the spinner and starts the add-to-cart request for the given serial
	public void requestAdd(String serial) {
		// Also runs when a variant row is clicked, so the old list is hidden and the state is
		// pending again while the new request loads.
		state = 0;
		textView.setText(R.string.event_adding_to_cart);
		spinner.setVisibility(View.VISIBLE);
		listView.setVisibility(View.INVISIBLE);
		// An AsyncTask can run only once, so each request, a variant retry included, gets a new
		// task.
		MakeRequestTask makeRequestTask = new MakeRequestTask(this);
		String serialURL = baseURL + serial;
		makeRequestTask.execute(serialURL);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.loading, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// request is no longer pending -> close
		if (state != 0) 
			finish();
	}
	
	/**
	 * Fetches the URL in the background, then handles the reply on the UI thread, where it updates
	 * the enclosing activity's views and state.
	 */
	private class MakeRequestTask extends AsyncTask<String, Void, String> {
		public Loading mContext;
		
        public MakeRequestTask(Loading context) {
        	mContext = context;
        }
        
		@Override
        protected String doInBackground( String... urls ) {	
			// Lines are joined without separators, so the reply reaches onPostExecute as one line.
			String response = "";
            for( String url : urls ) {
            	// Every request goes through the single HttpClient held by Singleton instead of a
            	// new client.
            	HttpClient client = Singleton.getInstance().httpClient;
                HttpResponse httpResponse;
                HttpGet httpGet = new HttpGet(url);
			
                try {
                	httpResponse = client.execute(httpGet);
                	InputStream content = httpResponse.getEntity().getContent();
			
                	BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
                	String s = "";
                	while ((s = buffer.readLine()) != null) {
                		response += s;
                	}
			
                } catch (Exception e) {
                	e.printStackTrace();
                	// Any failure yields an empty string. new JSONObject rejects it, so
                	// onPostExecute ends with state 2 and the failure message.
                	response = "";
              	}
            }
            return response;
		}
	        
	    @Override
	    protected void onPostExecute(String result) {
	    	String message = "";
	    	// The spinner is hidden for every outcome before the reply is parsed.
	    	spinner.setVisibility(View.INVISIBLE);
	    	try {
	    		JSONObject json = new JSONObject(result);
	    		String action = json.getString("action");
	    		if (action.equals("added")) {
	    			state = 1;
	    			message = getString(R.string.event_add_cart);
	    		} else if (action.equals("ASK")) {
	    			// articlelist maps each variant key to the text shown for it in the list.
	    			JSONObject articlelist = json.getJSONObject("articlelist");
	    			message = getString(R.string.event_choose);
	    			state = 3;
	    			// i starts at -1 and is raised before each store, so after reading n keys it
	    			// equals n - 1.
	    			int i = -1;
	    			String[] keys = new String[articlelist.length()];
	    			String[] values = new String[articlelist.length()];
	    			for (@SuppressWarnings("unchecked")
	    			Iterator<String> iter = articlelist.keys(); iter.hasNext();) {
	    				String key = iter.next();
	    				i++;
	    				keys[i] = key;
	    				try {
	    					String value = articlelist.getString(key);
	    					values[i] = value;
	    				} catch (JSONException e) {
	    					// Something went wrong!
	        				state = 2;
	        				message = getString(R.string.event_failed_add_cart);
	    					break;
	    				}
	    			}
	    			// The list is shown only when the loop reached the last key. With three
	    			// variants, i ends at 2 and matches values.length - 1. With an empty
	    			// articlelist both sides are -1, so an empty list is shown.
	    			if (i == values.length - 1) {
            			MyAdapter adapter = new MyAdapter(mContext, keys, values);
            			listView.setAdapter(adapter);
            			// Copied to a final local so the click listener can index it by the tapped
            			// row.
            			final String[] sIds = keys;
            			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            				@Override
            				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            					// Starts a fresh request for the chosen variant key, which hides
            					// this list and sets state back to pending.
            					mContext.requestAdd(sIds[position]);
            				}
						});
            			listView.setVisibility(View.VISIBLE);
	    			}
	    		} else if (action.equals("already in cart")) {
	    			// Treat as unsuccessful
	    			state = 2;
	    			message = getString(R.string.event_already_in_cart);
	    		} else if (action.equals("NOTFOUND")) {
	    			// Treat as unsuccessful
	    			state = 2;
	    			message = getString(R.string.event_not_found);
	    		} else {
	    			// Something else happened - treat as unsuccessful
	    			state = 2;
	    			message = getString(R.string.event_failed_add_cart);
	    		}
	    	} catch (JSONException e) {
	    		// Also reached when the reply lacks an action field or is not a JSON object.
	    		state = 2;
				message = getString(R.string.event_failed_add_cart);
			}
	    	// The message is shown in every case, the failure paths included.
	    	textView.setText(message);
	    }
	}
	
	/**
	 * Each row shows only the display text. ids holds the keys in the same order, but getView does
	 * not use it.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private String[] elements;
		public String[] ids;
 
		public MyAdapter(Context context, String[] keys, String[] elements) {
			mContext = context;
			this.elements = elements;
			this.ids = keys;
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
		    LinearLayout layout = new LinearLayout(mContext);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    layout.setPadding(15, 20, 15, 20);
		    layout.setBackgroundColor(Color.WHITE);

		    TextView text = new TextView(mContext);
		    text.setText(elements[position]);
		    text.setTextSize(16);
		    text.setTextColor(Color.BLACK);
		    text.setLayoutParams(new LinearLayout.LayoutParams(
		      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    text.setGravity(Gravity.LEFT);
		    layout.addView(text);

		    return layout;
		}
	}
}
