package com.pelmetia.txtw.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pelmetia.txtw.start.ScreenDump;

/** The app's start (README): run alone with -Dtest=ShowScreen, never in the normal test run. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

	@Test
	public void show() throws Exception {
		ScreenDump.showFromProperties();
	}
}
