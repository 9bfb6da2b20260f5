/*
 * Music resource view: failures with a code and reason, and lists of items with two flags.
 */
package com.garrafen.support.jdplay.sdk;

import java.util.List;

public interface JdMusicResourceContract {

    interface View {
        void onOperationFail(int errorCode, String reason);

        void setMusicResource(List<?> resource, boolean hasMore, boolean fromFirst);
    }
}
