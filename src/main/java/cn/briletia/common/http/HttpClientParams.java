/*
 * Connect and socket timeouts for Apache HTTP clients, shared through one static instance. Both
 * fields start at -1, and any value of zero or below falls back to 20000 ms, so the getters return
 * a positive timeout. applyTo copies both values onto HttpParams and does nothing for a null
 * target.
 */
package cn.briletia.common.http;

import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientParams { 

	private static HttpClientParams instance = new HttpClientParams();
	private static int defaultConnectTimeout = 20 * 1000 ;
	private static int defaultSocketTimeout = 20 * 1000 ;

	private int connectTimeout = -1;
	private int socketTimeout = -1;
	
	public static HttpClientParams getInstance() {
		return instance;
	}
	public int getConnectTimeout() {
		return connectTimeout <= 0 ? defaultConnectTimeout : connectTimeout;
	}
	
	public void applyTo(HttpParams params){
		if (params != null){
			HttpConnectionParams.setConnectionTimeout(params, getConnectTimeout());
			HttpConnectionParams
					.setSoTimeout(params, getSocketTimeout());
		}
	}

	public int getSocketTimeout() {
		return socketTimeout <= 0 ? defaultSocketTimeout : socketTimeout;
	}
	
	/**
	 * equals and hashCode compare the raw fields rather than the resolved timeouts. A field of -1
	 * and a field of 0 therefore differ, even though both resolve to 20000.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpClientParams other = (HttpClientParams) obj;
		if (connectTimeout != other.connectTimeout)
			return false;
		if (socketTimeout != other.socketTimeout)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + connectTimeout;
		result = prime * result + socketTimeout;
		return result;
	}
	@Override
	public String toString() {
		return "HttpClientParam [mConnectTimeout=" + connectTimeout
				+ ", mSocketTimeout=" + socketTimeout + "]";
	}
	
}
