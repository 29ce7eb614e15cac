package mellerex.edu.sdk.demo;

import android.view.View;
import android.widget.Button;

/**
 * Asks the SDK for device_admin; the answer arrives in MainHandler.
 */
class DeviceAdminClickListener implements View.OnClickListener {
	private final MainActivity activity;

	DeviceAdminClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingTitle = ((Button) v).getText().toString();
		activity.sdkClient.request("device_admin", MainHandler.REQUEST_DEVICE_ADMIN, activity.handler);
	}
}
