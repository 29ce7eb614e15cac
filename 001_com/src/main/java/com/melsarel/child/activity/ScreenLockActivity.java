/*
 * Shows a lock screen that picks its layout, wallpaper and buttons from stored version, OEM and
 * setting values, keeps its clock current, and places call controls on top for a ringing or active
 * call. onCreate runs setView, setValue and setListener in that order. The current instance and
 * the clock views are static, so the static time-tick listener and showDatetime can reach the live
 * lock screen without holding a reference. The two public static flags record whether the teaching
 * or classroom screen was opened from here, and onResume and onDestroy reset both.
 */
package com.melsarel.child.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.base.utils.BitmapUtils;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.R;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.dao.ChildUserInfoDao;
import com.melsarel.child.entity.ChildUserInfoEntity;
import com.melsarel.child.receiver.PhoneReceiver;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PhoneUtil;
import com.melsarel.learn.resources.lib.LearnMainActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.school.activity.SchoolMainActivity;

/**
 * 锁屏界面
 */
public class ScreenLockActivity extends ScreenLockBaseActivity {
	private static final String TAG = ScreenLockActivity.class.getSimpleName();

	private static ScreenLockActivity instance;//本类实例
 
	/**
	 * These views are static so that the static showDatetime, called from the time-tick listener
	 * without an activity reference, can refresh the clock. They are null until setView has run,
	 * and again after the current lock screen is destroyed.
	 */
	private static TextView mTvSchoolFamilyTime,mTvEnterpriseTime,mTvSchoolFamilyDate,mTvSchoolFamilyWeekday,
			mTvEnterpriseDate,mTvEnterpriseWeekday;//显示时间、日期
	private TextView mTvSchoolFamilySchool,mTvSchoolFamilyClass,mTvSchoolFamilyName,
			mTvEnterpriseDepartment,mTvEnterpriseUsername;//显示学校班级名称等
	private RelativeLayout mLLayoutSchoolFimalyAbove,mRLayoutScreenLock;//学校班级版用户信息布局，整个大布局
	private LinearLayout mLLayoutEnterpriseUserinfo, mLLayoutEnterpriseTime, mLLayoutBottom;//企业版用户信息、时间布局，底部布局
	private ImageView tvContact, mTvNotify, mTvSchedule, mTvMore, mTvLearn;//联系教师、智慧课堂、课程表、更多、学习
	private RelativeLayout rlyCall;// 通话布局
	private LinearLayout llyIncoming;// 来电时布局
	private LinearLayout llyOffHook;// 接听电话布局
	private TextView tvPhoneNumber;// 电话号码
	private TextView tvHangUp, tvOffhookHangUp;// 拒接，挂断
	private TextView tvCallListening;// 接听
	
	public static final String ACTION_SCREEN_UNLOCK = "com.pelmetia.txtw_lib.unluck";// 解锁广播
	
	private ScreenLockControl mScreenLockControl;// 锁屏控制器
	 
	/**
	 * Set to true just before the school version's notify button opens the school main activity.
	 * Public and static, so code outside this class can read it without an instance.
	 */
	public static boolean IS_SCREEN_LOCK_TEACH = false;
	/**
	 * Set to true only when the classroom package's notify button opens the classroom main
	 * activity. Like the flag above, it is reset when this screen resumes or is destroyed.
	 */
	public static boolean IS_SCREEN_WISDOM_CLASSROOM = false;
	
	/**
	 * Returns the most recently created lock screen, or null before the first creation and after
	 * that one is destroyed. Callers must null-check the result before calling showIncoming,
	 * showOffhook or hindCall.
	 */
	public static ScreenLockActivity getInstance() {
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.screen_lock_main);
		
