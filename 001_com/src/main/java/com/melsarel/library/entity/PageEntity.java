package com.melsarel.library.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：已取得的数据、总数和下一次要取的页（从 1 开始）
 */
public class PageEntity<T> {

	/** 每页条数 */
	public static final int PAGE_SIZE = 20;

	private List<T> entitys = new ArrayList<T>();

	/** 总数 */
	private int count;

	/** 下一次要取的页 */
	private int pageNum = 1;

	private int pageSize = PAGE_SIZE;

	public List<T> getEntitys() {
		return entitys;
	}

	public void addAllEntitys(List<T> list) {
		if (list != null) {
			entitys.addAll(list);
		}
	}

	/**
	 * 清空数据（列表对象不变，适配器仍可引用），从第一页重新开始
	 */
	public void clearDatas() {
		entitys.clear();
		count = 0;
		pageNum = 1;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}
}
