/*
 * Implements a desktop memory-cleaning widget: a progress bar shows used memory as a fraction of
 * total memory, and a tap runs an animation during which memory is cleaned. On inflation, setValue
 * measures memory and sets the bar. While the bar is idle, each system time tick re-measures and
 * updates it. A tap snapshots the used amount and starts the animation. RunProgressListener
 * callbacks then clean and re-measure, and finally compare the new used amount with the snapshot
 * to pick a success or failure toast. totalMemory, usedMemory and oldUsedMemory are shared by all
 * of these paths.
 */
package com.pelmetia.txtw.launcher.widgetview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.txtw.activity.AlmostNexusSettingsHelper;
import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.activity.Utilities;
import com.pelmetia.txtw.launcher.view.RunningProgressbar;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.MemoryUtil;
import com.melsarel.library.receiver.SystemTimeTickReceiver;

public class WidgetClean extends LinearLayout implements View.OnClickListener,
		RunningProgressbar.ProgressChangeListener,SystemTimeTickReceiver.OnSystemTimeTickListener {
	private static final String TAG = "WidgetClean";
 
	private Context mContext;

	private RunningProgressbar pbWidget;

	private RelativeLayout rlPbContainer;

	private TextView tvPercent;
	
	private TextView tvTitle;

	private long totalMemory;

	/**
	 * Snapshot of used memory taken when the animation starts; lastAddProgress compares against it
	 * to work out how much was freed.
	 */
	private long oldUsedMemory;
	
	private long usedMemory;
	
	private static final String UNIT_OF_MEMORY = "M";
	
	private MemoryUtil memoryUtil = null;

	public WidgetClean(Context context) {
		super(context);
		mContext = context;

	}

	public WidgetClean(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

	}

	/**
	 * setView must run before setValue and setListener, because both dereference the views it
	 * finds.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();;
		setView();
		setValue();
		setListener();
		
	}

	private void setView() {
		pbWidget = (RunningProgressbar) findViewById(R.id.widgetPb_clean);
		rlPbContainer = (RelativeLayout) findViewById(R.id.rl_container_clean);
		tvPercent = (TextView) findViewById(R.id.tv_percent_widget_clean);
		tvTitle = (TextView) findViewById(com.lanveno.study.R.id.tv_title);
	}

	private void setValue() {
		// When the setting returns true, the label is hidden with INVISIBLE, so it still takes up
		// its layout space.
		boolean isShow = AlmostNexusSettingsHelper.getUIHideLabels(mContext);
		if (isShow) {
			tvTitle.setVisibility(INVISIBLE);
		} else {
			tvTitle.setVisibility(VISIBLE);
		}
		
		// The bar's container is sized to the desktop icon size. getDesktopIconSize is called
		// first, its result is discarded, and the two getters supply the width and height.
		supportMultipleScreen();
		// memoryUtil must be assigned before refreshGetUsedMemory, which dereferences it.
		memoryUtil = MemoryUtil.getInstantce(mContext);
		refreshGetUsedMemory();
		
		// The listener is registered before the percent is applied, so progress changes reported
		// by setPercent reach progressChange and update tvPercent.
		pbWidget.setProgressChangeListener(WidgetClean.this);
		pbWidget.setPercent(getPercentOfUsedMemory(totalMemory, usedMemory));
		pbWidget.setPercent(getPercentOfUsedMemory(totalMemory, usedMemory));
	}

	private void setListener() {
		setOnClickListener(this);
	}

	/** 刷新获取总内存 和 已使用内存 */
	private void refreshGetUsedMemory() {
		// totalMemory has to be set before getUsedMemory runs, because getUsedMemory subtracts
		// from it.
		totalMemory = memoryUtil.getTotalMemory(mContext);
		usedMemory = getUsedMemory();
	}

	private void supportMultipleScreen() {
		Utilities.getDesktopIconSize(mContext);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlPbContainer.getLayoutParams();
		params.width = Utilities.getsDesktopIconWidth();
		params.height = Utilities.getsDesktopIconHeight();
		rlPbContainer.setLayoutParams(params);
	}
	
	@Override
	protected void onAttachedToWindow() {
		 super.onAttachedToWindow();
		 // The tick listener is registered only while the view is attached, and removal on detach
		 // keeps the receiver from holding a detached widget.
		 SystemTimeTickReceiver.addListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		 super.onDetachedFromWindow();
		 SystemTimeTickReceiver.removeListener(this);
	    }

	/** 总内存减去可用内存 */
	private long getUsedMemory() {
		long avilMemory = memoryUtil.getAvailMemory(mContext);
		// For example, a total of 2048 and 512 available gives 1536 used.
		return totalMemory - avilMemory;
	}

	/** 根据总内存和已使用内存 获取百分比进度 */
	private double getPercentOfUsedMemory(long totalMemory, long usedMemory) {
		// Returns a fraction between 0 and 1, not a percentage: 1536 / 2048 = 0.75.
		double percent = (double) usedMemory / (double) totalMemory;
		return percent;
	}

	private void startRunProgress(){
		if (!pbWidget.isRunningProgress()) {
			pbWidget.setRunProgressListener(new RunningProgressbar.RunProgressListener() {
				
				@Override
				public void lastAddProgress() {
					Log.v(TAG, "动画结束后总内存:" + totalMemory);
					// The used amount is derived from the bar's final fraction rather than
					// measured again, and the cast truncates: 0.5 * 2048 = 1024.
					usedMemory = (long) (pbWidget.getPercent() * totalMemory);
					Log.v(TAG, "动画结束后使用内存:" + usedMemory);
					Log.v(TAG, "动画结束后进度:" + pbWidget.getProgress());
					Log.v(TAG, "动画开始后的百分比:" + pbWidget.getPercent());
					
					// With a snapshot of 1536 and 1024 after cleaning, the toast reports 512
					// freed. An equal or higher value shows the failure toast.
					if (oldUsedMemory > usedMemory) {
						long cleanMemory = oldUsedMemory - usedMemory;
						Toast.makeText(mContext, mContext.getString(R.string.widget_clean_toast_clean_successful, mContext.getString(com.melsarel.school.R.string.application_name), cleanMemory), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, R.string.widget_clean_toast_clean_fail, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void lastMinusProgress() {
					// Cleaning happens at the low point of the animation. The bar is then reset to
					// the freshly measured fraction, and lastAddProgress later reads it back.
					memoryUtil.cleanMemory();
					 
					totalMemory = memoryUtil.getTotalMemory(mContext);
					usedMemory = getUsedMemory();
					pbWidget.resetProgressBeforeRunProgress(getPercentOfUsedMemory(totalMemory, usedMemory));
				}
				
			});
			
			totalMemory = memoryUtil.getTotalMemory(mContext);
			// The snapshot comes from the bar's current fraction, not from a fresh query: 0.75 *
			// 2048 = 1536.
			oldUsedMemory = (long) (pbWidget.getPercent() * totalMemory);
			int oldProgress = pbWidget.getProgress();
			
			Log.v(TAG, "动画开始前总内存:" + totalMemory);
			Log.v(TAG, "动画开始前使用内存:" + oldUsedMemory);
			Log.v(TAG, "动画开始前进度:" + oldProgress);
			Log.v(TAG, "动画开始前的百分比:" + pbWidget.getPercent());
			
			pbWidget.startRunProgress();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Taps during a running animation are ignored. startRunProgress repeats this check.
		if (!pbWidget.isRunningProgress()) {
			startRunProgress();
		}
	}

	@Override
	public void progressChange(int progress) {
		// The integer progress is shown with a percent sign, so 75 becomes "75%".
		tvPercent.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
	}

	class BtnOnLongClick implements OnLongClickListener{


        @Override
        public boolean onLongClick(View v) {
            Launcher launcher = ((Launcher)mContext);
            launcher.onLongClick(WidgetClean.this);
            return false;
        }

    }
	
	@Override
	public void onTimeTick(Context context, Intent intent) {
		//当动画还未开始或动画结束后时更新信息
		if (pbWidget != null && !pbWidget.isRunningProgress()) {
			 refreshGetUsedMemory();     
			 pbWidget.setPercent(getPercentOfUsedMemory(totalMemory, usedMemory));
		}
	}
}
