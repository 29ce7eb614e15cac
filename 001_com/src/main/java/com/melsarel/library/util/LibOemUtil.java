/*
 * Holds oemType codes as public string constants for other code to compare against; the class has
 * no methods and no state.
 */
package com.melsarel.library.util;

/**
 * oemType常量
 */

public class LibOemUtil {


	public static final String OEM_TYPE_GZYD = "GZYD";
	public static final String OEM_TYPE_GZRRT = "GZRRT";
	public static final String OEM_TYPE_GZYXT = "GZYXT";
	public static final String OEM_TYPE_SXDX = "SXDX";
	public static final String OEM_TYPE_STR_LSSW = "LSSW";
	
	public static final String OEM_TYPE_LWXB = "LWXB";
	public static final String OEM_TYPE_LNLWGJ = "LNLT";




}
