/*
 * Reads a whole InputStream, or every file entry of a zip stream, into one UTF-8 string. The
 * source stream is closed on success and on failure.
 */
package com.raltalin.tasktoday.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 
 * 流讀取
 * 
 */
public class StreamUtil {


	/**
	 * 讀InputStream
	 * @return String
	 * @throws IOException
	 */
	public static String readStreamToString(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int nbytes = 0;
		// On a read error the stream is closed before the exception propagates; on success it is
		// closed after decoding.
		try {
			while ((nbytes = in.read(buffer, 0, buffer.length)) != -1) {
				bos.write(buffer, 0, nbytes);
			}
		} catch (IOException e) {
			in.close();
			throw e;
		}
		String content = new String(bos.toByteArray(), "UTF-8");
		bos.close();
		in.close();
		return content;
	}

	
	/**
	 * 讀 zip 檔內容為 String
	 */
	public static String readZipToString(ZipInputStream zipIn) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int byteRead = 0;
			ZipEntry ze;

			// The contents of all non-directory entries are joined in entry order into one buffer,
			// so a zip with several files yields one combined string.
			while ((ze = zipIn.getNextEntry()) != null) {
				if (ze.isDirectory()) {
					String name = ze.getName();
					name.substring(0, name.length() - 1);
				} else {
					while ((byteRead = zipIn.read(buf, 0, buf.length)) != -1) {
						baos.write(buf, 0, byteRead);
					}
				}
			}
			String content = new String(baos.toByteArray(), "UTF-8");
			baos.close();
			zipIn.close();
			return content;
		} catch (Throwable t) {
			try {
				zipIn.close();
			} catch (IOException e) {
			}
			throw rethrow(t);
		}

	}

	// Rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so a checked exception passes through without a
		// throws clause. The RuntimeException return type lets callers write "throw rethrow(t)",
		// which ends the branch for the compiler.
		throw (T) thrown;
	}

}
