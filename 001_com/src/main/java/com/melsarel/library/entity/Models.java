/*
 * Identifies the running handset by comparing Build.MODEL with a fixed table of model strings.
 * isModel matches one string exactly, ignoring case, and its varargs form returns true on the
 * first match in a list. isContainsModel instead tests for a case-sensitive substring. The
 * remaining static checks each group certain models under one boolean, so callers can switch
 * device-specific behaviour with a single call.
 */
package com.melsarel.library.entity;

import android.os.Build;

public class Models {

	public static final String COOLPAD5860S = "5860S";
	public static final String COOLPAD5891 = "Coolpad 5891";
	public static final String COOLPAD5879 = "Coolpad 5879";
	public static final String COOLPAD5216S = "Coolpad 5216S";
	public static final String COOLPAD5218S = "Coolpad 5218s";
	public static final String COOLPAD5952 = "Coolpad 5952";
	public static final String COOLPAD5866 = "5866";
	public static final String COOLPAD5930 = "Coolpad 5930";
	public static final String COOLPAD5910 = "5910";
	public static final String COOLPAD5890 = "Coolpad 5890";
	public static final String COOLPAD9190L = "Coolpad 9190L";
	public static final String COOLPAD5109 = "Coolpad 5109";
	public static final String COOLPAD5870 = "5870";
	public static final String Coolpad5950="Coolpad 5950";

	public static final String OBEEV10 = "OBEE V10"; // 欧毕

	public static final String LENOVOA700E = "Lenovo A700e";
	public static final String LenovoA580 = "Lenovo A580";
	public static final String LenovoS680 = "Lenovo S680";

	/**
	 * Keeps its trailing space and is used through isContainsModel, so it matches only models
	 * containing these two letters followed by a space.
	 */
	public static final String HM = "HM ";

	public static final String ZTE_V880 = "ZTE v880";
	public static final String ZTE_U880 = "ZTE u880";
	public static final String ZTE_U950 = "ZTE U950";

	public static final String MI1S = "MI 1S";
	public static final String MI2S = "MI 2S";
	public static final String MI2C = "MI2C";
	public static final String MI2SC = "MI 2SC";

	// 华为
	public static final String HUAWEIA199 = "HUAWEI A199";

	public static final String HUAWEIC8813 = "HUAWEI C8813";
	public static final String SCHI739 = "SCH-I739";
	public static final String HTCT528d = "HTC T528d";

	public static final String GIONEE_C800 = "C800";
	public static final String GiONEEC700 = "C700";
	public static final String SCHI939D = "SCH-I939D";
	public static final String HTCT802d = "HTC 802d";
	public static final String SCHI9308 = "SCH-I9308";
	public static final String LENOVOS850E = "Lenovo S850e";
	public static final String SCHI959 = "SCH-I959";
	public static final String ZTE_U788 = "ZTE U788+";
	public static final String HSE930 = "HS-E930";
	public static final String HSE936 = "HS-E936";
	public static final String HSE830 = "HS-E830";

	public static final String SCHI779 = "SCH-I779";
	public static final String SCHI699I = "SCH-I699I";
	public static final String ZTE_N880E = "ZTE N880E";
	public static final String ZTE_N880F = "ZTE N880F";
	public static final String ZTE_N5 = "ZTE N5";
	public static final String DATANGS11 = "DATANG S11";
	public static final String GTI9152 = "GT-I9152";
	public static final String HSEG906 = "HS-EG906";
	public static final String SCHI929 = "SCH-i929";
	public static final String EBEN_T7 = "EBEN T7";
	public static final String ZTE_N900D = "ZTE N900D";
	public static final String T3000 = "T3000";
	public static final String SMN9002 = "SM-N9002";
	public static final String SCHP709 = "SCH-P709";
	public static final String HSI630T = "HS-I630T";
	public static final String NX503A = "NX503A";
	public static final String HSEG981 = "HS-EG981";
	public static final String ZTEQ801L = "ZTE Q801L";
	public static final String ZTEN909 = "ZTE N909";
	public static final String ZTEN986 = "ZTE N986";
	public static final String HTCX720d = "HTC X720d";
	/**
	 * With isModel this matches only a model equal to these two letters ignoring case; passed to
	 * isContainsModel it would match every model containing them.
	 */
	public static final String MI = "MI";
	public static final String LNV_LENOVO_A630E = "LNV-Lenovo A630e";
	public static final String LENOVO_A630E = "Lenovo A630e";
	public static final String LENOVO_S820E = "Lenovo S820e";
	public static final String LENOVO_A360E = "Lenovo A360e";
	public static final String LENOVO_A770E = "Lenovo A770e";
	public static final String LENOVO_A820E = "Lenovo A820e";
	public static final String MI2 = "MI 2";
	public static final String MI3 = "MI 3";
	public static final String MI2A = "MI 2A";
	public static final String LENOVO_A656 = "Lenovo A656";
	public static final String LENOVOA710E = "Lenovo A710e";
	public static final String HUAWEIC8815 = "HUAWEI C8815";
	
