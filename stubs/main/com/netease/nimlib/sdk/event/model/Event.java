// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): an account's online state event.
package com.netease.nimlib.sdk.event.model;

public class Event {
    public static final int ONLINE = 1;
    public static final int OFFLINE = 2;

    private final String publisherAccount;
    private final int eventValue;

    public Event(String publisherAccount, int eventValue) {
        this.publisherAccount = publisherAccount;
        this.eventValue = eventValue;
    }

    public String getPublisherAccount() {
        return publisherAccount;
    }

    public int getEventValue() {
        return eventValue;
    }
}
