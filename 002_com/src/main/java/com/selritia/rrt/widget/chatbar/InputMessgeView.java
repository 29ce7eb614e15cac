/*
 * A chat input bar that collects typed text, photos from the album or camera, and one recorded MP3
 * voice note, then hands all three to a submit listener and clears itself. Clicks on the inflated
 * child views all go through onClick, which moves between states using isRecording and audioPath.
 * From construction on, a Timer ticks once a second and posts messages to handleProgress, which
 * either counts recording seconds or moves the playback seek bar. The host Activity must pass its
 * activity results to handleActivityForResult and call onDestory when it is finished.
 */
package com.selritia.rrt.widget.chatbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.selritia.rrt.R;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.photo.ImageItem;
import com.selritia.rrt.widget.photo.PhotoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the recorded file through a single MediaPlayer whose prepare and completion callbacks come
 * back to this view.
 */
public class InputMessgeView extends RelativeLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private Button btn_photo, btn_submit, btn_record, btn_record_start;// 拍照，提交，录音，录音开始
	private LinearLayout llayout_record, llayout_play;// 录音布局，播放布局
	private EditText edit_content; // 输入框
	private ImageButton imgbtn_play, imgbtn_delete;// 播放按钮,删除按钮
	private TextView txt_number, txt_has_audio, txt_record_time, txt_time_progress, txt_time_total;// 图片数量，语音备注，语音录音时间,语音播放进度时间，总时间
	private RelativeLayout rlayout_photo, rlayout_record;// 拍照布局，录音布局
	private Mp3Recorder mRecorder;
	private ArrayList<String> imagePathList;// 图片地址集合
	private File audioPath;// 语音路径
	private MediaPlayer mediaPlayer;// 播放器
	private SeekBar seekBar;
	private Timer mTimer = new Timer();// 定时器
	private boolean isRecording = false;// 是否正在录音
	/**
	 * Set on every click and cleared by submit; activity results reach PhotoUtil only while it is
	 * true.
	 */
	private boolean running;// 是否进入拍照、录音状态
	/**
	 * Seconds of the current recording, counted one per timer tick; it also becomes the seek bar
	 * maximum once recording stops.
	 */
	private int recordTime = 0;// 录音时间
	/**
	 * Playback position in the same second units as recordTime; the timer stops sending playback
	 * ticks once it reaches recordTime.
	 */
	private int progressTime = 0;// 播放时间
	private Activity mActivity;// Activity
	private PhotoUtil photoUtil;// 拍照工具类
	private int selectNum = 0;// 当前选择图片的数量
	private OnSubmitClickListener mListener;// 提交时返回的借口

	public InputMessgeView(Context context) {
		this(context, null);
	}

	public InputMessgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.input_messge_view, this, true);
		// The context must be an Activity, since the cast throws otherwise and PhotoUtil and the
		// dialog are built on it.
		mActivity = (Activity) context;
		photoUtil = new PhotoUtil(mActivity);// 图片工具类
		initRecorder();// 初始化录音器
		initMediaPlayer();// 初始化播放器
		initView();// 初始化视图
		// timerTask and handleProgress are field initializers, so they already exist when the
		// timer is scheduled here even though they are declared further down.
		timerRepeat();
	}

	private void initView() {
		rlayout_photo = (RelativeLayout) findViewById(R.id.rlayout_photo);
		btn_photo = (Button) findViewById(R.id.btn_photo);
		btn_photo.setOnClickListener(this);
		txt_number = (TextView) findViewById(R.id.txt_number);

		rlayout_record = (RelativeLayout) findViewById(R.id.rlayout_record);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_record.setOnClickListener(this);
		txt_has_audio = (TextView) findViewById(R.id.txt_has_audio);

		edit_content = (EditText) findViewById(R.id.edit_content);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		// 录音
		llayout_record = (LinearLayout) findViewById(R.id.llayout_record);
		txt_record_time = (TextView) findViewById(R.id.txt_record_time);
		btn_record_start = (Button) findViewById(R.id.btn_record_start);
		btn_record_start.setOnClickListener(this);

		llayout_play = (LinearLayout) findViewById(R.id.llayout_play);
		imgbtn_play = (ImageButton) findViewById(R.id.imgbtn_play);
		imgbtn_play.setOnClickListener(this);
		txt_time_progress = (TextView) findViewById(R.id.txt_time_progress);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		txt_time_total = (TextView) findViewById(R.id.txt_time_total);
		imgbtn_delete = (ImageButton) findViewById(R.id.imgbtn_delete);
		imgbtn_delete.setOnClickListener(this);
	}

	private void initMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}

	private void initRecorder() {
		mRecorder = new Mp3Recorder();
	}

	@Override
	public void onClick(View v) {
		// Any click marks the view as busy so photo results that arrive later are accepted; submit
		// clears the flag again below.
		running = true;
		switch (v.getId()) {
		case R.id.btn_photo:// 拍照，选照片
			showDialogChoice();
			break;
		case R.id.btn_record:// 录音
			llayout_record.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_submit:// 提交数据(可获取录音地址，图片地址，输入框内容)
			running = false;
			if (mListener != null) {
				// An active recording is stopped first so the recording has ended before its file
				// is handed to the listener.
				if (isRecording) {// 正在录制，先停止录音
					btn_record_start.setSelected(false);
					isRecording = false;
					try {
						mRecorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				mListener.onSubmitClick(imagePathList, audioPath, edit_content.getText().toString());
				// After the listener has taken the data, all collected state is reset; a fresh
				// PhotoUtil replaces the old one together with its registered result listener.
				photoUtil = null;
				photoUtil = new PhotoUtil(mActivity);
				mediaPlayer.reset();
				imagePathList = null;
				audioPath = null;
				/**
				 * 还应该清空所有相关东西
				 */
				edit_content.setText("");
				txt_number.setText("0");
				recordTime = 0;
				progressTime = 0;
				selectNum = 0;
				txt_record_time.setText(int2mmss(recordTime));
				// 隐藏拍照片
				txt_number.setVisibility(View.GONE);
				// 隐藏播放布局
				txt_has_audio.setVisibility(View.GONE);
				llayout_play.setVisibility(View.GONE);

			} else
				try {
					throw new Throwable("必须先调用setOnSubmitClickListener");
				} catch (Throwable e) {
					e.printStackTrace();
				}
			break;
		case R.id.btn_record_start: {// 语音备忘录开始时的按钮
			// Three cases: no file and not recording starts a new recording; recording stops it; a
			// finished file with no recording only reopens the play layout.
			if (audioPath == null || isRecording) {// 未录制 或 正在录制
				if (!isRecording) {// 未在录制，开始录音
					btn_record_start.setSelected(true);
					isRecording = true;
					recordTime = 0;
					// recordTime is zeroed before starting so the tick count for this file starts
					// from 00:00.
					audioPath = Util.getBlankFile(".mp3");
					try {
						mRecorder.startRecording(audioPath.getAbsolutePath());
						Log.i("record isRecording", "start " + isRecording);
					} catch (IOException e) {
						// On failure the button and flag are rolled back and the new file is
						// removed, so the next press starts over.
						e.printStackTrace();
						btn_record_start.setSelected(false);
						isRecording = false;
						audioPath.delete();
						audioPath = null;
					}

				} else {// 正在录制，停止录音，修改按钮状态和隐藏录音布局、显示播放布局
					btn_record_start.setSelected(false);
					isRecording = false;
					try {
						mRecorder.stopRecording();
						Log.i("record isRecording", "stop " + isRecording);
					} catch (IOException e) {
						e.printStackTrace();
					}
					llayout_record.setVisibility(View.GONE);
					llayout_play.setVisibility(View.VISIBLE);
					/**
					 * 播放相关
					 */
					txt_has_audio.setVisibility(View.VISIBLE);
					// The seek bar is scaled in whole seconds, so a 30-tick recording gives a bar
					// from 0 to 30.
					seekBar.setMax(recordTime);
					txt_time_total.setText(int2mmss(recordTime));
				}
			} else { // 已录制完
				llayout_play.setVisibility(View.VISIBLE);
			}
		}
			break;
		case R.id.imgbtn_play: {//播放录音
			// Each press replays from the start; reset clears any earlier source so setDataSource
			// can be called, and playback itself is started in onPrepared.
			progressTime = 0;
			imgbtn_play.setSelected(true);
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audioPath.getAbsolutePath());
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case R.id.imgbtn_delete: {//删除录音
			// Removes the file and zeroes both counters so the record button starts a fresh
			// recording next time.
			audioPath.delete();
			audioPath = null;
			mediaPlayer.reset();
			recordTime = 0;
			progressTime = 0;
			txt_record_time.setText(int2mmss(recordTime));
			llayout_play.setVisibility(View.GONE);
			txt_has_audio.setVisibility(View.GONE);
		}
			break;
		}
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Returns the controls to their idle look; progressTime is left as it is and zeroed on the
		// next play press.
		imgbtn_play.setSelected(false);
		txt_time_progress.setText(int2mmss(0));
		seekBar.setProgress(0);
	}

	/**
	 * Formats whole seconds as two-digit minutes and seconds: 125 gives mm 2 and ss 5, shown as
	 * "02:05"; minutes are not capped, so 6000 gives "100:00".
	 */
	private String int2mmss(int time) {
		int mm = time / 60;
		int ss = time % 60;
		String strM, strS;
		if (mm >= 10)
			strM = "" + mm;
		else
			strM = "0" + mm;
		if (ss >= 10)
			strS = "" + ss;
		else
			strS = "0" + ss;
		return strM + ":" + strS;
	}

	/**
	 * 弹出选择框
	 *
	 */
	private void showDialogChoice() {
		// dialog
		final Dialog mDialog = new Dialog(mActivity, R.style.dialog_model_base);
		mDialog.setContentView(R.layout.global_dialog_camera);
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.findViewById(R.id.tv_album).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The result listener is replaced on each choice, so only the latest album or
				// camera action receives the next result.
				photoUtil.systemPicturesMutil();
				photoUtil.setOnOperateReturnListener(new PhotoUtil.OnOperateReturnListener() {
					@Override
					public void doResult(ArrayList<ImageItem> imageSelected) {
						final ArrayList<ImageItem> pathList = imageSelected;
						if (imagePathList == null)// 如果没有
							imagePathList = new ArrayList<String>();
						StringBuilder showText = new StringBuilder();
						// Album results are appended to any images already chosen, and the counter
						// grows by the number picked, e.g. 2 earlier plus 3 now shows 5.
						for (ImageItem item : pathList) {
							imagePathList.add(item.getImagePath());
							showText.append("imagePath:" + item.getImagePath() + "\n");
						}
						selectNum = selectNum + pathList.size();
						txt_number.setVisibility(View.VISIBLE);
						txt_number.setText(selectNum + "");// 更新数量
						Log.e("album", showText.toString());
					}
				});
			}
		});
		mDialog.findViewById(R.id.tv_camera).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				final String fileName = System.currentTimeMillis() + ".jpg";
				photoUtil.takePhoto(Util.getCachePath(), fileName);// 照相后的图片存放的路径
				// 照完后在回调中获取照片
				photoUtil.setOnOperateReturnListener(new PhotoUtil.OnOperateReturnListener() {
					@Override
					public void doResult(ArrayList<ImageItem> imageSelected) {

						if (imagePathList == null)// 如果没有
							imagePathList = new ArrayList<String>();
						selectNum++;
						txt_number.setVisibility(View.VISIBLE);
						txt_number.setText(selectNum + "");// 更新数量
						// Only the first returned item is read, and the count rises by one.
						imagePathList.add(imageSelected.get(0).getImagePath());
						Log.i("imagepath", imageSelected.get(0).getImagePath());
					}
				});
			}
		});
		mDialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();// 关闭dialog
				// Cancelling also discards images chosen earlier, not only those from this dialog.
				imagePathList = null;
				selectNum = 0;
				txt_number.setText("0");
				txt_number.setVisibility(View.GONE);
			}
		});
		mDialog.show();
	}

	/**
	 * Runs on the Timer thread, so it only posts messages and the handler updates the views.
	 * While recording only recording ticks are sent.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Playback ticks are posted whenever no recording runs and progress is still below
			// recordTime; recording ticks take over while isRecording is set.
			if (mediaPlayer != null && !isRecording) {// 播放
				if (progressTime < recordTime)
					handleProgress.sendEmptyMessage(10);
			} else if (isRecording) {// 录音
				handleProgress.sendEmptyMessage(11);
			}
		}
	};

	/**
	 * Created during construction without an explicit Looper, so it uses the constructing thread's
	 * Looper and its view updates run there.
	 */
	Handler handleProgress = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.e("handleMessage", "timer=" + recordTime + "what=" + msg.what);
			switch (msg.what) {
			case 10:
				// Position and duration are in milliseconds; multiplying by the bar maximum before
				// dividing keeps integer precision, e.g. max 30, pos 15000 and dur 30000 gives 30
				// * 15000 / 30000 + 1 = 16.
				int pos = mediaPlayer.getCurrentPosition();// ms
				int dur = mediaPlayer.getDuration();
				// A duration that is not positive is skipped, so the division never runs with a
				// zero divisor.
				if (dur > 0) {
					progressTime = seekBar.getMax() * pos / dur + 1;
					Log.e("int-pos", progressTime + "--" + pos + "--" + dur);
					seekBar.setProgress(progressTime);
					txt_time_progress.setText(int2mmss(progressTime));
				}
				break;
			case 11:
				// Pre-increment means the first tick shows 00:01.
				txt_record_time.setText(int2mmss(++recordTime));
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which adds
			// nothing for a plain Handler.
			return false;
		}
	});

	private void timerRepeat() {
		// Runs every 1000 ms, starting immediately, until onDestory cancels the timer.
		mTimer.schedule(timerTask, 0, 1000);// 1s刷新一次
	}

	/**
	 * 隐藏拍照部分
	 * 
	 */
	public void hidePhotoFunction() {
		rlayout_photo.setVisibility(View.GONE);
	}

	/**
	 * 隐藏录音部分
	 * 
	 */
	public void hideRecordFunction() {
		rlayout_record.setVisibility(View.GONE);
	}

	/** 提交的接口 ,需要实现 */
	public interface OnSubmitClickListener {
		void onSubmitClick(ArrayList<String> imagePaths, File audio, String content);
	}

	public void setOnSubmitClickListener(OnSubmitClickListener listener) {
		mListener = listener;
	}

	/**
	 * Forwards results only after a click has set running, so results arriving after submit are
	 * ignored.
	 */
	public void handleActivityForResult(int requestCode, int resultCode, Intent data) {
		if (running) {
			photoUtil.handleActivityForResult(requestCode, resultCode, data);
		}
	}

	public void onDestory() {
		// The timer is cancelled and queued messages removed before the player is released, so no
		// pending tick calls getCurrentPosition on a released player.
		mTimer.cancel();
		handleProgress.removeCallbacksAndMessages(null);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (mRecorder != null) {
			// A recording in progress is stopped so the recorder finishes with its file before the
			// reference is dropped.
			if (isRecording) {
				isRecording = false;
				try {
					mRecorder.stopRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mRecorder = null;
		}
	}
}
