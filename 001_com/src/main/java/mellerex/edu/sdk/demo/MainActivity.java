/*
 * Sets up a demo screen: on creation it inflates a layout, builds one SDK client, and attaches a
 * separate listener object to each of three buttons, passing this activity instance to each one.
 * The handler and listeners receive the activity itself, while token, pendingTitle, statusText and
 * sdkClient are package-visible fields.
 */
package mellerex.edu.sdk.demo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import mellerex.edu.sdk.client.SdkClient;

public class MainActivity extends Activity {

    String token;
    String pendingTitle;

    private Button defaultWorkspaceButton;
    private Button deviceAdminButton;
    private Button scDefaultWorkspaceButton;
    TextView statusText;
    SdkClient sdkClient;
    /**
     * Built during field initialization, before onCreate runs, so the handler exists ahead of the
     * views and the client.
     */
    Handler handler = new MainHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_telephone);

        // Built once per onCreate call from a fixed id string and base address, so a recreated
        // activity gets a new client.
        sdkClient = SdkClient.create("22222", "http://www.baidu.com");

        // The cast assumes this id names a Button in the inflated layout; any other view type
        // would throw ClassCastException here.
        defaultWorkspaceButton = (Button) findViewById(R.id.btn_check_update);
        defaultWorkspaceButton.setOnClickListener(new FirstClickListener(this));


        scDefaultWorkspaceButton = (Button) findViewById(R.id.btn_confirm);
        scDefaultWorkspaceButton.setOnClickListener(new WorkspaceClickListener(this));

        deviceAdminButton = (Button) findViewById(R.id.btn_cancel);
        deviceAdminButton.setOnClickListener(new DeviceAdminClickListener(this));
        // about_telephone keeps these two buttons hidden for the about screen; the demo shows them
        scDefaultWorkspaceButton.setVisibility(android.view.View.VISIBLE);
        deviceAdminButton.setVisibility(android.view.View.VISIBLE);

        // Status text and title are views of about_telephone (the xml-resource ids used here were no view ids)
        statusText = (TextView) findViewById(R.id.tv_version_code);
        findViewById(R.id.app_name);
    }
}
