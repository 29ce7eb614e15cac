package com.pelmetia.txtw.launcher.control;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.PhoneInfoUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 关于手机界面的数据：设备号、版本、家长号码、CPU、内存和存储空间
 */
public class AboutTelephoneControl {

	public String getDeviceId(Context context) {
		return PhoneInfoUtil.getDeviceID(context);
	}

	/** 本应用的版本名 */
	public static String getVersionCode(Context context) {
		return LibCommonUtil.getVersionCode(context, context.getPackageName());
	}

	/** 绑定的家长手机号 */
	public String getParentTelephoneNumber(Context context) {
		return ChildConstantSharedPreference.getBindPhone(context);
	}

	/** /proc/cpuinfo 中的处理器名，读不到时为机型的 CPU ABI */
	public String getCpuName() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Hardware") || line.startsWith("Processor") || line.startsWith("model name")) {
					int index = line.indexOf(':');
					if (index > -1) {
						return line.substring(index + 1).trim();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return android.os.Build.CPU_ABI;
	}

	/** 运行内存：可用/总共 */
	public String getMemorySize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		long total = getTotalMemory();
		if (total <= 0) {
			return Formatter.formatFileSize(context, info.availMem);
		}
		return Formatter.formatFileSize(context, info.availMem) + "/" + Formatter.formatFileSize(context, total);
	}

	/** /proc/meminfo 的 MemTotal(字节) */
	private long getTotalMemory() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			if (line != null && line.startsWith("MemTotal")) {
				String[] parts = line.split("\\s+");
				return Long.parseLong(parts[1]) * 1024;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/** 是否有外置存储 */
	public boolean externalMemoryAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外置存储：可用/总共 */
	@SuppressWarnings("deprecation")
	public String showTotalMemorySize(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long blockSize = stat.getBlockSize();
		return Formatter.formatFileSize(context, stat.getAvailableBlocks() * blockSize) + "/"
				+ Formatter.formatFileSize(context, stat.getBlockCount() * blockSize);
	}

	/** 内部存储：可用/总共 */
	@SuppressWarnings("deprecation")
	public String getInternalAvailSize(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		return Formatter.formatFileSize(context, stat.getAvailableBlocks() * blockSize) + "/"
				+ Formatter.formatFileSize(context, stat.getBlockCount() * blockSize);
	}
}
