/*
 * A WebView driven by a listener, which is the hosting Activity, and reached from page scripts
 * through a bridge object named Catalog. A script call to getButtons asks the listener for a
 * page's button data and hands it back by running the page's addButtons function. itemClicked is
 * passed straight to the listener.
 */
package com.ellalio.shtcatalog3;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	public CustomWebViewListener mListener;
	private Handler handler = new Handler();

	public interface CustomWebViewListener {
		public void itemClicked(String serial);
		public String getButtons(int page);
	}
	
	public CustomWebView(Context context) {
		super(context);
		initWebView(context);
	}
	
	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}
	
	private void initWebView(Context context) {
		// The context must implement CustomWebViewListener, otherwise this cast throws
		// ClassCastException while the view is being built.
		mListener = (CustomWebViewListener) context;
		addJavascriptInterface(new WebAppInterface(this), "Catalog");
	}
	
	// on touch down, nudge the scroll position by one pixel and back
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if(event.getAction() == MotionEvent.ACTION_DOWN) {
	        int ty = getScrollY();
	        this.scrollTo(getScrollX(),getScrollY()+1);    
	        this.scrollTo(getScrollX(),ty);
	    }
	    return super.onTouchEvent(event);
	}
	
	/* Interface between Web content and Java code */
	public class WebAppInterface {
	    CustomWebView webView;
	 
	    WebAppInterface(CustomWebView cwv){
	    	webView = cwv;
	    }
	     
	    @JavascriptInterface
	    public void getButtons(String page) {
	    	// A page argument that is not an integer makes parseInt throw NumberFormatException.
	    	final String buttons = mListener.getButtons(Integer.parseInt(page));
	    	// Bridge calls arrive off the UI thread, so loadUrl is posted to the handler, which
	    	// belongs to the thread that built the view.
	    	handler.post(new Runnable() {
	    	    @Override
	    	    public void run() {
			    	webView.loadUrl("javascript:addButtons('" + buttons + "')");
	    	    }
	    	});
	    }
	    
	    @JavascriptInterface
	    public void itemClicked(String itemId){
	       	mListener.itemClicked(itemId);
	    }
	}

}
