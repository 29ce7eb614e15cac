/*
 * Decides, once a minute and on demand, whether the child device should have its network cut and
 * its screen locked, then passes each decision to the screen and network strategies. The tick
 * listener compares the stored period end time with the server-adjusted local time and calls
 * executeTimePeriodStrategy once that time is reached. That method works on a background thread
 * locked on this instance: it asks TimePeriodControl for the period's strategy, stores the next
 * end time, and applies manual-unlock and one-key overrides. It then posts messages to a
 * main-looper handler, which shows the network notice, runs the operations and reports device
 * status. The instance fields currentStrategy and preStrategy (index 0 disconnect, index 1 lock),
 * the static mContext and the static first flag carry state between runs.
 */
package com.melsarel.child.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.R;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.control.TimePeriodControl;
import com.melsarel.child.entity.DeviceStatusEntity;
import com.melsarel.child.entity.ExecuteTimeStrategyEntity;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.service.data.AbstractModuleAccess;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.receiver.SystemTimeTickReceiver;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间策略统一在TimeStrategy中处理，执行的是TimePeriodControl获取的最新数据
 */
public class TimeStrategy extends AbstractModuleAccess implements TimeStrategyInterface{
	
	public static final String TAG = TimeStrategy.class.getSimpleName();
	/**
	 * Protect-mode codes understood by startOperate. Mode 3 drives both the screen and the network
	 * strategies, and mode 6 matches no case, so it does nothing.
	 */
	public static final int PROTECT_MODE_LOCK = 1;//锁屏
	public static final int PROTECT_MODE_DISCONNECT = 2;//断网
	public static final int PROTECT_MODE_LOCK_DISCONNECT = 3;//锁屏断网模式
	public static final int PROTECT_MODE_UNLOCK = 4;//解除锁屏
	public static final int PROTECT_MODE_CONNECT = 5;//开网
	public static final int PROTECT_MODE_NOTHING = 6;//不作处理
	public static final int TIME_PERIOD_ENABLE = 1;//启用
	public static final int TIME_PERIOD_DISABLE = 0;//停用
	public static final char TIME_PERIOD_NEED_RESTRICT = '0';
	public static final char TIME_PERIOD_NOT_RESTRICT = '1';
	/**
	 * What codes for the main-thread handler below; each one selects a single branch in
	 * handleMessage.
	 */
	private static final int HANDLER_WHAT_NETSTRATEGY_CHANGE = 1;
	private static final int HANDLER_WHAT_EXECUTE_OPERATE = 2;
	private static final int HANDLER_WHAT_REPORT_STATUS = 3;
	
	private static final int NOTIFY_ID = 11025;
	/**
	 * The handler reads this static context, so its messages use whatever context the most recent
	 * executeTimePeriodStrategy call stored.
	 */
	private static Context mContext;
	/**
	 * Holds the strategy TimePeriodControl returned on the last run, before any override, so the
	 * next run can tell which half changed.
	 */
	private boolean[] preStrategy;//前一个策略
	private boolean[] currentStrategy;//当前策略
	/**
	 * Starts false and is reset to false when the module is under control. While it is false, only
	 * a disconnect notice is shown; once one has been shown, every network change shows a notice.
	 */
	private static boolean first;//首次初始化开机，如果设置开网，则不需提示
		
	public static final int SMS_MODE_LOCK = 1;//锁屏
	public static final int SMS_MODE_DISCONNECT = 0;//断网
	public static final int SMS_MODE_UNLOCK = 3;//解除锁屏
	public static final int SMS_MODE_CONNECT = 4;//开网
	
