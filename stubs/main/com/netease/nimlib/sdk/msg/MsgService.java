// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): delivers custom notifications to the accounts online.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class MsgService {

    /** Reaches the session's account if it is online (the stand-in keeps nothing for later). */
    public void sendCustomNotification(final CustomNotification notification) {
        final String from = NIMClient.getService(AuthService.class).account();
        if (from == null) {
            return;
        }
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                NimStandIn.Peer peer = NimStandIn.peer(notification.getSessionId());
                if (peer != null) {
                    peer.onNotification(from, notification.getContent());
                }
            }
        });
    }
}
