package com.melsarel.base.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tables from a DBConfig through DataBaseHelper; DataBaseDao add/query/update/delete. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseDaoTest {

	public static class NoteEntity extends AbstractBaseModel {
		public int id;
		public String title;
		public long time;
		public boolean done;
	}

	private Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void crudThroughDaoOnTablesAddedAfterConfig() {
		ArrayList<Class<? extends AbstractBaseModel>> beans = new ArrayList<Class<? extends AbstractBaseModel>>();
		DBConfig config = new DBConfig("crud.db", 1, beans);
		beans.add(NoteEntity.class); // as AbstractDataBaseDao fills its list after making the config
		DataBaseDao<NoteEntity, Integer> dao = new DataBaseDao<NoteEntity, Integer>("NoteEntity", ctx, config) {};

		NoteEntity note = new NoteEntity();
		note.title = "it's";
		note.time = 5000000000L;
		long id = dao.add(note);
		dao.add(new NoteEntity());
		assertTrue(id > 0);

		List<NoteEntity> rows = dao.query(null, "title = ?", new String[] { "it's" }, null, null, null, null);
		assertEquals(1, rows.size());
		assertEquals(id, rows.get(0).id);
		assertEquals(5000000000L, rows.get(0).time);

		note = rows.get(0);
		note.done = true;
		assertEquals(1, dao.update(note, "id=" + id));
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("title", "renamed");
		assertEquals(1, dao.update(values, "id=" + id));
		List<Map<String, Object>> maps = dao.query("SELECT title, done FROM NoteEntity WHERE id = ?", new String[] { "" + id });
		assertEquals("renamed", maps.get(0).get("title"));
		assertEquals(1L, maps.get(0).get("done"));

		assertEquals(1, dao.delete("id=" + id));
		assertEquals(1, dao.query(null, null, null, null, null, null, null).size());
	}

	@Test
	public void olderConfigOverNewerDatabaseRecreatesTables() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("down.db"), null);
		old.execSQL("CREATE TABLE NoteEntity (id INTEGER PRIMARY KEY, title TEXT)");
		old.execSQL("INSERT INTO NoteEntity (title) VALUES ('stale')");
		old.setVersion(2);
		old.close();

		ArrayList<Class<? extends AbstractBaseModel>> beans = new ArrayList<Class<? extends AbstractBaseModel>>();
		beans.add(NoteEntity.class);
		DataBaseHelper helper = new DataBaseHelper(ctx, new DBConfig("down.db", 1, beans));
		SQLiteDatabase db = helper.openDatabase(ctx, true);
		assertEquals(1, db.getVersion());
		db.execSQL("INSERT INTO NoteEntity (title, time, done) VALUES ('new', 1, 0)");
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "NoteEntity"));
		helper.closeDatabase(db);
	}
}
