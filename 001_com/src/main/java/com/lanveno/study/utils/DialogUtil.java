package com.lanveno.study.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanveno.study.R;
import com.lanveno.study.dao.GradeDao;
import com.lanveno.study.entity.GradeEntity;
import com.lanveno.study.face.OnGradeSelected;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级选择框：左边是学段，右边是该学段的年级，年级取自年级表（首次使用时从服务器取来存入）。
 * 年级按小学、初中、高中排成一个列表，高中去掉“选修”“必修”，与首次使用界面显示的列表相同。
 * 构造时即显示；选中后回调，returnIndex为true时回调年级在这个列表中的位置，否则回调年级ID。
 */
public class DialogUtil {

	private static final String[] STATES = { "LOW", "MID", "HEI" };

	private Context mContext;
	private boolean mReturnIndex;
	private OnGradeSelected mListener;
	private Dialog mDialog;
	private List<List<GradeEntity>> mStageGrades = new ArrayList<List<GradeEntity>>();
	private ListView mChildList;
	private int mStage;
	private int mGradeId;

	public DialogUtil(Context context, int gradeId, boolean returnIndex, OnGradeSelected listener) {
		mContext = context;
		mGradeId = gradeId;
		mReturnIndex = returnIndex;
		mListener = listener;

		GradeDao dao = new GradeDao(context);
		for (String state : STATES) {
			List<GradeEntity> grades = dao.getGradeList(state);
			if ("HEI".equals(state)) {
				List<GradeEntity> shown = new ArrayList<GradeEntity>();
				for (GradeEntity grade : grades) {
					if (!"选修".equals(grade.getGradeName()) && !"必修".equals(grade.getGradeName())) {
						shown.add(grade);
					}
				}
				grades = shown;
			}
			mStageGrades.add(grades);
		}
		// 先显示当前年级所在的学段
		for (int i = 0; i < mStageGrades.size(); i++) {
			for (GradeEntity grade : mStageGrades.get(i)) {
				if (grade.getGradeId() == gradeId) {
					mStage = i;
					break;
				}
			}
		}

		mDialog = new Dialog(context, R.style.MyDialog);
		mDialog.setContentView(R.layout.dialog_select_grade);
		ListView parentList = (ListView) mDialog.findViewById(R.id.grade_parent_selector);
		mChildList = (ListView) mDialog.findViewById(R.id.grade_child_selector);

		String[] stageNames = { context.getString(R.string.primary_stage),
				context.getString(R.string.junior_stage), context.getString(R.string.senior_stage) };
		parentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		parentList.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, stageNames));
		parentList.setItemChecked(mStage, true);
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mStage = position;
				showGrades();
			}
		});

		mChildList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mChildList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GradeEntity grade = mStageGrades.get(mStage).get(position);
				int index = position;
				for (int i = 0; i < mStage; i++) {
					index += mStageGrades.get(i).size();
				}
				mDialog.dismiss();
				mListener.onGradeSelected(mReturnIndex ? index : grade.getGradeId(), grade.getGradeName());
			}
		});
		showGrades();
		mDialog.show();
	}

	/**
	 * 显示选中学段的年级，当前年级打勾
	 */
	private void showGrades() {
		List<GradeEntity> grades = mStageGrades.get(mStage);
		List<String> names = new ArrayList<String>();
		for (GradeEntity grade : grades) {
			names.add(grade.getGradeName());
		}
		mChildList.setAdapter(new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_single_choice, names));
		mChildList.clearChoices();
		for (int i = 0; i < grades.size(); i++) {
			if (grades.get(i).getGradeId() == mGradeId) {
				mChildList.setItemChecked(i, true);
			}
		}
	}
}
