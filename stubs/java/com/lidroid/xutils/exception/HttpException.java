// Replacement for xUtils' HttpException: the failure of an HTTP request (status code, or 0 for an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    /**
     * HTTP status code of the answer, or 0 when no answer came.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
