package mellerex.edu.sdk.demo;

import android.view.View;
import android.widget.Button;

/**
 * Asks the SDK for sc_default_workspace; the answer arrives in MainHandler.
 */
class WorkspaceClickListener implements View.OnClickListener {
	private final MainActivity activity;

	WorkspaceClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingTitle = ((Button) v).getText().toString();
		activity.sdkClient.request("sc_default_workspace", MainHandler.REQUEST_SC_DEFAULT_WORKSPACE, activity.handler);
	}
}
