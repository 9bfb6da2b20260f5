package com.garrafen.support.jdplay.entity;

/**
 * An account bound to the speaker.
 */
public class BinderInfo {

    private String nickName;
    private String headUrl;

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }
}
