/*
 * Sends a user's invite list operations (clear, add and paged fetch) to the server, and sends
 * invite text messages to chosen contacts. Each request method starts from
 * LibCommonUtil.getHttpMapParameter and adds user_name plus a type read from the invite-or-share
 * preference. A state-0 reply goes to the matching InviteFriendJsonParse method, and any other
 * state goes to its exceptionMessage. The class holds no state, so the Context is passed in on
 * every call.
 */
package com.melsarel.library.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.R;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.json.parse.InviteFriendJsonParse;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.SmsSendUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Map;

/**
 * 邀请好友Factory
 */
public class InviteFriendFactory extends LibAbstractServiceDataSynch {
	
	/**
	 * 清除邀请
	 * @param userName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> inviteFriendClearDatas(Context context, String userName){
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put("user_name", userName);
		// sendInviteSms reads the same preference to pick its link, so the server list and the SMS
		// text follow one mode.
		sendMap.put("type", LibConstantSharedPreference.getInviteOrShare(context));
		
		String serviceInterface = "/user/friend/clear";
		// There is no try/catch here, so an exception from the request or the parser reaches the
		// caller.
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1); 
		if(retObj.getState() == 0){
			return new InviteFriendJsonParse().inviteFriendClearDatasJsonParse(retObj);				
		}else{
			// 出现异常，请手动解析错误
			return new InviteFriendJsonParse().exceptionMessage(retObj);
		}	
	}

	/**
	 * 添加邀请地址列表
	 * @param userName
	 * @param inviteFriendEntityList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> inviteFriendAddDatas(Context context, String userName, ArrayList<InviteFriendEntity> inviteFriendEntityList){
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put("user_name", userName);
		sendMap.put("type", LibConstantSharedPreference.getInviteOrShare(context));
		// The entity list is put into the map as it is, and turning it into request data is left
		// to downloadServiceDataByFunction.
		sendMap.put("list", inviteFriendEntityList);
		
		String serviceInterface = "/user/friend/add";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1); 
		if(retObj.getState() == 0){
			return new InviteFriendJsonParse().inviteFriendAddDatasJsonParse(retObj);			
		}else{
			// 出现异常，请手动解析错误
			return new InviteFriendJsonParse().exceptionMessage(retObj);
		}	
		
	}
	
	/**
	 * 获取邀请列表
	 * @param userName
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> downloadInviteFriendDatas(Context context, String userName, int pageNum, int pageSize){
		// This overload of getHttpMapParameter also takes pageNum and pageSize, so the paging
		// values go in with the common parameters.
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put("user_name", userName);
		sendMap.put("type", LibConstantSharedPreference.getInviteOrShare(context));
		
		String serviceInterface = "/user/friend/get";
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, serviceInterface, sendMap, 1); 
		if(retObj.getState() == 0){
			return new InviteFriendJsonParse().inviteFriendDatasJsonParse(retObj);				
		}else{
			// 出现异常，请手动解析错误
			return new InviteFriendJsonParse().exceptionMessage(retObj);
		}	
		
	}
	
	/**
	 * 发送邀请短信
	 * @param context
	 * @param inviteFriendEntitys
	 * @param sendSmsList
	 */
	public static void sendInviteSms(Context context, ArrayList<InviteFriendEntity> inviteFriendEntitys, ArrayList<Integer> sendSmsList) {
	    SmsManager.getDefault();
		
        String url;
	    // A stored value of 1 picks the invite link, and every other value, including 0, picks the
	    // share link.
	    if (LibConstantSharedPreference.getInviteOrShare(context) == 1) {
	    	url = OemConstantSharedPreference.getInviteFriendUrl(context);
	    }else{
	    	// 获取推荐下载地址
	    	url = OemConstantSharedPreference.getShareFriendUrl(context);
	    }   

		// The loop stops at the shorter list and reads only the size of sendSmsList, not its
		// values. For example, 5 contacts and 3 entries send messages to the first 3 contacts.
		for (int i = 0; i < inviteFriendEntitys.size() && i < sendSmsList.size(); i++) {
			InviteFriendEntity inviteFriendEntity = inviteFriendEntitys.get(i);
			Intent sentIntent = new Intent();
			sentIntent.putExtra("revnum", inviteFriendEntity.getPhone());
			sentIntent.putExtra("revname", inviteFriendEntity.getName());
			PendingIntent.getBroadcast(context, 0, sentIntent, 0);
			
			// The text is formatted with the OEM name and the chosen link is appended, so every
			// message in the loop has the same text and only the phone number differs.
			String message = context.getResources().getString(R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName(context));
			message = message + url;

			// A new SmsSendUtil is created for each contact and sends to that contact's phone.
			new SmsSendUtil().sendSms(context, inviteFriendEntity.getPhone(), message);
		}
	
		
	}
	
}
