/*
 * Copies an Apache HttpResponse into public fields: the status code, a header map and the body
 * text. Headers with a null name or value are skipped. The body is read once in the constructor
 * and is decompressed first when the entity declares gzip, x-gzip or deflate. On a read failure
 * the stack trace is printed and body stays null. A null response leaves status 0, an empty map
 * and a null body.
 */
package cn.briletia.common.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class HttpResult {
	
	public int statusCode;
	public Map headers = new HashMap();
	public String body;

	public HttpResult(HttpResponse response){
		if(response != null){
			statusCode = response.getStatusLine().getStatusCode();
			Header[] hs = response.getAllHeaders();
			if(hs != null){
				for(Header h : hs){
					if(h != null && h.getName() != null && h.getValue() != null){
						// Repeated Set-Cookie headers are joined with " ,", so a=1 then b=2 gives
						// "a=1 ,b=2". Any other repeated header keeps only its last value.
						if (headers.containsKey(h.getName())&&"Set-Cookie".equals(h.getName())) {
							String cookie = (String) headers.get(h.getName());
							cookie = cookie + " ," + h.getValue();
							headers.put(h.getName(),cookie);
						} else {
							headers.put(h.getName(), h.getValue());
						}
					}
				}
			}
			try {
				body = readBody(response);
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getHeader(String header){
		// The lookup uses the exact header name as received, so names are case-sensitive.
		return (header != null && headers != null ) ? (String)headers.get(header) : null;
	}
	
	private static String readBody(HttpResponse response) throws IOException {
	    // A response without an entity, such as a 204 or a HEAD reply, has no body.
	    if (response.getEntity() == null) {
	        return null;
	    }
	    return EntityUtils.toString(decodeEntity(response.getEntity()));
	}
	
	private static HttpEntity decodeEntity(HttpEntity entity) {
	    Header header = entity.getContentEncoding();
	    if (header == null) {
	        return entity;
	    }
	 
	    HeaderElement[] codecs = header.getElements();
	    for (HeaderElement codec : codecs) {
	        // The first codec that matches decides the wrapper. With an unrecognised encoding the
	        // raw entity is returned undecoded.
	        String codecname = codec.getName().toLowerCase(Locale.US);
	        if ("gzip".equals(codecname) || "x-gzip".equals(codecname)) {
	            return new org.apache.http.client.entity.GzipDecompressingEntity(entity);
	        }
	        if ("deflate".equals(codecname)) {
	            return new org.apache.http.client.entity.DeflateDecompressingEntity(entity);
	        }
	    }
	    return entity;
	}
	
	@Override
	public String toString() {
		return body != null ? body : "";
	}
}
