/*
 * Checked exception that carries an integer code next to its message. The field initializer takes
 * a code from ErrorCodeSequence on every construction, so the counter advances each time.
 * Constructors given a code then overwrite it, the message or cause forms set -1, and only the
 * no-argument form keeps the sequence value.
 */
package cn.briletia.common.exception;

/**
 * @Description 定义一个自定义的异常，接受一个错误代码。
 */
public class CustomException extends Exception{
	private static final long serialVersionUID = 6839324101177543912L;
	
	private int code = ErrorCodeSequence.next();

	public CustomException() {
		super();
	}
	
	public CustomException(int code){
		super("");
		this.code = code ;
	}
	
	public CustomException(int code, String message) {
		super(message);
		this.code = code ;
	}

	public CustomException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code ;
	}
	
	/**
	 * The cause must be non-null, because its message is read before the parent constructor runs.
	 */
	public CustomException(int code, Throwable cause) {
		super(cause.getMessage(), cause);
		this.code = code ;
	}

	public CustomException(String message) {
		super(message);
		this.code = -1 ;
	}

	public CustomException(String message, Throwable cause) {
		super(message, cause);
		this.code = -1 ;
	}
	
	public CustomException(Throwable cause) {
		super(cause.getMessage(), cause);
		this.code = -1 ;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
