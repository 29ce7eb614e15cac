package mellerex.edu.sdk.client;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the maker's education SDK: an app id and the server it talks to. A request runs on
 * its own thread and hands the answer (or the error text) to the caller's handler.
 */
public class SdkClient {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ERROR = 1;

	private final String appId;
	private final String serverUrl;

	private SdkClient(String appId, String serverUrl) {
		this.appId = appId;
		this.serverUrl = serverUrl;
	}

	/** The server address is a setting: system property sdk.server, the caller's address by default. */
	public static SdkClient create(String appId, String serverUrl) {
		return new SdkClient(appId, System.getProperty("sdk.server", serverUrl));
	}

	public String getAppId() {
		return appId;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * GETs serverUrl?appId=..&action=action; the handler gets a message with what = requestCode,
	 * arg1 RESULT_OK or RESULT_ERROR and obj the answer text.
	 */
	public void request(final String action, final int requestCode, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(requestCode);
				try {
					String sep = serverUrl.indexOf('?') < 0 ? "?" : "&";
					HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + sep + "appId=" + appId
							+ "&action=" + action).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = null;
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						in = conn.getInputStream();
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						if (in != null) {
							in.close();
						}
						conn.disconnect();
					}
					msg.arg1 = RESULT_OK;
					msg.obj = out.toString("UTF-8");
				} catch (Exception e) {
					msg.arg1 = RESULT_ERROR;
					msg.obj = e.toString();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
