/*
 * Converts a JSONBean to and from a string, using Java object serialization and StringCodec
 * encoding. Both directions return null instead of throwing when reading or writing fails, so
 * callers must treat null as missing or unreadable data.
 */
package cn.briletia.drivers.utils;

import cn.briletia.common.json.JSONBean;
import cn.briletia.common.util.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class JsonBeanSerializer {
	public static JSONBean deserialize(Class cls, String value) {
		if (value == null || cls == null) {
			return null;
		}

		JSONBean ret = null;
		byte[] bytes = StringCodec.decode(value);
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bis);
			// The stored object must be a JSONBean; anything else lands in the catch and yields
			// null.
			ret = (JSONBean) ois.readObject();
		} catch (Exception e) {

		}
		return ret;
	}

	public static String serialize(JSONBean bean) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(bean);
		} catch (Exception e) {
			return null;
		}
		byte[] value = bos.toByteArray();
		return StringCodec.encode(value);
	}
}
