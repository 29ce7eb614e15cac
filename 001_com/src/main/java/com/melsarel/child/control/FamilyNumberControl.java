/*
 * Classifies phone numbers using the family-number table and an urgent-number resource list.
 * isFamilyNumber always accepts family-type entries. School-type entries are accepted only inside
 * a stored time period, or at any time when no periods are stored, with a toast on outgoing calls
 * outside a period.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.R;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.Date;
import java.util.List;

/**
 * 家庭、学校、紧急号码表控制类
 */
public class FamilyNumberControl {

	// 家庭号码
	public static final int FAMILY_INDEX = 1;
	// 学校号码
	public static final int SCHOOL_INDEX = 2;

	// 请求码
	public static final int RESULT_CODE = 20;

	/**
	 * A linear scan with exact string equality, so the same number written differently does not
	 * match.
	 */
	protected boolean hasAlreadyFamilyNum(List<FamilyNumberEntity> arrayList, String num) {
		for (FamilyNumberEntity number : arrayList) {
			if (number.getNumber().equals(num)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only for a stored entry of school type; unknown numbers and family numbers give false.
	 */
	public boolean isSchoolNumber(String phoneNum, Context ctx) {
		boolean isAvailable = false;
		FamilyNumberDao familyNumberDao = new FamilyNumberDao(ctx);
		// 校验是否是非家庭号码
		FamilyNumberEntity entity = familyNumberDao.getFamilyNumberByNumber(phoneNum);
		if (entity != null) {
			if (entity.getType() != FamilyNumberControl.FAMILY_INDEX) {
				// 校验是否是学校号码
				if (entity.getType() == FamilyNumberControl.SCHOOL_INDEX) {
					isAvailable = true;
				}
			}
		}
		return isAvailable;
	}

	public boolean isFamilyNumber(String phoneNum, Context ctx,
			Date date, boolean isOutCall) {
		boolean isAvailable = false;
		FamilyNumberDao familyNumberDao = new FamilyNumberDao(ctx);
		// 校验是否是非家庭号码
		FamilyNumberEntity entity = familyNumberDao
				.getFamilyNumberByNumber(phoneNum);
		if (entity != null) {

			if (entity.getType() == FamilyNumberControl.FAMILY_INDEX) {
				isAvailable = true;
			} else if (entity.getType() == FamilyNumberControl.SCHOOL_INDEX) {

				FamilyNumberTimePeriodDao familyNumberTimePeriodDao = new FamilyNumberTimePeriodDao(
						ctx);
				// 校验是否存在时间段
				List<FamilyNumberTimePeriodEntity> entities = familyNumberTimePeriodDao.getEntities();
				// Checks whether the period table holds any entries at all, not only entries for
				// this number.
				if (entities != null && !entities.isEmpty()) {
					if (familyNumberTimePeriodDao.isTimePeriod(phoneNum, date)) {
						isAvailable = true;
					} else {
						// 打电话时，提示非家庭设置时间段
						if (isOutCall) {
							ToastUtil.ToastLengthShort(ctx, ctx.getString(R.string.str_non_family_phone_available_time));
						}
					}
				} else {
					// With no periods stored, school numbers are allowed at any time.
					isAvailable = true;
				}

			}

		}
		return isAvailable;
	}

	/**
	 * 判断传入的号码是否是资源中定义的紧急号码
	 */
	public boolean isSpecialPhoneNum(String phoneNum, Context ctx) {
		boolean isAvailable = false;

		// Exact string match against the resource array; a null phoneNum throws
		// NullPointerException.
		String[] urgentNumber = ctx.getResources().getStringArray(R.array.arr_urgent_number);
		for (int i = 0; i < urgentNumber.length; i++) {
			if (phoneNum.equals(urgentNumber[i])) {
				isAvailable = true;
				break;
			}
		}

		return isAvailable;
	}
}
