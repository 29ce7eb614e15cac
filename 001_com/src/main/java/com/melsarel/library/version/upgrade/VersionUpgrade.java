package com.melsarel.library.version.upgrade;

/**
 * 版本升级的状态
 */
public class VersionUpgrade {

	/**
	 * 正在下载服务器要求强制升级的安装包。为 true 时断网策略让网络保持到下载结束，
	 * 下载结束（成功或失败）时复位为 false。
	 */
	public static boolean versionForceUpgrade = false;
}
