/*
 * Thrown by JsonParser.parse, with the target class and the JSON text in the message and the
 * underlying failure as the cause.
 */
package cn.briletia.common.exception;

/**
 * The text is not JSON, or does not fit the bean it is parsed into.
 */
@SuppressWarnings("serial")
public class JSONParseException extends CustomException {

	public JSONParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
