/*
 * Exception built from an ErrorResp: its code and error text go to CustomException, and the whole
 * response stays readable through getError.
 */
package cn.briletia.drivers.exception;

import cn.briletia.common.exception.CustomException;
import cn.briletia.drivers.model.json.ErrorResp;

public class APIException extends CustomException {
    private static final long serialVersionUID = 6614398731749019651L;
    private ErrorResp mError;

    public APIException(ErrorResp response) {
        super(response.code, response.error);
        mError = response;
    }

    public ErrorResp getError() {
        return mError;
    }
}
