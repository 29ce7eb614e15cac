package com.melsarel.child.service.data;

import android.content.Context;

import com.melsarel.library.control.FareCheckControl;

/**
 * 模块访问控制：套餐过期时各保护模块不再管控
 */
public abstract class AbstractModuleAccess {

	/**
	 * 模块是否被管控(套餐已过期)
	 * 
	 * @param context
	 * @return true:套餐已到期，不执行保护操作 false:套餐有效，正常执行
	 */
	public boolean moduleIsControl(Context context) {
		return FareCheckControl.isFareExpireDate(context);
	}
}
