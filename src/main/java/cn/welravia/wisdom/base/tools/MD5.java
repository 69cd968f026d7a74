/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 uppercase hex
 * characters, using the HEX lookup table.
 */
package cn.welravia.wisdom.base.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 返回字符串 UTF-8 字节的 MD5，32 位大写十六进制
	 */
	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Masking after the shift undoes sign extension. Byte 0xA7 is -89, -89 >> 4 is -6,
				// and -6 & 0x0f is 10, giving 'A'; the low nibble 7 gives '7'.
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked; every Java platform must provide MD5
			// and UTF-8. A null str throws NullPointerException earlier.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
