package com.selritia.rrt.widget.FilterView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.dataservice.base.PublishService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.model.category.Publish;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.CustomGridView;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

/**
 * Grade -> course -> textbook edition picker, three rows of cells built in code.
 * <ul>
 * <li>MODE_SETTING (101): the edition chosen per course is kept in a CustomChoise; save()
 * writes it to preferences, clear() drops the editions, cancel() forgets unsaved changes.</li>
 * <li>MODE_FILTER_PUBLISH (102): choosing an edition reports grade, course and edition.</li>
 * <li>MODE_FILTER_COURSE (103): no edition row; choosing a course reports grade and course.</li>
 * </ul>
 * The grade saved in CustomChoise is selected first when the grades arrive.
 */
public class FilterView extends LinearLayout {

	public static final int MODE_SETTING = 101;
	public static final int MODE_FILTER_PUBLISH = 102;
	public static final int MODE_FILTER_COURSE = 103;

	private static final int COLOR_SELECTED = Color.parseColor("#3e9ffe");

	private int mode = MODE_FILTER_PUBLISH;
	private OnSelectChangeListener onSelectChangeListener;
	/** Working copy of the settings (mode 101). */
	private CustomChoise choise;

	private ArrayList<Grade> grades = new ArrayList<Grade>();
	private ArrayList<Course> courses = new ArrayList<Course>();
	private ArrayList<Publish> publishs = new ArrayList<Publish>();
	private Grade gradeSelected;
	private Course courseSelected;
	private Publish publishSelected;

	private OptionAdapter gradeAdapter, courseAdapter, publishAdapter;
	private LinearLayout publishRow;

