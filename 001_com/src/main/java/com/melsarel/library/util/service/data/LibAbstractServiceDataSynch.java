/*
 * Wraps the base class's download and upload calls so each response is checked for a numeric "ret"
 * code. Depending on that code, the app reconnects, logs in again, unbinds the device, or rewrites
 * the error message before the result goes back to the caller. The request methods build the full
 * address through getIcUrl, call the parent, and pass the result with a retry callback to
 * serviceResponseCodeHandler. That callback repeats the same request and sends its result through
 * the handler again. Request and response text goes to a log file, or to logcat for two log-upload
 * paths.
 */
package com.melsarel.library.util.service.data;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.service.data.BaseAbstractServiceDataSynch;
import com.melsarel.library.R;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.LibSystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 网络请求相关封装方法
 */
public class LibAbstractServiceDataSynch extends BaseAbstractServiceDataSynch {
	
	private static final String TAG = LibAbstractServiceDataSynch.class.getSimpleName();
	
    /** 移除绑定执行器*/
	public interface OnRemoveBindHander{
		/**
		 * @Description 移除绑定
		 * @param context
		 */
		void onRemoveBind(Context context);
	}
	
	/**
	 * Shared by every instance and set from outside; while it is null, the bind-lock,
	 * bind-deleted, ultra-vires and user-type codes are only logged.
	 */
	public static OnRemoveBindHander mOnRemoveBindHander;
	//模拟重新登录完成后回调此函数实现下一步操作
	private interface OnReloginComplete {
		/**
		 * Repeats the original request after a reconnect or relogin and returns the new result,
		 * which the handler keeps in place of the failed one.
		 */
		RetObj onReloginComplete();
	}
			
			
	/** service 请求返回系统ERROR*/
	public static final int SERVICE_RESULT_ERROR = -1;
	
	/** service 接口不存在*/
	public static final int SERVICE_RESULT_NO_INTERFACE = -9;
	
	/** service 请求没有权限*/
	public static final int SERVICE_RESULT_ACCESS_DENIED = -5;
	
	/** service 越权*/
	public static final int SERVICE_RESULT_ULTRA_VIRES = -20;
	
	/** service 用户不存在*/
	public static final int SERVICE_RESULT_USER_NOT_EXIST = -23;
	/** service 用户类型错误*/
	public static final int SERVICE_RESULT_USER_TYPE_ERROR = -26;
	
	/**service 域名查询查询失败*/
	public static final int SERVICE_RESULT_QUERY_FAILED = -38;
	
	/** 用户不存在*/
	public static final int SERVICE_RESULT_SELECT_USER_UNEXIST = -37;
	
	/**绑定被锁定*/
	public static final int SERVICE_RESULT_BIND_LOCK = -47;
	
	/**绑定已经被删除*/
	public static final int SERVICE_RESULT_BIND_DELETED = -55; 
	
	/** 用户被禁用*/
	public static final int SERVICE_RESULT_USER_DISABLE = -69;
	
	/**智慧*/
	public static final int FROM_WISDOM = 1;
	
	/**
	 * Zero selects the normal service address in getIcUrl and FROM_WISDOM selects the wisdom
	 * address. The value is per instance, so it must be set before requests that need the other
	 * host.
	 */
	private int mFrom = 0;
	
	private static final String NETWORK_REQUEST = "networkRequest";
	
	
	/**
	 * @Description 设置请求地址来自哪儿,比如：从智慧那块进来的
	 * @param from
	 */
	public void setFrom(int from) {
		
		this.mFrom = from;
	}

