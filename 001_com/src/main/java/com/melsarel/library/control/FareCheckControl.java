/*
 * Decides whether the user's fare package has expired or is close to expiring, and copies package,
 * platform (OEM) and school-package data from the server into shared preferences. The sync methods
 * write the expiry time, fare state and fee type into LibConstantSharedPreference. The checks and
 * tip methods read those keys back and compare them with the server time kept locally by
 * LibCommonUtil, so they reflect only the last sync. syncFareExpireDate runs the sync in the
 * background and broadcasts afterwards; syncOemInfoAndFareExpireDate runs it inline and returns
 * the last server result.
 */
package com.melsarel.library.control;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.LibApplication;
import com.melsarel.library.R;
import com.melsarel.library.entity.FareEntity;
import com.melsarel.library.factory.FareFactory;
import com.melsarel.library.factory.OemInfoFactory;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.DialogAlert;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class FareCheckControl {

	private static final String TAG = FareCheckControl.class.getSimpleName();

	/**
	 * Kept per instance so showExpiringTip can skip creating a second dialog while this one is
	 * still showing; a new FareCheckControl has none and so always shows one.
	 */
	DialogAlert alert = null;

	/**
	 * Fee type 0 is the free package and any other stored value counts as paid, matching the
	 * 0-free/1-paid note where the sync stores it.
	 */
	public static boolean isFreePackage(Context context) {
		return LibConstantSharedPreference.getFeeType(context) == 0;
	}

	/**
	 * 检查套餐是否已到期
	 * 
	 * @param context
	 * @return true:已到期，可拒绝服务 false:还没到期，可正常使用
	 */
	public static boolean isFareExpireDate(Context context) {
		boolean isFareEnabale = true;
		int fareState = LibConstantSharedPreference.getFareState(context);
		// A stored fare state of 0 is reported as expired at once, without reading the date; a
		// missing or unparseable expiry date is reported as not expired.
		if (fareState == 0) {
			return isFareEnabale;
		}
		String strFareExpireDate = LibConstantSharedPreference
				.getFareExpireDateString(context);
		if (StringUtil.isEmpty(strFareExpireDate)) {
			return false;
		}
		Date expireDate = DateTimeUtil
				.stringConvertDateTime(strFareExpireDate);
		if (expireDate == null) {
			return false;
		}
		Date serviceTime = LibCommonUtil.getServiceTimeOfLocal(context);
		// Expired only when the expiry lies strictly before the server time, so an expiry equal to
		// the server time still counts as in force.
		isFareEnabale = expireDate.before(serviceTime) ? true : false;
		return isFareEnabale;
	}

	/**
	 * Reminder lead in days, used when the string resource does not parse as an integer.
	 */
	private static final int DEFAULT_FARE_EXPIRATION_REMINDER = 10;
	private static final String FAREDETAIL = "fareDetail";

	/**
	 * Starts intent unless the server time has passed the reminder point, which is the expiry
	 * minus getRemindDate days. A null expiry string or any parse error falls back to starting
	 * intent when it is not null.
	 */
	public static void checkFareExpireDate(final Context ctx, final Intent intent) {
		String dateString = LibConstantSharedPreference.getFareExpireDateString(ctx);
		if (dateString != null) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date serTime = LibCommonUtil.getServiceTimeOfLocal(ctx);
				Date expireDate = dateFormat.parse(dateString);
				Calendar cal = Calendar.getInstance();
				Calendar expireCalen = Calendar.getInstance();
				cal.setTime(serTime);
				expireCalen.setTime(expireDate);
				// Example: with expiry on day 30 and a 10-day lead the reminder point is day 20,
				// so a server time on day 21 skips the intent and day 19 starts it.
				expireCalen.add(Calendar.DATE, -getRemindDate(ctx));

				Log.d(TAG, "服务器时间 ：" + serTime.toLocaleString()
						+ ", 套餐到期时间 : " + expireDate.toLocaleString() + ", 套餐提醒时间 ： "
						+ expireCalen.getTime().toLocaleString());
				// Calendar.compareTo gives 1 only for a later server time, so a time exactly at
				// the reminder point still starts the intent. Once past it, the intent is always
				// skipped; the toast and parent logout happen only if the parent has not exited
				// and the product check passes.
				if (cal.compareTo(expireCalen) == 1) {
					if (!LibConstantSharedPreference.getParentExit(ctx)) {
						if (ProductVersionControl.isGDyxtOrRrt(ctx)) {
							ToastUtil.ToastLengthShort(ctx, ctx.getString(R.string.str_fare_expire));
							new LibLoginControl().exitParentLogin(ctx);
						}
					}
				} else {
					ctx.startActivity(intent);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
				if (intent != null) {
					ctx.startActivity(intent);
				}
			}
		} else {
			if (intent != null) {
				ctx.startActivity(intent);
			}
		}
	}// end checkFareExpireDate

	/**
	 * A non-numeric resource value keeps the default of 10 days.
	 */
	private static int getRemindDate(Context ctx) {
		int remindDate = DEFAULT_FARE_EXPIRATION_REMINDER;
		try {
			remindDate = Integer.parseInt(ctx
					.getString(R.string.str_fare_expiration_reminder));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return remindDate;
	}
	
	/**
	 * 获取用户平台名
	 * @param ctx
	 * @return
	 */
	public static String getUserType(Context ctx) {
		return OemConstantSharedPreference.getOemName(ctx);
	}
	
	/**
	 * 同步套餐时间
	 * 
	 * @param action
	 * @param ctx
	 */
	public void syncFareExpireDate(final String action, final Context ctx, boolean isReminder, final String userName, final boolean isChild) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		},
		new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> map = new FareFactory(ctx).getFare(userName);
				if (map != null && map.size() > 0) {
					if (map.get("ret").equals(0)) {
						FareEntity fareEntity = (FareEntity)map.get("fare");
						if (fareEntity != null) {
							System.out.println("套餐到期时间 :" + fareEntity.getFareEndTime()
									+ ", 套餐类型 ： " + fareEntity.getFareId());
							LibConstantSharedPreference.setFareExpireDateString(ctx, fareEntity.getFareEndTime());
							LibConstantSharedPreference.setFareState(ctx,fareEntity.getState());
							// SET FEE TYPE 0-免费，1-收费
							LibConstantSharedPreference.setFeeType(ctx,fareEntity.getFeeType());
							
							// 获取平台类型
							Map<String, Object> map1 = new OemInfoFactory().getOemType(ctx,userName);
							if (Integer.valueOf(map1.get("ret").toString()) == 0) {
								String oemType = map1.get("oem_type").toString();
								// The OEM type is stored for the same reason; if this request
								// fails, the fare list uses the type stored earlier.
								OemConstantSharedPreference.setOemType(ctx, oemType);
								new OemInfoFactory().getOemInfo(ctx, oemType);
							}
							// 获取套餐详情
							new FareFactory(ctx).getFareDetail(fareEntity.getFareId());
							// The school package detail is fetched only when the version is 2,
							// read from the child version for a child account and from the account
							// version otherwise; in every other case both school feature flags are
							// reset to 0.
							if (isChild) {
								if (LibConstantSharedPreference.getVersion(ctx) == 2) {
									new FareFactory(ctx).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx));
								} else {
									OemConstantSharedPreference.setWisdomTeachingSate(ctx, 0);
									OemConstantSharedPreference.setMsgNoticeSate(ctx, 0);
								}
							} else {
								if (LibConstantSharedPreference.getAccountVersion(ctx) == 2) {
									new FareFactory(ctx).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx));
								} else {
									OemConstantSharedPreference.setWisdomTeachingSate(ctx, 0);
									OemConstantSharedPreference.setMsgNoticeSate(ctx, 0);
								}
							}
							// 从套餐列表获取提示模式
							Map<String, Object> fareList = new FareFactory(ctx).getFareList(OemConstantSharedPreference.getOemType(ctx), LibConstantSharedPreference.getFeeType(ctx));
							if (fareList != null) {
								if (Integer.valueOf(fareList.get("ret").toString()) == 0) {
									if (fareList.get("tip_mode") != null) {
										// A tip_mode that does not convert to an int is stored as
										// 1.
										LibConstantSharedPreference.setTipMode(ctx, StringUtil.stringToInt(fareList.get("tip_mode").toString(), 1));
									}
								}
							}
						}// end if(fareEntity != null)
					}// end if (map.success())
				}// end if(map.size() > 0)
				return map;
			}
		},
		new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				StartActivityUtil.sendBroadcast(ctx, action);
				// 检查是否是即将到期提示
				boolean isSmsTip = new FareCheckControl().isFareExpireTip(ctx);
				if (isSmsTip) {
					// 如果套餐即将在7天或3天或1天内到期。则发送广播显示提示到期信息
					Intent expireTipIntent = new Intent("com.pelmetia.txtw.launcher.receiver.ExpireTipReceiver");
					ctx.sendBroadcast(expireTipIntent);
				}
				
				// On a non-custom machine with the change-desk flag set, only this one package
				// calls the application exit and then starts its login activity.
				if (!CustomMachineUtil.isCustomMachine(ctx)) {
					// 切换桌面状态时退出应用并重新进入登录页
					Boolean state = OemConstantSharedPreference.getChangeDeskState(ctx);
					boolean isExit = ctx.getPackageName().equals("com.pelmetia.txtw.activity");
					if (state && isExit) {
						LibApplication.getInstance().exit();
						StartActivityUtil.startActivity(ctx, "com.pelmetia.txtw.activity", "com.melsarel.child.activity.LoginActivity");
					}
				}
			}
		},
		null);
	}
	
	// 检测套餐是否已到期
	public static boolean checkFareExpire(Context ctx) {
		boolean result = false;

		// 获得套餐到期时间
		String userFareEndTime = LibConstantSharedPreference.getFareExpireDateString(ctx);
		if (!StringUtil.isEmpty(userFareEndTime)) {
			// 获得服务器当前日期
			String serviceDate = DateTimeUtil.dateConvertDateTimeString(LibCommonUtil
					.getServiceTimeOfLocal(ctx));
			if (userFareEndTime.compareTo(serviceDate) <= 0) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 同步平台信息和套餐时间
	 * @param ctx 上下文
	 * @param isReminder
	 * @param userName 用户名
	 * @return resultMap key: ret 0 success
	 */
	public Map<String, Object> syncOemInfoAndFareExpireDate(final Context ctx, boolean isReminder, final String userName, boolean isChild) {
		Map<String, Object> resultMap = new OemInfoFactory().getOemType(ctx,userName);
		if (Integer.valueOf(resultMap.get("ret").toString()) != 0) {
			return resultMap;
		}
		String oemType = resultMap.get("oem_type").toString();
		Map<String, Object> oemInfoMap = new OemInfoFactory().getOemInfo(ctx, oemType);
		if (Integer.valueOf(oemInfoMap.get("ret").toString()) != 0) {
			return oemInfoMap;
		}
		resultMap = new FareFactory(ctx).getFare(userName);
		if (resultMap != null && resultMap.size() > 0) {
			if (resultMap.get("ret").equals(0)) {
				FareEntity fareEntity = (FareEntity)resultMap.get("fare");
				if (fareEntity != null) {
					System.out.println("套餐到期时间 :" + fareEntity.getFareEndTime()
							+ ", 套餐类型 ： " + fareEntity.getFareId());
					LibConstantSharedPreference.setFareExpireDateString(ctx, fareEntity.getFareEndTime());
					LibConstantSharedPreference.setFareState(ctx,fareEntity.getState());
					// SET FEE TYPE 0-免费，1-收费
					LibConstantSharedPreference.setFeeType(ctx,fareEntity.getFeeType());
					resultMap = new FareFactory(ctx).getFareDetail(fareEntity.getFareId());
					if (resultMap != null && resultMap.size() > 0) {
						if (resultMap.get("ret").equals(0)) {
							if (isChild) {
								if (LibConstantSharedPreference.getVersion(ctx) == 2) {
									return new FareFactory(ctx).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx));
								}
							} else {
								if (LibConstantSharedPreference.getAccountVersion(ctx) == 2) {
									return new FareFactory(ctx).getSchoolFareDetail(LibConstantSharedPreference.getBindId(ctx));
								}
							}
						}// end if (map.success())
					}// end if(map.size() > 0)
				}// end if(fareEntity != null)
			}// end if (map.success())
		}// end if(map.size() > 0)
		return resultMap;
	}
	
	public interface GotoLauncherInterface {

		public void gotoLauncherInterface();

	}

	/**
	 * One static slot shared by every caller of this class.
	 */
	public static GotoLauncherInterface gotoLauncherInterface;
	
	/**
	 * 显示套餐到期提示
	 * 
	 * @param context
	 * @param dateExpire
	 * @param username
	 */
	public void startFareRemindActivity(Context context, Date dateExpire, String username) {

		showExpiringTip(context, dateExpire, username);
	}

	/*
	 * 检查 是否是到期提示
	 */
	public boolean isFareExpireTip(Context ctx) {
		boolean result = false;

		// 获取用户升级套餐是否已到期
		boolean isExpire = FareCheckControl.checkFareExpire(ctx);
		if (!isExpire) {
			// 获得用户升级套餐到期时间
			String fareExpireDate = LibConstantSharedPreference.getFareExpireDateString(ctx);
			String currentDate = DateTimeUtil.getDateTimeByFormat("yyyy-MM-dd");

			if (StringUtil.isEmpty(fareExpireDate) || StringUtil.isEmpty(currentDate)) {
				return result;
			}

			// 是否还距离套餐时间7天到期
			boolean isWeek = DateTimeUtil.computeTwoDaysWithInSpecified(currentDate,
					fareExpireDate, 7);
			if (isWeek) {
				result = true;
			}

			// 是否还距离套餐时间3天到期
			boolean is3Day = DateTimeUtil.computeTwoDaysWithInSpecified(currentDate,
					fareExpireDate, 3);
			if (is3Day) {
				result = true;
			}

			// 是否是1天内到期
			boolean is1Day = DateTimeUtil.computeTwoDaysWithInSpecified(currentDate,
					fareExpireDate, 1);
			if (is1Day) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 显示弹出 信息
	 * 
	 * @param ctx
	 * @param dateExpire
	 *            已到期或即将到期日期
	 */
	public void showExpiringTip(Context ctx, Date dateExpire, String username) {

		// A dialog is built only when none exists or the last one is hidden, so repeated calls on
		// one instance never stack dialogs; the expired message is chosen when checkFareExpire
		// reports expiry, else the upcoming one built from dateExpire.
		if (alert == null || !alert.isShowing()) {
			// 系统弹出框,不显示不再提醒选项
			DialogAlert.Config config = new DialogAlert.Config();
			config.setShowNotRemind(false);
			if (checkFareExpire(ctx)) {
				// 已到期提示
				config.setMessage(new FareTipControl().getExpiredSmsOrderTip(ctx, username));
			} else {
				// 即将到期提示
				config.setMessage(new FareTipControl().getUpcomingSmsOrderTip(ctx, dateExpire, username));
			}

			alert = new DialogAlert(ctx, config);
			// TYPE_SYSTEM_ALERT lets the dialog draw above other windows without an activity, and
			// needs the system alert window permission.
			alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			alert.show();
		}
	}

}
