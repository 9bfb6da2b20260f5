// Stand-in for the phone's audio-effect hardware (none under Robolectric): the capture sizes and the
// capture rate a Visualizer offers, which Robolectric's own Visualizer shadow leaves unset (null / 0).
package com.dd.ddsmart.standin;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class ShadowVisualizerHardware extends ShadowVisualizer {

    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
