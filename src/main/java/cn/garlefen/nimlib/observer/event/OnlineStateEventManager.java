/*
 * Links the NIM event-subscription service to the app's online-state cache and listeners.
 * subscribe registers a single event observer the first time it is called, then subscribes the
 * given accounts. Each batch of events updates OnlineStateEventCache before the one shared
 * observable is notified, so a listener reading the cache already sees the new state.
 */
package cn.garlefen.nimlib.observer.event;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subscribes to the doorbells' online events, keeps them in OnlineStateEventCache and tells the
 * listeners.
 */
public class OnlineStateEventManager {

    private static final OnlineStateChangeObservable OBSERVABLE = new OnlineStateChangeObservable();
    /**
     * Read and written only inside the synchronized subscribe, so two concurrent first calls
     * cannot register the observer twice.
     */
    private static boolean sObserving;

    /**
     * Every event in a batch is cached first, and observers are told once per batch, with each
     * account appearing once in the set.
     */
    private static final Observer<List<Event>> EVENT_OBSERVER = new Observer<List<Event>>() {
        @Override
        public void onEvent(List<Event> events) {
            Set<String> changed = new HashSet<>();
            for (Event event : events) {
                // Any event value other than Event.ONLINE is stored as offline.
                OnlineStateEventCache.put(event.getPublisherAccount(), event.getEventValue() == Event.ONLINE);
                changed.add(event.getPublisherAccount());
            }
            OBSERVABLE.notifyOnlineStateChange(changed);
        }
    };

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return OBSERVABLE;
    }

    /** Follows these accounts' online state from now on. */
    public static synchronized void subscribe(List<String> accounts) {
        // The observer is registered only on the first call. Later calls only add subscriptions.
        if (!sObserving) {
            NIMClient.getService(EventSubscribeService.class).observeEventChanged(EVENT_OBSERVER, true);
            sObserving = true;
        }
        // Runs on every call, so ids already subscribed are sent again.
        NIMClient.getService(EventSubscribeService.class).subscribeEvent(accounts);
    }
}
