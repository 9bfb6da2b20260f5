package com.cydara.entity;

/**
 * Common part of every camera-cloud reply: the error code, "0" on success.
 */
public class HttpResult {
    private String error_code;

    public String getError_code() {
        return error_code;
    }

    @Override
    public String toString() {
        return "HttpResult{" +
                "error_code='" + error_code + '\'' +
                '}';
    }
}
