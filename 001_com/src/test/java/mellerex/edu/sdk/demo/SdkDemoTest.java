package mellerex.edu.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.library.TestServer;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.stubs.SdkHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK demo (MainActivity over SdkClient, app id 22222) asks the stand-in's SDK server (/sdk, through the
 * setting sdk.server) for a workspace token, the Sichuan default workspace and the device-admin text.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoTest {

	private String server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start() + "/sdk";
		System.setProperty("sdk.server", server);
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("sdk.server");
		ChildSession.settle();
	}

	@Test
	public void buttonsShowTheSdkAnswers() throws Exception {
		final MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TextView status = (TextView) demo.findViewById(R.id.tv_version_code);
		Button first = (Button) demo.findViewById(R.id.btn_check_update);
		Button workspace = (Button) demo.findViewById(R.id.btn_confirm);
		Button admin = (Button) demo.findViewById(R.id.btn_cancel);
		assertEquals(server, demo.sdkClient.getServerUrl());
		assertEquals(View.VISIBLE, workspace.getVisibility());
		assertEquals(View.VISIBLE, admin.getVisibility());

		first.performClick();
		TestServer.waitFor(() -> demo.token != null);
		assertEquals(SdkHandler.token("22222"), demo.token);
		assertEquals(first.getText() + ": " + demo.token, status.getText().toString());

		workspace.performClick();
		final String scWorkspace = workspace.getText() + ": " + SdkHandler.text("22222", "sc_default_workspace");
		TestServer.waitFor(() -> scWorkspace.equals(status.getText().toString()));

		admin.performClick();
		final String deviceAdmin = admin.getText() + ": " + SdkHandler.text("22222", "device_admin");
		TestServer.waitFor(() -> deviceAdmin.equals(status.getText().toString()));
		assertTrue(SdkHandler.requests().containsAll(java.util.Arrays.asList("22222 default_workspace",
				"22222 sc_default_workspace", "22222 device_admin")));
	}
}
