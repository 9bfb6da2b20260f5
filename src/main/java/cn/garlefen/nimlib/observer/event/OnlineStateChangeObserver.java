package cn.garlefen.nimlib.observer.event;

import java.util.Set;

/**
 * Told which accounts' online state changed (read the state from OnlineStateEventCache).
 */
public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