	//定义一个广播处理类，每隔一分钟接受一个广播，触发时间策略执行
	public SystemTimeTickReceiver.OnSystemTimeTickListener listener =  new SystemTimeTickReceiver.OnSystemTimeTickListener() {
	    @Override
	    public void onTimeTick(Context context, Intent intent) {
	    	// Nothing runs while the child is logged out, so the stored end time stays pending
	    	// until the next tick after login.
	    	if(!ChildConstantSharedPreference.getUserIsLogin(context)){
	    		Log.i(TAG, "时间策略中时间变化--孩子已经退出桌面");
	    		//若孩子已经退出桌面，不执行定时器策略
	    	}else{
		        Date dateNow = LibCommonUtil.getServiceTimeOfLocal(context);
		        StringBuilder builder = new StringBuilder();
		        builder.append("当前维护的服务器时间:").append(DateTimeUtil.dateConvertDateTimeString(dateNow));
		        String timePeriodEndTime = ChildConstantSharedPreference.getTimePeriodEndTime(context);
		        if(!StringUtil.isEmpty(timePeriodEndTime)){
		        	builder.append("--时间段结束时间:"+ timePeriodEndTime);
		            // Dropping the seconds lets the minute tick match. For example, an end time of
		            // 10:30:45 becomes 10:30:00, so the 10:30 tick fires instead of the one at
		            // 10:31.
		            Date date = getDateWithOutSecond(DateTimeUtil.stringConvertDateTime(timePeriodEndTime));
		            if(date != null){
			            // Uses <= rather than ==, so a tick that arrives late, or after the device
			            // was asleep, still starts the next period.
			            if(date.compareTo(dateNow) <= 0){
			            	//时间结束,执行下一个时间段策略
			            	Context context1 = context;
			            	// Prefers the running service as the context, because that context is
			            	// kept in mContext and later used by the handler.
			            	if(TxtwService.getServiceInstance() != null){
			            		context1 = TxtwService.getServiceInstance();
			            	}
			            	executeTimePeriodStrategy(context1);//拿到的一直是最新的时间段策略		            	
			            } 
		            }else{
		            	builder.append("时间段结束时间转化失败" +timePeriodEndTime);
		            }
		        }else{
		        	builder.append("--时间段结束时间为空");
		        }
		        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,builder.toString(), true);
	    	}
	    }
	};
	/**
	 * Copies only the first two elements into a new array. The source must hold at least two
	 * values, and later in-place edits such as manuallyUnlock do not reach the copy.
	 */
	private boolean[] copyStatus(boolean[] source){
		boolean[] strategy = {source[0], source[1]};
		return strategy;
	}
	
	/**
	 * Each construction registers its own listener, and the static singleton below does this once
	 * when the class is loaded.
	 */
	public TimeStrategy (){
		SystemTimeTickReceiver.addListener(listener);
	}
	
	public static TimeStrategy getInstance() {
		return mTimeStrategy;
	}
	
	private static TimeStrategy mTimeStrategy = new TimeStrategy();
	
	
	
	/**
	 * 获取当前策略
	 * @return [0]为断网，[1]为锁屏
	 */
	@Override
	public boolean[] getCurrentStrategy(){
		// Creates an all-false array (network on, screen unlocked) on first use. The live array is
		// returned, so callers that write to it change the state directly.
		if(currentStrategy == null){
			currentStrategy = new boolean[2];
		}
		return currentStrategy;
	}
	
	/**
	 * 设置当前策略
	 * @param strategy [0]为断网，[1]为锁屏
	 */
	public void setCurrentStrategy(boolean[] strategy){
		this.currentStrategy = strategy;
	}
	
	/**
	 * Resets both halves to false without running any operation; the device stays as it is until
	 * the next run.
	 */
	public void clearCurrenStrategy(){
		this.currentStrategy = new boolean[2];
	}
	
	/**
	 * Bound to the main looper, so the notice, the operations and the status report all run on the
	 * main thread in the order they were posted.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(Message msg) {
			if(msg.what == HANDLER_WHAT_NETSTRATEGY_CHANGE){
				//当前策略第一位与执行策略第一位不相符，第一次开机，不提醒
				boolean disconnectNet = (Boolean)msg.obj;
				// With first false and a connect result, nothing is shown. The first disconnect
				// notice sets first, after which connect notices appear too.
				if(first || disconnectNet){
					first = true;
					TimeStrategy.getInstance().notifyNetChanged(mContext, disconnectNet);//通知栏显示网络状态
				}
			}else if(msg.what == HANDLER_WHAT_EXECUTE_OPERATE){
				//开始执行操作
				boolean[] executeStrategy = (boolean[])msg.obj;
				// A null strategy counts as [false, false], which runs connect and unlock.
				if(executeStrategy == null){
					executeStrategy = new boolean[2];
				}
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"mHandler开始执行策略 断网"+executeStrategy[0]+" 锁屏"+executeStrategy[1], true);
								
				executeStrategy(mContext, executeStrategy);
				Log.i(TAG, "----------------------------完成执行的时间-----------------------------------" + System.currentTimeMillis());
			}else if(msg.what == HANDLER_WHAT_REPORT_STATUS){
				boolean[] oldStatus = (boolean[])msg.obj;
				// Compares the snapshot taken before the run with the updated strategy, so the
				// report type describes what changed.
				reportDeviceStatus(mContext, getStatusType(oldStatus, getCurrentStrategy()));
			}
		}
	};
	
	@Override
	public void executeTimePeriodStrategy(final Context context) {
		mContext = context;
		//判断孩子是否已经登录, 若未登录，则不响应策略
		if(!ChildConstantSharedPreference.getUserIsLogin(context)){
			return;
		}
    	// Read on the caller's thread before the worker starts, together with the time, so the
    	// worker uses values captured at the moment of the call.
    	final boolean moduleIsControl = super.moduleIsControl(context);
		final Date currentTime = LibCommonUtil.getServiceTimeOfLocal(context);
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "用于判断时间策略使用的本地服务器时间："+DateTimeUtil.dateConvertDateTimeString(currentTime), true);
		final long beforeExecute = System.currentTimeMillis();
		Thread execthread = new Thread(){
			@Override
			public void run() {
				// Serialises overlapping runs, such as a tick and a one-key command, so
				// preStrategy and currentStrategy are never updated by two threads at once.
				synchronized (TimeStrategy.this) {
				Log.i(TAG, "----------------------------开始判断需要执行的时间规则-----------------------------------");
				
				//套餐过期 或停用, 则不处理业务
				if(moduleIsControl){
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "套餐过期，不执行任何保护操作", true);
					ChildConstantSharedPreference.setTimePeriodEndTime(context, null);
					preStrategy = new boolean[2];
					mContext = context;
			        currentStrategy = preStrategy;
					//第一次执行,不需要提示
					first = false;
					Message message = handler.obtainMessage(HANDLER_WHAT_EXECUTE_OPERATE, currentStrategy);
			        handler.sendMessage(message);
				}else{
					TimePeriodControl control = new TimePeriodControl();
					ExecuteTimeStrategyEntity executeTimeStrategyEntity = control.getNeedExecuteStrategy(context, currentTime);
					StringBuilder builder = new StringBuilder();
					
					//有结束时间则保存为下一个时间点
					if(executeTimeStrategyEntity.getEndDatetime() != null){
						builder.append("不包含一键命令获取完成的任务，结束时间:").append(DateTimeUtil.dateConvertDateTimeString(executeTimeStrategyEntity.getEndDatetime()));
						executeTimeStrategyEntity.setEndDatetime(executeTimeStrategyEntity.getEndDatetime());
						ChildConstantSharedPreference.setTimePeriodEndTime(context, DateTimeUtil.dateConvertDateTimeString(executeTimeStrategyEntity.getEndDatetime()));
					}else{
						builder.append("不包含一键命令获取完成的任务，结束时间:"+ "空");
						ChildConstantSharedPreference.setTimePeriodEndTime(context, "");
					}
					
					builder.append(executeTimeStrategyEntity.getStrategy()[0] ? " 断网" : " 开网");
					builder.append(executeTimeStrategyEntity.getStrategy()[1] ? " 锁屏" : " 解屏");
			    	FileUtil.FileLogUtil.writeLogtoSdcard(TAG, builder.toString(), true);
			    	
			    	//根据策略清除一键锁屏或者解屏,判断包含关系
					clearOnekeyOrManuallyUnlock(context, executeTimeStrategyEntity);
					preStrategy = new boolean[2];
			    	preStrategy[0] = executeTimeStrategyEntity.getStrategy()[0];
			    	preStrategy[1] = executeTimeStrategyEntity.getStrategy()[1];
			    	
			    	//对手动解屏判断
			    	if(!StringUtil.isEmpty(ChildConstantSharedPreference.getManuallyUnlockDatetime(context))){
			    		executeTimeStrategyEntity.getStrategy()[1] = false;
			    		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间段内存在手动解屏", true);
			    	}
			    	
			    	//对一键控制判断
			    	if(!StringUtil.isEmpty(ChildConstantSharedPreference.getOnekeyDisconnectDatetime(context))){
			    		executeTimeStrategyEntity.getStrategy()[0] = true;//一键断网 
			    		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间段内存在一键管控:一键断网", true);
			    	}
			    	
			    	if(!StringUtil.isEmpty(ChildConstantSharedPreference.getOnekeyLockDatetime(context))){
			    		executeTimeStrategyEntity.getStrategy()[1] = true;//一键锁屏
			    		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间段内存在一键管控:一键锁屏", true);
			    	}
			    	
			    	//一键开网、一键解屏优先于一键断网、一键锁屏
			    	if(!StringUtil.isEmpty(ChildConstantSharedPreference.getOnekeyConnectDatetime(context))){
			    		executeTimeStrategyEntity.getStrategy()[0] = false;//一键开网 执行开网模式
			    		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间段内存在一键管控:一键开网", true);
			    	}
			    	
			    	if(!StringUtil.isEmpty(ChildConstantSharedPreference.getOnekeyUnlockDatetime(context))){
			    		executeTimeStrategyEntity.getStrategy()[1] = false;//一键解屏 执行解屏
			    		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间段内存在一键管控:一键解屏", true);
			    	}		    	
			    	
			    	
			    	//上报孩子手机当前状态
			    	//因为通知栏的提示已经智能处理
					//所以此处不需首次是、否设置开网的判断，直接发送handler，在handler中做控制
					//通知栏
			    	boolean[] oldStatus = copyStatus(getCurrentStrategy());
			    	mContext = context;
			    	if(currentStrategy == null){
			    		//设置开网不需要提醒
			    		if(executeTimeStrategyEntity.getStrategy()[0]){
			    			Message message = handler.obtainMessage(HANDLER_WHAT_NETSTRATEGY_CHANGE, executeTimeStrategyEntity.getStrategy()[0]);
					        handler.sendMessage(message);
			    		}
			    	}else{
			    		//断网状态变化时提示
			    		if(currentStrategy[0] != executeTimeStrategyEntity.getStrategy()[0]){
			    			Message message = handler.obtainMessage(HANDLER_WHAT_NETSTRATEGY_CHANGE, executeTimeStrategyEntity.getStrategy()[0]);
					        handler.sendMessage(message);
					    }
			    	}
			    	// currentStrategy now shares the entity's array, which already includes the
			    	// overrides.
			    	currentStrategy = executeTimeStrategyEntity.getStrategy();
			    	Log.i(TAG, "----------------------------完成判断需要执行的时间规则-----------------------------------"+(System.currentTimeMillis() - beforeExecute));
			        
			    	//开始执行操作，与解锁信息做混合判断并处理
			        Message message = handler.obtainMessage(HANDLER_WHAT_EXECUTE_OPERATE, executeTimeStrategyEntity.getStrategy());
			        handler.sendMessage(message);
			        //上报设备状态
			        Message messageStatus = handler.obtainMessage(HANDLER_WHAT_REPORT_STATUS, oldStatus);
			        handler.sendMessage(messageStatus);
				}
				}
			}
		
		};
		execthread.start();
	}
	
	private Date addOneMinute(Date source){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(source);
		calendar.add(Calendar.MINUTE, 1);
		return calendar.getTime();
	}
	
	/**
	 * 策略变化时清除一键管控及手动解屏的本地信息
	 */
	public void clearOnekeyOrManuallyUnlock(Context context, ExecuteTimeStrategyEntity executeTimeStrategyEntity){
		// On the first run preStrategy is null, so no change-based clearing happens. The four
		// TimePeriodControl clear calls below run on every call regardless.
		if(preStrategy != null){
			// A change in the network half clears the one-key network times. A change in the lock
			// half clears the one-key screen times and the manual unlock time.
			if(preStrategy[0] != executeTimeStrategyEntity.getStrategy()[0]){
				clearOneKeyNetwork(context);
			}
			if(preStrategy[1] != executeTimeStrategyEntity.getStrategy()[1]){
				clearOneKeyScreen(context);
				clearManuallyUnlock(context);
			}
		}
		TimePeriodControl.clearOnekeyLock(context);
		TimePeriodControl.clearOnekeyUnlock(context);
		TimePeriodControl.clearOnekeyConnect(context);
		TimePeriodControl.clearOnekeyDisconnect(context);
	}

	/**
	 * 手机端一键锁屏，一键解锁，一键断网，一键开网，立即执行
	 * PROTECT_MODE_LOCK = 1;//锁屏
	 * PROTECT_MODE_DISCONNECT = 2;//断网
	 * PROTECT_MODE_UNLOCK = 4;//解除锁屏
	 * PROTECT_MODE_CONNECT = 5;//开网
	 */
	@Override
	public void executeTimePeriodStrategyOfOneKey(Context context, int protectMode, Date endDate) {
		// The one-key time is written first, so that the re-evaluation that follows picks it up as
		// an override.
		setLocalSp(context, protectMode, endDate);
		executeTimePeriodStrategy(context);
	}
	
	/**
	 * 设置本地值
	 * @param context
	 * @param protectMode
	 * @param endDate
	 */
	public void setLocalSp(Context context,int protectMode, Date endDate){
		// Each mode stores its own time and clears its opposite within the same pair, and leaves
		// the other pair untouched. Modes 3 and 6 change nothing.
		switch (protectMode) {
		case PROTECT_MODE_LOCK:
			TimePeriodControl.setOnekeyLockTime(context, endDate);
			//设置锁屏时清除解除锁屏
			TimePeriodControl.setOnekeyUnlockTime(context, null);
			break;
		case PROTECT_MODE_DISCONNECT:
			//断网设置锁屏不影响
			TimePeriodControl.setOnekeyConnectTime(context, null);
			TimePeriodControl.setOnekeyDisconnectTime(context, endDate);
			break;
		case PROTECT_MODE_UNLOCK:
			TimePeriodControl.setOnekeyLockTime(context, null);
			TimePeriodControl.setOnekeyUnlockTime(context, endDate);
			break;
		case PROTECT_MODE_CONNECT:
			//开网设置锁屏不影响
			TimePeriodControl.setOnekeyConnectTime(context, endDate);
			TimePeriodControl.setOnekeyDisconnectTime(context, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The network operation always runs before the screen operation, and each half issues either
	 * its on or its off mode, so every call sends exactly two operations.
	 */
	private void executeStrategy(Context context, boolean[] executeStrategy){
		//断网开网 执行断网策略 开启顺序网络管控总是在锁屏策略之前， 对于锁屏有特殊情况
		if(executeStrategy[0]){
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间策略执行断网", true);
			startOperate(context, PROTECT_MODE_DISCONNECT);
		}else{
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间策略执行开网", true);
			startOperate(context, PROTECT_MODE_CONNECT);
		}
		//锁屏策略
		if(executeStrategy[1]){
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间策略执行锁屏", true);
			//锁屏模式状态控制  即强制加一分钟延迟
			lockTimeAddOneminute(context);
			startOperate(context, PROTECT_MODE_LOCK);
		}else{
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "时间策略执行解屏", true);
			startOperate(context, PROTECT_MODE_UNLOCK);
		}
	}
	
	/**
	 * Reports offnet and locked as 1 or 0 from currentStrategy. The type key is added only when
	 * getStatusType gives a value other than -1.
	 */
	private void reportDeviceStatus(Context context, int type){
		//需要上报状态，则不判断是否重复，每次都需要上报
		if(ChildConstantSharedPreference.getUploadStatus(context)){
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "mHandler开始上报手机状态", true);
			DeviceStatusEntity statusEntity = DeviceStatusControl.getDeviceStatusEntity(0); 
			statusEntity.getStatus().put("offnet", getCurrentStrategy()[0] ? 1 : 0);
			statusEntity.getStatus().put("locked", getCurrentStrategy()[1] ? 1 : 0);
			if(type != -1){
				statusEntity.getStatus().put("type", type);
			}
			DeviceStatusControl.addReportStatusTask(context, statusEntity, TAG);
		}else{
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "mHandler不需要上报手机状态", true);
		}
	}
	
	/**
	 * 执行锁屏时，将时间段结束时间延后一分钟
	 */
	private void lockTimeAddOneminute(Context moduleAccessContext){
		//设置结束时间，延长一分钟
		String timePeriodEndTime = ChildConstantSharedPreference.getTimePeriodEndTime(moduleAccessContext);
		if(!StringUtil.isEmpty(timePeriodEndTime)){
			//如果是有期限的，增长一分钟
			Date date = DateTimeUtil.stringConvertDateTime(timePeriodEndTime);
			if(date != null){
				Date oneMinuteDate = addOneMinute(date);
				if(oneMinuteDate != null){
					ChildConstantSharedPreference.setTimePeriodEndTime(moduleAccessContext, DateTimeUtil.dateConvertDateTimeString(oneMinuteDate));
				}
			}
		}
	}
	
	
    /**
     * 获取当前时间对应的区域时间ID
    * @return
    */
	@Override
	public int getTimeConvertFamilyTimeIndex(Context context, Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int week = calendar.get(Calendar.DAY_OF_WEEK);//1:星期天  ~ 7:星期六
		int hour = calendar.get(Calendar.HOUR_OF_DAY);//时 0 ~ 23
		int minutes = calendar.get(Calendar.MINUTE);
		int index = 0;
		if(minutes >= 0 && minutes < 15){
			index = 0;
		}else if(minutes >= 15 && minutes < 30){
			index = 1;
		}else if(minutes >= 30 && minutes < 45){
			index = 2;
		}else{
			index = 3;
		}
		//(周X-1)*24*4+小时*4+分钟  0时到 1时  时间ID 分别为 0,1,2,3
		int familyTimeIndex = ((week - 1)*24 + hour)*4+index;
		return familyTimeIndex;
	}
	
	
	/**
	 * Sends screen modes to PhoneScreenStrategy and network modes to NetStateStrategy. Mode 3 goes
	 * to both, and any other value is ignored.
	 */
	private void startOperate(Context context, int executeStrategy){
		switch(executeStrategy){
			case PROTECT_MODE_LOCK:
			case PROTECT_MODE_UNLOCK:
		    	PhoneScreenStrategy.getInstance().executeTimePeriodStrategy(context, executeStrategy);
				break;
			case PROTECT_MODE_DISCONNECT:
			case PROTECT_MODE_CONNECT:
		    	NetStateStrategy.getInstance().executeTimePeriodStrategy(context, executeStrategy);
		    	break;
			case PROTECT_MODE_LOCK_DISCONNECT:
			    PhoneScreenStrategy.getInstance().executeTimePeriodStrategy(context, executeStrategy);
			    NetStateStrategy.getInstance().executeTimePeriodStrategy(context, executeStrategy);
				break;
		}
    }
	

	@Override
	public void clearOneKeyScreen(Context context) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"clearOneKeyScreen 清除一键屏幕", true);
		TimePeriodControl.setOnekeyLockTime(context, null);
		//处理一键解锁
		TimePeriodControl.setOnekeyUnlockTime(context, null);
	}

	@Override
	public void clearOneKeyNetwork(Context context) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"clearOneKeyNetwork 清除一键网络", true);
		TimePeriodControl.setOnekeyConnectTime(context, null);
		TimePeriodControl.setOnekeyDisconnectTime(context, null);
	}
	
	
	/**
	 * 得到不包含秒的时间，dateFrom为空时返回空
	 * @param dateFrom
	 * @return
	 */
	public static Date getDateWithOutSecond(Date dateFrom){
		// Returns null for null input, and otherwise a new Date truncated to the whole minute in
		// the default time zone.
		Date dateTo = dateFrom;
		if(dateFrom != null){
			 Calendar calendar = Calendar.getInstance();
			 calendar.setTime(dateFrom);
			 calendar.set(Calendar.SECOND, 0);
			 calendar.set(Calendar.MILLISECOND, 0);
			 dateTo = calendar.getTime();
		}
		return dateTo;
	}

   /**
    * Returns 2 when only the lock half changed, 1 when only the network half changed, and 0 when
    * neither changed. It returns -1 when both changed or when either array is null or shorter than
    * two. For example, old [false,true] and new [false,false] give 2.
    */
   private int getStatusType(boolean[] source ,boolean[] current){
	   int type = 0;
	   if(source == null || source.length < 2){
		   type = -1;
	   }else if(current == null || current.length < 2){
		   type = -1;
	   }else{
		   boolean isLockChange = source[1] ^ current[1];
		   boolean isNetChange = source[0] ^ current[0];
		   if(isLockChange || isNetChange){
			   type = -1;
			   if(isLockChange && !isNetChange){
				   type = 2;
			   }else if(!isLockChange && isNetChange){
				   type = 1;
			   }else{
				   type = -1;
			   }
		   }
	   }
	   return type;
   }
	
	@Override
	public void notifyNetChanged(Context context, boolean disconnectNet) {
		// The text is chosen from resources by direction, and every notice uses the same NOTIFY_ID
		// with the OEM name as its title.
		String tip = "";
		if(disconnectNet){
			tip = context.getResources().getString(R.string.str_onekey_tip_disconnect);
		}else{
			tip = context.getResources().getString(R.string.str_onekey_tip_connect);
		}
		if(!StringUtil.isEmpty(tip)){
			NotificationManagerUtil.showNotification(context, new Intent(),
				NOTIFY_ID, 
				tip, 
				OemConstantSharedPreference.getOemName(context), 
				tip, 
				R.drawable.tip_logo_small48, 
				1);	
		}
	}
	
	@Override
	public void clearManuallyUnlock(Context context) {
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"clearManuallyUnlock 清除手动解屏", true);
		//手动解屏处理
		TimePeriodControl.setManuallyUnlockTime(context, null);
	}
	
	@Override
	public void manuallyUnlock(Context context) {
		//清除一键屏幕
		clearOneKeyScreen(context);
		//保存手动解锁时间
		TimePeriodControl.setManuallyUnlockTime(context, LibCommonUtil.getServiceTimeOfLocal(context));
		if(currentStrategy == null){
			currentStrategy = new boolean[2];
		}
		currentStrategy[1] = false;
	}	
	
	@Override
	public void initCurrentStrategy(Context context){
		// Rebuilds the state from stored preferences in the same order as everywhere else: index 0
		// disconnect, index 1 lock.
		boolean[] strategy={ChildConstantSharedPreference.getExecuteDisconnect(context), ChildConstantSharedPreference.getExecuteLock(context)};
		setCurrentStrategy(strategy);
	}
	
}
