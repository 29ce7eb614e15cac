package com.melsarel.base.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.PrepareListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;
import com.pelmetia.txtw.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** DownloadTaskManager against the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context ctx = RuntimeEnvironment.getApplication();
	private File data;
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		data = tmp.newFolder("data");
		server = new StandInServer(0, data);
	}

	@After
	public void tearDown() throws Exception {
		// the manager posts its download-count broadcast from a thread of its own: let it land in this test
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	@Test
	public void downloadsStopsAndResumesWithRange() throws Exception {
		byte[] bytes = serve("book.zip", 2 << 20);
		DownloadTaskManager manager = DownloadTaskManager.getInstance(ctx);
		final long[] prepared = new long[2];
		final int[] progress = { -1 };
		DownloadFileState[] stopped = new DownloadFileState[1];
		DownloadTask task = manager.startDownloadEntitys(entity("book.zip"), into(stopped));
		task.addDownloadTaskPrepareListener(new PrepareListener() {
			@Override
			public void onPreExecute(int prePercentage, long webFileLength) {
				prepared[0] = webFileLength;
			}
		});
		task.addDownloadTaskProgressUpdateListener(new ProgressUpateListener() {
			@Override
			public boolean onProgressUpdate(int percentage, long bytePerSecond) {
				progress[0] = percentage;
				return true;
			}
		});
		Gate gate = new Gate(1 << 20);
		task.setUpdateDownloadBytes(gate);
		assertTrue(gate.reached.await(20, TimeUnit.SECONDS));
		manager.stopDownload(url("book.zip"));
		gate.release.countDown();

		assertEquals(DownloadTask.STATE_STOP_BY_SELF, await(stopped).state);
		assertEquals(bytes.length, prepared[0]);
		assertTrue(progress[0] > 0 && progress[0] <= 50);
		DownloadEntity row = new DownloadDao(ctx).getDownloadEntityByUrl(url("book.zip"));
		assertEquals(DownloadTask.STATE_STOP_BY_SELF, row.getStatus());

		// a new entity for the same URL picks up the row and the bytes already on disk
		DownloadFileState[] done = new DownloadFileState[1];
		manager.startDownloadEntitys(entity("book.zip"), into(done)).addDownloadTaskPrepareListener(new PrepareListener() {
			@Override
			public void onPreExecute(int prePercentage, long webFileLength) {
				prepared[1] = prePercentage;
			}
		});
		DownloadFileState state = await(done);
		assertEquals(1, state.state);
		assertTrue(prepared[1] >= progress[0]);
		assertArrayEquals(bytes, Files.readAllBytes(new File(state.savePath).toPath()));
		row = new DownloadDao(ctx).getDownloadEntityByUrl(url("book.zip"));
		assertEquals(state.id, row.getId());
		assertEquals(2, row.getStatus());
	}

	@Test
	public void stoppingARunningTaskStartsTheWaitingOne() throws Exception {
		DownloadTaskManager manager = DownloadTaskManager.getInstance(ctx);
		Gate[] gates = new Gate[DownloadTaskManager.TASK_MAX_NUMBER];
		DownloadFileState[][] results = new DownloadFileState[gates.length][1];
		for (int i = 0; i < gates.length; i++) {
			serve("f" + i, 1 << 16);
			gates[i] = new Gate(1);
			manager.startDownloadEntitys(entity("f" + i), into(results[i])).setUpdateDownloadBytes(gates[i]);
		}
		for (Gate gate : gates) {
			assertTrue(gate.reached.await(20, TimeUnit.SECONDS));
		}
		DownloadFileState[] missing = new DownloadFileState[1];
		manager.startDownloadEntitys(entity("missing.bin"), into(missing));

		manager.stopDownload(url("f0"));
		gates[0].release.countDown();
		// the waiting task gets the freed slot; its file is not on the server (404)
		assertEquals(DownloadTask.STATE_SOCKET_TIMEOUT, await(missing).state);
		assertEquals(DownloadTask.STATE_SOCKET_TIMEOUT, new DownloadDao(ctx).getDownloadEntityByUrl(url("missing.bin")).getStatus());

		for (int i = 1; i < gates.length; i++) {
			gates[i].release.countDown();
			assertEquals(1, await(results[i]).state);
		}
		assertEquals(DownloadTask.STATE_STOP_BY_SELF, await(results[0]).state);
	}

	@Test
	public void resumeAnsweredWithTheWholeFileStoresItOnce() throws Exception {
		byte[] bytes = serve("whole.bin", 1 << 16);
		// a server that ignores Range and always sends the whole file (200)
		HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		whole.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		whole.start();
		try {
			DownloadEntity entity = entity("whole.bin");
			entity.setUrl("http://127.0.0.1:" + whole.getAddress().getPort() + "/whole.bin");
			// a download stopped earlier left its row and its first bytes in the cache file
			DownloadFileUtil.saveDownloadEntity(ctx, entity);
			new File(entity.getSaveDirPath()).mkdirs();
			Files.write(new File(entity.getSaveDirPath(), entity.getSaveFileName() + ".tmp").toPath(), Arrays.copyOf(bytes, 5000));
			DownloadFileState[] done = new DownloadFileState[1];
			DownloadTaskManager.getInstance(ctx).startDownloadEntitys(entity, into(done));
			DownloadFileState state = await(done);
			assertEquals(1, state.state);
			assertArrayEquals(bytes, Files.readAllBytes(new File(state.savePath).toPath()));
		} finally {
			whole.stop(0);
		}
	}

	private String url(String name) {
		return "http://127.0.0.1:" + server.getPort() + "/" + name;
	}

	private byte[] serve(String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		new Random(size).nextBytes(bytes);
		Files.write(new File(data, name).toPath(), bytes);
		return bytes;
	}

	private DownloadEntity entity(String name) {
		DownloadEntity entity = new DownloadEntity();
		entity.setUrl(url(name));
		entity.setDisplayName(name);
		entity.setAutoChooseFilePath(1); // no SD card under Robolectric: phone memory
		return entity;
	}

	private static CompleteListener into(final DownloadFileState[] result) {
		return new CompleteListener() {
			@Override
			public void onPostExecute(DownloadFileState state) {
				result[0] = state;
			}
		};
	}

	/** Runs the main looper (where DownloadTask delivers) until the listener has its result. */
	private static DownloadFileState await(DownloadFileState[] result) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (result[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertNotNull(result[0]);
		return result[0];
	}

	/** Holds the download thread once 'from' bytes are read, until released. */
	private static class Gate implements UpdateDownloadBytesInterface {
		final CountDownLatch reached = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final long from;
		long read;

		Gate(long from) {
			this.from = from;
		}

		@Override
		public void updateBytes(int length) {
			read += length;
			if (read >= from && reached.getCount() > 0) {
				reached.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
