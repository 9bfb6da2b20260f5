/*
 * Camera subclass with no state of its own; both constructors pass their arguments unchanged to
 * Camera.
 */
package com.dd.ddsmart.model;

import android.content.Context;

public class JwCamera extends Camera {

    public JwCamera(String uid, String user, String password) {
        super(uid, user, password);
    }

    public JwCamera(Context context,String uid, String user, String password) {
        super(context,uid, user, password);
    }
}
