package com.melsarel.base.utils.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 下载文件和下载记录的存取。
 * 文件下到 保存目录/文件名.tmp，进度记在 保存目录/文件名.progress，完成后改名为 保存目录/文件名。
 * 保存目录：SD 卡上的 txtw/download，或手机内存（应用 files 目录）下的 download。
 */
public class DownloadFileUtil {

	private static final String CACHE_SUFFIX = ".tmp";
	private static final String PROGRESS_SUFFIX = ".progress";

	/**
	 * 保存下载记录。URL 已有记录时，把记录里的 id、状态、进度、保存位置取到 entity 中
	 * （名称、大小、包名 entity 没给时也取记录的）；没有时选保存位置并新增记录。
	 */
	public static void saveDownloadEntity(Context context, DownloadEntity entity) {
		DownloadDao dao = new DownloadDao(context);
		DownloadEntity saved = dao.getDownloadEntityByUrl(entity.getUrl());
		if (saved != null) {
			// 记为下载完成而文件已不在（如损坏的安装包被删掉）时重新下载
			boolean fileGone = saved.getStatus() == 2 && !new File(saved.getSaveDirPath(), saved.getSaveFileName()).exists();
			entity.setId(saved.getId());
			entity.setStatus(fileGone ? 0 : saved.getStatus());
			entity.setPercentage(fileGone ? 0 : saved.getPercentage());
			entity.setWebFileLength(saved.getWebFileLength());
			entity.setIsMemory(saved.getIsMemory());
			entity.setSaveDirPath(saved.getSaveDirPath());
			entity.setSaveFileName(saved.getSaveFileName());
			entity.setSaveFileDate(saved.getSaveFileDate());
			if (entity.getDisplayName() == null) {
				entity.setDisplayName(saved.getDisplayName());
			}
			if (entity.getDisplaySize() == null) {
				entity.setDisplaySize(saved.getDisplaySize());
			}
			if (entity.getPackageName() == null) {
				entity.setPackageName(saved.getPackageName());
			}
			return;
		}
		// SD 卡不可用且允许自动选择时存手机内存
		if (entity.getIsMemory() == 0 && entity.getAutoChooseFilePath() == 1 && !FileUtil.isSdcardMounted()) {
			entity.setIsMemory(1);
		}
		entity.setSaveDirPath(getSaveDir(context, entity.getIsMemory() == 1).getPath());
		entity.setSaveFileName(getFileName(entity.getUrl()));
		entity.setId((int) dao.add(entity));
	}

	/**
	 * 把 entity 的当前状态写回它的记录
	 */
	public static void updateDownloadState(Context context, DownloadEntity entity) {
		new DownloadDao(context).update(entity, "id = ?", new String[] { String.valueOf(entity.getId()) });
	}

	/**
	 * 已下载的字节数（缓存文件的长度）
	 */
	public static long getDownloadFileLength(Context context, DownloadEntity entity) {
		File cache = getCacheFile(entity);
		return cache.exists() ? cache.length() : 0;
	}

	/**
	 * 取得（需要时创建）缓存文件。空间不够剩下的长度时返回 null；存 SD 卡而 SD 卡不可用时返回不存在的文件。
	 * 允许自动选择且还没下载过时，SD 卡不可用或空间不够就改存手机内存。
	 */
	public static File createFileCache(Context context, DownloadEntity entity) {
		File cache = getCacheFile(entity);
		boolean sdMissing = entity.getIsMemory() == 0 && !FileUtil.isSdcardMounted();
		File dir = new File(entity.getSaveDirPath());
		boolean noSpace = !sdMissing && (dir.exists() || dir.mkdirs())
				&& dir.getUsableSpace() < entity.getWebFileLength() - getDownloadFileLength(context, entity);
		if ((sdMissing || noSpace) && entity.getIsMemory() == 0 && entity.getAutoChooseFilePath() == 1 && !cache.exists()) {
			entity.setIsMemory(1);
			entity.setSaveDirPath(getSaveDir(context, true).getPath());
			return createFileCache(context, entity);
		}
		if (noSpace) {
			return null;
		}
		if (!sdMissing) {
			try {
				cache.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cache;
	}

	/**
	 * 进度文件：已下载长度和总长度（两个 long）
	 */
	public static File getProgressFile(DownloadEntity entity) {
		return new File(entity.getSaveDirPath(), entity.getSaveFileName() + PROGRESS_SUFFIX);
	}

	/**
	 * 缓存文件改名为正式文件（已有的同名文件被替换），并删除进度文件
	 */
	public static boolean renameFileCache(DownloadEntity entity) {
		File file = new File(entity.getSaveDirPath(), entity.getSaveFileName());
		if (file.exists()) {
			file.delete();
		}
		boolean renamed = getCacheFile(entity).renameTo(file);
		if (renamed) {
			getProgressFile(entity).delete();
		}
		return renamed;
	}

	/**
	 * 删除缓存文件和进度文件
	 */
	public static void deleteFileCache(DownloadEntity entity) {
		getCacheFile(entity).delete();
		getProgressFile(entity).delete();
	}

	/**
	 * 百分比 0-100，总长度未知时为 0
	 */
	public static int calculateProgressPercentage(long readLength, long totalLength) {
		if (totalLength <= 0) {
			return 0;
		}
		return (int) (readLength * 100 / totalLength);
	}

	/**
	 * 下载目录：SD 卡可用时在 SD 卡上，否则在手机内存
	 */
	public static File getFileCacheDir(Context context) {
		return getSaveDir(context, !FileUtil.isSdcardMounted());
	}

	private static File getSaveDir(Context context, boolean isMemory) {
		if (isMemory) {
			return new File(context.getFilesDir(), "download");
		}
		return new File(Environment.getExternalStorageDirectory(), "txtw/download");
	}

	private static File getCacheFile(DownloadEntity entity) {
		return new File(entity.getSaveDirPath(), entity.getSaveFileName() + CACHE_SUFFIX);
	}

	/**
	 * URL 路径的最后一段（解码后）；没有时用 URL 的哈希值
	 */
	private static String getFileName(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		if (name != null) {
			name = new File(name).getName();
		}
		if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
			name = "download_" + Integer.toHexString(url.hashCode());
		}
		return name;
	}
}
