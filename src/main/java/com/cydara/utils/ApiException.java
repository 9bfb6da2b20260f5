package com.cydara.utils;

/**
 * A camera-cloud reply whose error code asks for the request to be sent again.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code) {
        super("error_code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
