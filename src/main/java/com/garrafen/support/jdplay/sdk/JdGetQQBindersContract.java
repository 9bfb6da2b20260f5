/*
 * Callbacks for the QQ binders screen. Query failures go to onOperationFail and unbind failures go
 * to the separate onUindFail.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.entity.BinderInfo;

import java.util.List;

public interface JdGetQQBindersContract {

    interface View {
        void onQuerySuccess(List<BinderInfo> binders);

        void onOperationFail(int errCode, String errMsg);

        void onUindSuccess();

        void onUindFail(int errCode, String errMsg);
    }
}
