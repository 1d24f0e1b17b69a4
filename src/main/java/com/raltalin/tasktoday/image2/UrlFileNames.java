package com.raltalin.tasktoday.image2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the cached file of an image URL: the MD5 of the whole URL in hex, so the same URL always
 * gives the same file, different URLs give different files, and the name is safe on any file
 * system.
 */
class UrlFileNames {

	static String toFileName(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : hash) {
				name.append(String.format("%02x", b & 0xff));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java and Android runtime provides MD5.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
