// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): tells observers the custom notifications received.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {

    private final List<Observer<CustomNotification>> observers = new CopyOnWriteArrayList<>();

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * The NIM SDK has no such method; notifications come from its server, here from the caller.
     */
    public void deliver(final CustomNotification notification) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<CustomNotification> o : observers) {
                    o.onEvent(notification);
                }
            }
        });
    }
}