	@Override
	public Object downloadServiceDataByFunction(Context ctx, String url,
			Map<String, Object> params, int contentType) {

        // The request log below records the bare path in url, while the handler and every retry
        // work with this full address.
        final String strUrl = getIcUrl(ctx,url);
        
        // Final copies let the anonymous retry class capture these values.
        final String finalFunction = url;
        final Map<String, Object> finalParams = params;
        final int finalContentType = contentType;
        final Context finalConetext = ctx;
                
        RetObj retObj = null;
        try {
            // If the parent call throws, retObj stays null, and the handler returns null without
            // attempting any retry.
            retObj = (RetObj) super.downloadServiceDataByFunction(ctx, strUrl, params, contentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        writeLogToSdcard("networkRequest", url, params, retObj);
        
        return serviceResponseCodeHandler(ctx,retObj,strUrl,params,new OnReloginComplete(){
			private int retries;

			public RetObj onReloginComplete() {
				// The address is rebuilt on each retry, so it follows the mFrom value at retry
				// time.
				String retryUrl = getIcUrl(finalConetext, finalFunction);
				RetObj retryObj = null;
				try {
					retryObj = (RetObj) LibAbstractServiceDataSynch.super.downloadServiceDataByFunction(finalConetext, retryUrl, finalParams, finalContentType);
				} catch (Exception e) {
					e.printStackTrace();
				}
				writeLogToSdcard(NETWORK_REQUEST, finalFunction, finalParams, retryObj);
				// At most two repeats (a connect on -9, then a login on -5), so a server that keeps
				// refusing ends the chain.
				return serviceResponseCodeHandler(finalConetext, retryObj, retryUrl, finalParams, ++retries < 2 ? this : null);
			}
        	
        });
		
	}
	
	/**
     * 
     * @Description:上传文件
     * @param url:地址
     * @param filePath绝对路径
     * @param icPath 需要注意的是传入的路径/path/filename
     *
     */
    @Override
    public Object uploadFileByFunction(final Context ctx, final String url, final String filePath, 
    		final String icPath, final int bindId) {
    	
        RetObj retObj = null;
        try {
        	retObj =  (RetObj) super.uploadFileByFunction(ctx, url, filePath, icPath, bindId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Upload results are not written to the request log, and with params null any handler log
        // shows the empty-params marker.
        return serviceResponseCodeHandler(ctx,retObj,url,null,new OnReloginComplete(){

			private int retries;

			public RetObj onReloginComplete() {
				RetObj retryObj = null;
				try {
					retryObj = (RetObj) LibAbstractServiceDataSynch.super.uploadFileByFunction(ctx, url, filePath, icPath, bindId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return serviceResponseCodeHandler(ctx, retryObj, url, null, ++retries < 2 ? this : null);
			}
        	
        });
    }

    
	/**
	 * @Description 对服务处理返回的错误状态进行处理
	 * @param retObj 
	 * @param complete 当前的一些参数和环境
	 * @return retObj 返回处理的结果
	 */
	private RetObj serviceResponseCodeHandler(Context context, RetObj retObj,String url,Map<String, Object> params,OnReloginComplete complete) {
	
	   // Any exception here is swallowed and the response is returned as it was. This includes
	   // parseInt failing on a non-numeric ret.
	   try {
		   if(retObj != null&&retObj.getObj() != null){
			   String strRet = JsonUtils.getJsonValue(retObj.getObj().toString(), "ret");
			   
			   if(!StringUtil.isEmpty(strRet)){
				   
				   int ret =Integer.parseInt(strRet);//返回的结果
				   if (ret == SERVICE_RESULT_NO_INTERFACE) {//ic服务连接未做连接，进行连接接口
						//进行连接
					   if(!context.getPackageName().equals("com.lanveno.txtw.classroom")){
						   boolean connectSuccess = new LibLoginControl().connectInterface(context);
						   
						   if (connectSuccess && complete != null) {
								retObj = complete.onReloginComplete();//连接服务器成功，直接重新登录
						   }
					   }
                       
			     } else  if (ret == SERVICE_RESULT_ACCESS_DENIED) {//认证失败
		            
		        		writeLogToSdcard(TAG, url, params, retObj.getObj().toString());
	        			
		            	// Without the parent-exit flag, the failure is handled as a parent
		            	// session. A nonzero product version ends the parent login with no retry,
		            	// while version zero logs the parent in again and retries only if that
		            	// succeeds.
		            	if (!LibConstantSharedPreference.getParentExit(context)) {
		            		
		            		if(LibConstantSharedPreference.getProductVersion(context) != 0){
		            			new LibLoginControl().exitParentLogin(context);
		            		}else{
		            			boolean parentRelogin = new LibLoginControl().reloginForParentIsSuccess(context);//重家长新登录
	                        
	                        	if (parentRelogin && complete != null) {
						
		                         	retObj = complete.onReloginComplete();
			    		        }
		            		}
	                        
	                    } else {
	                    	
	                    	// Otherwise a logged-in child rechecks the device binding and a
	                    	// logged-in teacher logs in again, each retrying only on success. With
	                    	// neither logged in, the response is returned unchanged.
	                    	if(LibConstantSharedPreference.getUserIsLogin(context)){
	                    		boolean childCheckBind = new LibLoginControl().checkBindByDeviceIdIsSuccess(context);
		                                
		                        if (childCheckBind && complete != null) {
		                        	 retObj = complete.onReloginComplete();
		                        }
	                    	}else if(LibConstantSharedPreference.getTeacherIsLogin(context)){
	                    		boolean teacherIsLogin = new LibLoginControl().reloginForTeacherIsSuccess(context);
	                    		
	                    		if(teacherIsLogin&& complete != null){
                        		  retObj = complete.onReloginComplete();
                              }
	                    	}
	                    	
	                    }
		          }else if (ret == SERVICE_RESULT_BIND_LOCK
			    			|| ret == SERVICE_RESULT_BIND_DELETED
			    			|| ret == SERVICE_RESULT_ULTRA_VIRES
			    			|| ret == SERVICE_RESULT_USER_TYPE_ERROR) {
		        	
		        	writeLogToSdcard(TAG, url, params, retObj.getObj().toString());
		        	
		            // These codes never trigger a retry; the response is returned as received
		            // after the optional unbind.
		            if (LibConstantSharedPreference.getUserIsLogin(context) && mOnRemoveBindHander != null) {			            	
		            	mOnRemoveBindHander.onRemoveBind(context);
		            }
		        }else if(ret == SERVICE_RESULT_ERROR){
		        	
		        	writeLogToSdcard(TAG, url, params, retObj.getObj().toString());
		        	
		        	// The body is replaced by a JSON map holding ret -1 and the localized
		        	// service-error text, so callers see that message instead of the server's.
		        	String strMessage = context.getString(R.string.str_service_error);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("ret", ret);
                    map.put("msg", strMessage);
                    retObj.setMsg(strMessage);
                    retObj.setObj(JsonUtils.parseObj2Json(map));
                    
		        }
			  
		    }
		   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retObj;
    }

	 /**
     * @param tag 
     * @param url
     *            -申请URL
     * @param map
     *            -申请参数
     * @param retObj
     *            -返回结果
     */
    private void writeLogToSdcard(String tag, String url,
            Map<String, Object> map, RetObj retObj) {

        String result = null;

        if (retObj != null) {

            // The body is cast to String; when retObj is null, result stays null and the log reads
            // null.
            result = (String) retObj.getObj();// 返回json格式
        }

        // Requests to these two log paths are written only to logcat, not to the log file.
        if ("/log/system/upload".equals(url)
                || "/log/system/dbupdate".equals(url)) {

            log(tag, url, map, result);
        } else {

            writeLogToSdcard(tag, url, map, result);
        }
    }
    
    /**
     * @param tag 
     * @param url
     *            -申请URL
     * @param params
     *            -申请参数
     * @param result
     */
    private void writeLogToSdcard(String tag, String url,
            Map<String, Object> params, String result) {

        FileUtil.FileLogUtil.writeLogtoSdcard(tag,
                getRequestLog(url, params, result), true);
    }
    
    private void log(String tag, String url, Map<String, Object> params,
            String result) {

        Log.i(tag, getRequestLog(url, params, result));
    }
    
    /**
     * @param url
     * @param params
     * @param result
     * @return
     */
    private String getRequestLog(String url, Map<String, Object> params,
            String result) {
        
        StringBuilder builder = new StringBuilder();

        builder.append("------------------------------------------------------------------------");

        builder.append("\n：申请URL:" + url);

        builder.append("\n申请参数:");
        // A null params map is written as the empty marker rather than the word null.
        if (params == null) {

            builder.append("空");
        } else {

            builder.append(params.toString());
        }

        builder.append("\n返回结果:" + result);

        return builder.toString();
    }
    
	private String getIcUrl(Context ctx, String url) {
		
		String strUrl = "";
		// Zero uses the default address and FROM_WISDOM the wisdom address, each with the path
		// appended. Any other nonzero value returns an empty string without the path.
		if(mFrom == 0){
			strUrl =  LibSystemInfo.getIcServiceAddress(ctx,url) + url;
		}else{
			switch (mFrom) {
				case FROM_WISDOM:
					strUrl = LibSystemInfo.getWisdomIcServiceAddress(ctx,url) + url;
					break;
			}
		}
		
		return strUrl;
	}
}
