/*
 * Shared helpers for the tests. launch resolves the launcher intent through the package manager
 * and runs setup on that activity, so tests begin where a device would without naming the main
 * activity. page returns the CustomWebView of the fragment the pager currently shows. The start
 * test prints the title, the page count, the current page and its image path.
 */
package com.ellalio.shtcatalog3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The app's start under Robolectric, its Android host, as a device starts it: Robolectric creates
// CatalogApplication from the manifest, then the activity that the launcher intent resolves to runs.
// Run by the README's start command (mvn test -Dtest=Start); not part of mvn test.
@RunWith(RobolectricTestRunner.class)
public class Start {
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> type = Class.forName(launcher.getComponent().getClassName());
		// asSubclass throws ClassCastException if the resolved launcher class is not an Activity.
		return Robolectric.buildActivity(type.asSubclass(Activity.class), launcher).setup();
	}

	// the web view of the page the pager shows
	public static CustomWebView page(Activity activity) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// This relies on the current page's view already existing; getView is null before that
		// fragment's onCreateView runs.
		Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return (CustomWebView) fragment.getView().findViewById(R.id.webView);
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		String html = shadowOf(page(activity)).getLastLoadDataWithBaseURL().data;
		// The page number is shown 1-based; (?s) lets .* cross line breaks, and the group keeps
		// the first img src.
		System.out.println(activity.getTitle() + ": " + pager.getAdapter().getCount() + " pages, showing page "
				+ (pager.getCurrentItem() + 1) + ", image " + html.replaceFirst("(?s).*<img src=\"([^\"]*)\".*", "$1"));
	}
}