	public FilterView(Context context) {
		super(context);
		initView();
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int padding = dip(10);
		setPadding(padding, padding, padding, padding);
		// Touches on the panel must not reach the views it covers.
		setClickable(true);

		gradeAdapter = new OptionAdapter() {
			@Override
			String getText(int position) {
				return grades.get(position).getName();
			}

			@Override
			boolean isSelected(int position) {
				return grades.get(position) == gradeSelected;
			}

			@Override
			public int getCount() {
				return grades.size();
			}
		};
		courseAdapter = new OptionAdapter() {
			@Override
			String getText(int position) {
				Course course = courses.get(position);
				String publishName = mode == MODE_SETTING ? findChoise(course.getId(), "publishName") : null;
				return TextUtils.isEmpty(publishName) ? course.getName() : course.getName() + "(" + publishName + ")";
			}

			@Override
			boolean isSelected(int position) {
				return courses.get(position) == courseSelected;
			}

			@Override
			public int getCount() {
				return courses.size();
			}
		};
		publishAdapter = new OptionAdapter() {
			@Override
			String getText(int position) {
				return publishs.get(position).getName();
			}

			@Override
			boolean isSelected(int position) {
				Publish publish = publishs.get(position);
				if (mode == MODE_SETTING && courseSelected != null) {
					return publish.getId() != null
							&& publish.getId().equals(findChoise(courseSelected.getId(), "publishId"));
				}
				return publish == publishSelected;
			}

			@Override
			public int getCount() {
				return publishs.size();
			}
		};

		addView(buildRow("年级", gradeAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectGrade(grades.get(position));
			}
		}));
		addView(buildRow("科目", courseAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectCourse(courses.get(position));
			}
		}));
		publishRow = buildRow("教材版本", publishAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectPublish(publishs.get(position));
			}
		});
		addView(publishRow);
	}

	private LinearLayout buildRow(String title, OptionAdapter adapter, AdapterView.OnItemClickListener listener) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(VERTICAL);
		TextView txt_title = new TextView(getContext());
		txt_title.setText(title);
		txt_title.setTextColor(Color.DKGRAY);
		txt_title.setPadding(0, dip(6), 0, dip(6));
		row.addView(txt_title);
		CustomGridView gridView = new CustomGridView(getContext());
		gridView.setHaveScrollbar(false);
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(dip(6));
		gridView.setVerticalSpacing(dip(6));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
		row.addView(gridView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * 101 settings, 102 grade/course/edition filter, 103 grade/course filter. Settings mode reads
	 * the saved choice and loads the grades at once.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		publishRow.setVisibility(mode == MODE_FILTER_COURSE ? View.GONE : View.VISIBLE);
		if (mode == MODE_SETTING) {
			choise = CustomChoise.getFormPreference(getContext());
			loadGrades();
		}
	}

	public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
		this.onSelectChangeListener = onSelectChangeListener;
	}

	/**
	 * Loads the grades if none are held yet (called when the panel is shown).
	 */
	public void checkHasData() {
		if (grades.isEmpty()) {
			loadGrades();
		}
	}

	/**
	 * Settings mode: drops every chosen edition; the grade stays.
	 */
	public void clear() {
		if (choise == null) {
			return;
		}
		choise.getCourseAndPublish().clear();
		courseAdapter.notifyDataSetChanged();
		publishAdapter.notifyDataSetChanged();
	}

	/**
	 * Settings mode: stores the chosen grade and editions in preferences.
	 */
	public void save() {
		if (choise == null) {
			return;
		}
		CustomChoise.setToPreference(getContext(), choise);
	}

	/**
	 * Settings mode: forgets the changes made since the last save.
	 */
	public void cancel() {
		if (choise == null) {
			return;
		}
		choise = CustomChoise.getFormPreference(getContext());
		// The panel goes back to the saved grade as well.
		Grade saved = null;
		for (Grade grade : grades) {
			if (!TextUtils.isEmpty(choise.getGradeId()) && choise.getGradeId().equals(grade.getId())) {
				saved = grade;
				break;
			}
		}
		if (saved != null && saved != gradeSelected) {
			selectGrade(saved);
			return;
		}
		if (saved == null && gradeSelected != null) {
			gradeSelected = null;
			courseSelected = null;
			publishSelected = null;
			courses.clear();
			publishs.clear();
			gradeAdapter.notifyDataSetChanged();
		}
		courseAdapter.notifyDataSetChanged();
		publishAdapter.notifyDataSetChanged();
	}

	private void loadGrades() {
		GradeService.beginGetList(null, new FilterResponseHandler() {
			@Override
			public void onSuccess(String content) {
				PageData<Grade> pageData = GradeService.getPageDataFormString(content);
				grades.clear();
				if (pageData != null && pageData.getList() != null) {
					grades.addAll(pageData.getList());
				}
				gradeSelected = null;
				gradeAdapter.notifyDataSetChanged();
				// Select the saved grade, if it is in the list.
				String gradeId = choise != null ? choise.getGradeId()
						: CustomChoise.getFormPreference(getContext()).getGradeId();
				for (Grade grade : grades) {
					if (!TextUtils.isEmpty(gradeId) && gradeId.equals(grade.getId())) {
						selectGrade(grade);
						break;
					}
				}
			}
		});
	}

	private void selectGrade(Grade grade) {
		gradeSelected = grade;
		courseSelected = null;
		publishSelected = null;
		courses.clear();
		publishs.clear();
		// In settings mode another grade starts with no editions.
		if (choise != null && !TextUtils.equals(grade.getId(), choise.getGradeId())) {
			choise.getCourseAndPublish().clear();
			choise.setGradeId(grade.getId());
			choise.setGradeName(grade.getName());
		}
		gradeAdapter.notifyDataSetChanged();
		courseAdapter.notifyDataSetChanged();
		publishAdapter.notifyDataSetChanged();
		loadCourses(grade);
	}

	private void loadCourses(final Grade grade) {
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", grade.getId()));
		CourseService.beginGetList(params, new FilterResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// A late reply for a grade no longer selected is dropped.
				if (grade != gradeSelected) {
					return;
				}
				PageData<Course> pageData = CourseService.getPageDataFormString(content);
				courses.clear();
				if (pageData != null && pageData.getList() != null) {
					courses.addAll(pageData.getList());
				}
				courseAdapter.notifyDataSetChanged();
			}
		});
	}

	private void selectCourse(Course course) {
		courseSelected = course;
		publishSelected = null;
		publishs.clear();
		courseAdapter.notifyDataSetChanged();
		publishAdapter.notifyDataSetChanged();
		if (mode == MODE_FILTER_COURSE) {
			notifySelect(null);
		} else {
			loadPublishs(gradeSelected, course);
		}
	}

	private void loadPublishs(final Grade grade, final Course course) {
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("gradeId", grade.getId()));
		params.add(new Param("courseId", course.getId()));
		PublishService.beginGetList(params, new FilterResponseHandler() {
			@Override
			public void onSuccess(String content) {
				if (grade != gradeSelected || course != courseSelected) {
					return;
				}
				PageData<Publish> pageData = PublishService.getPageDataFormString(content);
				publishs.clear();
				if (pageData != null && pageData.getList() != null) {
					publishs.addAll(pageData.getList());
				}
				publishAdapter.notifyDataSetChanged();
			}
		});
	}

	private void selectPublish(Publish publish) {
		publishSelected = publish;
		if (mode == MODE_SETTING) {
			// Each course keeps at most one edition: the old entry goes before the new one is added.
			ArrayList<Map<String, String>> list = choise.getCourseAndPublish();
			for (int i = 0; i < list.size(); i++) {
				if (courseSelected.getId().equals(list.get(i).get("courseId"))) {
					list.remove(i);
					break;
				}
			}
			Map<String, String> map = new HashedMap<String, String>();
			map.put("courseId", courseSelected.getId());
			map.put("courseName", courseSelected.getName());
			map.put("publishId", publish.getId());
			map.put("publishName", publish.getName());
			list.add(map);
			courseAdapter.notifyDataSetChanged();
			publishAdapter.notifyDataSetChanged();
		} else {
			publishAdapter.notifyDataSetChanged();
			notifySelect(publish);
		}
	}

	/**
	 * Reports the selection and closes the panel (filter modes).
	 */
	private void notifySelect(Publish publish) {
		setVisibility(View.GONE);
		if (onSelectChangeListener != null) {
			onSelectChangeListener.onSelectChange(gradeSelected.getId(), gradeSelected.getName(),
					courseSelected.getId(), courseSelected.getName(),
					publish != null ? publish.getId() : null, publish != null ? publish.getName() : null);
		}
	}

	/**
	 * Value under key of the saved entry for courseId in the working settings, or null.
	 */
	private String findChoise(String courseId, String key) {
		if (choise == null || courseId == null) {
			return null;
		}
		for (Map<String, String> map : choise.getCourseAndPublish()) {
			if (courseId.equals(map.get("courseId"))) {
				return map.get(key);
			}
		}
		return null;
	}

	private class FilterResponseHandler extends AsyncHttpResponseHandler {
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Util.showToast(getContext(), R.string.network_abnormal);
		}
	}

	/**
	 * Cells of one row: text in a box, the selected one in blue.
	 */
	private abstract class OptionAdapter extends BaseAdapter {

		abstract String getText(int position);

		abstract boolean isSelected(int position);

		@Override
		public Object getItem(int position) {
			return getText(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) convertView;
			if (view == null) {
				view = new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				view.setSingleLine(true);
				view.setPadding(dip(4), dip(8), dip(4), dip(8));
			}
			view.setText(getText(position));
			boolean selected = isSelected(position);
			view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
			view.setBackgroundColor(selected ? COLOR_SELECTED : Color.parseColor("#eeeeee"));
			return view;
		}
	}

	public interface OnSelectChangeListener {
		void onSelectChange(String gradeId, String gradeName, String courseId, String courseName,
				String publishId, String publishName);
	}
}
