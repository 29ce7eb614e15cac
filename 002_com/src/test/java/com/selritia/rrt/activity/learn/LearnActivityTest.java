package com.selritia.rrt.activity.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.practice.PracticeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The learning hub (started by nothing in the app: opened as its own screen). */
@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

	@Test
	public void opensSyncLearningAndDailyPractice() {
		LearnActivity hub = Robolectric.buildActivity(LearnActivity.class).setup().get();

		hub.findViewById(R.id.rlayout_tongbuxue).performClick();
		assertEquals(AudioBooksActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		hub.findViewById(R.id.rlayout_tiantianlian).performClick();
		assertEquals(PracticeTabActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// the wrong-question book is not built yet: its tile opens nothing
		hub.findViewById(R.id.rlayout_cuotiben).performClick();
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
