/*
 * What the HTTP layer needs from a request; HttpRequest implements it.
 */
package cn.briletia.common.http;

/**
 * A web API request: how to send it, the bean its answer fills, and the key its answer is cached
 * under.
 */
public interface Request {

	BaseHttpRequest build();

	boolean isPost();

	Class getResultClass();

	String getCacheKey();
}
