package cn.garlefen.nimlib.observer.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last online state known of each doorbell account (unknown counts as offline).
 */
public class OnlineStateEventCache {

    private static final Map<String, Boolean> ONLINE = new ConcurrentHashMap<>();

    public static boolean isOnline(String account) {
        return account != null && Boolean.TRUE.equals(ONLINE.get(account));
    }

    static void put(String account, boolean online) {
        ONLINE.put(account, online);
    }
}
