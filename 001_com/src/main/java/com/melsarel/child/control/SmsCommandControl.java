package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.rsautil.Coder;
import com.melsarel.child.entity.OnekeyCmdEntity;
import com.melsarel.child.json.parse.SmsCommandJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.Calendar;
import java.util.Date;

/***
 * 
 *  短信指令处理类
 *
 */
public class SmsCommandControl {
	private static final String TAG = SmsCommandControl.class.getSimpleName();
	
	/***
	 *  短信不同功能标识
	 */
    private static final int SMS_MARK_DISCONNECT				= 0;										//		断网
    private static final int SMS_MARK_LOCK						= 1;										//		锁机
    private static final int SMS_MARK_UNLOCK					= 3;										//		解锁
    private static final int SMS_MARK_CONNECT					= 4;										//		供网
    private static final int SMS_MARK_LOCATE_CONTINOUS			= 13;										// 		短时间多次定位
    private static final int SMS_MARK_CLOSE						= 10;										//		关闭定位
    private static final int SMS_MARK_LOCATE_SINGLE				= 11;										//		单次定位
    private static final int SMS_MARK_LOCATE_INTERVAL			= 12;										//		间隔定位
    private static final int SMS_MARK_UNCONDITIONAL				= 14;										//		无条件定位
    private static final int SMS_MARK_AMAP_RESUME				= 15;										// 		恢复高德定位
    private static final int SMS_MARK_AMAP_STOP					= 16;										//		停止高德定位
    private static final int SMS_MARK_FAMILY_TIME				= 30;										// 		家居环境设置
    private static final int SMS_MARK_FAMILY_NUMBER				= 29;										// 		家长号码设置
    private static final int SMS_MARK_PARENT_SET				= 28;										//		家长组合设置
    private static final int SMS_MARK_TIME_FAMILY				= 20;										// 		家居时段
    private static final int SMS_MARK_DISABLE_TIME_FAMILY		= 21;										// 		关闭时段
    private static final int SMS_MARK_ENABLE_TIME_FAMILY		= 22;										// 		启动时段
    private static final int SMS_MARK_TIME_SCHOOL				= 23;										//		学校时段
    private static final int SMS_MARK_TIME_HOLIDAY				= 24;										//		假期时段
    private static final int SMS_MARK_TIME_LEAVE				= 25;										//		请假时段
    private static final int SMS_MARK_UNREADCOUNT				= 27;										// 		未读公告数量
    private static final int SMS_MARK_ANNOUNCEMENT				= 26;										//		公告
    private static final int SMS_MARK_SOFT_MANAGE				= 31;										//		软件管理
    private static final int SMS_MARK_WEB_BLACK					= 32;										//		网址黑名单设置
    private static final int SMS_MARK_WEB_WHITE					= 33;										//		网址白名单设置
    private static final int SMS_MARK_WEB_KEYWORD				= 34;										//		网址关键字设置
    private static final int SMS_MARK_WEB_CATEGORY				= 35;										//		网址分类设置
    private static final int SMS_MARK_DELETE_BIND				= 36;										//		解除绑定
    private static final int SMS_MARK_MODIFY_PWD				= 37;										//		修改家长密码
    private static final int SMS_MARK_SOFT_BLACK				= 38;										//		应用软件黑名单
    private static final int SMS_MARK_SOFT_CATEGORY				= 39;										//		应用软件分类设置
    private static final int SMS_MARK_RESYNC					= 40;										//		数据重新同步
    private static final int SMS_MARK_BIND_SCHOOL				= 41;										//		绑定学校
    private static final int SMS_MARK_UNBIND_SCHOOL				= 42;										//		解除学校绑定
    private static final int SMS_MARK_FORBIDDEN					= 43;										//		禁用
    private static final int SMS_MARK_PUSH_CHANGE				= 44;
    private static final int SMS_MARK_PACKAGE_CHANGE			= 45;										// 		应用包变化
    private static final int SMS_MARK_UPLOAD_LOG				= 46;										// 		上传日志
    private static final int SMS_MARK_DB_UPLOAD					= 47;										// 		上传数据库
    private static final int SMS_MARK_VERSION_UPGRADEDB			= 48;										// 		升级版本
    private static final int SMS_MARK_SYNCHRONOUS				= 49;										// 		同步
    private static final int SMS_MARK_UPLOAD_STATUS_ENABLE		= 50;										// 		开启传状态信息
    private static final int SMS_MARK_UPLOAD_STATUS_DISABLE		= 51;										// 		不传状态信息
    private static final int SMS_MARK_FORCED_OPEN_NET_ENABLE	= 52;										// 		强制上网-开启
    private static final int SMS_MARK_FORCED_OPEN_NET_DISABLE	= 53;										// 		强制上网-关闭
    private static final int SMS_MARK_VERSION_UPGRADE_SO		= 54;										//		升级so文件
    private static final int SMS_MARK_RESET_SYNC_TIME			= 55;										// 		重置同步时间
    private static final int SMS_MARK_RESTART_SERVICE			= 56;										// 		重启服务
    public static final int BASE64_SMS_BYTE_LENGTH				= 12;										//		短信内容转换后字节数组长度
    public static final int BASE64_SMS_LENGTH					= 16;										// 		base64短信内容长度(超出时截取前16个字符)
	
