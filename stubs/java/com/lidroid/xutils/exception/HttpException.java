// Replacement for xUtils' HttpException: the failure of an HTTP request (an error status, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
