/*
 * Event object carrying an action string plus a map of named parameters of any type. Each typed
 * getter returns the stored value cast to the requested type, or the caller's default when the key
 * is absent. getStringArray returns null when the key is absent.
 */
package com.dd.ddsmart.model;

import java.util.HashMap;
import java.util.Map;

public class EventMessage {

    private String action;
    private Map<String, Object> params = new HashMap<>();

    public EventMessage(String action) {
        this.action = action;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * A second call with the same key replaces the earlier value.
     */
    public void set(String key, Object value) {
        this.params.put(key, value);
    }

    public Object get(String key, Object defVal) {
        // Presence is tested with containsKey, not by a null result, so a key explicitly set to
        // null returns null rather than defVal.
        if (this.params.containsKey(key)) {
            return this.params.get(key);
        }else {
            return defVal;
        }
    }

    public String getString(String key, String defVal) {
        if (this.params.containsKey(key)) {
            return (String) this.params.get(key);
        } else {
            return defVal;
        }
    }
    public String[] getStringArray(String key) {
        if (this.params.containsKey(key)) {
            return (String[]) this.params.get(key);
        } else {
            return null;
        }
    }

    public int getInt(String key, int defVal) {
        if (this.params.containsKey(key)) {
            // The stored value must be an Integer. A value of another type throws
            // ClassCastException, and a stored null throws NullPointerException when unboxed.
            return (int) this.params.get(key);
        } else {
            return defVal;
        }
    }

    public boolean getBoolean(String key, boolean defVal) {
        if (this.params.containsKey(key)) {
            return (boolean) this.params.get(key);
        } else {
            return defVal;
        }
    }
}
