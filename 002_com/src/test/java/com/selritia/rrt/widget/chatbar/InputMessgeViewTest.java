package com.selritia.rrt.widget.chatbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.widget.photo.ImageItem;
import com.selritia.rrt.widget.photo.PhotoAlbumActivity;
import com.selritia.rrt.widget.photo.PhotoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The chat bar collects text, album photos and a recorded voice note, plays the note and submits all. */
@RunWith(RobolectricTestRunner.class)
public class InputMessgeViewTest {

	private Activity host;
	private InputMessgeView bar;
	private final List<Object[]> submitted = new ArrayList<Object[]>();
	private MediaPlayer player;

	@Before
	public void setUp() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		bar = new InputMessgeView(host);
		host.setContentView(bar);
		bar.setOnSubmitClickListener(new InputMessgeView.OnSubmitClickListener() {
			@Override
			public void onSubmitClick(ArrayList<String> imagePaths, File audio, String content) {
				submitted.add(new Object[] {imagePaths, audio, content});
			}
		});
	}

	@After
	public void tearDown() {
		bar.onDestory();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) bar.findViewById(id)).getText().toString();
	}

	/** Records for about two seconds (the bar counts seconds on its timer) and stops. */
	private void recordNote() throws Exception {
		bar.findViewById(R.id.btn_record).performClick();
		bar.findViewById(R.id.btn_record_start).performClick();
		Thread.sleep(2300);
		shadowOf(Looper.getMainLooper()).idle();
		bar.findViewById(R.id.btn_record_start).performClick();
	}

	/** true when the play button starts the bar's player, which was not playing before */
	private boolean playsNote() {
		boolean before = player.isPlaying();
		bar.findViewById(R.id.imgbtn_play).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return !before && player.isPlaying();
	}

	private void pickPhotos(String... paths) {
		bar.findViewById(R.id.btn_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		assertEquals(PhotoAlbumActivity.class.getName(),
				shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
		ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.imagePath = path;
			chosen.add(item);
		}
		bar.handleActivityForResult(PhotoUtil.SELECT_PICTURE_MUTIL, Activity.RESULT_OK,
				new Intent().putExtra(PhotoUtil.IMAGE_SELECTED, chosen));
	}

	@Test
	public void sendsTextPhotosAndVoiceNoteThenTakesTheNextNote() throws Exception {
		recordNote();
		assertEquals(View.VISIBLE, bar.findViewById(R.id.llayout_play).getVisibility());
		assertNotEquals("00:00", text(R.id.txt_time_total));
		assertEquals(text(R.id.txt_record_time), text(R.id.txt_time_total));
		assertTrue(playsNote());
		pickPhotos("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
		assertEquals("2", text(R.id.txt_number));
		((EditText) bar.findViewById(R.id.edit_content)).setText("今天的作业");

		bar.findViewById(R.id.btn_submit).performClick();
		assertEquals(1, submitted.size());
		assertEquals(2, ((List<?>) submitted.get(0)[0]).size());
		assertTrue(((File) submitted.get(0)[1]).getName().endsWith(".mp3"));
		assertEquals("今天的作业", submitted.get(0)[2]);
		assertEquals(View.GONE, bar.findViewById(R.id.txt_number).getVisibility());
		assertEquals("", text(R.id.edit_content));

		recordNote();
		assertTrue(playsNote());
	}

	/** Submitting while a note records ends that recording; the next note records, stops and plays. */
	@Test
	public void submitWhileRecordingEndsTheRecording() throws Exception {
		bar.findViewById(R.id.btn_record).performClick();
		bar.findViewById(R.id.btn_record_start).performClick();
		bar.findViewById(R.id.btn_submit).performClick();
		assertTrue(((File) submitted.get(0)[1]).getName().endsWith(".mp3"));

		recordNote();
		assertFalse(bar.findViewById(R.id.btn_record_start).isSelected());
		assertTrue(playsNote());
	}

	/** Deleting the note drops its file and hides the player; a new note then records and plays. */
	@Test
	public void deletedNoteMakesRoomForANewOne() throws Exception {
		recordNote();
		bar.findViewById(R.id.imgbtn_delete).performClick();
		assertEquals(View.GONE, bar.findViewById(R.id.llayout_play).getVisibility());
		assertEquals(View.GONE, bar.findViewById(R.id.txt_has_audio).getVisibility());

		recordNote();
		assertNotEquals("00:00", text(R.id.txt_time_total));
		assertTrue(playsNote());
	}
}
