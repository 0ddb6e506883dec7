/*
 * Keeps parameters in a LinkedHashMap, so build and getCacheKey see them in the order put was
 * called. A set body takes over build. The cache key covers method, URL, parameters and body, so
 * requests that differ in any of them are cached apart.
 */
package cn.briletia.common.http;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET or POST to a URL with named parameters (or a text body), whose answer fills a bean of the
 * result class. build() gives the BaseHttpRequest that is sent: a FormHttpRequest with the
 * parameters in the query (GET) or in the form body (POST), or a StringHttpRequest with the body.
 */
public class HttpRequest implements Request {
	public static final String GET = "GET";
	public static final String POST = "POST";

	private String method;
	private String url;
	private Class resultClass;
	private Map params = new LinkedHashMap();
	private String body;

	public HttpRequest(String method, String url, Class resultClass) {
		this.method = method;
		this.url = url;
		this.resultClass = resultClass;
	}

	/**
	 * A null value adds nothing.
	 */
	public HttpRequest put(String key, Object value) {
		if (key != null && value != null) {
			// Values are stored as strings; for example, put("page", 2) stores "2". A repeated key
			// replaces the old value but keeps its first position.
			params.put(key, String.valueOf(value));
		}
		return this;
	}

	public Map getParams() {
		return params;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public boolean isPost() {
		// The comparison is case-sensitive, so a method of "post" is built like a GET.
		return POST.equals(method);
	}

	@Override
	public Class getResultClass() {
		return resultClass;
	}

	@Override
	public BaseHttpRequest build() {
		// With a body, the parameters are not sent, although they still go into the cache key.
		if (body != null) {
			StringHttpRequest request = new StringHttpRequest(url);
			request.setBody(body);
			return request;
		}
		FormHttpRequest request = new FormHttpRequest(url);
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (isPost()) {
				request.putParam(key, value, true);
			} else {
				request.put(key, value);
			}
		}
		return request;
	}

	@Override
	public String getCacheKey() {
		// For example, a POST to u with content=a and contact=b gives "POST
		// u&content=a&contact=b"; a body then adds a space and the body text.
		StringBuilder key = new StringBuilder(method).append(' ').append(url);
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			key.append("&").append(entry.getKey()).append('=').append(entry.getValue());
		}
		if (body != null) {
			key.append(' ').append(body);
		}
		return key.toString();
	}
}
