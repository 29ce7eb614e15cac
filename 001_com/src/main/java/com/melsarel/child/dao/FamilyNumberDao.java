package com.melsarel.child.dao;

import android.content.Context;
import android.database.DatabaseUtils;

import com.melsarel.child.data.listener.FamilyNumberListener;
import com.melsarel.library.entity.FamilyNumberEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 亲情号码表（type 1 家庭，2 学校）。写表后通知 FamilyNumberListener。
 */
public class FamilyNumberDao extends AbstractDataBaseDao<FamilyNumberEntity> {

	private static final String tableName = FamilyNumberEntity.class.getSimpleName();

	public FamilyNumberDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 某类号码，分页（page 从 1 开始）
	 */
	public List<FamilyNumberEntity> getFamilyNumberListByType(int type, int page, int size) {
		return query(null, "type = ?", new String[] { String.valueOf(type) }, null, null, "id asc",
				getLimit(page, size));
	}

	/**
	 * 全部号码，分页（page 从 1 开始）
	 */
	public List<FamilyNumberEntity> getFamilyNumberList(int page, int size) {
		return query(null, null, null, null, null, "id asc", getLimit(page, size));
	}

	/**
	 * 号码完全相同的一条，没有时为 null
	 */
	public FamilyNumberEntity getFamilyNumberByNumber(String number) {
		List<FamilyNumberEntity> list = query(null, "number = ?", new String[] { number }, null, null, "id asc", "1");
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 号码已存在时更新名称和类型，否则插入
	 * 
	 * @return 更新的行数或新行号
	 */
	public int saveOrUpdateFamilyEntity(FamilyNumberEntity entity) {
		int result;
		if (getFamilyNumberByNumber(entity.getNumber()) != null) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("name", entity.getName());
			values.put("type", entity.getType());
			result = update(values, "number = " + DatabaseUtils.sqlEscapeString(entity.getNumber()));
		} else {
			result = (int) add(entity);
		}
		FamilyNumberListener.onChanged();
		return result;
	}

	@Override
	public int clear() {
		int result = super.clear();
		FamilyNumberListener.onChanged();
		return result;
	}

	private String getLimit(int page, int size) {
		return ((page - 1) * size) + "," + size;
	}
}
