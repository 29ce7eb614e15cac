/*
 * Reads device identity and phone state from Android's telephony, Wi-Fi, settings and Build data.
 * getDeviceID returns an ID cached in shared preferences. On the first call it takes the telephony
 * device ID or the hashed getUniqueID fallback, adds a check digit on some custom machines, and
 * stores the result. The check digit comes from calculateParityBit, which validates a 14-character
 * MEID with checkMeid, picks base 16 or 10 with isHexMeid, and adds digit values with doubled odd
 * positions from get_odd_parity. The remaining methods are small readers for the SIM, IMSI, IP
 * address and model.
 */
package com.melsarel.library.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.melsarel.base.utils.ReflectUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.entity.Models;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

/**
 * 获取手机信息工具类
 * 
 */
public class PhoneInfoUtil {
	

	/**
	 * 获取设备ID
	 */
	public static String getDeviceID(Context context) {
		String imei = LibConstantSharedPreference.getDeviceID(context);
		
		// Only an empty cached value starts the lookup; once an ID is stored, later calls return
		// it unchanged, whatever the hardware reports.
		if(StringUtil.isEmpty(imei)){
			
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			try {
				if(Models.isModel("Lenovo A580")){
					
					imei = getUniqueID(context);
				}else{
					// A null device ID throws on toUpperCase, and the catch below turns that into
					// the getUniqueID fallback; one named model always takes the fallback
					// directly.
					imei = tm.getDeviceId().toUpperCase();
				}
				
			} catch (Exception e) {
				/**
				 * 解析deviceid失败时改用生成的唯一ID
				 */
				try {
					imei = getUniqueID(context);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// For custom machines whose model contains the given lowercase text, one check
			// character is added. calculateParityBit returns "-1" for anything that is not 14 hex
			// characters, so a 15-digit IMEI or the 16-character fallback ID is left as it is.
			if(CustomMachineUtil.isCustomMachine(context)){
				//针对中兴手机返回的imei,在原有的imei后面计算一位校验位
				if(android.os.Build.MODEL.toLowerCase().contains("zte ")){
					String strBit=calculateParityBit(imei);
					if(!strBit.equals("-1") ){
						imei+=strBit.toUpperCase();
					}
				}
			}
			
			// The value is stored even when it is the fallback or the extended ID, so later calls
			// take it from the cache.
			LibConstantSharedPreference.setDeviceID(context, imei);
		}
		return imei;
	}
	
	/**
	 * Walks every interface and returns the first non-loopback address it meets, which can be IPv4
	 * or IPv6 depending on enumeration order; "" when there is none or the enumeration throws.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return "";
	}
	
	/**
     * 得到全局唯一UUID
     */
    public static String getUniqueID(Context context) {

        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE

        // A 15-character pseudo ID: "35" followed by 13 single digits, each the length mod 10 of
        // one Build field; e.g. a MODEL of 12 characters adds the digit 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); // 13 digits

        String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

        // 通过反射获取蓝牙地址
        String m_szBTMAC = "";
        try {
            
            Class<?> cl = Class.forName("android.bluetooth.BluetoothAdapter");
           
            Object m_BluetoothAdapter = ReflectUtil.invoke(cl, null, "getDefaultAdapter", new Class[]{}, new Object[]{});
            if (m_BluetoothAdapter != null) {
                m_szBTMAC = (String) ReflectUtil.invoke(m_BluetoothAdapter, "getAddress", new Class[]{}, new Object[]{});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Java string concatenation writes "null" for any missing piece, so an absent IMEI, MAC or
        // Bluetooth address still leaves a string to hash.
        String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC;
        // compute md5
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        String m_szUniqueID = new String();
        // Each byte becomes two lowercase hex digits, with a leading 0 for values up to 0xF; e.g.
        // byte 0x0A becomes "0a".
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in front (proper padding)
            if (b <= 0xF)
                m_szUniqueID += "0";
            // add number to string
            m_szUniqueID += Integer.toHexString(b);
        } // hex string to uppercase 

        // MD5 always gives 16 bytes, so the hex text is 32 characters and only its last 16 are
        // kept, uppercased; the else branch is not reached with MD5 output.
        if (m_szUniqueID.toUpperCase().length() >= 32) {
            m_szUniqueID = m_szUniqueID.toUpperCase().substring(16);
        } else {
            m_szUniqueID = m_szUniqueID.toUpperCase();
        }

        return m_szUniqueID;
    }
    
    
    /**
     * 计算校验位，meid无效时返回"-1"
     */
	public static String calculateParityBit(final String meid) {
		// Invalid input gives "-1", which callers must check before using the result as a digit.
		String parityBit = "-1";
		if (!checkMeid(meid)) {
			return parityBit;
		} else if (isHexMeid(meid)) {
			parityBit = calculateParityBit(meid, 16);
		} else {
			
			parityBit = calculateParityBit(meid, 10);
		}
		return parityBit;
	}
	/**
	 * Only the first character decides, and a lowercase letter is also at or above 'A'. A MEID
	 * that starts with a digit but has letters later counts as decimal, and those letters then
	 * fail decimal parsing and add 0. The caller must ensure meid is non-empty, which checkMeid
	 * does.
	 */
	public static boolean isHexMeid(String meid) {
		if (meid.charAt(0) >= 'A') {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * True only for exactly 14 characters, each 0-9, A-F or a-f; null or any other length gives
	 * false.
	 */
	public static boolean checkMeid(String meid) {
		boolean isMeid = false;
		if (meid != null && 14 == meid.length()) {
			for (int i = 0; i < meid.length(); i++) {
				char tmp = meid.charAt(i);
				if ('0' <= tmp && tmp <= '9' || 'A' <= tmp && tmp <= 'F'
						|| 'a' <= tmp && tmp <= 'f') {
					continue;
				} else {
					return isMeid;
				}
			}
			isMeid = true;
		} else {
			isMeid = false;
		}
		return isMeid;
	}
	
	/**
	 * Example in base 10 with "12345678901234": the even-index digits 1,3,5,7,9,1,3 add to 29. The
	 * odd-index digits 2,4,6,8,0,2,4 are doubled to 4,8,12,16,0,4,8, whose digit sums
	 * 4,8,3,7,0,4,8 add to 34. So res is 63 and the check digit is "7".
	 */
	public static String calculateParityBit(final String meid, final int radix) {
		String parityBit = "0";
		if (checkMeid(meid)) {
			int[] odd_parity = get_odd_parity(meid, radix);
			int res = 0;
			int count = 0;
			int tmp;
			for(int i = 0; i < meid.length(); i += 2) {
				try
				{
					tmp = 0;
					tmp = Integer.valueOf(meid.substring(i, i + 1), radix);
				}
				catch (NumberFormatException localNumberFormatException)
				{
					tmp = 0;
				}
				res += tmp;
				// A doubled value is reduced to its digit sum in the given radix, e.g. 12 in base
				// 10 gives 1 + 2 = 3.
				res += (odd_parity[count] / radix + odd_parity[count] % radix);
				count++;
			}
			// The check digit is the amount that lifts res to the next multiple of radix (63 gives
			// 10 − 3 = 7). toHexString writes it correctly in either base, with letters only
			// possible in base 16.
			if (0 == res % radix) {
				parityBit = "0";
			} else {
				parityBit = Integer.toHexString(radix - res % radix);
			}
		}
		return parityBit;
	}
	/**
	 * The array has meid.length()/2 slots (7 for a 14-character MEID), one for each odd index 1,
	 * 3, ... 13, and each slot holds twice that character's value.
	 */
	public static int[] get_odd_parity(final String meid, final int radix) {
		int[] odd_parity_array = new int[meid.length() / 2];
		int count = 0;
		int tmp;
		for (int i = 1; i < meid.length(); i += 2) {
			tmp = 0;
			try {
				tmp = Integer.valueOf(meid.substring(i, i + 1), radix);
			} catch (NumberFormatException e) {
				tmp = 0;
			}
			odd_parity_array[count] = tmp * 2;
			count++;
		}
		return odd_parity_array;
	}
	
	/**
	 * 判断SIM卡是否存在
	 * @param mContext
	 * @return
	 */
	public static boolean isSimExist(Context mContext){
		TelephonyManager mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = mTelephonyManager.getSimState();

		if (simState == android.telephony.TelephonyManager.SIM_STATE_READY)
			return true;
		else
			return false;
	}
	/**
	 * 获取手机号
	 * @param context
	 * @return
	 */
	public static String getPhoneNumber(Context context){
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}
	
	/**
	 * 获取imsi号
	 */
	public static String getImsi(Context context) throws IvalidImsiException{
		TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tpm.getSubscriberId();
		// An empty IMSI or one shorter than 15 characters raises the checked IvalidImsiException
		// instead of returning a value, so every caller has to handle it.
		if(StringUtil.isEmpty(imsi) || imsi.length()<15){
			throw new IvalidImsiException();
		}
		return imsi;
	}
	
	public static class IvalidImsiException extends Exception{

		private static final long serialVersionUID = 1L;
		
	}
	
	/**
	 * Starts as [null, MODEL]. A MODEL containing a space, or otherwise a hyphen, is replaced by
	 * its split parts, which can be more than two; with neither, index 0 stays null.
	 */
	public static String[] getPhoneModeInfo() {
		String[] modeArray = new String[2];
		modeArray[1] = android.os.Build.MODEL;
		if (android.os.Build.MODEL.contains(" ")) {
			modeArray = android.os.Build.MODEL.split(" ");
		} else if (android.os.Build.MODEL.contains("-")) {
			modeArray = android.os.Build.MODEL.split("-");
		}
		return modeArray;
	}
	
	public static boolean getSimState(Context ctx){
		// For one named model the SIM is judged by whether a line number can be read, not by the
		// SIM state.
		if (android.os.Build.MODEL.equals("HUAWEI P6-C00")) {
			// 该机型以能否读取手机号判断SIM卡状态
			return PhoneInfoUtil.getPhoneNumber(ctx) != null;
		}

		return isSimExist(ctx);
	}
	
	public static String getTelSdk(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static boolean getSDK15() {
		// Parses the legacy string field Build.VERSION.SDK; true for API level 15 and above.
		int sdk = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
		return sdk>=15 ? true : false;
	}
}
