/*
 * File helpers over app-private storage, the cache directory and the network. They read and write
 * whole private files as strings, Base64-encode a file, delete cached photo icons, download a URL
 * through a temporary file, and take a path's last segment. Failures in the private-file helpers
 * are logged, and the read returns null. Encoding failures are rethrown unchecked.
 */
package com.raltalin.tasktoday.util;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileUtil {

	/**
	 * Copies the file in 1 KB chunks into memory and decodes it with the platform default charset.
	 * Returns null when the file is missing or reading fails.
	 */
	public static String readInternalFile(Context context, String filePath) {
		String result = null;
		try {
			FileInputStream fis = context.openFileInput(filePath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = fis.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			fis.close();
			result = out.toString();
		} catch (FileNotFoundException e) {
			AppLog.logException("FileUtil", e);
		} catch (IOException e) {
			AppLog.logException("FileUtil", e);
		}
		return result;
	}

	public static String encodeFileToBase64(String filePath) {
		return encodeFileToBase64WithFlags(filePath, Base64.DEFAULT);
	}

	public static String encodeFileToBase64WithFlags(String filePath, int flag) {
		File file = new File(filePath);
		byte[] buff = null;
		try {
			FileInputStream imageInFile = new FileInputStream(file);
			// The buffer is sized from the file length cast to int and filled by a single read
			// call.
			buff = new byte[(int) file.length()];
			imageInFile.read(buff);
			imageInFile.close();
		} catch (FileNotFoundException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.encodeToString(buff, flag);
	}
	
	
	
	public static void clearPhotoCache(Context context) {
		File cacheDir = context.getCacheDir();
		File[] files = cacheDir.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Only cache files whose names start with "photo_icon" are deleted; each delete's
			// result is ignored.
			if(files[i].getName().startsWith("photo_icon")){
				files[i].delete();
			}
		}
	}

	public static void writeInternalFile(Context context, String filePath, String content) {
		try {
			FileOutputStream fos = context.openFileOutput(filePath, Context.MODE_PRIVATE);
			// MODE_PRIVATE replaces any existing content; the bytes use the default charset.
			fos.write(content.toString().getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			AppLog.logException("FileUtil", e);
		} catch (IOException e) {
			AppLog.logException("FileUtil", e);
		}
	}

	/**
	 * Downloads url into a ".tmp" file next to path and renames it to path when done.
	 * Does nothing if path already exists.
	 */
	public static void downloadFile(String url, String path) {
		try {
			File finalFile = new File(path);
			if (!finalFile.exists()) {
				// The temp name replaces the extension after the last dot with ".tmp", so
				// "/a/b.png" becomes "/a/b.tmp". A path without a dot makes substring throw, which
				// the outer catch logs.
				String filepath = path.substring(0, path.lastIndexOf("."));
				filepath = filepath + ".tmp";

				File f = new File(filepath);
				// A leftover temp file is removed first. If it cannot be deleted or created anew,
				// the download is abandoned.
				if (f.exists()) {
					if (!f.delete()) {
						AppLog.logError("FileUtil", "tmpFile cann't be deleted");
						return;
					}
				}

				if (!f.createNewFile()) {
					AppLog.logError("FileUtil", "tmpFile cann't be created");
					return;
				}

				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));

				InputStream data = null;
				try {
					URL imageUrl = new URL(url);
					InputStream inputStream = (InputStream) imageUrl.getContent();

					if (inputStream != null) {
						data = inputStream;
					} else {
						// When the first getContent yields null, a second call is made.
						data = (InputStream) imageUrl.getContent();
					}

					byte[] array = new byte[1024 * 4];
					int len = 0;
					int length = 0;
					while ((len = data.read(array, 0, array.length)) > 0) {
						bos.write(array, 0, len);
						length += len;
					}
					bos.flush();
				} finally {
					bos.close();
					if (data != null) data.close();
				}
				// The rename happens only after both streams close, so the final path appears only
				// once the copy finishes. A failed copy leaves only the temp file.
				f.renameTo(finalFile);

			}
		} catch (Exception e) {
			// Every failure, bad URLs and I/O errors alike, is logged and swallowed, so callers
			// learn of success only by finding the file.
			AppLog.logError("FileUtil", e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}

	public static String fileNameOf(String fullName) {
		// Returns the piece after the last "/": "docs/a/report.pdf" gives "report.pdf". Trailing
		// empty pieces are dropped by split, so "a/b/" gives "b".
		String[] names = fullName.split("/");
		return names[names.length - 1];
	}

}
