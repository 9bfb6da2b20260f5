// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): online state of the accounts subscribed to.
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventSubscribeService {

    private final Set<String> subscribed = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final List<Observer<List<Event>>> observers = new CopyOnWriteArrayList<>();

    /** Subscribes to the accounts' online state; their current state comes at once. */
    public void subscribeEvent(List<String> accounts) {
        subscribed.addAll(accounts);
        List<Event> events = new ArrayList<>();
        for (String account : accounts) {
            events.add(new Event(account, NimStandIn.isOnline(account) ? Event.ONLINE : Event.OFFLINE));
        }
        deliver(events);
    }

    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** An account came online or went offline. */
    public void publish(String account, boolean online) {
        if (subscribed.contains(account)) {
            deliver(Collections.singletonList(new Event(account, online ? Event.ONLINE : Event.OFFLINE)));
        }
    }

    private void deliver(final List<Event> events) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<Event>> o : observers) {
                    o.onEvent(events);
                }
            }
        });
    }
}
