package com.bravemex.qdingding.http.entity.qdb;

/**
 * Holder of an int errorCode and an errorMsg string; the code reads 0 and the message null until
 * set.
 */
public class JsError {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
