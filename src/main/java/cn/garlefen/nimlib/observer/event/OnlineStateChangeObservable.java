/*
 * Holds the listeners for online-state changes and calls each one with the set of changed
 * accounts. OnlineStateEventManager owns the single instance and is the only caller of the notify
 * method.
 */
package cn.garlefen.nimlib.observer.event;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners to the doorbells' online state.
 */
public class OnlineStateChangeObservable {

    /**
     * The copy-on-write list lets a listener register or unregister itself during a notification
     * without breaking the loop. Adding the same observer twice makes it notified twice, and a
     * single remove takes out only one of the copies.
     */
    private final List<OnlineStateChangeObserver> observers = new CopyOnWriteArrayList<>();

    public void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /**
     * Package-private, so only code in this package can trigger a notification.
     */
    void notifyOnlineStateChange(Set<String> accounts) {
        for (OnlineStateChangeObserver o : observers) {
            o.onlineStateChange(accounts);
        }
    }
}
