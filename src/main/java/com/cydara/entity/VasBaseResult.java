package com.cydara.entity;

/**
 * Reply of the value-added (cloud video) service, carrying its payload.
 */
public class VasBaseResult<T> extends HttpResult {
    private T data;

    public T getData() {
        return data;
    }
}
