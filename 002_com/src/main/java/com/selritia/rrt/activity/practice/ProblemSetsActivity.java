/*
 * Shows the practice menu: a fixed self-service paper-making entry first, followed by paper tags
 * from the server. The adapter is created before initUI attaches it to the list view. loadData
 * fetches the tags, clears the old rows, puts the built-in entry first and then appends the
 * server's tags. Tapping the first row opens EasyMakePaperActivity; tapping any other row opens
 * ProblemListActivity for that tag.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.exercise.PaperTag;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

public class ProblemSetsActivity extends ListActivityBase<PaperTag> implements
		Refreshable {

	private final String TAG = "<ProblemSetsActivity>";

	ListView lv_paper;

	PaperTagAdapter mPaperTagAdapter;

	/**
	 * Backs PaperTagAdapter. It is separate from the base class's pageData, which this screen does
	 * not display.
	 */
	ArrayList<PaperTag> paperTags = new ArrayList<PaperTag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problemsets_list_receive);
		Log.e(TAG, "onCreate");
		activity = this;
		// The adapter must exist before initUI hands it to the list view.
		mPaperTagAdapter = new PaperTagAdapter();
		initUI();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * LOG 测试代码
		 */
		Log.e(TAG, "onResume");
		CustomChoise.checkHasSetCourse(activity.getParent());
	}

	@Override
	public void loadExtrasData() {
	}

	@Override
	protected void initUI() {
		super.initUI();
		lv_paper = getListView();
		lv_paper.setAdapter(mPaperTagAdapter);
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity);
	}

	@Override
	public void onClick(View v) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadData() {
		// Sends no parameters; the tag list is not paged.
		ExerciseService.beginGetPaperTagListData(null, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				/**
				 * LOG 测试代码
				 */
				Log.e("AAA", "arg0:" + arg0);

				PageData<PaperTag> pd = ExerciseService
						.getPaperTagPageDataFormString(arg0);
				// A failed parse or a missing list keeps the rows already shown.
				if (pd != null && pd.getList() != null) {
					paperTags.clear();
					// 首项为自助组卷入口
					PaperTag pt = new PaperTag();
					pt.setName("自助组卷");
					pt.setDescription("精选海量题库，自助组卷练习");
					paperTags.add(pt);
					paperTags.addAll(pd.getList());
					mPaperTagAdapter.notifyDataSetChanged();
				}
			}

		});
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void refresh() {
		pageData.getList().clear();
		initData();
	}

	class PaperTagAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paperTags.size();
		}

		@Override
		public Object getItem(int position) {
			return paperTags.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows store their holder as the view tag, and recycled rows read it back instead
			// of looking up the views again.
			if (convertView == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}

				convertView = inflater.inflate(
						R.layout.problemsets_listitem_receive_v2, null);

				holder = new ViewHolder();

				holder.img_icon = (ImageView) convertView
						.findViewById(R.id.problemsets_img_icon);

				holder.ll_papertag = (RelativeLayout) convertView
						.findViewById(R.id.problemsets_ll_papertag);

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.problemsets_tv_title);

				holder.tv_description = (TextView) convertView
						.findViewById(R.id.problemsets_tv_description);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only positions 0 to 3 get an icon. Later rows show none.
			switch (position) {
			case 0:
				holder.img_icon.setImageResource(R.drawable.testmakepaper);
				break;
			case 1:
				holder.img_icon.setImageResource(R.drawable.testbase);
				break;
			case 2:
				holder.img_icon.setImageResource(R.drawable.testproject);
				break;
			case 3:
				holder.img_icon.setImageResource(R.drawable.testcomprehensive);
				break;
			// A recycled view still shows its previous icon, so it must be cleared here.
			default:
				holder.img_icon.setImageDrawable(null);
				break;
			}

			final PaperTag pt = paperTags.get(position);

			holder.tv_title.setText(pt.getName());
			holder.tv_description.setText(pt.getDescription());
			// The listener is set again on every bind because a recycled row may have last served
			// a different position.
			if (position == 0) {
				holder.ll_papertag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.startActivity(activity,
								EasyMakePaperActivity.class);
					}
				});
			} else {
				holder.ll_papertag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", pt.getId());
						// The tag id and name go under the keys "id" and "actionbar", the same
						// keys ProblemListCourseActivity reads from its intent.
						bundle.putString("actionbar", pt.getName());
						Util.startActivity(activity, ProblemListActivity.class,
								bundle);
					}
				});
			}

			return convertView;
		}

	}

	static class ViewHolder {
		ImageView img_icon;
		RelativeLayout ll_papertag;
		TextView tv_title;
		TextView tv_description;
	}

	@Override
	public void errorReload() {
		// Retrying reruns initData.
		initData();
	}

}
