/*
 * Writes an object with Java serialization and Base64-encodes the bytes without line breaks;
 * deserialize reverses both steps, so the two must use the same Base64 flags. Failures are logged
 * under the tag ObjectSerializer and returned as "" or null instead of being thrown.
 */
package cn.briletia.common.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into Base64 text and back.
 */
public class ObjectSerializer {

	/**
	 * Returns "" for null or an object that cannot be serialized.
	 */
	public static String serialize(Object obj) {
		if (obj == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// writeObject fails for an object graph with any non-Serializable member, and that
			// failure lands in the catch below.
			out.writeObject(obj);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("ObjectSerializer", "serialize", e);
			return "";
		}
	}

	/**
	 * Returns null for null, empty or unreadable text.
	 */
	public static Object deserialize(String str) {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		try {
			// Text that is not Base64, or that names a class not present in the app, throws here
			// and is caught.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			Log.e("ObjectSerializer", "deserialize", e);
			return null;
		}
	}
}
