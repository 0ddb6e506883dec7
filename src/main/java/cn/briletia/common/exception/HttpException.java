/*
 * Exception for HTTP failures. Both constructors use the parent's message forms, so the code
 * starts as -1.
 */
package cn.briletia.common.exception;

@SuppressWarnings("serial")
public class HttpException extends CustomException{

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