		// Order matters: setValue reads and changes the views found by setView, and setListener
		// attaches to them. Calling either one first would dereference null fields.
		setView();
		setValue();
		setListener();
	}

	/**
	 * Looks up every view in screen_lock_main, both the school/family and the enterprise widgets,
	 * whatever the version. setValue only toggles their visibility, and showDatetime writes all
	 * six clock views, so each must be found.
	 */
	private void setView() {
		mTvSchoolFamilyTime = (TextView)findViewById(R.id.tv_school_family_time);
		mTvSchoolFamilyDate = (TextView)findViewById(R.id.tv_school_family_date);
		mTvSchoolFamilySchool = (TextView)findViewById(R.id.tv_school_family_school);
		mTvSchoolFamilyClass = (TextView)findViewById(R.id.tv_school_family_class);
		mTvSchoolFamilyName = (TextView)findViewById(R.id.tv_school_family_name);
		mTvSchoolFamilyWeekday = (TextView)findViewById(R.id.tv_school_family_weekday);
		mTvEnterpriseDepartment = (TextView)findViewById(R.id.tv_enterprise_department);
		mTvEnterpriseUsername = (TextView)findViewById(R.id.tv_enterprise_username);
		mTvEnterpriseTime = (TextView)findViewById(R.id.tv_enterprise_time);
		mTvEnterpriseDate = (TextView)findViewById(R.id.tv_enterprise_date);
		mTvEnterpriseWeekday = (TextView)findViewById(R.id.tv_enterprise_weekday);
		
		mLLayoutSchoolFimalyAbove = (RelativeLayout)findViewById(R.id.llayout_school_family_above);
		mLLayoutEnterpriseUserinfo = (LinearLayout)findViewById(R.id.llayout_enterprise_userinfo);
		mLLayoutEnterpriseTime = (LinearLayout)findViewById(R.id.llayout_enterprise_time);
		
		tvContact = (ImageView)findViewById(R.id.tv_contact);
		mTvNotify = (ImageView)findViewById(R.id.tv_notify);
		mTvSchedule = (ImageView)findViewById(R.id.tv_schedule);
		mTvMore = (ImageView)findViewById(R.id.tv_more);
		mTvLearn = (ImageView)findViewById(R.id.tv_learn);
		mRLayoutScreenLock = (RelativeLayout)findViewById(R.id.rlayout_phonescreen_lock);
		mLLayoutBottom = (LinearLayout) findViewById(R.id.llayout_bottom);
		
		llyIncoming = (LinearLayout) findViewById(R.id.lly_incoming);
		llyOffHook = (LinearLayout) findViewById(R.id.lly_offhook);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
		tvHangUp = (TextView) findViewById(R.id.tv_hang_up);
		tvOffhookHangUp = (TextView) findViewById(R.id.tv_offhook_hang_up);
		tvCallListening = (TextView) findViewById(R.id.tv_call_listening);
		rlyCall = (RelativeLayout) findViewById(R.id.rly_call);
		
		
	}

	private void setValue() {
		// getInstance returns null until the first onCreate reaches this line. Each later creation
		// replaces the stored instance, and onDestroy clears it.
		instance = this;
		// Created here, before onResume runs, because onResume calls exitFullScreen on it.
		mScreenLockControl = new ScreenLockControl();
		// Version 3 shows the enterprise user info and time blocks and swaps the bottom bar and
		// button images. Any other value shows the school/family block and keeps the default
		// images.
		if (LibConstantSharedPreference.getVersion(this) == 3) {//企业版
			mLLayoutSchoolFimalyAbove.setVisibility(View.GONE);
			mLLayoutEnterpriseUserinfo.setVisibility(View.VISIBLE);
			mLLayoutEnterpriseTime.setVisibility(View.VISIBLE);

			mLLayoutBottom.setBackgroundResource(R.drawable.screen_lock_enterprise_bottom_bg);
			tvContact.setImageResource(R.drawable.screen_lock_enterprise_bottom_contact);
			mTvNotify.setImageResource(R.drawable.screen_lock_enterprise_bottom_notify);
			mTvSchedule.setImageResource(R.drawable.screen_lock_enterprise_bottom_schedule);
			mTvMore.setImageResource(R.drawable.screen_lock_enterprise_bottom_unlock);

			
		}else {
			mLLayoutSchoolFimalyAbove.setVisibility(View.VISIBLE);
			mLLayoutEnterpriseUserinfo.setVisibility(View.GONE);
			mLLayoutEnterpriseTime.setVisibility(View.GONE);
		}

		mRLayoutScreenLock.setBackgroundDrawable(BitmapUtils.getWallpaperDrawable(this));//设置背景
		
		// Version 1 shows the stored child user name, replaced by the nickname when the OEM type
		// equals the string checked below and the nickname is not empty. Version 2 fills school,
		// class and name from the database record.
		if (LibConstantSharedPreference.getVersion(this) == 1) {//家庭版
			mTvSchoolFamilyName.setText(ChildConstantSharedPreference.getChildUserName(this));
			if ("FJYD".equals(OemConstantSharedPreference.getOemType(this))) {//昵称作为姓名显示
				String nickName = LibConstantSharedPreference.getNickName(this);
				if (!StringUtil.isEmpty(nickName)) {
					mTvSchoolFamilyName.setText(nickName);
				}
			}
			mTvNotify.setVisibility(View.GONE);//家庭版智慧课堂按钮隐藏
			mTvSchedule.setVisibility(View.GONE);//家庭版课程表按钮先隐藏
		} else if (LibConstantSharedPreference.getVersion(this) == 2) {//学校版
			displayChildInfo();
			mTvNotify.setImageResource(R.drawable.ic_wisdom_teach_logo);//学校版智慧课堂按钮
		}		
		// These checks run after the version branch, so hiding here overrides it. For example,
		// with version 2 and wisdom-teaching state 0, the notify button first gets the school icon
		// and is then hidden.
		if (OemConstantSharedPreference.getWisdomTeachingSate(this) == 0) {
			mTvNotify.setVisibility(View.GONE);
		}		
		if (!ChildConstantSharedPreference.getScreenLockShowMore(this)) {// 设置了不显示更多按钮
			mTvMore.setVisibility(View.GONE);
		}
		if (OemConstantSharedPreference.getLockBibleStudyState(this) == 0) {
			mTvLearn.setVisibility(View.GONE);
		}
		
		// Fills the clock at once instead of waiting for the next time tick. The static clock
		// views were already assigned in setView, so the null guard in showDatetime passes.
		showDatetime(this);//显示时间、日期
		mTvEnterpriseDepartment.setText("显示企业版的部门信息");
		mTvEnterpriseUsername.setText("显示企业版的账号信息");
		
		ScreenLockControl.setScreenLockRingVolume(this);//设置锁屏响铃音量
		
		// Reads the current call state so that a call already ringing or in progress when the lock
		// screen opens appears immediately. Later state changes are left to the ScreenLockControl
		// listener.
		showCallView();
		PhoneReceiver.addPhoneStateChangedListener(ScreenLockControl.onPhoneStateChangedListener);
		
		//智慧课堂锁屏界面显示
		if(getPackageName().equals("com.lanveno.txtw.classroom")){
			// For the classroom package these settings run last and override all of the above.
			// Contact and learn are hidden, notify, schedule and more are forced visible, and the
			// school info is shown whatever the version.
			tvContact.setVisibility(View.GONE);
			mTvNotify.setVisibility(View.VISIBLE);
			mTvSchedule.setVisibility(View.VISIBLE);
			mTvMore.setVisibility(View.VISIBLE);
			mTvLearn.setVisibility(View.GONE);
			mTvNotify.setImageResource(R.drawable.ic_wisdom_teach_logo);
			displayChildInfo();
		}
	}

	/**
	 * 显示儿童账号信息
	 */
	private void displayChildInfo() {
		// Reads the single stored child record. If there is none, the school, class and name views
		// keep whatever they already show.
		ChildUserInfoDao dao = new ChildUserInfoDao(this);
		ChildUserInfoEntity entity = dao.getEntity();
		if (entity != null) {
			mTvSchoolFamilySchool.setText(entity.getSchool());
			mTvSchoolFamilyClass.setText(entity.getGradeClass());
			mTvSchoolFamilyName.setText(entity.getName());
		}
	}
	
	private void setListener() {
		mTvSchoolFamilyTime.setOnClickListener(onClickListener);//启动闹钟
		mTvEnterpriseTime.setOnClickListener(onClickListener);//启动闹钟
		tvContact.setOnClickListener(onClickListener);//联系教师（老师）
		mTvNotify.setOnClickListener(onClickListener);//通知（智慧课堂）
		mTvSchedule.setOnClickListener(onClickListener);//课程表
		mTvMore.setOnClickListener(onClickListener);//显示解锁界面
		mTvLearn.setOnClickListener(onClickListener);//学习中心/今日灵修
        tvHangUp.setOnClickListener(onClickListener);// 挂断（来电时）
        tvOffhookHangUp.setOnClickListener(onClickListener);// 挂断（接听电话时）
        tvCallListening.setOnClickListener(onClickListener);// 接听
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each return to the lock screen clears both launch flags, so they stay true only until
		// the lock screen is in front again or is destroyed.
		IS_SCREEN_LOCK_TEACH = false;
		IS_SCREEN_WISDOM_CLASSROOM = false;

		mScreenLockControl.exitFullScreen(this);
	}
	
	@Override
	protected void onDestroy() {
		IS_SCREEN_LOCK_TEACH = false;
		IS_SCREEN_WISDOM_CLASSROOM = false;
		// Cleared so ScreenLockControl.isScreenLock() turns false once the lock screen is closed.
		if (instance == this) {
			// Reached only when this activity is still the stored instance. Destroying an older
			// lock screen after a newer one was created therefore leaves the newer one's reference
			// and clock views in place.
			instance = null;
			mTvSchoolFamilyTime = null;
			mTvEnterpriseTime = null;
			mTvSchoolFamilyDate = null;
			mTvSchoolFamilyWeekday = null;
			mTvEnterpriseDate = null;
			mTvEnterpriseWeekday = null;
		}
		
		super.onDestroy();
	}
	
	/**
	 * 显示时间、日期
	 * @param mContext 
	 */
	public static void showDatetime(Context mContext) {
		// Builds the time in 24-hour form, such as 08:05, and the date as year, month and day with
		// Chinese unit characters. The context is used only to get the weekday text from
		// ScreenLockControl.
		String currentTime = DateTimeUtil.getNowTime("HH:mm");
		String currentDate = DateTimeUtil.getNowTime("yyyy年MM月dd日");
		String currentWeekday = ScreenLockControl.getWeekday(mContext);

		// The time strings are built first, but the update is skipped silently if any clock view
		// is null. This happens when no lock screen is currently alive.
		if (mTvSchoolFamilyTime == null || mTvEnterpriseTime == null || mTvSchoolFamilyDate == null || 
				mTvSchoolFamilyWeekday == null || mTvEnterpriseDate == null || mTvEnterpriseWeekday == null) {
			return;
		}
		
		// The same three strings go to both the school/family and the enterprise sets, so
		// whichever block is visible shows the current values.
		mTvSchoolFamilyTime.setText(currentTime );
		mTvSchoolFamilyDate.setText(currentDate);
		mTvSchoolFamilyWeekday.setText(currentWeekday);
		mTvEnterpriseTime.setText(currentTime );
		mTvEnterpriseDate.setText(currentDate);
		mTvEnterpriseWeekday.setText(currentWeekday);
	}
	
	/**
	 * Routes each click by view id. The two time views behave the same way: both disable the
	 * status bar and then open alarm clock settings.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if(v.getId() == R.id.tv_school_family_time) {
				disableStatusBar();//禁用状态栏
				ChildCommonUtil.startActivityForAlarmClockSetting(ScreenLockActivity.this);
			}
			else if(v.getId() == R.id.tv_enterprise_time) {
				disableStatusBar();//禁用状态栏
				ChildCommonUtil.startActivityForAlarmClockSetting(ScreenLockActivity.this);
			}
			else if(v.getId() == R.id.tv_contact) {
				StartActivityUtil.startActivity(ScreenLockActivity.this, ScreenLockContactActivity.class);
			}
			else if(v.getId() == R.id.tv_notify) {
				disableStatusBar();//禁用状态栏
				// The package check comes before the version check, so in the classroom package
				// the notify button always opens the classroom main activity. Otherwise only
				// version 2 reacts, and for other versions this button does nothing.
				if(getPackageName().equals("com.lanveno.txtw.classroom")){
					//智慧课堂(因为智慧课堂，点击通知按钮进入,将IS_SCREEN_WISDOM_CLASSROOM设置为true)
					IS_SCREEN_WISDOM_CLASSROOM = true;
					StartActivityUtil.startActivity(v.getContext(),  "com.lanveno.txtw.classroom", "com.lanveno.txtw.classroom.activity.ClassMainActivity");
				
				}else if (LibConstantSharedPreference.getVersion(ScreenLockActivity.this) == 2) {//学校版
					// When the plan has expired, a broadcast goes to the expire-tip receiver
					// instead of opening the school screen, and the teaching flag stays false.
					if(FareCheckControl.isFareExpireDate(ScreenLockActivity.this)){//套餐过期处理							
						StartActivityUtil.sendBroadcast(ScreenLockActivity.this, "com.pelmetia.txtw.launcher.receiver.ExpireTipReceiver");
					}else{
						IS_SCREEN_LOCK_TEACH = true;
						Intent intent = new Intent(ScreenLockActivity.this, SchoolMainActivity.class);
						StartActivityUtil.startActivity(ScreenLockActivity.this, intent);
					}
				}
			}
			else if(v.getId() == R.id.tv_learn) {
				Intent intent=new Intent(ScreenLockActivity.this, LearnMainActivity.class);
				StartActivityUtil.startActivity(ScreenLockActivity.this, intent);
			}
			else if(v.getId() == R.id.tv_schedule) {
				StartActivityUtil.startActivity(ScreenLockActivity.this, ScreenLockScheduleActivity.class);
			}
			else if(v.getId() == R.id.tv_more) {
				StartActivityUtil.startActivity(ScreenLockActivity.this, ScreenUnlockActivity.class);
			}
			else if(v.getId() == R.id.tv_hang_up || v.getId() == R.id.tv_offhook_hang_up) {
				// Both hang-up buttons first hide the call overlay and then end the call through
				// PhoneUtil.
				hindCall();
				PhoneUtil.endCall(ScreenLockActivity.this);
			}
			else if(v.getId() == R.id.tv_call_listening) {
				// Answering leaves the overlay as it is; nothing here switches it from the
				// incoming layout to the off-hook layout.
				PhoneUtil.answerRingingCall(ScreenLockActivity.this);
			}
			
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//锁屏界面屏蔽返回键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Consuming the back key stops the default handling from closing the lock screen.
			// Every other key goes to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 显示接听中的通话布局
	 * @param phoneNumber
	 */
	public void showOffhook(String phoneNumber) {
		// Shows the call overlay with the in-call hang-up layout and hides the incoming layout.
		// showIncoming does the reverse, and both write the number into the shared number view.
		rlyCall.setVisibility(View.VISIBLE);
		llyOffHook.setVisibility(View.VISIBLE);
		llyIncoming.setVisibility(View.GONE);
		
		tvPhoneNumber.setText(phoneNumber);
	}
	
	/**
	 * 隐藏显示通话内容布局
	 */
	public void hindCall() {
		// Hides the whole overlay and blanks the number but leaves the incoming and off-hook
		// sub-layouts as they were. The next show call sets both of them again.
		rlyCall.setVisibility(View.GONE);
		if (tvPhoneNumber != null) {
			tvPhoneNumber.setText(null);
		}
	}

	public void showIncoming(String phoneNumber) {
		rlyCall.setVisibility(View.VISIBLE);
		llyOffHook.setVisibility(View.GONE);
		llyIncoming.setVisibility(View.VISIBLE);
		
		tvPhoneNumber.setText(phoneNumber);
	}
	
	/**
	 * 显示通话内容
	 */
	public void showCallView() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		int callState = tm.getCallState(); //得到电话状态
		// Only OFFHOOK and RINGING show the overlay, each with PhoneReceiver.CurrentPhoneNumber.
		// Any other state, such as idle, hides it.
		if (callState == TelephonyManager.CALL_STATE_OFFHOOK || callState == TelephonyManager.CALL_STATE_RINGING) {
			if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
				showOffhook(PhoneReceiver.CurrentPhoneNumber);
			} else if (callState == TelephonyManager.CALL_STATE_RINGING) {
				// 响铃电话
				showIncoming(PhoneReceiver.CurrentPhoneNumber);
			}
		}else{//通话结束
			hindCall();
		}
	}
	
	/**
	 * Static, so it can be handed to a time-tick receiver without a lock screen instance. On each
	 * tick it refreshes the clock only when a user is logged in and ScreenLockControl reports the
	 * lock screen is up. Even then, showDatetime does nothing if the static views are null.
	 */
	public static SystemTimeTickReceiver.OnSystemTimeTickListener timeChangedListener =
		new SystemTimeTickReceiver.OnSystemTimeTickListener() {
			@Override
			public void onTimeTick(Context context, Intent intent) {
				if (LibConstantSharedPreference.getUserIsLogin(context) && ScreenLockControl.isScreenLock()) {
					ScreenLockActivity.showDatetime(context);
				}
			}
		};
}
