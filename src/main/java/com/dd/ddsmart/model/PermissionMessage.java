/*
 * Gson-mapped pair of permission message lists read from the JSON arrays send_authority and
 * receive_authority. Neither list has a default, so a key missing from the JSON makes its getter
 * return null.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PermissionMessage {
    @SerializedName("send_authority")
    private List<SendPermissionMessage> sendPermissionMessages;
    @SerializedName("receive_authority")
    private List<ReceivePermissionMessage> receivePermissionMessages;

    public List<SendPermissionMessage> getSendPermissionMessages() {
        return sendPermissionMessages;
    }

    public void setSendPermissionMessages(List<SendPermissionMessage> sendPermissionMessages) {
        this.sendPermissionMessages = sendPermissionMessages;
    }

    public List<ReceivePermissionMessage> getReceivePermissionMessages() {
        return receivePermissionMessages;
    }

    public void setReceivePermissionMessages(List<ReceivePermissionMessage> receivePermissionMessages) {
        this.receivePermissionMessages = receivePermissionMessages;
    }
}
