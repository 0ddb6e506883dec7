/*
 * Form-encoded request. Parameters collect in formPairs, become a UTF-8 UrlEncodedFormEntity body,
 * and also feed buildQuery. putParam records a flag for each key, and a true flag keeps that pair
 * out of the query unless ignoreForm is set.
 */
package cn.briletia.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class FormHttpRequest extends BaseHttpRequest {
	
	private List formPairs = new ArrayList();

	public FormHttpRequest(String url) {
		super(url);
	}
	
	public void put(String key, Object value) {
		putParam(key, value, false);
	}

	public void putParam(String key, Object value, boolean toQuery) {
		if (value != null && key != null) {
			addPair(new HttpNameValuePair(key, value.toString()));
		}
		// The flag is stored even when the value is null and no pair is added.
		flags.put(key, toQuery);
	}
	
	public boolean addPair(NameValuePair pair) {
		// remove relies on HttpNameValuePair.equals, so it only drops a pair with the same name
		// and value. put("a",1) followed by put("a",2) keeps both pairs and yields a=1&a=2.
		formPairs.remove(pair);
		return formPairs.add(pair);
	}
	
	/**
	 * The base class caches this entity, so pairs added after the first getEntity only reach the
	 * body through resolveEntity(true).
	 */
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(formPairs, "UTF-8");
	}
	
	@Override
	protected String buildQuery(boolean ignoreForm) {
		StringBuffer sb = new StringBuffer();
		for (NameValuePair pair : (List<NameValuePair>) formPairs) {
			// A pair whose flag is true is left out unless ignoreForm is set; a pair added
			// through addPair has no flag and goes in the query.
			if (Boolean.TRUE.equals(flags.get(pair.getName())) && !ignoreForm) {
				continue;
			}
			try {
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8") + "=" + URLEncoder.encode(pair.getValue(), "UTF-8") + "&");
			} catch (UnsupportedEncodingException e) {
				throw new AssertionError(e); // every Java platform has UTF-8
			}
		}
		String result = sb.toString();
		// Drops the trailing &, turning "a=1&b=2&" into "a=1&b=2". When no pair is used, the
		// result is the empty string.
		result = result.length() > 0 ? result.substring(0, result.length() - 1)
				: result;
		return result;
	}
}
