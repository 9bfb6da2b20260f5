/*
 * Carries one doorbell command to EventBus subscribers inside a Bundle; extras are added by key
 * through chained putExtra calls and read back by the same keys.
 */
package com.lantatro.demo.bus.nim;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * EventBus event: a command a doorbell sent (extra "command": a CommandJson, "from_account").
 */
public class NIMMessageTextAction {

    private final Bundle mExtras = new Bundle();

    public NIMMessageTextAction putExtra(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public NIMMessageTextAction putExtra(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    /**
     * Returns null when the key is absent.
     */
    public Parcelable getParcelableExtra(String key) {
        return mExtras.getParcelable(key);
    }

    public String getStringExtra(String key) {
        return mExtras.getString(key);
    }
}
