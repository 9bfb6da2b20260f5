package com.dd.ddsmart.model;

/**
 * Reply of the iFly voice box server; code "0" means success.
 */
public class IflyResult {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
