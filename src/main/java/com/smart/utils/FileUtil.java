/*
 * File helpers for the app cache and for picked images: recursive size and delete over a directory
 * tree, and copying a content Uri into a file.
 */
package com.smart.utils;

import android.content.Context;
import android.net.Uri;

import com.smart.common.SmartContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 缓存大小，如 0M、1.2M
	 */
	public static String getCacheSize() {
		long size = getSize(new File(SmartContent.APP_CACHE_PATH));
		// Shows at most one decimal: 1,258,291 bytes gives 1.2M, and an empty cache gives 0M.
		return new DecimalFormat("0.#").format(size / 1024.0 / 1024.0) + "M";
	}

	/**
	 * Sums the lengths of all plain files below the given path. Directories add nothing of their
	 * own.
	 */
	private static long getSize(File file) {
		if (file.isDirectory()) {
			long size = 0;
			for (File child : file.listFiles()) {
				size += getSize(child);
			}
			return size;
		}
		return file.length();
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			// Children are deleted first, since File.delete removes a directory only when it is
			// empty. Delete results are not checked.
			for (File child : file.listFiles()) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 把选中的图片（content Uri）复制到文件，读写失败返回false
	 */
	public static boolean copyUri(Context context, Uri uri, File file) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1. A failure to open or read the Uri
			// returns false.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
