/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and spells the 16-byte digest as 32
 * lower-case hex characters.
 */
package cn.briletia.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex MD5 of text, as the web API takes passwords and request signatures.
 */
public class MD5Utils {

	/**
	 * The lower-case hex MD5 of the UTF-8 bytes of text; null for null.
	 */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first, and masking with 0xf drops the
				// sign bits. For example, byte 0xAB gives 'a' then 'b', and 0x05 gives '0' then
				// '5'.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 must exist on every Java platform, so these branches only rethrow the
			// checked exceptions as unchecked ones.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
