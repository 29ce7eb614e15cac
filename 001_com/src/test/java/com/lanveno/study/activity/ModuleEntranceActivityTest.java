package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.lanveno.study.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study menu starts the simulated experiments or the synced textbooks. */
@RunWith(RobolectricTestRunner.class)
public class ModuleEntranceActivityTest {

	@Test
	public void eachButtonStartsItsModule() {
		ModuleEntranceActivity activity = Robolectric.buildActivity(ModuleEntranceActivity.class).setup().get();
		Button experiments = (Button) activity.findViewById(R.id.turn_to_Emulation_experiment);
		Button textbooks = (Button) activity.findViewById(R.id.turn_to_synchronization_teach_first_in);
		assertEquals(activity.getString(R.string.str_emulation_experiment), experiments.getText().toString());

		experiments.performClick();
		assertEquals(EmulationExperiment.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		textbooks.performClick();
		assertEquals(SynchronizationTeachFirstIn.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