	public static final String ZTE_U930 = "ZTE U930HD";

	public static final String LenovoS560 = "Lenovo S560";
	public static final String LenovoS870 = "LNV-Lenovo S870e";
	
	public static final String HTCT328d = "HTC T328d";
	
	public static final String HTCT329d = "HTC T329d";
	
	public static final String PHICOMM_I330V="i330v";
	
	public static final String MOTOXT882="XT882";
	public static final String MOTOXT889="XT889";
	
	public static final String ZTE_N970 = "ZTE N970";
	
	public static final String HUAWEIC8812 = "HUAWEI C8812";
	public static final String HUAWEIP6C00 = "HUAWEI P6-C00";
	public static final String HUAWEIP6T00 = "HUAWEI P6-T00";
	
	public static final String HSE912S = "HS-E912S";
	
	public static final String SM_G3589W = "SM-G3589W";
	
	public static final String ZXY_ZTE_V6700 = "ZXY-ZTE_V6700";
	public static final String TCL_C993 = "TCL C993";
	public static final String TCLJ210C = "TCL J210C";

	/**
	 * 判断当前系统Model是否相同
	 * @param model 某一型号
	 * @return 当前系统model型号与参数Model型号是否一致
	 */
	public static boolean isModel(String model) {
		// Whole-string match ignoring case, so "abc" equals "ABC", but a model with extra
		// characters does not match.
		return Build.MODEL.equalsIgnoreCase(model);
	}

	/**
	 * 判断当前系统Model是否包含某一关键字
	 * @param model 关键字
	 * @return 当前系统model型号是否包含参数Model型号
	 */
	public static boolean isContainsModel(String model) {
		// Unlike isModel, this is case-sensitive and matches anywhere in the model string.
		return Build.MODEL.contains(model);
	}

	/**
	 * 获取手机Model
	 * @return Model
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 判断当前系统Model是否与参数Model集合之中某一相同
	 * @param models 字符串集合
	 * @return 当前系统model型号与Model集合是否存在一样型号
	 */
	public static boolean isModel(String... models) {
		// An empty argument list leaves this false. A call with one String argument resolves to
		// the single-argument overload instead, with the same result.
		boolean model = false;
		for (String m : models) {
			if (isModel(m)) {
				model = true;
				break;
			}
		}
		return model;
	}

	/**
	 * @return 当前型号为下列酷派、小米、联想型号之一时为true
	 */
	public static boolean homeNotSelectDesk() {
		// Mixes literals with constants; the first two literals equal constants declared above, so
		// edits to those fields do not change this list.
		return isModel(
				"Coolpad 5890",
				"5870",
				COOLPAD5860S,
				Coolpad5950,
				COOLPAD5218S,
				COOLPAD5930,
				COOLPAD5879,
				COOLPAD5891,
				Models.COOLPAD5216S,
				MI1S,
				MI2S,
				MI2C,
				MI2SC,
				MI2,
				MI3, LenovoS870, MI2A);
	}

	public static boolean isCrackClassNamesNotHarm() {
		// Every entry is a literal, and several, such as the first and eighth, equal constants
		// above, so this list does not follow changes to those fields.
		return isModel(
				"HUAWEI C8815",
				"HTC 802d",
				"HUAWEI A199",
				"SCH-i929",
				"GT-I9152",
				"SCH-I699I",
				"SCH-I939D",
				"Coolpad 5950",
				"HUAWEI C8813",
				"HUAWEI C8812", "HUAWEI P6-T00", "HUAWEI P6-C00","Lenovo A630e","Coolpad 5930","Coolpad 5891", "Lenovo A770e", "Lenovo A820e");
	}

	/**
	 * @return 5218s
	 */
	public static boolean isCantStartCallActivity() {
		// The literal equals COOLPAD5218S; matching ignores case.
		return isModel("Coolpad 5218s");
	}

	/**
	 * 酷派5879
	 * @return 5879
	 */
	public static boolean isDevcieAdminActivity() {
		return isModel(COOLPAD5879);
	}

	/**
	 * 华为p6
	 * @return P6-T00
	 */
	public static boolean isCameraNotResult() {
			return isModel(HUAWEIP6T00);
	}

	/**
	 * @return HSE912S
	 */
	public static boolean isProgramManageNotShow() {
		return isModel(HSE912S);
	}

	public static boolean isSimCallSetting() {
		// Literals again, several equal to constants above; any one exact match returns true.
		return isModel("Lenovo S820e",
				"Lenovo A820e", "Lenovo A630e", "LNV-Lenovo A630e",
				"Lenovo A770e", "ZTE N900D", "HS-EG981");
	}
	
	public static boolean useSystemTimeTick() {
		// True for an exact, case-insensitive match with either listed model, or when the model
		// contains the HM constant, a test that is case-sensitive.
		return isModel(HUAWEIP6T00, "Coolpad 5109") || isContainsModel(HM);
	}
}
