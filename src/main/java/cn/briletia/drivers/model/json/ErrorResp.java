/*
 * Carries an error reply as four values: a numeric code plus error, detail and request strings.
 * Each value is reachable both as a public field and through its getter and setter, and toString
 * prints all four on one line.
 */
package cn.briletia.drivers.model.json;

import cn.briletia.common.json.JSONBean;

public class ErrorResp implements JSONBean {
	private static final long serialVersionUID = -4905735343319284075L;
	/**
	 * The fields are public, so other code can read or write them directly without going through
	 * the setters.
	 */
	public int code;
	public String error;
	public String detail;
	public String request;

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}

	public String getError() {
		return error;
	}

	public String getRequest() {
		return request;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	@Override
	public String toString() {
		return "ErrorResp [code=" + code + ", error=" + error + ", detail="
				+ detail + ", request=" + request + "]";
	}

}
