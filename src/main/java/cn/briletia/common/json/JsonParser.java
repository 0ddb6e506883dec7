/*
 * Converts between org.json values and JSONBean classes by reflection. parse tokenizes the text
 * and hands the value to convert, which picks a branch by target type and recurses through fill
 * for beans and arrays; toJson goes the other way through toJsonValue. Both directions use the
 * non-static, non-transient, non-synthetic fields of the whole class hierarchy.
 */
package cn.briletia.common.json;

import cn.briletia.common.exception.JSONParseException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Fills beans from JSON: each non-static field takes the value of the key named like it, through
 * its setter set&lt;Name&gt; when there is one. Nested beans, arrays and JSONArrayBean lists are
 * filled the same way.
 */
public class JsonParser {

	public static JSONBean parse(Class cls, String json) throws JSONParseException {
		try {
			// Any failure becomes a JSONParseException, including a failed cast when the JSON
			// shape does not fit cls. The text "null" gives null.
			return (JSONBean) convert(cls, new JSONTokener(json).nextValue());
		} catch (Exception e) {
			throw new JSONParseException("cannot parse " + cls.getName() + " from " + json, e);
		}
	}

	/**
	 * The JSON text of a bean, a list or a plain value, keyed by the beans' field names.
	 */
	public static String toJson(Object value) {
		try {
			// A null value gives the text "null". Any reflection or JSON failure gives null
			// instead of an exception.
			return String.valueOf(toJsonValue(value));
		} catch (Exception e) {
			return null;
		}
	}

	private static Object convert(Class type, Object value) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// Checked before JSONBean because every JSONArrayBean is also a JSONBean and would
		// otherwise be filled as an object.
		if (JSONArrayBean.class.isAssignableFrom(type)) {
			JSONArrayBean list = (JSONArrayBean) newInstance(type);
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				list.add((JSONBean) convert(list.getGenericClass(), array.get(i)));
			}
			return list;
		}
		if (type.isArray()) {
			JSONArray array = (JSONArray) value;
			Object result = Array.newInstance(type.getComponentType(), array.length());
			for (int i = 0; i < array.length(); i++) {
				// Null elements are skipped, so they keep the array's default: null for objects, 0
				// or false for primitives.
				Object item = convert(type.getComponentType(), array.get(i));
				if (item != null) {
					Array.set(result, i, item);
				}
			}
			return result;
		}
		if (JSONBean.class.isAssignableFrom(type)) {
			JSONBean bean = (JSONBean) newInstance(type);
			fill(bean, (JSONObject) value);
			return bean;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are narrowed and strings parsed, so both 12.7 and "12" give 12. Other text
			// throws NumberFormatException, which parse wraps.
			return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
		}
		if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
		}
		if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
		}
		if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
		}
		if (type == boolean.class || type == Boolean.class) {
			// A number is true when it is non-zero after truncation to int, so 0.5 is false. Text
			// goes through Boolean.parseBoolean, so "TRUE" is true and "1" is false.
			if (value instanceof Number) {
				return ((Number) value).intValue() != 0;
			}
			return Boolean.parseBoolean(value.toString());
		}
		// Any other type gets the raw org.json value, such as a JSONObject. If the field cannot
		// hold it, set fails and parse reports the failure.
		return value;
	}

	private static void fill(JSONBean bean, JSONObject json) throws Exception {
		// Walks up to Object so that fields declared in superclasses are filled too.
		for (Class c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				Class type = field.getType();
				Object value;
				if (json.has(field.getName())) {
					value = convert(type, json.get(field.getName()));
				} else if (JSONBean.class.isAssignableFrom(type) && !field.isAnnotationPresent(OptionalField.class)) {
					value = newInstance(type);
				} else {
					continue;
				}
				if (value == null) {
					continue;
				}
				set(bean, field, value);
			}
		}
	}

	private static void set(Object bean, Field field, Object value) throws Exception {
		String name = field.getName();
		// For example, field cityId looks for a public setCityId whose parameter type is exactly
		// the field's type. When there is none, the field is written directly.
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		try {
			Method method = bean.getClass().getMethod(setter, field.getType());
			method.invoke(bean, value);
			return;
		} catch (NoSuchMethodException e) {
		}
		field.setAccessible(true);
		field.set(bean, value);
	}

	private static Object newInstance(Class type) throws Exception {
		// Needs a no-argument constructor, which may be private; without one, the conversion
		// fails.
		Constructor constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static Object toJsonValue(Object value) throws Exception {
		if (value == null) {
			return JSONObject.NULL;
		}
		// Collections and arrays become a JSONArray that keeps null elements as JSON null. Maps
		// become a JSONObject with their keys turned into strings.
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection) value) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		if (value.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.put(toJsonValue(Array.get(value, i)));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Iterator it = ((Map) value).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				object.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
			}
			return object;
		}
		if (value instanceof JSONBean) {
			JSONObject object = new JSONObject();
			for (Class c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					Object fieldValue = field.get(value);
					// Null fields are left out rather than written as null.
					if (fieldValue != null) {
						object.put(field.getName(), toJsonValue(fieldValue));
					}
				}
			}
			return object;
		}
		return value;
	}
}
