package com.melsarel.library.control;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.ContactActivity;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.factory.InviteFriendFactory;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 从通讯录选好友：选中项的整理、重复号码判断、确认后上传并发邀请短信
 */
public class ContactControl {

	/**
	 * 选中的联系人，转为邀请好友
	 */
	public ArrayList<InviteFriendEntity> getIsCheckedContacts(ArrayList<ContactEntity> contacts) {
		ArrayList<InviteFriendEntity> list = new ArrayList<InviteFriendEntity>();
		for (ContactEntity contact : contacts) {
			if (contact.isChecked()) {
				InviteFriendEntity entity = new InviteFriendEntity();
				entity.setName(contact.getName());
				entity.setPhone(contact.getNumber());
				list.add(entity);
			}
		}
		return list;
	}

	/**
	 * 选中的联系人，转为亲情号码
	 */
	public List<FamilyNumberEntity> getIsCheckedFamily(ArrayList<ContactEntity> contacts) {
		List<FamilyNumberEntity> list = new ArrayList<FamilyNumberEntity>();
		for (ContactEntity contact : contacts) {
			if (contact.isChecked()) {
				FamilyNumberEntity entity = new FamilyNumberEntity();
				entity.setName(contact.getName());
				entity.setNumber(contact.getNumber());
				list.add(entity);
			}
		}
		return list;
	}

	/**
	 * 这个联系人本身是否已选中（在选中列表中有同名同号的一项）
	 */
	public boolean entityInChoosedContact(List<InviteFriendEntity> choosed, ContactEntity contact) {
		if (!contact.isChecked()) {
			return false;
		}
		for (InviteFriendEntity entity : choosed) {
			if (contact.getNumber().equals(entity.getPhone()) && equalsName(contact.getName(), entity.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 选中列表中是否已有这个号码
	 */
	public boolean numHasInChoosedContact(List<InviteFriendEntity> choosed, ContactEntity contact) {
		for (InviteFriendEntity entity : choosed) {
			if (contact.getNumber().equals(entity.getPhone())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 这个联系人本身是否已选中（亲情号码）
	 */
	public boolean entityInChoosedFamily(List<FamilyNumberEntity> choosed, ContactEntity contact) {
		if (!contact.isChecked()) {
			return false;
		}
		for (FamilyNumberEntity entity : choosed) {
			if (contact.getNumber().equals(entity.getNumber()) && equalsName(contact.getName(), entity.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 选中的亲情号码中是否已有这个号码
	 */
	public boolean numHasInChoosedFamily(List<FamilyNumberEntity> choosed, ContactEntity contact) {
		for (FamilyNumberEntity entity : choosed) {
			if (contact.getNumber().equals(entity.getNumber())) {
				return true;
			}
		}
		return false;
	}

	private boolean equalsName(String name1, String name2) {
		return name1 == null ? name2 == null : name1.equals(name2);
	}

	/**
	 * 确认添加选中的联系人：确认后上传到服务器，给他们发邀请/分享短信，返回邀请好友界面
	 * @param activity 通讯录界面
	 * @param username 帐号
	 * @param className 打开通讯录的界面
	 * @param contacts 全部联系人（取其中选中的）
	 */
	public void popupAddConfirmDialog(final ContactActivity activity, final String username, String className,
			final ArrayList<ContactEntity> contacts) {
		final ArrayList<InviteFriendEntity> list = getIsCheckedContacts(contacts);

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_contacts_confirm, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
		Button btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		tvTitle.setText(R.string.str_kindly_reminder);
		tvContent.setText(activity.getString(R.string.str_confirm_invite_friend_add, String.valueOf(list.size())));

		final Dialog dialog = new Dialog(activity, R.style.transparentDialogTheme);
		dialog.setContentView(view);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				uploadInviteFriends(activity, username, list);
			}
		});
		dialog.show();
	}

	/**
	 * 上传选中的好友，成功后发短信并关闭通讯录
	 */
	private void uploadInviteFriends(final ContactActivity activity, final String username, final ArrayList<InviteFriendEntity> list) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new InviteFriendFactory().inviteFriendAddDatas(activity, username, list);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> map) {
				DialogUtil.dismissProgressDialog(activity, progressDialog);
				if (map.get("ret").equals(0)) {
					@SuppressWarnings("unchecked")
					ArrayList<Integer> ids = (ArrayList<Integer>) map.get("list");
					InviteFriendFactory.sendInviteSms(activity, list, ids);
					if (1 == LibConstantSharedPreference.getInviteOrShare(activity)) {
						ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_invite_success));
					} else {
						ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_share_success));
					}
					activity.addInviteFriendSuccess();
					activity.finish();
				} else {
					ToastUtil.ToastLengthLong(activity, map.get("msg").toString());
				}
			}
		}, null);
	}
}
