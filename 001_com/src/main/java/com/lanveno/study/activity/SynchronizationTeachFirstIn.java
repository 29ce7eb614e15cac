/*
 * Shows a one-time grade picker, or skips straight to MyEducationalResource when the stored
 * "isFirst" flag is false. With a network connection it clears the stored grades and runs three
 * AsyncTasks in a chain: low (0), then mid (1), then high (2). Each task saves its grades through
 * GradeDao, tagged LOW, MID or HEI, and starts the next one only on success. The last task joins
 * the three lists into grades, picks a starting index and wires the grade label and use button.
 * The arrow buttons move gradeIndex and changeGrade keeps the label and arrows in step; pressing
 * use stores isFirst=false and passes the chosen name and id on.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.dao.GradeDao;
import com.lanveno.study.entity.BookGradeEntity;
import com.lanveno.study.entity.GradeEntity;
import com.lanveno.study.face.OnGradeSelected;
import com.lanveno.study.factory.BookGradeFactory;
import com.lanveno.study.utils.DialogUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SynchronizationTeachFirstIn extends Activity {

	private Button btnPreGrade;
	private Button btnNextGrade;
	private Button btnUse;
	private TextView tvCurrGrade;
	/**
	 * Low, mid and high lists joined in that order; it is filled only by the high task, and
	 * gradeIndex indexes into it.
	 */
	private List<BookGradeEntity> grades;
	private boolean isFirst;
	private ClickListener listener;
	private List<BookGradeEntity> gradeLow;
	private List<BookGradeEntity> gradeMid;
	private List<BookGradeEntity> gradeHei;
	/**
	 * Raw result map of whichever task finished last; each task overwrites it before reading its
	 * entity list.
	 */
	private Map<String, Object> gradeMap;
	private static final String ENTITY = "entity";
	/**
	 * Selected position in grades; changeGrade and the click handlers expect it to lie between 0
	 * and size-1.
	 */
	public int gradeIndex;
	private SynchronizationTeachFirstIn mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_synchronization_teach_first_in);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_first_in);

		// The default of true makes a fresh install show the picker.
		isFirst = SharedPreferenceUtil.getBoolean(this, "isFirst",
				true);
		if (!isFirst) {

			startActivity(new Intent(this, MyEducationalResource.class));
			// Finishing removes this screen from the back stack, so back does not return to the
			// picker.
			finish();

		} else {

			setView();
			setValue();
			setListener();
		}
	}

	private void setView() {
		mContext = this;
		btnPreGrade = (Button) findViewById(R.id.btnCut);
		btnNextGrade = (Button) findViewById(R.id.btnAdd);
		btnUse = (Button) findViewById(R.id.btnUse);
		tvCurrGrade = (TextView) findViewById(R.id.currGrade);
	}

	private void setValue() {

		grades = new ArrayList<BookGradeEntity>();

		gradeLow = new ArrayList<BookGradeEntity>();
		gradeMid = new ArrayList<BookGradeEntity>();
		gradeHei = new ArrayList<BookGradeEntity>();
		if (NetWorkUtil.isNetworkAvailable(SynchronizationTeachFirstIn.this)) {
			// Stored grades are cleared before the chain re-adds them, so this run's LOW, MID and
			// HEI rows start from an empty table.
			new GradeDao(SynchronizationTeachFirstIn.this).clearGrade();
			getGrade();
		} else {
			ToastUtil
					.ToastLengthShort(
							SynchronizationTeachFirstIn.this,
							getResources().getString(
									R.string.no_network));
		}
	}

	private void setListener() {
		listener = new ClickListener();
		// Only the arrows get the listener here. The label and use button get it after the high
		// list loads, so tapping them earlier does nothing.
		btnPreGrade.setOnClickListener(listener);
		btnNextGrade.setOnClickListener(listener);
	}

	/**
	 * Hides the back arrow at index 0 and the forward arrow at the last index. Example with 3
	 * grades: index 0 shows only forward, 1 shows both, 2 shows only back. With one grade the
	 * size>1 check hides both arrows. The list must be non-empty, or get throws.
	 */
	private void changeGrade() {
		if (gradeIndex == 0) {
			btnPreGrade.setVisibility(View.INVISIBLE);
			btnNextGrade.setVisibility(grades.size() > 1 ? View.VISIBLE
					: View.INVISIBLE);
		} else if (gradeIndex == grades.size() - 1) {
			btnPreGrade.setVisibility(View.VISIBLE);
			btnNextGrade.setVisibility(View.INVISIBLE);
		} else {
			btnPreGrade.setVisibility(View.VISIBLE);
			btnNextGrade.setVisibility(View.VISIBLE);
		}
		tvCurrGrade.setText(grades.get(gradeIndex).getGradeName());
	}

	// Loads the low, mid and high grade lists one after another
	private void getGrade() {
		new GradeLowAsyncTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.synchronization_teach_first_in, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.btnAdd) {
				// Nothing checks the bounds here; the arrows are hidden at either end, so they
				// cannot move gradeIndex out of range.
				gradeIndex++;
				changeGrade();
			}
			if (id == R.id.btnCut) {
				gradeIndex--;
				changeGrade();
			}
			if (id == R.id.currGrade) {

				int gradeId = grades.get(gradeIndex).getGradeId();
				// The dialog gets the current grade id. Its callback treats idIndex as a position
				// in grades and redraws through changeGrade.
				new DialogUtil(mContext, gradeId, true,
						new OnGradeSelected() {

							@Override
							public void onGradeSelected(int idIndex,
									String gradeName) {

								gradeIndex = idIndex;
								tvCurrGrade.setText(gradeName);
								changeGrade();
							}
						});
			}
			if (id == R.id.btnUse) {
				// Leaving is blocked until at least one grade has loaded, so the get below has an
				// entry to read.
				if (grades != null && grades.size() > 0) {
					SharedPreferenceUtil.setBooleanValue(mContext,
							"isFirst", false);
					Intent intent = new Intent(mContext,
							MyEducationalResource.class);
					intent.putExtra("gradeName", tvCurrGrade.getText()
							.toString());
					intent.putExtra("gradeId",
							grades.get(gradeIndex).getGradeId());
					StartActivityUtil.startActivity(mContext, intent);
					mContext.finish();

				}

			}
		}
	}

	/**
	 * Final step of the chain: loads grade group 2, builds the visible list and enables selection.
	 */
	private class GradeHeightAsyncTask extends AsyncTask<Object, Integer, Map> {

		@Override
		protected Map doInBackground(Object... params) {
			return new BookGradeFactory().getBookGradeInfo(mContext,

			2);
		}

		@Override
		protected void onPostExecute(Map gradeMap) {
			// ret不为0时结果中没有entity，按加载失败处理
			if (gradeMap != null && gradeMap.get(ENTITY) != null) {
				SynchronizationTeachFirstIn.this.gradeMap = gradeMap;
				gradeHei = (List) SynchronizationTeachFirstIn.this.gradeMap
						.get(ENTITY);
				// Starting selection: the seventh entry, or the last one when grades holds
				// fewer than seven entries (see below).
				gradeIndex = 6;

				// Rows are saved before the filter below, so the database keeps the two filtered
				// names while the on-screen list drops them.
				for (BookGradeEntity bookGradeEntity : gradeHei) {
					GradeEntity gEntity = new GradeEntity();
					gEntity.setState("HEI");
					gEntity.setGradeId(bookGradeEntity.getGradeId());
					gEntity.setGradeName(bookGradeEntity.getGradeName());
					new GradeDao(mContext).addGrade(gEntity);
				}

				// Removing through the iterator avoids the ConcurrentModificationException a
				// for-each removal would throw.
				for (Iterator<BookGradeEntity> it = gradeHei.iterator(); it
						.hasNext();) {
					BookGradeEntity entity = it.next();
					if ("选修"
							.equals(entity.getGradeName())
							|| "必修"
									.equals(entity.getGradeName())) {
						it.remove();
					}
				}
				// Appending low, mid, then high makes indices run on across groups. Example: 6 low
				// and 3 mid put the first high grade at index 9.
				if (gradeLow != null)
					grades.addAll(gradeLow);
				if (gradeMid != null)
					grades.addAll(gradeMid);
				if (gradeHei != null)
					grades.addAll(gradeHei);
				// 不足七个年级时选最后一个
				if (gradeIndex >= grades.size())
					gradeIndex = grades.size() - 1;
				// When grades is empty the clamp above leaves -1. This check and the one before
				// changeGrade then skip every lookup.
				if (grades != null && grades.size() > 0)
					tvCurrGrade.setText(grades.get(gradeIndex).getGradeName());
				btnUse.setOnClickListener(listener);
				tvCurrGrade.setOnClickListener(listener);
				// Both arrows are shown first, and changeGrade then hides whichever one the index
				// calls for.
				btnPreGrade.setVisibility(View.VISIBLE);
				btnNextGrade.setVisibility(View.VISIBLE);
				// 选中第一个或最后一个年级时隐藏对应的箭头
				if (grades.size() > 0)
					changeGrade();
			} else {
				// A failure here ends the chain: grades stays empty and the use button never gets
				// a listener.
				ToastUtil
						.ToastLengthShort(
								mContext,
								mContext.getResources().getString(
										R.string.load_failed));
			}
		}
	}

	/**
	 * First step of the chain: loads grade group 0 and, on success, starts the mid task.
	 */
	private class GradeLowAsyncTask extends AsyncTask<Object, Integer, Map> {

		@Override
		protected Map doInBackground(Object... params) {
			return new BookGradeFactory().getBookGradeInfo(mContext,

			0);
		}

		@Override
		protected void onPostExecute(Map gradeMap) {
			// ret不为0时结果中没有entity，按加载失败处理
			if (gradeMap != null && gradeMap.get(ENTITY) != null) {
				SynchronizationTeachFirstIn.this.gradeMap = gradeMap;
				gradeLow = (List) SynchronizationTeachFirstIn.this.gradeMap
						.get(ENTITY);

				for (BookGradeEntity bookGradeEntity : gradeLow) {
					GradeEntity gEntity = new GradeEntity();
					gEntity.setState("LOW");
					gEntity.setGradeId(bookGradeEntity.getGradeId());
					gEntity.setGradeName(bookGradeEntity.getGradeName());
					new GradeDao(mContext).addGrade(gEntity);
				}

				// Starting the next task only here ensures the mid load begins after the low rows
				// are stored.
				new GradeMidAsyncTask().execute();
			} else {
				ToastUtil
						.ToastLengthShort(
								mContext,
								mContext.getResources().getString(
										R.string.load_failed));
			}
		}
	}

	/**
	 * Middle step: loads grade group 1 and, on success, starts the high task.
	 */
	private class GradeMidAsyncTask extends AsyncTask<Object, Integer, Map> {

		@Override
		protected Map doInBackground(Object... params) {
			return new BookGradeFactory().getBookGradeInfo(mContext,

			1);
		}

		@Override
		protected void onPostExecute(Map gradeMap) {
			// ret不为0时结果中没有entity，按加载失败处理
			if (gradeMap != null && gradeMap.get(ENTITY) != null) {
				SynchronizationTeachFirstIn.this.gradeMap = gradeMap;
				gradeMid = (List) SynchronizationTeachFirstIn.this.gradeMap
						.get(ENTITY);

				for (BookGradeEntity bookGradeEntity : gradeMid) {
					GradeEntity gEntity = new GradeEntity();
					gEntity.setState("MID");
					gEntity.setGradeId(bookGradeEntity.getGradeId());
					gEntity.setGradeName(bookGradeEntity.getGradeName());
					new GradeDao(mContext).addGrade(gEntity);
				}
				new GradeHeightAsyncTask().execute();
			} else {
				ToastUtil
						.ToastLengthShort(
								mContext,
								mContext.getResources().getString(
										R.string.load_failed));
			}
		}
	}
}
