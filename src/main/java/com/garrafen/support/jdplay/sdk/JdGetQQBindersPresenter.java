/*
 * Queries the bound accounts and unbinds them through the shared JdDeviceManager, sending query
 * and unbind outcomes to separate view callbacks.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.entity.BinderInfo;
import com.garrafen.support.jdplay.internal.JsonUtils;

/**
 * The QQ accounts bound to the speaker; unbinding releases them all.
 */
public class JdGetQQBindersPresenter {

    private final JdDeviceManager mManager;
    private final JdGetQQBindersContract.View mView;

    public JdGetQQBindersPresenter(Context context, JdGetQQBindersContract.View view) {
        mManager = JdDeviceManager.getInstance(context);
        mView = view;
    }

    public void queryQQBinders() {
        // The "binders" text parses to a BinderInfo list, or to null when it is not a JSON array.
        mManager.command("binders", null,
                reply -> mView.onQuerySuccess(JsonUtils.jsonToArrayList(reply.getString("binders"), BinderInfo.class)),
                mView::onOperationFail);
    }

    public void unQQBinders() {
        // Sends no arguments, so no single account can be chosen. Failures go to onUindFail, not
        // onOperationFail.
        mManager.command("unbind", null, reply -> mView.onUindSuccess(), mView::onUindFail);
    }
}
