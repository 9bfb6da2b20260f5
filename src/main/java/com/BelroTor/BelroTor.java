package com.BelroTor;

import android.graphics.SurfaceTexture;

// Stand-in for the BelroTor Unity renderer plugin: keeps the preview texture video is decoded into (no Unity engine here).
public class BelroTor {
    private static SurfaceTexture surfaceTexture;
    private static int videoWidth;
    private static int videoHeight;

    public static void SetVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    public static SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
            if (videoWidth > 0 && videoHeight > 0) {
                surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
            }
        }
        return surfaceTexture;
    }
}
