package com.melsarel.base.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩与解压
 */
public class ZipUtil {
	private static final int BUFFER_SIZE = 8192;
	private static ZipUtil instance;

	private ZipUtil() {
	}

	public static synchronized ZipUtil getInstance() {
		if (instance == null) {
			instance = new ZipUtil();
		}
		return instance;
	}

	/**
	 * 解压到目录（目录不存在时创建）
	 */
	public void unzip(String zipFilePath, String destDirPath) throws IOException {
		File destDir = new File(destDirPath);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zipFilePath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(destDir, entry.getName());
				String destCanonical = destDir.getCanonicalPath();
				String targetCanonical = target.getCanonicalPath();
				if (!targetCanonical.equals(destCanonical)
						&& !targetCanonical.startsWith(destCanonical + File.separator)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}

	/**
	 * 压缩文件或整个目录（条目名以 src 的名字开头）；
	 * 压缩包放在 src 目录里时不把压缩包自己压进去
	 */
	public void zip(String srcPath, String zipFilePath) throws IOException {
		File src = new File(srcPath);
		File zipFile = new File(zipFilePath);
		ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
		try {
			addEntry(zos, src, src.getName(), zipFile.getAbsoluteFile());
		} finally {
			zos.close();
		}
	}

	private void addEntry(ZipOutputStream zos, File file, String entryName, File zipFile) throws IOException {
		if (file.getAbsoluteFile().equals(zipFile)) {
			return;
		}
		if (file.isDirectory()) {
			zos.putNextEntry(new ZipEntry(entryName + "/"));
			zos.closeEntry();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					addEntry(zos, child, entryName + "/" + child.getName(), zipFile);
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry(entryName));
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			try {
				copy(in, zos);
			} finally {
				in.close();
			}
			zos.closeEntry();
		}
	}

	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
