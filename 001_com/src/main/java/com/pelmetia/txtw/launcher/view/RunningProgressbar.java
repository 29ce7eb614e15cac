/*
 * Draws a level-based progress image whose colour goes from green to yellow to red as progress
 * rises, and can animate a run down to the minimum and back. startRunProgress saves the current
 * progress and starts a falling timer. Each 12 ms tick posts a one-step decrement to the UI
 * thread, which applies it through setProgress; on reaching 1 the falling timer is swapped for a
 * rising one that climbs back to the saved value. The timer threads only decide and post, while
 * runningProgress, shared with the UI thread, is changed inside the posted runnables.
 * RunProgressListener hears the bottom and the end of the return, and ProgressChangeListener hears
 * every setProgress.
 */
package com.pelmetia.txtw.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmetia.txtw.activity.R;
import com.melsarel.launcher.theme.ThemeManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Progress bar that can run back to the minimum and then return to its previous progress
 */
public class RunningProgressbar extends RelativeLayout implements IProgress {

	private static final String FILE_TAG = RunningProgressbar.class.getSimpleName();
	
    private static final String TAG = FILE_TAG;
	
	private static final int DEFAULT_MAX_PROGRESS = 100;

	/**
	 * Upper bound of an ImageView drawable level; setProgressDrawable scales progress into
	 * 0..10000.
	 */
	private static final int DEFAULT_MAX_LEVEL = 10000;

	/**
	 * Floor for displayed progress: setProgress turns zero or negative values into 1, and the
	 * falling phase stops here.
	 */
	private static final int MIN_PROGRESS = 1;

	/**
	 * Delay and period in milliseconds of both animation timers, with one step of progress per
	 * tick; a fall from 100 to 1 takes 99 ticks, about 1.2 seconds.
	 */
	private static final int PERIOD_RUN_PROGRESS = 12;

	private ImageView mIvProgress;

	private AddProgressTask addingTask;

	private MinusProgressTask minusTask;

	private Timer addingTimer;

	private Timer minusTimer;

	/**
	 * Value the rising phase climbs back to; set from getProgress in startRunProgress or replaced
	 * by resetProgressBeforeRunProgress.
	 */
	private int progressBeforeRunProgress;

	private int mMax;

	private int mProgress;

	/**
	 * Animation counter that the timer threads read and the UI-thread runnables change, hence
	 * volatile.
	 */
	private volatile int runningProgress;

	private RunProgressListener runProgressListener;
	private ProgressChangeListener progressChangeListener;
	
	private Drawable greenDrawable;

	private Drawable redDrawable;

	private Drawable yellowDrawable;
	
	public RunningProgressbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RunningProgressbar(Context context) {
		this(context, null);
	}

	public RunningProgressbar(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

		// Index 0 of this styleable is read as the maximum and index 1 as the starting progress;
		// the starting value is only stored and is not drawn until setProgress runs.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WidgetProgressBar, defStyle, 0);

		// Max value
		mMax = a.getInt(0, DEFAULT_MAX_PROGRESS);

		// Current progress
		mProgress = a.getInt(1, 0);

		a.recycle();

		// The colour images come through the theme resource getter, so the active launcher theme
		// supplies them.
		greenDrawable = getDrawable(com.melsarel.child.R.drawable.ic_widget_clean_progress_green);
		yellowDrawable = getDrawable(com.melsarel.child.R.drawable.ic_widget_clean_progress_yellow);
		redDrawable = getDrawable(com.melsarel.child.R.drawable.ic_widget_clean_progress_red);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// setProgress and setProgressDrawable both use this child, so neither may be called before
		// inflation completes.
		mIvProgress = (ImageView) findViewById(R.id.iv_progress);
		mIvProgress.setImageDrawable(greenDrawable);
	}

	private double percent;
	
	/**
	 * Changes only the target of the rising phase and leaves the display as it is;
	 * startRunProgress overwrites the target, so this matters only once a run has begun. Example:
	 * 0.72 gives 72.
	 */
	public void resetProgressBeforeRunProgress(double percent){
		this.percent = percent;
		int progress = (int)Math.rint( percent * 100);
		progressBeforeRunProgress = progress;
	}
	
	/**
	 * percent is a fraction scaled to 0..100 with Math.rint, which rounds halves to even: 0.456
	 * gives 46, while 0.125 gives 12.
	 */
	public void setPercent(double percent){
		this.percent = percent;
		int progress = (int)Math.rint( percent * 100);
		setProgress(progress);
	}
	
	public double getPercent(){
		return percent;
	}

	@Override
	public synchronized void setProgressDrawable(Drawable drawable,
			int progress) {

		// The level goes to whatever image mIvProgress holds at the time, which setProgress picks
		// first. Example: progress 45 with a max of 100 gives level 4500.
		int maxLevelProgress = DEFAULT_MAX_LEVEL;
		float completion = (float) progress / (float) mMax;

		maxLevelProgress = (int) ((float) maxLevelProgress * completion);
		mIvProgress.setImageLevel(maxLevelProgress);

		mIvProgress.refreshDrawableState();
	}

	@Override
	public synchronized int getProgress() {
		return mProgress;
	}

