package com.selritia.rrt.model.category;

import com.selritia.rrt.model.ModelBase;

/**
 * 知识点; a node of a knowledge system, isSelect is the tick in the list.
 */
public class Knowledge extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean isLeaf;

	/** Ticked in the list (client side only). */
	public boolean isSelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	/** Same knowledge point when the ids match. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Knowledge)) {
			return false;
		}
		String otherId = ((Knowledge) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
