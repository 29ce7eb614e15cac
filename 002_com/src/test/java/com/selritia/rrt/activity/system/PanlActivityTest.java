package com.selritia.rrt.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import com.selritia.rrt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The panel opens with its two tabs in the action bar and a page for each, and the tabs switch the pages. */
@RunWith(RobolectricTestRunner.class)
public class PanlActivityTest {

	@Test
	public void panelKeepsItsTabsInTheActionBarAndTheSecondTabShowsTheSecondPage() throws Exception {
		PanlActivity panel = Robolectric.buildActivity(PanlActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = panel.findViewById(R.id.viewPager);
		// the tabs stay in the action bar: no page holds them
		assertNotNull(panel.findViewById(R.id.radiogroup));
		assertNull(pager.findViewById(R.id.radiogroup));

		((RadioButton) panel.findViewById(R.id.rdbbtn_second)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
	}
}
