package mellerex.edu.sdk.demo;

import android.view.View;
import android.widget.Button;

/**
 * Asks the SDK for default_workspace; the answer arrives in MainHandler.
 */
class FirstClickListener implements View.OnClickListener {
	private final MainActivity activity;

	FirstClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingTitle = ((Button) v).getText().toString();
		activity.sdkClient.request("default_workspace", MainHandler.REQUEST_DEFAULT_WORKSPACE, activity.handler);
	}
}
