/*
 * Builds request maps for the fare service endpoints and sends each one through the inherited
 * downloadServiceDataByFunction, using the Context given to the constructor. Each result comes
 * back as a map. In every request method, a RetObj state of 0 goes to a matching parser method,
 * and any other state goes to FareJsonParse.exceptionMessage. Any exception thrown along the way
 * is caught and passed to the local exceptionMessage, so callers receive a map and never an
 * exception. The Context and the parser are set once in the constructor and shared by all calls.
 */
package com.melsarel.library.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.entity.FareOrderDetailEntity;
import com.melsarel.library.json.parse.FareJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 资费Factory
 */
public class FareFactory extends LibAbstractServiceDataSynch {
	
	// 请求key
	private static final String REQUEST_KEY_FARE_ID = "package_id";
	private static final String REQUEST_KEY_SCHOOL_ID 	= "school_id";
	private static final String REQUEST_KEY_USER_NAME = "user_name";
	private static final String REQUEST_KEY_BIND_ID = "bind_id";
	
	/**
	 * These keys are used only by commitFareOrder, and each one is filled from one getter of
	 * FareOrderDetailEntity.
	 */
	private static final String ORDER_USER = "order_user";//用户名
	private static final String ORDER_ID = "order_id";//订单id
	private static final String ORDER_TIME = "order_time";//时间
	/**
	 * This is the same key string as REQUEST_KEY_FARE_ID, so commitFareOrder and getFareDetail
	 * both send the fare id as package_id.
	 */
	private static final String PACKAGE_ID = "package_id";//套餐id
	private static final String ORDER_AMOUNT = "order_amount";//总价格
	private static final String AMOUNT_UNIT = "amount_unit";//单位
	private static final String ORDER_STATUS = "order_status";//状态
	private static final String PAYMENT_TYPE = "payment_type";// 支付类型
	private static final String TRADE_NO = "trade_no";//交易号
	private static final String TRADE_BUYER = "trade_buyer"; //买家账号
	private static final String EXP_TIME = "exp_time"; //失效时间
	private static final String PACKAGE_TYPE = "package_type"; //套餐类型
	/**
	 * Used, together with PACKAGE_TYPE, only by the two-argument getFareList.
	 */
	private static final String OEM_TYPE = "oem_type"; // OEM类型
	
	/**
	 * Both fields are set in the constructor and reused by every request, and the Context is also
	 * passed to the parser methods that take one.
	 */
	private Context mContext = null;
	private FareJsonParse mJsonParse = null;
	
	public FareFactory(Context context){
		mContext = context;
		mJsonParse = new FareJsonParse();
	}
	
