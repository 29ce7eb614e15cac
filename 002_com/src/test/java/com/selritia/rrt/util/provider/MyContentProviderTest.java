package com.selritia.rrt.util.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user name shared through the app's provider, UserContent.URI for all rows, URI/id for one. */
@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private Uri insert(String name) {
		ContentValues values = new ContentValues();
		values.put(UserContent.USER_NAME, name);
		return resolver.insert(UserContent.URI, values);
	}

	private List<String> names(Uri uri) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = resolver.query(uri, new String[] {UserContent.USER_NAME}, null, null, "_id");
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	@Test
	public void storesReadsChangesAndDeletesUserNames() {
		Uri first = insert("王小明");
		Uri second = insert("张小红");
		assertEquals(Arrays.asList("王小明", "张小红"), names(UserContent.URI));
		assertEquals(Arrays.asList("张小红"), names(second));

		ContentValues rename = new ContentValues();
		rename.put(UserContent.USER_NAME, "王大明");
		assertEquals(1, resolver.update(first, rename, null, null));
		assertEquals(1, resolver.delete(UserContent.URI, UserContent.USER_NAME + "=?", new String[] {"张小红"}));
		assertEquals(Arrays.asList("王大明"), names(UserContent.URI));
	}

	@Test
	public void typesTellAllRowsFromOne() {
		assertEquals("vnd.android.cursor.dir/vnd.paad.elemental", resolver.getType(UserContent.URI));
		assertEquals("vnd.android.cursor.item/vnd.paad.elemental",
				resolver.getType(ContentUris.withAppendedId(UserContent.URI, 1)));
	}
}