	@Override
	public synchronized void setProgress(int progress) {
		// Clamps into 1..mMax: 0 or -5 become 1, and 150 with a max of 100 becomes 100.
		if (progress <= 0) {
			mProgress = MIN_PROGRESS;
		} else if (progress > mMax) {
			mProgress = mMax;
		} else {
			mProgress = progress;
		}

		// The colour bands use fixed values, not fractions of mMax: below 50 is green, 50 to 89
		// yellow, 90 and up red. The image is swapped only when the band changes.
		if (mProgress >= 0 && mProgress < 50) {
			if (mIvProgress.getDrawable() != greenDrawable) {
				mIvProgress.setImageDrawable(greenDrawable);
			}
			setProgressDrawable(greenDrawable, mProgress);
		} else if (mProgress < 90) {
			if (mIvProgress.getDrawable() != yellowDrawable) {
				mIvProgress.setImageDrawable(yellowDrawable);
			}
			setProgressDrawable(yellowDrawable, mProgress);
		} else {
			if (mIvProgress.getDrawable() != redDrawable) {
				mIvProgress.setImageDrawable(redDrawable);
			}
			setProgressDrawable(redDrawable, mProgress);
		}
		
		// Fires on every call, including each animation step; after clamping, mProgress is at
		// least 1 here.
		if(progressChangeListener != null && mProgress >= 0){
			progressChangeListener.progressChange(mProgress);
		}
	}

	private Drawable getDrawable(int id) {
		return ThemeManager.getLauncherThemeResourceGetter().getDrawable(
				getContext(), id);
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Routes background resources through the theme getter, like the colour images.
		setBackgroundDrawable(getDrawable(resid));
	}

	/**
	 * start run-back progress anim
	 */
	public void startRunProgress() {

		// a rising phase still in progress must not keep running beside the new run
		cancelAddProgressTask();
		// progress to reset before run progress
		progressBeforeRunProgress = getProgress();
		// The counter starts from the saved value, so the fall begins where the bar stood.
		runningProgress = progressBeforeRunProgress;
		// run-back anim
		startMinusProgressTask();
	}

	public void setRunProgressListener(RunProgressListener listener) {
		runProgressListener = listener;
	}
	
	public void setProgressChangeListener(ProgressChangeListener progressChangeListener){
		this.progressChangeListener = progressChangeListener;
	}
	
	public boolean isRunningProgress() {
		// True from startRunProgress until the rising timer is cancelled; the falling timer is
		// cancelled and the rising one started in the same tick, so the flag stays true across the
		// turn.
		return addingTimer != null || minusTimer != null;
	}

	private void startMinusProgressTask() {
		// Cancelling first keeps a second start from leaving an earlier timer running.
		cancelMinusProgressTask();
		minusTimer = new Timer();
		minusTask = new MinusProgressTask();
		minusTimer.schedule(minusTask, PERIOD_RUN_PROGRESS, PERIOD_RUN_PROGRESS);
	}

	private void cancelMinusProgressTask() {
		if (minusTimer != null) {
			// A cancelled Timer cannot be scheduled again, so each start makes a new one and the
			// field is cleared here.
			minusTimer.purge();
			minusTimer.cancel();
			minusTimer = null;
		}
	}

	private void startAddProgressTask() {
		cancelAddProgressTask();
		addingTimer = new Timer();
		addingTask = new AddProgressTask();
		addingTimer.schedule(addingTask, PERIOD_RUN_PROGRESS, PERIOD_RUN_PROGRESS);
	}

	private void cancelAddProgressTask() {

		if (addingTimer != null) {
			addingTimer.purge();
			addingTimer.cancel();
			addingTimer = null;
		}
	}

	private void stopAnimation() {
		cancelMinusProgressTask();
		cancelAddProgressTask();
	}

	private class MinusProgressTask extends TimerTask {

		public void run() {
			// Runs on the timer thread and only posts work; the runnable checks the bound again
			// because several posts can queue before the first one runs.
			if (runningProgress > MIN_PROGRESS) {
				post(minusProgressRunnable);
			} else {
				// Cancelling from inside its own task is allowed and makes this run the last one.
				cancelMinusProgressTask();
				// run last step anim
				post(lastMinusProgressRunnable);
				// restore progress anim
				startAddProgressTask();
			}
		}
	}
	
	private Runnable lastMinusProgressRunnable = new Runnable() {

		@Override
		public void run() {
			// This is posted behind any queued decrements, so it is the final falling update
			// before the listener is told the bottom was reached.
			setProgress(MIN_PROGRESS);
			if (runProgressListener != null) {
				runProgressListener.lastMinusProgress();
			}
		}
	};

	private Runnable minusProgressRunnable = new Runnable() {

		@Override
		public void run() {
			// Repeats the task's check so extra queued posts cannot push the counter below 1.
			if (runningProgress > MIN_PROGRESS) {
				runningProgress--;
				setProgress(runningProgress);
			}
		}
	};

	private class AddProgressTask extends TimerTask {

		public void run() {
			// Mirror of the falling task: posts increments until the counter reaches the saved
			// value, then cancels itself and posts the final update.
			if (runningProgress < progressBeforeRunProgress) {
				post(addProgressRunnable);
			} else {
				cancelAddProgressTask();
				post(lastAddProgressRunnable);
			}
		}
	}

	private Runnable lastAddProgressRunnable = new Runnable() {

		@Override
		public void run() {
			// Sets the saved value directly, so the bar ends on the current target even if
			// resetProgressBeforeRunProgress changed it during the run.
			setProgress(progressBeforeRunProgress);
			if (runProgressListener != null) {
				runProgressListener.lastAddProgress();
			}
		}

	};

	private Runnable addProgressRunnable = new Runnable() {

		@Override
		public void run() {
			if (runningProgress < progressBeforeRunProgress) {
				runningProgress++;
				setProgress(runningProgress);
			}
		}
	};

	
	public static interface RunProgressListener {
		
		void lastMinusProgress();

		void lastAddProgress();
	}
	
	public static interface ProgressChangeListener{
		
		void progressChange(int newProgressNo);
		
	}
}
