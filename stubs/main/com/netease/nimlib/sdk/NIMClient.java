// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): hands out the services.
package com.netease.nimlib.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NIMClient {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        synchronized (SERVICES) {
            Object service = SERVICES.get(type);
            if (service == null) {
                try {
                    // Builds the class by its no-argument constructor; the NIM SDK instead serves
                    // interface types.
                    service = type.newInstance();
                } catch (Exception e) {
                    throw new IllegalArgumentException("no service " + type, e);
                }
                SERVICES.put(type, service);
            }
            return (T) service;
        }
    }

    public static StatusCode getStatus() {
        return getService(com.netease.nimlib.sdk.auth.AuthService.class).status();
    }
}
