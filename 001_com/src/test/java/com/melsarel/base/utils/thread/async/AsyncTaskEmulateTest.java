package com.melsarel.base.utils.thread.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskEmulateTest {

	@Test
	public void prepareAndPostRunOnMainThreadAroundBackground() throws Exception {
		final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
		final Thread main = Looper.getMainLooper().getThread();

		AsyncTask<Void, String, String> task = AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				calls.add("prepare main=" + (Thread.currentThread() == main));
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<String>() {
			@Override
			public String call(AsyncTaskEmulate.IProgressListener listener) {
				calls.add("background main=" + (Thread.currentThread() == main));
				return "result";
			}
		}, new AsyncTaskEmulate.PostCall<String>() {
			@Override
			public void handle(String result) {
				calls.add("post " + result + " main=" + (Thread.currentThread() == main));
			}
		}, null);
		task.get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("prepare main=true", "background main=false", "post result main=true"), calls);
	}
}
