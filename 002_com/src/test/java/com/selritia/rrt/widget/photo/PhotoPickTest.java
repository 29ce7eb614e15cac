package com.selritia.rrt.widget.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selritia.rrt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Photos picked from the albums (MediaStore) or taken and cropped, handed to OnOperateReturnListener. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

	/** The device's media store: the image rows inserted through the content resolver. */
	public static class Media extends ContentProvider {
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				return null;
			}
			values.put(MediaStore.Images.Media._ID, rows.size() + 1);
			rows.add(values);
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = rows.size() - 1; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i >= 0; i--) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = rows.get(i).get(projection[c]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		/** Scans the camera's file:// output on its way out (targetSdk 19); the file keeps its own uri here. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final List<ArrayList<ImageItem>> results = new ArrayList<ArrayList<ImageItem>>();
	private Activity host;
	private PhotoUtil photoUtil;

	@Before
	public void setUp() {
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		photoUtil = new PhotoUtil(host);
		photoUtil.setOnOperateReturnListener(new PhotoUtil.OnOperateReturnListener() {
			@Override
			public void doResult(ArrayList<ImageItem> imageSelected) {
				results.add(imageSelected);
			}
		});
		photoUtil.showDialogChoice();
	}

	private static File jpeg(String name, int width, int height) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static void addImage(String album, String bucketId, File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Lays the grid out and returns its child at position. */
	private static View cell(GridView grid, int position) {
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 2000);
		return grid.getChildAt(position);
	}

	private static void done(Activity screen) {
		((ViewGroup) screen.findViewById(R.id.linearlayout_right)).getChildAt(0).performClick();
	}

	/** Starts the screen the activity started last, with that intent. */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result the screen set back to the activity that started it. */
	private static void answer(Activity from, Activity screen) {
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The host's onActivityResult: the screen's result goes to PhotoUtil with the request code it was started for. */
	private void deliver(Activity screen) {
		int requestCode = shadowOf(host).getNextStartedActivityForResult().requestCode;
		photoUtil.handleActivityForResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The camera app: a portrait picture written where the app asked, then RESULT_OK. */
	private void camera() throws Exception {
		ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(jpeg(shot.getName(), 200, 300).renameTo(shot));
		photoUtil.handleActivityForResult(camera.requestCode, Activity.RESULT_OK, null);
	}

	@Test
	public void picksPhotosFromAnAlbum() throws Exception {
		addImage("Camera", "b1", jpeg("a.jpg", 60, 80));
		addImage("Screenshots", "b2", jpeg("s.jpg", 60, 80));
		addImage("Camera", "b1", jpeg("b.jpg", 60, 80));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();

		PhotoAlbumActivity albums = follow(host, PhotoAlbumActivity.class);
		GridView albumGrid = (GridView) albums.findViewById(R.id.photo_gv_image_album);
		assertEquals("Camera", ((TextView) cell(albumGrid, 0).findViewById(R.id.photo_tv_name)).getText().toString());
		assertEquals("2", ((TextView) cell(albumGrid, 0).findViewById(R.id.tv_count)).getText().toString());
		assertEquals("Screenshots", ((TextView) cell(albumGrid, 1).findViewById(R.id.photo_tv_name)).getText().toString());
		albumGrid.performItemClick(cell(albumGrid, 0), 0, 0);

		PhotoMutilSelectImageActivity select = follow(albums, PhotoMutilSelectImageActivity.class);
		GridView imageGrid = (GridView) select.findViewById(R.id.gv_image_select);
		imageGrid.performItemClick(cell(imageGrid, 0), 0, 0);
		imageGrid.performItemClick(cell(imageGrid, 1), 1, 1);
		assertEquals(View.VISIBLE, cell(imageGrid, 1).findViewById(R.id.photo_iv_selected).getVisibility());
		done(select);
		answer(albums, select);
		deliver(albums);

		assertEquals(1, results.size());
		assertEquals(2, results.get(0).size());
		assertTrue(results.get(0).get(0).getImagePath().endsWith("b.jpg"));
		assertTrue(results.get(0).get(1).getImagePath().endsWith("a.jpg"));
	}

	@Test
	public void takesAPhotoAndCropsIt() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		camera();

		PhotoCropActivity crop = follow(host, PhotoCropActivity.class);
		assertEquals("重拍", ((Button) crop.findViewById(R.id.photo_btn_crop_cancel)).getText().toString());
		crop.findViewById(R.id.photo_btn_crop_crop).performClick();
		deliver(crop);

		assertEquals(1, results.get(0).size());
		String path = results.get(0).get(0).getImagePath();
		assertTrue(path.endsWith("head.jpg"));
		Bitmap cropped = BitmapFactory.decodeFile(path);
		assertEquals(160, cropped.getWidth());
		assertEquals(240, cropped.getHeight());
	}

	/** "重拍" on the crop screen takes the photo again instead of handing one over. */
	@Test
	public void retakeStartsTheCameraAgain() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		camera();
		PhotoCropActivity crop = follow(host, PhotoCropActivity.class);
		crop.findViewById(R.id.photo_btn_crop_cancel).performClick();
		deliver(crop);

		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
		assertTrue(results.isEmpty());
	}
}
