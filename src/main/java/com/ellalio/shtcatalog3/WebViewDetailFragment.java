/*
 * Builds one catalog page as a small HTML document in a CustomWebView. The page's drawable image
 * spans the width, and a script lays buttons over it at percent offsets; each button calls
 * Catalog.itemClicked with its serial. newInstance keeps the position in the fragment's arguments,
 * which survive when the system recreates the fragment, and onCreateView reads it back.
 */
package com.ellalio.shtcatalog3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Shows one catalog page: its image across the width, with the page's article buttons over it
public class WebViewDetailFragment extends Fragment {
	private static final String ARG_POSITION = "position";

	public static WebViewDetailFragment newInstance(int position) {
		WebViewDetailFragment fragment = new WebViewDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_full_screen_webview, container, false);
		// A fragment made without newInstance has no arguments and fails here.
		int position = getArguments().getInt(ARG_POSITION);
		CustomWebView webView = (CustomWebView) view.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Once loaded, the page asks the bridge for its buttons, which arrive through addButtons.
		String html = "<html><body style=\"margin:0\"><div id=\"page\" style=\"position:relative\">"
				+ "<img src=\"file:///android_res/drawable/" + Singleton.getImage(position)
				+ ".png\" style=\"width:100%;display:block\"></div><script>"
				+ "function addButtons(text) { var buttons = JSON.parse(text) || [];"
				+ " buttons.forEach(function(b) { var e = document.createElement('button');"
				+ " e.textContent = b.text;"
				+ " e.style.cssText = 'position:absolute;left:' + b.x + '%;top:' + b.y + '%';"
				+ " e.onclick = function() { Catalog.itemClicked(b.serial); };"
				+ " document.getElementById('page').appendChild(e); }); }"
				+ "window.onload = function() { Catalog.getButtons('" + position + "'); };"
				+ "</script></body></html>";
		webView.loadDataWithBaseURL("file:///android_res/", html, "text/html", "UTF-8", null);
		return view;
	}
}
