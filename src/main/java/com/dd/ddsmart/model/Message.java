/*
 * Gson-mapped container for a user's family messages: the JSON arrays receive_family, send_family
 * and remove_family fill three separate lists. No field has a default, so any key absent from the
 * JSON leaves its getter returning null rather than an empty list.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//
// 用户消息
//
public class Message {
    @SerializedName("receive_family")
    private List<JoinMessage> joinMessages;     // 加入家庭消息
    @SerializedName("send_family")
    private List<InviteMessage> inviteMessages; // 邀请消息
    @SerializedName("remove_family")
    private List<RemoveMessage> removeMessages; //剔除

    public List<JoinMessage> getJoinMessages() {
        return joinMessages;
    }

    public void setJoinMessages(List<JoinMessage> joinMessages) {
        this.joinMessages = joinMessages;
    }

    public List<InviteMessage> getInviteMessages() {
        return inviteMessages;
    }

    public void setInviteMessages(List<InviteMessage> inviteMessages) {
        this.inviteMessages = inviteMessages;
    }

    public List<RemoveMessage> getRemoveMessages() {
        return removeMessages;
    }

    public void setRemoveMessages(List<RemoveMessage> removeMessages) {
        this.removeMessages = removeMessages;
    }
}
