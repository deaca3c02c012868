package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 HttpException: a failed connection or a non-2xx status.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
