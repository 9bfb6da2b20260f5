// Stand-in for the NetEase AVChat SDK (a call service, none here): the surface a remote video would be drawn on (no video decoder here).
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
