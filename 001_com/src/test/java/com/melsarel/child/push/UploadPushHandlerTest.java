package com.melsarel.child.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.child.GuardSession;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.service.PushService;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.pelmetia.txtw.stubs.IcChildHandler;
import com.pelmetia.txtw.stubs.IcPushHandler;
import com.pelmetia.txtw.stubs.IcUploadHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * On the parent side's request (push uploadLog / dbUpload) the device zips a day's log, or its database and
 * settings, puts the zip on the file server and reports its path.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPushHandlerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logOfADayAndDatabaseAreUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int bindId = GuardSession.signIn(ctx, "860000000014001", "13300014001");
		File log = new File(FileUtil.FileLogUtil.getLogFileDir(), "2026-12-01");
		FileOutputStream out = new FileOutputStream(log);
		out.write("2026-12-01 08:00:00 TxtwService: 锁屏\n".getBytes(StandardCharsets.UTF_8));
		out.close();
		FamilyNumberEntity dad = new FamilyNumberEntity();
		dad.setName("爸爸");
		dad.setNumber("13800007701");
		dad.setType(1);
		new FamilyNumberDao(ctx).saveOrUpdateFamilyEntity(dad);
		IcPushHandler.push(bindId, "uploadLog", "{\"operate\":\"uploadLog\",\"date\":\"2026-12-01\"}");
		IcPushHandler.push(bindId, "dbUpload", "");

		Robolectric.buildService(PushService.class).create();

		TestServer.waitFor(() -> IcChildHandler.logUploads(bindId).size() == 2);
		Map<String, JSONObject> byKind = new HashMap<String, JSONObject>();
		for (com.alibaba.fastjson.JSONObject u : IcChildHandler.logUploads(bindId)) {
			byKind.put(u.getString("kind"), new JSONObject(u.toJSONString()));
		}
		assertEquals("2026-12-01", byKind.get("log").getString("date"));
		Map<String, byte[]> logZip = unzip(IcUploadHandler.file(byKind.get("log").getString("path")));
		assertEquals("2026-12-01 08:00:00 TxtwService: 锁屏\n", new String(logZip.get("2026-12-01"), StandardCharsets.UTF_8));
		Map<String, byte[]> appData = unzip(IcUploadHandler.file(byKind.get("db").getString("path")));
		assertTrue(appData.keySet().toString(), appData.containsKey("file/db.zip") && appData.containsKey("file/sp.zip"));
		TreeSet<String> db = new TreeSet<String>(unzip(appData.get("file/db.zip")).keySet());
		assertTrue(db.toString(), db.contains("databases/txtw.db"));
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws Exception {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			entries.put(e.getName(), bytes.toByteArray());
		}
		return entries;
	}
}
