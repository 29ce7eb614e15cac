package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.LibSystemInfo;

/**
 * 产品版本判断（版本号由登录时保存）
 */
public class ProductVersionControl {

	/**
	 * 是否广东移信通或人人通版本
	 */
	public static boolean isGDyxtOrRrt(Context context) {
		int version = LibConstantSharedPreference.getProductVersion(context);
		return version == LibSystemInfo.PRODUCT_VERSION_YXT_GZ || version == LibSystemInfo.PRODUCT_VERSION_EDURRT;
	}

	/**
	 * 是否人人通版本
	 */
	public static boolean isGdrrt(Context context) {
		return LibConstantSharedPreference.getProductVersion(context) == LibSystemInfo.PRODUCT_VERSION_EDURRT;
	}
}
