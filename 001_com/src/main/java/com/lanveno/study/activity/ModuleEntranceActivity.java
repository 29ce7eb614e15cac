/*
 * Entry menu with two buttons: one opens the emulation experiments and one opens the synchronized
 * textbook. setView binds the buttons and setListener gives each its own WidgetOnClickListener.
 * The listener picks the target activity by the clicked view's id and starts it through
 * StartActivityUtil.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanveno.study.R;
import com.melsarel.base.utils.StartActivityUtil;

public class ModuleEntranceActivity extends Activity { 
	// 模拟实验	
	private Button mTurnEmulationExperiment;
	// 同步教材
	private Button mTurnFirstIn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_entrance);
		
		setView();
		setListener();
	}
	
	private void setView() {
		mTurnEmulationExperiment = (Button) findViewById(R.id.turn_to_Emulation_experiment);
		mTurnFirstIn = (Button) findViewById(R.id.turn_to_synchronization_teach_first_in);
	}
	
	private void setListener() {
		mTurnEmulationExperiment.setOnClickListener(new WidgetOnClickListener());
		mTurnFirstIn.setOnClickListener(new WidgetOnClickListener());
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The two id checks are separate ifs, so a view with neither id starts nothing.
			if(v.getId() == R.id.turn_to_Emulation_experiment) {
				StartActivityUtil.startActivity(ModuleEntranceActivity.this, EmulationExperiment.class);
			}
			if(v.getId() == R.id.turn_to_synchronization_teach_first_in) {
				StartActivityUtil.startActivity(ModuleEntranceActivity.this, SynchronizationTeachFirstIn.class);
			}
		}
		
	}
}
