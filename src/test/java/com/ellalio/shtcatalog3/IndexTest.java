/*
 * Opens the index from the main activity's menu and checks that it lists SECTIONS in order, each
 * row with an icon first and the title second. Tapping a section must then finish the index and
 * leave the main pager on that section's page.
 */
package com.ellalio.shtcatalog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
	private static final String[] SECTIONS = {"Garden", "Furniture", "Lighting", "Kitchen", "Tableware",
			"Bathroom", "Bedroom", "Textiles", "Fashion", "Toys", "Tools", "Gifts"};

	@Test
	public void tappedSectionTurnsThePagerToItsPage() throws Exception {
		ActivityController<? extends Activity> main = Start.launch();
		assertTrue(shadowOf(main.get()).clickMenuItem(R.id.action_index));
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		// main is paused while the index runs and resumed after it finishes, as on a device, so
		// the pager is checked only after onResume.
		main.pause();

		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		ListView list = (ListView) index.findViewById(R.id.listViewIndex);
		assertEquals(SECTIONS.length, list.getAdapter().getCount());
		for (int i = 0; i < SECTIONS.length; i++) {
			LinearLayout row = (LinearLayout) list.getAdapter().getView(i, null, list);
			assertNotNull(SECTIONS[i], ((ImageView) row.getChildAt(0)).getDrawable());
			assertEquals(SECTIONS[i], ((TextView) row.getChildAt(1)).getText().toString());
		}
		shadowOf(list).performItemClick(2);
		assertTrue(index.isFinishing());

		main.resume();
		// Tapping row 2, Lighting, must land on pager item 27; the mapping comes from the app and
		// is not computed here.
		assertEquals(27, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());
	}
}