	/***
	 *  校验短信内容并转换为消息类型
	 * @param smsContent 短信内容（base64字符串）
	 * @param sendDate 日志日期（yyyyMMdd）
	 * @return 消息类型，校验失败时为null
	 */
	public static String checkSmsContent(Context context,String smsContent,String sendDate){
		String result = null;
		String content = getSmsContent(smsContent);
		OnekeyCmdEntity onekeyCmdEntity = parseOnekeyCmdEntity(content);
		if(onekeyCmdEntity == null){
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "短信解析失败"+smsContent,true);
		}else if(onekeyCmdEntity.getBindId() != LibConstantSharedPreference.getBindId(context)) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "接收到短信BINDID不匹配,短信BINDID："+onekeyCmdEntity.getBindId() + " 本地："+
					LibConstantSharedPreference.getBindId(context), true);
		}else{
			Date sendDateTime = getSendTime(onekeyCmdEntity);
			 //短信超时处理
			if(isTimeout(context,onekeyCmdEntity.getTimeout(),sendDateTime)){
				String contentText = "接收到短信已过期，短信内容："+smsContent+"  处理时间："+DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(context));
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,contentText,true);
			}else{
				result = smsTransformMessageType(onekeyCmdEntity.getMode());
				if(UploadLogControl.UPLOAD_LOG.equals(result)){
					result = new SmsCommandJsonParse().constructUploadLogJson(result,tracsformDate(sendDate));
				}
			}
		}
		return result;
	}
	
	/***
	 *  获取短信信息文本内容：空格替换为"+"，如果超过长度截取前16个字符
	 * @param smsContent
	 * @return 短信内容为空时返回null
	 */
	public static String getSmsContent(String smsContent){
		String content = null;
		if(StringUtil.isEmpty(smsContent))
			return null;
		content = smsContent.replace(" ", "+");
		if(content.length() > BASE64_SMS_LENGTH){
			content = content.substring(0, BASE64_SMS_LENGTH);
		}
		return content;
	}
	
	/***
	 *  获取发送时间
	 * @param onekeyCmdEntity
	 * @return
	 */
	public static Date getSendTime(OnekeyCmdEntity onekeyCmdEntity){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 1970);
		calendar.set(Calendar.MONTH, Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.SECOND, onekeyCmdEntity.getSendTime());		// 加上自1970年1月1日起的秒数
		calendar.add(Calendar.HOUR_OF_DAY, 8);		// 东八区时差
		Date date = calendar.getTime();
		return date;
	}

	/***
	 *  解析短信内容base64字符串（终端二进制短信格式）
	 * @param strContent Base64编码的字符串
	 * @return OnekeyCmdEntity
	 */
	public static OnekeyCmdEntity parseOnekeyCmdEntity(String strContent) {
		OnekeyCmdEntity onekeyCmdEntity = null;
		try {
			byte[] data = Coder.decryptBASE64(strContent);		// Base64 字符串解码，返回字节数组
			int[] datas = new int[data.length];
			if(datas.length >= BASE64_SMS_BYTE_LENGTH ){
				int sum = 0;
				int length = data.length;
				int j =0;
				int tmp = 0;
				for (byte d : data) {
					int byteUnsigned = StringUtil.getUnsignedByte(d);
					System.out.println(byteUnsigned);
					datas[j] = byteUnsigned;
					tmp = j;
					// 最后一个字节为校验位，不计入校验和
					if (tmp != length - 1) {
						sum += byteUnsigned;
					}
					j=j+1;
				}
				if(sum<= 0){
					return null;		// 	校验和应为正
				}
				int mod = sum % 255;
				//校验位验证
				if(datas[11] != mod){
					System.out.println("校验位验证错误,本地计算："+mod + ";服务器提供:" + datas[11]);
				 	return null;
				}else{
				 	System.out.println("校验位验证正确" + mod);
				}
				//行为数据验证
				int bindId = (datas[0]<<24) + (datas[1]<<16) + (datas[2]<<8)+datas[3]; 			//	绑定ID
				int mode = datas[4]; 					// 	短信模式
				int timeout = (datas[5]<<8)+datas[6]; 					// 	超时时间（分钟）
				int sendTime = ((datas[7]<<24) + (datas[8]<<16) + (datas[9]<<8)+datas[10]); 		// 	发送时间（秒）
				
				if(bindId <= 0 || mode < 0 || timeout < 0){
					return null;
				}
				
				onekeyCmdEntity = new OnekeyCmdEntity();
				onekeyCmdEntity.setBindId(bindId);
				onekeyCmdEntity.setMode(mode);
				onekeyCmdEntity.setSendTime(sendTime);
				onekeyCmdEntity.setTimeout(timeout);
			}
		} catch (Exception  e) {
			e.printStackTrace();
			
		}
		return onekeyCmdEntity;
	}
	
	/***
	 *  判断短信是否已超时
	 * @param context
	 * @param timeout 超时时间（分钟）
	 * @param date 发送时间
	 * @return
	 */
	public static boolean isTimeout(Context context,int timeout,Date date){
		boolean result = true; 
		Calendar timeoutCalendar = Calendar.getInstance();
		timeoutCalendar.setTime(date);
		timeoutCalendar.add(Calendar.MINUTE, timeout);
		Date timeoutDate = timeoutCalendar.getTime();
		Date now = LibCommonUtil.getServiceTimeOfLocal(context);
		//超时时间不早于当前时间则未超时
		if(!timeoutDate.before(now)){
			result = false;
		}
		return result;
	}
	
	private static String tracsformDate(String uploadDate){
		String date = null;
		try{
			Date dateFormat = DateTimeUtil.convertStringToDate(uploadDate, "yyyyMMdd");
			if(dateFormat != null){
				date = DateTimeUtil.convertDateToString(dateFormat, "yyyy-MM-dd");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return date;
	}

			/***
			 *  短信功能转换通讯标识常数
			 * @param mark 短信功能标识
			 */
			public static String smsTransformMessageType(int mark){
				String result = null;
				switch(mark){
				case SMS_MARK_ANNOUNCEMENT		: result = "announcement"; break; 	
				case SMS_MARK_BIND_SCHOOL		: result = "bindSchool"; break;												
				case SMS_MARK_CLOSE				: result = "locateClose"; break;
				case SMS_MARK_CONNECT			: result = "connect"; break;
				case SMS_MARK_DELETE_BIND		: result = "deleteBind"; break;
				case SMS_MARK_DISABLE_TIME_FAMILY : result = "disableTimeFamily"; break;
				case SMS_MARK_DISCONNECT		: result = "disconnect"; break;
				case SMS_MARK_DB_UPLOAD			: result = "dbUpload"; break;
				case SMS_MARK_ENABLE_TIME_FAMILY : result = "enableTimeFamily"; break;
				case SMS_MARK_FAMILY_NUMBER		: result = "familyNumber"; break;
				case SMS_MARK_FAMILY_TIME		: result = "familyTime"; break;
				case SMS_MARK_LOCATE_CONTINOUS	: result = "locateContinous"; break; 
				case SMS_MARK_LOCATE_INTERVAL	: result = "locateInterval"; break;
				case SMS_MARK_LOCATE_SINGLE		: result = "locateSingle"; break;
				case SMS_MARK_LOCK				: result = "lock"; break; 
				case SMS_MARK_MODIFY_PWD		: result = "modifyPwd"; break; 
				case SMS_MARK_PARENT_SET		: result = "parentSet"; break;
				case SMS_MARK_RESYNC			: result = "resync"; break;
				case SMS_MARK_SOFT_MANAGE		: result = "softManage"; break;
				case SMS_MARK_TIME_FAMILY		: result = "timeFamily"; break;
				case SMS_MARK_TIME_HOLIDAY		: result = "timeHoliday"; break;
				case SMS_MARK_TIME_LEAVE		: result = "timeLeave"; break;
				case SMS_MARK_UNBIND_SCHOOL		: result = "unBindSchool"; break;
				case SMS_MARK_UNLOCK			: result = "unlock"; break;
				case SMS_MARK_VERSION_UPGRADEDB	: result = "versionUpgrade"; break;
				case SMS_MARK_WEB_BLACK			: result = "webBlack"; break;
				case SMS_MARK_WEB_CATEGORY 		: result = "webCategory"; break;
				case SMS_MARK_WEB_KEYWORD 		: result = "webKeyword"; break;
				case SMS_MARK_WEB_WHITE			: result = "webWhite"; break;
				case SMS_MARK_UNREADCOUNT		: result = "unreadcount"; break;
				case SMS_MARK_SOFT_BLACK		: result = "softBlack"; break;
				case SMS_MARK_SOFT_CATEGORY		: result = "softCategory"; break;
				case SMS_MARK_RESTART_SERVICE	: result = "restartService"; break;
				case SMS_MARK_AMAP_RESUME       : result = "amapResume"; break;
				case SMS_MARK_AMAP_STOP			: result = "amapStop" ; break;
				case SMS_MARK_SYNCHRONOUS       : result = "synchronous" ; break;
				case SMS_MARK_UPLOAD_STATUS_DISABLE	: result = "reportStatusDisable" ; break;
				case SMS_MARK_UPLOAD_STATUS_ENABLE	: result = "reportStatusEnable" ; break;
				case SMS_MARK_FORCED_OPEN_NET_ENABLE	: result = "forcedOpenNetEnable" ; break;
				case SMS_MARK_FORCED_OPEN_NET_DISABLE	: result = "forcedOpenNetDisable" ; break;
				case SMS_MARK_VERSION_UPGRADE_SO : result = "versionUpgradeSo" ; break;
				case SMS_MARK_RESET_SYNC_TIME : result = "resetSyncTime" ; break; 
				case SMS_MARK_UNCONDITIONAL : result = "locateUnconditional" ; break;
				case SMS_MARK_UPLOAD_LOG : result = UploadLogControl.UPLOAD_LOG ; break;
				case SMS_MARK_FORBIDDEN : result = "forbidden" ; break;
				case SMS_MARK_PUSH_CHANGE : result = "pushchange" ; break;
				case SMS_MARK_PACKAGE_CHANGE : result = "packagechange" ; break;
				}
				return result;
			}
}
