/*
 * Stand-in for the JiaoFu product's screens (cn.mellerex.jiaofu), which can't be had: the screen shows its class
 * name, the categories and the extras it was started with, so a run or test sees what was asked for.
 */
package cn.mellerex.jiaofu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** What every JiaoFu screen stand-in does: one TextView, built in code, listing the starting intent. */
public class IntentEchoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder sb = new StringBuilder(getClass().getName());
		Set<String> categories = getIntent().getCategories();
		if (categories != null) {
			List<String> sorted = new ArrayList<String>(categories);
			Collections.sort(sorted);
			for (String category : sorted) {
				sb.append("\ncategory: ").append(category);
			}
		}
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			List<String> keys = new ArrayList<String>(extras.keySet());
			Collections.sort(keys);
			for (String key : keys) {
				sb.append('\n').append(key).append(" = ").append(extras.get(key));
			}
		}
		TextView text = new TextView(this);
		text.setText(sb.toString());
		setContentView(text);
	}
}
