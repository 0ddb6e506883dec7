/*
 * Base for an HTTP request description: a URL, name/value pairs, a body entity built lazily and
 * cached, a retry count and per-name flags that subclasses read. Subclasses supply createEntity
 * and buildQuery. getFullUrl appends the query to the URL, and getEntity builds the entity once
 * and reuses it until resolveEntity(true) rebuilds it. Every instance holds the one shared
 * HttpClientParams instance.
 */
package cn.briletia.common.http;

import cn.briletia.common.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class BaseHttpRequest {
	protected String url;
	protected ArrayList pairs;
	protected HttpEntity entity;
	private HttpClientParams params;
	protected int retryCount;
	protected Map flags;

	public BaseHttpRequest(String url) {
		this.url = url;
		retryCount = 0;
		params = HttpClientParams.getInstance();
		flags = new HashMap();
		pairs = new ArrayList();
	}
	
	/**
	 * @param forceRefresh
	 * true , 无论缓存实体是否存在 重新创建
	 * false 若存在缓存实体，使用缓存实体
	 */
	public HttpEntity resolveEntity(boolean forceRefresh) throws UnsupportedEncodingException {
		if(entity == null ||forceRefresh){
			entity = createEntity();
		}
		return entity;
	}
	
	public HttpEntity getEntity() throws UnsupportedEncodingException {
		return resolveEntity(false);
	}
	
	protected abstract HttpEntity createEntity() throws UnsupportedEncodingException;
	
	public void setRetryCount(int retryCount){
		this.retryCount = retryCount;
	}
	
	public int getRetryCount(){
		return retryCount;
	}
	
	public HttpClientParams getParams() {
		return params;
	}
	
	public List getPairs() {
		return pairs;
	}

	public void putPair(String key, String value) {
		if (key == null || value == null) {
			return;
		}

		// Names match ignoring case. For example, putPair("ID","1") followed by putPair("id","2")
		// leaves a single pair id=2 at the end of the list.
		NameValuePair existing = null;
		Iterator ite = pairs.iterator();
		
		while (ite.hasNext()) {
			NameValuePair p = (NameValuePair) ite.next();
			if(key.equalsIgnoreCase(p.getName())){
				existing = p ;
				break;
			}
		}
		
		if (existing != null) {
			pairs.remove(existing);
		}
		
		pairs.add(new HttpNameValuePair(key, value));
	}
	
	public String getUrl() {
		return url;
	}
	
	protected abstract String buildQuery(boolean ignoreForm);
	
	public String getFullUrl(boolean ignoreForm) {
		String fullUrl = url;
		String parameters = buildQuery(ignoreForm);

		if (!StringUtils.isEmpty(parameters)) {
			if (fullUrl.indexOf('?') >= 0) {
				fullUrl = fullUrl + "&" + parameters;
			} else {
				fullUrl = fullUrl + "?" + parameters;
			}
		}
		return fullUrl;
	}
	
	@Override
	public String toString() {
		// Passing true makes form requests list every pair, including ones flagged to stay out of
		// the query.
		return getFullUrl(true);
	}

}
