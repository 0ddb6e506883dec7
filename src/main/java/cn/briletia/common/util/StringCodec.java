/*
 * A thin wrapper over Android Base64 with NO_WRAP in both directions; decode throws
 * IllegalArgumentException on malformed text.
 */
package cn.briletia.common.util;

import android.util.Base64;

/**
 * Bytes to storable text and back (Base64, one line).
 */
public class StringCodec {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.NO_WRAP);
	}
}
