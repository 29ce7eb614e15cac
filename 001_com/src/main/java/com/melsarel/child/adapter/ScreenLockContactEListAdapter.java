/*
 * Backs an expandable contact list for the lock screen. Each group is a ScreenContactExpandEntity
 * whose child list of FamilyNumberEntity supplies the rows. getGroup returns that child list, and
 * getChild, getChildId and getChildrenCount all build on it, so a null list reads as an empty
 * group. A group whose type equals SCHOOL_INDEX gets a clickable time-period toggle. Each time the
 * toggle expands, it reloads the periods from FamilyNumberTimePeriodDao and builds a header row
 * plus one row per period. Any other group is labelled as family and has no toggle.
 */
package com.melsarel.child.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.R;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.child.entity.ScreenContactExpandEntity;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.ArrayList;
import java.util.List;

public class ScreenLockContactEListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Replaced wholesale by setContactEntites; it may become null, which the count and lookup
	 * methods treat as no groups or no children.
	 */
	private ArrayList<ScreenContactExpandEntity> expandEntities = new ArrayList<ScreenContactExpandEntity>();

	public static final int FAMILY_INDEX = 1;// 家庭联系人序号
	public static final int SCHOOL_INDEX = 2;// 学校联系人序号

	public ScreenLockContactEListAdapter(Context context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the list reference; nothing here refreshes the list view, so the caller has to
	 * request the redraw.
	 */
	public void setContactEntites(ArrayList<ScreenContactExpandEntity> expandEntityLst) {
		this.expandEntities = expandEntityLst;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (expandEntities == null) {
			return null;
		}
		// The group index goes straight to ArrayList.get, so an index outside the list throws
		// rather than returning null.
		ArrayList<FamilyNumberEntity> childList = expandEntities.get(groupPosition).getExpandEntities();
		if (childList == null) {
			return null;
		}

		return childList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		FamilyNumberEntity entity = (FamilyNumberEntity) getChild(groupPosition, childPosition);
		if (entity == null) {
			// A missing child gets id 0, which can clash with a real id of 0. This is tolerated
			// because hasStableIds reports false.
			return 0;
		}

		return entity.getId();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderChild holderChild = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.screen_lock_contact_elist_child, null);
			holderChild = new ViewHolderChild();
			holderChild.name = (TextView) convertView.findViewById(R.id.tv_name);
			holderChild.number = (TextView) convertView.findViewById(R.id.tv_number);

			convertView.setTag(holderChild);
		} else {
			holderChild = (ViewHolderChild) convertView.getTag();
		}
		// Recycled rows keep their old text if the child is null, since the setters are skipped.
		FamilyNumberEntity childEntity = (FamilyNumberEntity) getChild(groupPosition, childPosition);
		if (childEntity != null) {
			holderChild.name.setText(childEntity.getName());
			holderChild.number.setText(childEntity.getNumber());
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getGroup returns the group's child list rather than the group entity, so this count is
		// the number of contacts, or 0 when that list is null.
		List<FamilyNumberEntity> list = (ArrayList<FamilyNumberEntity>) getGroup(groupPosition);
		if (list == null) {
			return 0;
		}

		return list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (expandEntities == null)
			return null;
		return expandEntities.get(groupPosition).getExpandEntities();
	}

	@Override
	public int getGroupCount() {
		if (expandEntities == null) {
			return 0;
		}

		return expandEntities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderGroup holderGroup = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.screen_lock_contact_elist_group, null);
			holderGroup = new ViewHolderGroup();
			holderGroup.name = (TextView) convertView.findViewById(R.id.tv_name);
			holderGroup.timePeriod = (TextView) convertView.findViewById(R.id.tv_time_period);// 查看时间段
			holderGroup.llyTimePeriod = (LinearLayout) convertView.findViewById(R.id.lly_time_period);// 时间段容器
			convertView.setTag(holderGroup);
		} else {
			holderGroup = (ViewHolderGroup) convertView.getTag();
		}
		// Recycled group views may carry an expanded panel from another group, so every bind
		// collapses the panel and resets the arrow. As a side effect, redrawing a group also
		// collapses its open period panel.
		holderGroup.llyTimePeriod.setVisibility(View.GONE);
		holderGroup.timePeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screen_lock_contact_group_left, 0);

		ScreenContactExpandEntity expandEntity = expandEntities.get(groupPosition);
		// Only SCHOOL_INDEX is tested; any other type, FAMILY_INDEX included, falls through to the
		// family label.
		if (expandEntity.getType() == SCHOOL_INDEX) {// 学校联系人设置
			// The holder rides on the toggle view so the one shared click listener can find this
			// group's panel and arrow.
			holderGroup.timePeriod.setTag(holderGroup);
			holderGroup.timePeriod.setVisibility(View.VISIBLE);
			holderGroup.timePeriod.setOnClickListener(onTimePeriodClickListener);// 展开时间段数据
			holderGroup.name.setText(mContext.getString(R.string.str_family_number_school));
		} else {// 家庭联系人设置
			holderGroup.timePeriod.setVisibility(View.GONE);
			// Clearing the listener stops a recycled family row from keeping the school row's
			// toggle.
			holderGroup.timePeriod.setOnClickListener(null);// 设置时间段不可点击，不可展开数据
			holderGroup.name.setText(mContext.getString(R.string.str_family_number_home));
		}

		return convertView;
	}

	/**
	 * 展开时间段的listener
	 */
	private View.OnClickListener onTimePeriodClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolderGroup holderGroup = (ViewHolderGroup) v.getTag();
			if (holderGroup == null || holderGroup.llyTimePeriod == null) {
				return;
			}
			// 时间段未展开
			if (holderGroup.llyTimePeriod.getVisibility() == View.GONE) {
				// Panel rows are rebuilt from the database on each expand, so old rows are removed
				// first to avoid duplicates.
				holderGroup.llyTimePeriod.removeAllViews();// 先移除view
				// 获取时间段
				List<FamilyNumberTimePeriodEntity> periodLst = getFamilyNumberTimePeriodEntities(mContext);
				// With no periods the panel stays collapsed with the left arrow, so an expand
				// shows nothing and changes nothing.
				if (periodLst == null || periodLst.isEmpty()) {
					// 隐藏时间段View
					holderGroup.timePeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screen_lock_contact_group_left, 0);
					holderGroup.llyTimePeriod.setVisibility(View.GONE);
					return;
				}
				// header
				holderGroup.llyTimePeriod.addView(getContactTimePeriodHeaderView(mContext));
				// item
				for (FamilyNumberTimePeriodEntity familyNumberTimePeriodEntity : periodLst) {
					holderGroup.llyTimePeriod.addView(getContactTimePeriodItemView(mContext, familyNumberTimePeriodEntity));
				}
				// 展开时间段
				holderGroup.timePeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screen_lock_contact_group_down, 0);
				holderGroup.llyTimePeriod.setVisibility(View.VISIBLE);
			} else {
				// 隐藏时间段View
				holderGroup.timePeriod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screen_lock_contact_group_left, 0);
				holderGroup.llyTimePeriod.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolderGroup {
		TextView name;
		TextView timePeriod;
		LinearLayout llyTimePeriod;
	}

	class ViewHolderChild {
		TextView name;
		TextView number;
	}

	/**
	 * 获取时间段数据实体集合
	 * 
	 * @param context
	 * @return
	 */
	private List<FamilyNumberTimePeriodEntity> getFamilyNumberTimePeriodEntities(Context context) {
		// A new DAO is created on every call, and this runs on each expand click, so the query
		// runs on the UI thread each time.
		FamilyNumberTimePeriodDao periodDao = new FamilyNumberTimePeriodDao(context);
		List<FamilyNumberTimePeriodEntity> periodLst = periodDao.getEntities();

		return periodLst;
	}

	/**
	 * 联系人设置时间段headerview
	 * 
	 * @param context
	 * @return
	 */
	private View getContactTimePeriodHeaderView(Context context) {
		View view = mLayoutInflater.inflate(R.layout.screen_lock_contact_time_period_listitem, null);
		TextView weekContent = (TextView) view.findViewById(R.id.tv_week);
		TextView startTimeContent = (TextView) view.findViewById(R.id.tv_begintime);
		TextView endTimeContent = (TextView) view.findViewById(R.id.tv_endtime);
		weekContent.setText(context.getString(R.string.str_week));
		startTimeContent.setText(context.getString(R.string.str_starttime));
		endTimeContent.setText(context.getString(R.string.str_endtime));
		// Column titles are set to black; the period rows keep the layout's own colour.
		int color = context.getResources().getColor(android.R.color.black);
		weekContent.setTextColor(color);
		startTimeContent.setTextColor(color);
		endTimeContent.setTextColor(color);
		return view;
	}

	/**
	 * 联系人设置时间段itemview
	 * 
	 * @param context
	 * @param entity
	 * @return
	 */
	private View getContactTimePeriodItemView(Context context, FamilyNumberTimePeriodEntity entity) {
		View view = mLayoutInflater.inflate(R.layout.screen_lock_contact_time_period_listitem, null);
		TextView weekContent = (TextView) view.findViewById(R.id.tv_week);
		TextView startTimeContent = (TextView) view.findViewById(R.id.tv_begintime);
		TextView endTimeContent = (TextView) view.findViewById(R.id.tv_endtime);

		// The stored week value is a comma-separated list of day indexes, converted to labels by
		// getWeekString.
		weekContent.setText(getWeekString(context, entity.getWeek()));
		startTimeContent.setText(entity.getBeginTime());
		endTimeContent.setText(entity.getEndTime());
		return view;
	}

	/**
	 * 1,2,3 转换为 周一,周二,周三
	 * 
	 * @param context
	 * @param week
	 * @return
	 */
	private String getWeekString(Context context, String week) {
		if (StringUtil.isEmpty(week)) {
			return "";
		}
		// Splitting "1,2,3" gives three entries. Splitting an empty value never gets here because
		// of the check above.
		String[] weekArs = week.split(","); // 1,2,3
		Resources resources = context.getResources();
		StringBuilder result = new StringBuilder();// 周一,周二,周三
		if (weekArs == null)
			return result.toString();

		// Exactly seven entries yield the "all days" string without looking at their values, so
		// "1,1,1,1,1,1,1" also reads as all days.
		if (weekArs.length == 7) {// 全选为所有天
			return resources.getString(R.string.str_week_all);
		}

		for (int i = 0; i < weekArs.length; i++) {
			int weekIndex = stringCovertInt(weekArs[i]);
			// Each index from 0 to 6 picks a label from arr_simple_weekday, and the labels are
			// appended with no separator. For example, "1,2,3" gives entries 1, 2 and 3 joined
			// directly. An index such as 7 or -1 is skipped. A non-numeric entry parses to 0 and
			// so shows entry 0, so "1,x" gives entry 1 followed by entry 0.
			if (weekIndex <= 6 && weekIndex >= 0) {
				result.append(resources.getStringArray(R.array.arr_simple_weekday)[weekIndex]);
			}
		}

		return result.toString();
	}

	/**
	 * 字符串转为整型
	 * 
	 * @param str
	 * @return
	 */
	private int stringCovertInt(String str) {
		// An empty or unparsable string returns 0 after printing the stack trace, so callers
		// cannot tell bad input from a real 0.
		if (!StringUtil.isEmpty(str)) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
}
