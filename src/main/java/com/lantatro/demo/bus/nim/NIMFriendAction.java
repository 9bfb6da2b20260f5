package com.lantatro.demo.bus.nim;

import android.os.Bundle;

/**
 * EventBus event: a doorbell was added to the user's list ("type_add_doorbell") or removed from it
 * ("type_delete_doorbell"); extra "from_account" is its device id.
 */
public class NIMFriendAction {

    private final String mType;
    private final Bundle mExtras = new Bundle();

    public NIMFriendAction(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public NIMFriendAction putExtra(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public String getStringExtra(String key) {
        return mExtras.getString(key);
    }
}
