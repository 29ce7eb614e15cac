/*
 * Drives the invite and share friend screens. It builds three dialogs: one to add a single friend,
 * one to confirm clearing the whole list, and one to pick a send channel. The add and clear
 * network calls run through AsyncTaskEmulate in three steps: a prepare step shows progressDialog,
 * a background step calls InviteFriendFactory, and a post step dismisses the dialog and reports
 * the result by toast. When LibConstantSharedPreference.getInviteOrShare returns 1 the invite
 * wording is used, and any other value gives the share wording. Each result map counts as success
 * when its "ret" entry equals 0, and otherwise its "msg" entry is the text shown to the user.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.library.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.activity.InviteFriendActivity;
import com.melsarel.library.activity.ScanQrCodeActivity;
import com.melsarel.library.activity.SinaWeiBoLoginActivity;
import com.melsarel.library.adapter.ShareToFriendAdapter;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.factory.InviteFriendFactory;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.DialogConfirm.DialogConfirmConfig;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InviteFriendControl {
	/**
	 * Set by popupDeleteConfirmDialog and read by OnSubmitClickListener, which dismisses it before
	 * clearing. Each new confirm dialog replaces the stored reference.
	 */
	private DialogConfirm deleteConfirmDialog;
	public ProgressDialog progressDialog;
	/**
	 * Row positions in the send-way list. createChooseSendWayDialog maps a tapped position to a
	 * channel through these constants, so the listItems and imgs arrays passed to it must be in
	 * this order.
	 */
	private final static int INDEX_SEND_BY_SMS = 0;
	private final static int INDEX_SEND_BY_WEIBO = 1;
	private final static int INDEX_SEND_BY_WEIXIN = 2;
	private final static int INDEX_SEND_BY_QR_CODE = 3;
	/**
	 * Static, so all instances share one message text. sendByWeiBo and sendByWeixin each overwrite
	 * it right before sending.
	 */
	private static String sendContent;
	
	/**
	 * 获取邀请好友数据
	 * 
	 * @param ctx
	 * @param username
	 * @param pageNum
	 * @param pageSize
	 * @return 邀请好友数据
	 */
	public Map<String, Object> downloadInviteFirendDatas(Context ctx, String username, int pageNum, int pageSize) {
		// Builds a new factory on every call with no caching, and passes the paging arguments
		// through unchanged.
		return new InviteFriendFactory().downloadInviteFriendDatas(ctx, username, pageNum, pageSize);
	}
	
	/**
	 * A call creates and shows a dialog unless one is already showing. While progressDialog is
	 * showing, later calls do nothing, so a second overlay never stacks.
	 */
	public void showProgressDialog(Activity activity, String msg){
		if (progressDialog == null || !progressDialog.isShowing()){
			progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, msg);
			progressDialog.show();
		}
	}
	
	/**
	 * Shows the form for adding one friend. The whole list is passed in only for the duplicate
	 * check. The number entered is uploaded as a one-entry list under username.
	 */
	public void popupInviteFriendDialog(final InviteFriendActivity activity, final List<InviteFriendEntity> arrayList, final String username) {
		final Dialog dialog =  new Dialog(activity, R.style.transparentDialogTheme);
		
		LayoutInflater factory = LayoutInflater.from(activity);
		View view = factory.inflate(R.layout.dialog_add_family_number, null);
		final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		final Button btConfirm = (Button) view.findViewById(R.id.btn_confirm);
		TextView str_service_hotline = (TextView) view.findViewById(R.id.str_service_hotline);
		// This layout's hotline text is hidden and its prompt text is replaced, to fit the invite
		// case.
		str_service_hotline.setVisibility(View.GONE);
		final TextView str_add_number_prompt = (TextView) view.findViewById(R.id.str_add_number_prompt);
		str_add_number_prompt.setText(activity.getString(R.string.str_confirm_invite_friend_tip));
		final EditText etName = (EditText) view.findViewById(R.id.et_name);
		final EditText etNumber = (EditText) view.findViewById(R.id.et_number);			
		
		dialog.setContentView(view);
		
		btConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: empty, then cellphone format, then already invited. Each
				// early return keeps the dialog open so the user can correct the number.
				String number = etNumber.getText().toString();
				if (StringUtil.isEmpty(number)) {
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_input_phone_null));
					return;
				}
				
				if (!StringUtil.isCellphone(number)) {
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_pattern_wrong));
					return;
				}
				
				// Only a successful earlier invite blocks the number. An entry with the same phone
				// but a state other than 1 lets it be sent again.
				if (isAlreadyInviteSuccessed(arrayList, number)) {
					if (1 == LibConstantSharedPreference.getInviteOrShare(activity)) {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_already_invite_successed));
					} else {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_already_shared_successed));
					}
					return;
				}
				
				// The form closes only after the number passes every check. The name is not
				// validated and may be empty.
				dialog.dismiss();
				String name = etName.getText().toString();
				InviteFriendEntity entity = new InviteFriendEntity();
				entity.setName(name);
				entity.setPhone(number);
				ArrayList<InviteFriendEntity> list = new ArrayList<InviteFriendEntity>();
				list.add(entity);
				
				uploadNewInviteFriendDatas(activity, username, list);
				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any exception from dismiss is printed and swallowed, so the cancel tap does not
				// propagate it.
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		dialog.show();
    }

	/**
	 * Scans arrayList in order and compares phone strings exactly, so differently formatted
	 * numbers do not match. Example: an entry with phone "138" and state 1 returns true for "138",
	 * while the same entry with state 0 returns false.
	 */
	protected boolean isAlreadyInviteSuccessed(List<InviteFriendEntity> arrayList,String number) {
		for (InviteFriendEntity entity : arrayList) {
			if (entity.getPhone().equals(number) && entity.getState() == 1) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Uploads new friends, then on ret 0 sends the invite SMS, refreshes the activity and shows a
	 * success toast. Any other ret shows the server's msg. The progress dialog is dismissed first
	 * in the post step, before the result is read.
	 */
	public void uploadNewInviteFriendDatas(final InviteFriendActivity activity, final String username, final ArrayList<InviteFriendEntity> list) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {//Prepare
			
			@Override
			public Void call() {
				InviteFriendControl.this.showProgressDialog(activity, null);
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {//Background, 子线程

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				// Runs on the worker thread. The activity is passed only as the factory's context.
				return new InviteFriendFactory().inviteFriendAddDatas(activity, username, list);
			}}, new PostCall<Map<String, Object>>() {//Post

				@Override
			public void handle(Map<String, Object> map) {
					DialogUtil.dismissProgressDialog(activity,InviteFriendControl.this.progressDialog);
					if (map.get("ret").equals(0)) {
						@SuppressWarnings("unchecked")
						ArrayList<Integer> ids = (ArrayList<Integer>) map.get("list");
						InviteFriendFactory.sendInviteSms(activity, list, ids);
						// The activity reloads its own data. This control keeps no copy of the
						// list.
						activity.addDatasRefreshUI();

						if (1 == LibConstantSharedPreference.getInviteOrShare(activity)) {
							ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_invite_success));
						} else {
							ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_share_success));
						}
					} else {
						ToastUtil.ToastLengthLong(activity, map.get("msg").toString());	
					}
				}}, null);

		}
	
	/**
	 * Asks before clearing every entry for username. Only the submit listener is attached here,
	 * and it passes activity and username on to clearInviteFriendDatas.
	 */
	public void popupDeleteConfirmDialog(InviteFriendActivity activity, String username) {
		String content;
		
		if(LibConstantSharedPreference.getInviteOrShare(activity) == 1) {
			content = activity.getString(R.string.str_are_you_sure_you_want_to_empty_all_invite_friends);
		} else {
			content = activity.getString(R.string.str_are_you_sure_you_want_to_empty_all_share_friends);
		}
		
		DialogConfirmConfig config = new DialogConfirmConfig(activity.getString(R.string.str_kindly_reminder), 
				content, new OnSubmitClickListener(activity, username));
		
		deleteConfirmDialog = new DialogConfirm(activity, config);
		
		deleteConfirmDialog.show();
    }
	
	/**
	 * A non-static inner class, so it can reach the enclosing deleteConfirmDialog and
	 * clearInviteFriendDatas. If no dialog was ever built, the null check skips the clear.
	 */
	private class OnSubmitClickListener implements OnClickListener{
		private InviteFriendActivity activity;
		private String username;
		
		public OnSubmitClickListener(InviteFriendActivity activity, String username) {
			this.activity = activity;
			this.username = username;
		}
		
		@Override
		public void onClick(View v) {
			if (deleteConfirmDialog != null) {
				deleteConfirmDialog.dismiss();
				clearInviteFriendDatas(activity, username);
			}
		}
	}
	
	/**
	 * Clears every invite or share entry for username on the server. Unlike the add flow, the post
	 * step reads the result first and dismisses the progress dialog last.
	 */
	private void clearInviteFriendDatas(final InviteFriendActivity activity, final String username) {
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {//Prepare

			@Override
            public Void call() {
				InviteFriendControl.this.showProgressDialog(activity, null);
				return null;
	           }
        }, new BackgroundCall<Map<String, Object>>() {//Background, 子线程

			@Override
            public Map<String, Object> call(IProgressListener listener) {
				return new InviteFriendFactory().inviteFriendClearDatas(activity, username);
            }
        }, new PostCall<Map<String, Object>>() {//Post

			@Override
			public void handle(Map<String, Object> map) {
				// On ret 0 the activity empties its list. Otherwise the server msg is shown and
				// the displayed list is left as it is.
				if (map.get("ret").equals(0)) {
					activity.clearDatasRefreshUI();
					ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_clear_data_success));
				} else {
					ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
				}
				DialogUtil.dismissProgressDialog(activity,InviteFriendControl.this.progressDialog);
			}
            }, null);
		
		}

	/**
	 * Builds the channel picker. The tapped row's position, not its text, picks the action through
	 * the INDEX constants, and any other position does nothing. The picker is dismissed after
	 * every tap, whichever row was chosen.
	 */
	public void createChooseSendWayDialog(final Activity mContext, String[] listItems, int[] imgs, final String username) {
		LayoutInflater inflater = mContext.getLayoutInflater();
		View listview = inflater.inflate(R.layout.choose_send_sms_way, null);
		final Dialog sendSmsDialog = new Dialog(mContext, R.style.transparentDialogTheme);
		sendSmsDialog.setContentView(listview);
		TextView tvTitle = (TextView) listview.findViewById(R.id.tv_title);
		if (1 == LibConstantSharedPreference.getInviteOrShare(mContext)) {
			tvTitle.setText(mContext.getString(R.string.str_invite_friend));
		} else {
			tvTitle.setText(mContext.getString(R.string.str_share));
		}
		ListView lv_choose_send_sms_way = (ListView) listview.findViewById(R.id.lv_choose_send_sms_way);

		ShareToFriendAdapter listAdapter = new ShareToFriendAdapter(mContext, listItems, imgs);
		lv_choose_send_sms_way.setAdapter(listAdapter);
		lv_choose_send_sms_way.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
				case INDEX_SEND_BY_SMS:
					// Row 0 reopens InviteFriendActivity and passes the current invite-or-share
					// value as contact_friend_type, plus username.
					Intent intent = new Intent(mContext, InviteFriendActivity.class);
					intent.putExtra("contact_friend_type", LibConstantSharedPreference.getInviteOrShare(mContext));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("username", username);
					mContext.startActivity(intent);
					break;
				case INDEX_SEND_BY_WEIBO:
					Intent intentWeibo = new Intent(mContext, SinaWeiBoLoginActivity.class);
					intentWeibo.putExtra("username", username);
					mContext.startActivity(intentWeibo);
					break;
				case INDEX_SEND_BY_WEIXIN:
					sendByWeixin(mContext);
					break;
				case INDEX_SEND_BY_QR_CODE:
					Intent intentCode = new Intent(mContext, ScanQrCodeActivity.class);
					intentCode.putExtra("username", username);
					mContext.startActivity(intentCode);
					break;

				default:
					break;
				}

				sendSmsDialog.dismiss();
			}
		});

		sendSmsDialog.show();
	}

	/**
	 * Opens the contact picker only when PhoneInfoUtil reports a SIM card, and otherwise shows a
	 * toast. The result returns to the calling activity's onActivityResult with request code 30,
	 * and the CLASS_NAME extra names InviteFriendActivity.
	 */
	public void sendBySms(Activity context, int contactType, String username) {
		if (PhoneInfoUtil.isSimExist(context)) {
			Intent intent = new Intent(context, ContactActivity.class);
			intent.putExtra("CLASS_NAME", InviteFriendActivity.class.getName());
			intent.putExtra("username", username);
			intent.putExtra("contact_friend_type", contactType);
			context.startActivityForResult(intent, 30);
		} else {
			ToastUtil.ToastLengthLong(context, context.getString(R.string.str_please_insert_sim_card));
		}
	}

	/**
	 * The message is built in four parts: the localized intro with the OEM name, then the invite
	 * or share URL, then username joined directly onto the URL, then the closing text. It tries
	 * the first client package, falls back to the second, and shows a toast if neither is
	 * installed.
	 */
	@SuppressWarnings("unused")
	private void sendByWeiBo(Context context, String username) {
		String comAdd;
		if (1 == LibConstantSharedPreference.getInviteOrShare(context)) {
			comAdd = OemConstantSharedPreference.getInviteFriendUrl(context);
		} else {
			comAdd = OemConstantSharedPreference.getShareFriendUrl(context);
		}
		sendContent = context.getResources().getString(R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName(context)) + comAdd
				+ username + context.getString(R.string.str_invite_friend_sms_try);
		String pkg = "com.sina.weibo";
		boolean isExits = LibCommonUtil.checkApkExist(context, pkg);
		if (isExits) {
			LibCommonUtil.sendMessageByDifferentPlatform(context, sendContent, pkg);
		} else {
			String pkg1 = "com.sina.mfweibo";
			if (LibCommonUtil.checkApkExist(context, pkg1)) {
				LibCommonUtil.sendMessageByDifferentPlatform(context, sendContent, pkg1);
			} else {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_not_found_weibo_message));
			}
		}

	}

	/**
	 * Builds the same message as sendByWeiBo, except that username is not appended after the URL.
	 * When the client package is absent, only a toast is shown.
	 */
	private void sendByWeixin(Context context) {
		String comAdd;
		if (1 == LibConstantSharedPreference.getInviteOrShare(context)) {
			comAdd = OemConstantSharedPreference.getInviteFriendUrl(context);
		} else {
			comAdd = OemConstantSharedPreference.getShareFriendUrl(context);
		}
		sendContent = context.getResources().getString(R.string.str_invite_friend_sms_msg, OemConstantSharedPreference.getOemName(context)) + comAdd
				+ context.getString(R.string.str_invite_friend_sms_try);
		String pkg = "com.tencent.mm";
		boolean isExits = LibCommonUtil.checkApkExist(context, pkg);
		if (isExits) {
			share(context, sendContent);
		} else {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_not_found_weixin_message));
		}
	}
	
	/**
	 * Sends plain text straight to a fixed activity of that package through an explicit
	 * ComponentName, with ACTION_SEND and no chooser. FLAG_ACTIVITY_NEW_TASK allows the start from
	 * a Context that is not an Activity.
	 */
	private void share(Context context, String content) {    
		Intent intent = new Intent(); 
		ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");    
		intent.setComponent(comp);    
		intent.setAction(Intent.ACTION_SEND);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("text/plain");  
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");  
		intent.putExtra(Intent.EXTRA_TEXT, content); 
		context.startActivity(intent);
	} 


}
