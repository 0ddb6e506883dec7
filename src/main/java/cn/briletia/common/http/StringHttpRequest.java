/*
 * Request whose body is a single string sent as a UTF-8 StringEntity. setBody rebuilds the cached
 * entity straight away, and a null body produces an empty entity. buildQuery adds no parameters to
 * the URL.
 */
package cn.briletia.common.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StringHttpRequest extends BaseHttpRequest {
	
	private String body;

	public StringHttpRequest(String url) {
		super(url);
	}
	
	public void setBody(String body){
		this.body = body;
		try {
			entity = createEntity();
		} catch (UnsupportedEncodingException e) {
		}
	}
	
	protected HttpEntity createEntity() throws UnsupportedEncodingException {
		return new StringEntity(body != null ? body : "","UTF-8");
	}

	@Override
	protected String buildQuery(boolean ignoreForm) {
		return null;
	}
	
	
}
