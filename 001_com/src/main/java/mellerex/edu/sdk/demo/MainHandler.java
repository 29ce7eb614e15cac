package mellerex.edu.sdk.demo;

import android.os.Handler;
import android.os.Message;

import mellerex.edu.sdk.client.SdkClient;

/**
 * Shows the SDK's answers in the demo's status text.
 */
class MainHandler extends Handler {
	static final int REQUEST_DEFAULT_WORKSPACE = 1;
	static final int REQUEST_SC_DEFAULT_WORKSPACE = 2;
	static final int REQUEST_DEVICE_ADMIN = 3;

	private final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = (String) msg.obj;
		if (msg.arg1 == SdkClient.RESULT_OK && msg.what == REQUEST_DEFAULT_WORKSPACE) {
			activity.token = text;
		}
		activity.statusText.setText((activity.pendingTitle == null ? "" : activity.pendingTitle + ": ") + text);
	}
}
