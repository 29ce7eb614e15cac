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
    Handler handler = new MainHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, since lookups return null
        // without it and the setOnClickListener calls would then throw.
        setContentView(R.layout.about_telephone);

        // Created before the listeners are attached, so sdkClient is already set whenever a click
        // hands this activity to a listener.
        sdkClient = SdkClient.create("22222", "http://www.baidu.com");

        defaultWorkspaceButton = (Button) findViewById(R.xml.default_workspace);
        defaultWorkspaceButton.setOnClickListener(new FirstClickListener(this));


        scDefaultWorkspaceButton = (Button) findViewById(R.xml.sc_default_workspace);
        scDefaultWorkspaceButton.setOnClickListener(new WorkspaceClickListener(this));

        deviceAdminButton = (Button) findViewById(R.xml.device_admin);
        deviceAdminButton.setOnClickListener(new DeviceAdminClickListener(this));

        // These two views come from the child app's resources
        statusText = (TextView) findViewById(com.melsarel.child.R.xml.level);
        findViewById(com.melsarel.child.R.xml.grade);
    }
}