	/**
	 * 获取资费套餐
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFareList(){
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			// These are fixed filter values for the default list. The OEM type comes from shared
			// preferences and is sent as isp_name, while the two-argument overload sends a
			// caller-given OEM type as oem_type to a different endpoint.
			sendMap.put("package_state", 1); 
			sendMap.put("is_fee", 1);  
			sendMap.put("isp_name", OemConstantSharedPreference.getOemType(mContext));
			String serviceInterface = "/fare/getlist";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			// State 0 is the only case that is parsed as a fare list.
			if(retObj.getState() == 0){
				return mJsonParse.fareListJsonParse(retObj);		
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}			
		} catch (Exception e) {
			// The catch covers both request failures and parse failures and turns them into a
			// ret=1 map.
			return exceptionMessage(e);
		}

	}
	
	/**
	 * 查询用户资费主流程
	 * 
	 * @param username 用户名
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFare(String username){
		try {
			
			// This starts from an empty HashMap rather than LibCommonUtil.getHttpMapParameter, so
			// the map holds only user_name. A null username is stored as a null value, which
			// HashMap allows.
			Map<String, Object> sendMap = new HashMap<String, Object>();
			
			sendMap.put(REQUEST_KEY_USER_NAME, username); 
			
			String serviceInterface = "/fare/query";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			if(retObj.getState() == 0){
				return mJsonParse.fareQueryJsonParse(mContext,retObj);		
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
			
		} catch (Exception e) {
			return exceptionMessage(e);
		}
	}
	
	/**
	 * 查询资费包含内容
	 * @param functionId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFareDetail(int functionId){
		try {
			
			// Unlike getFareList and getFare, this starts from the common parameters of
			// LibCommonUtil.getHttpMapParameter and adds the package id on top.
			Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(mContext);
			sendMap.put(REQUEST_KEY_FARE_ID, functionId);
			
			String serviceInterface = "/fare/getdetail";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			if(retObj.getState() == 0){
				return mJsonParse.fareDetailQueryJsonParse(mContext,retObj);
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
			
		} catch (Exception e) {
			return exceptionMessage(e);
		}
		
	}
	
	/**
	 * 查询学生的资费包含内容
	 * @param bindId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getSchoolFareDetail(int bindId){
		try {
			
			Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(mContext);
			// Students are queried by bind_id. getTeacherFareDetail posts to the same endpoint
			// with school_id instead, and both replies go through schoolFareDetailQueryJsonParse.
			sendMap.put(REQUEST_KEY_BIND_ID, bindId);
			
			String serviceInterface = "/school/admin/mobilepower";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			if(retObj.getState() == 0){
				return mJsonParse.schoolFareDetailQueryJsonParse(mContext, retObj);
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
			
		} catch (Exception e) {
			return exceptionMessage(e);
		}
		
	}
	
	/**
	 * 查询老师的资费包含内容
	 * @param schoolId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getTeacherFareDetail(int schoolId){
		try {
			
			Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(mContext);
			sendMap.put(REQUEST_KEY_SCHOOL_ID, schoolId);
			
			String serviceInterface = "/school/admin/mobilepower";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			if(retObj.getState() == 0){
				return mJsonParse.schoolFareDetailQueryJsonParse(mContext, retObj);
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
			
		} catch (Exception e) {
			return exceptionMessage(e);
		}
		
	}
	
	/**
	 * 提交订单服务器
	 * @param fareOrderDetailEntity
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> commitFareOrder(FareOrderDetailEntity fareOrderDetailEntity){
		try {
			
			// A null entity throws at the first getter call, and the catch below turns that into
			// an error map.
			Map<String, Object> sendMap = new HashMap<String, Object>();
			
			sendMap.put(ORDER_USER,fareOrderDetailEntity.getOrderUser());
			sendMap.put(ORDER_ID,fareOrderDetailEntity.getOrderId());
			sendMap.put(ORDER_TIME,fareOrderDetailEntity.getOrderTime());
			sendMap.put(PACKAGE_ID,fareOrderDetailEntity.getFareId());
			sendMap.put(ORDER_AMOUNT,fareOrderDetailEntity.getOrderAmount());
			sendMap.put(AMOUNT_UNIT,fareOrderDetailEntity.getAmountUnit());
			sendMap.put(ORDER_STATUS,fareOrderDetailEntity.getOrderStatus());
			sendMap.put(PAYMENT_TYPE,fareOrderDetailEntity.getPaymentType());
			sendMap.put(TRADE_NO,fareOrderDetailEntity.getTradeNo());
			sendMap.put(TRADE_BUYER,fareOrderDetailEntity.getTradeBuyer());
			sendMap.put(EXP_TIME,fareOrderDetailEntity.getExpTime());
			
			String serviceInterface = "/fare/order/commit";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			if(retObj.getState() == 0){
				// Success is reported through RetStatus.simpleMessage, so the reply is not parsed
				// as fare data.
				return new RetStatus().simpleMessage(retObj);		
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}		
		} catch (Exception e) {
			return exceptionMessage(e);
		}

	}
	
	/**
	 * 按OEM类型和套餐类型获取资费套餐
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getFareList(String oemType,int feeType){
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			
			// This filters by the caller's OEM type and package type instead of the stored
			// preference. The reply is parsed by the same fareListJsonParse as the no-argument
			// getFareList.
			sendMap.put(OEM_TYPE,oemType);
			sendMap.put(PACKAGE_TYPE,feeType);
		
			String serviceInterface = "/fare/info/getlist";
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext, serviceInterface, sendMap, 1); 
			if(retObj.getState() == 0){
				return mJsonParse.fareListJsonParse(retObj);		
			}else{
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}			
		} catch (Exception e) {
			return exceptionMessage(e);
		}

	}
	
	/**
	 * 公共抛出异常方法，直接自定义异常信息
	 * 
	 * @param e
	 * @return
	 */
	public Map<String, Object> exceptionMessage(Exception e){
		// Builds the map returned from every catch block. ret is 1 and msg is the fixed prefix
		// followed by e.toString(); for example, a NullPointerException gives the prefix plus
		// java.lang.NullPointerException.
		Map<String, Object> resultDataMap = new HashMap<String, Object>();
		
		resultDataMap.put("ret", 1);
		resultDataMap.put("msg", "自定义异常信息:" + e.toString());
		
		return resultDataMap;
	}
}
