/*
 * Standalone program that cuts one file into numbered parts of up to 1 MiB, reading 1 KiB at a
 * time and numbering parts from 10 upward.
 */
package com.selritia.rrt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ApkSplite {
	public static void main(String[] args) throws IOException {
		String SDCard = "E:\\Music\\";
		String pathname = "zbsex";// 不使用后缀
		String endName = ".apk";
		int splitSize = 1024 * 1024;
		byte[] buffer = new byte[1024];

		int i = 10;

		File file = new File(SDCard + pathname + endName);
		FileInputStream fos = new FileInputStream(file);

		while (true) {

			FileOutputStream outfis = new FileOutputStream(new File(SDCard
					+ pathname + (i) + endName));
			// 1024 reads of 1024 bytes fill one part; a 2.5 MiB input gives full parts 10 and 11,
			// then part 12 with 512 KiB, where a short read ends the run.
			for (int j = 0; j < splitSize / buffer.length; j++) {
				int len = fos.read(buffer);
				if (len > 0) {
					outfis.write(buffer, 0, len);
				}
				if (len < buffer.length) {
					fos.close();
					outfis.close();
					return;
				}

			}
			outfis.close();
			i++;
		}
	}
}
