package com.melsarel.school.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.school.R;
import com.melsarel.school.factory.SchoolFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 学校版界面共用：标题栏（title_bar_main）与后台取列表
 */
class SchoolActivityHelper {

	interface ListCallBack {
		void onList(ArrayList<HashMap<String, Object>> list);
	}

	/**
	 * 标题与返回键
	 */
	static void initTitle(final Activity activity, int titleRes) {
		((TextView) activity.findViewById(R.id.txt_title_bar_main_title)).setText(titleRes);
		activity.findViewById(R.id.img_title_bar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		View right = activity.findViewById(R.id.btn_title_bar_main_right);
		if (right != null) {
			right.setVisibility(View.GONE);
		}
	}

	/**
	 * 后台取列表，成功时在界面线程交给 callBack（没有数据时显示 emptyView），失败时提示服务器的 msg
	 */
	static void loadList(final Activity activity, final String path, final View emptyView, final ListCallBack callBack) {
		final ProgressDialog[] dialog = new ProgressDialog[1];
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				dialog[0] = DialogUtil.getProgressDialog(activity);
				dialog[0].show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new SchoolFactory().getList(activity, path);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, dialog[0]);
				if (result != null && Integer.valueOf(0).equals(result.get("ret"))) {
					ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) result.get(SchoolFactory.LIST);
					if (list == null) {
						list = new ArrayList<HashMap<String, Object>>();
					}
					emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					callBack.onList(list);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					if (result != null && result.get("msg") != null) {
						ToastUtil.ToastLengthShort(activity, result.get("msg").toString());
					} else {
						ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_load_fail));
					}
				}
			}
		}, null);
	}
}
