// Stand-in for the NetEase AVChat SDK (a call service, none here): call parameters by key.
package com.netease.nimlib.sdk.avchat.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class AVChatParameters {

    public static final class Key<T> {
        final String name;

        Key(String name) {
            this.name = name;
        }
    }

    public static final Key<Integer> KEY_VIDEO_QUALITY = new Key<>("video_quality");
    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER = new Key<>("video_frame_filter");
    public static final Key<Boolean> KEY_SESSION_LIVE_MODE = new Key<>("session_live_mode");
    public static final Key<Boolean> KEY_AUDIO_REPORT_SPEAKER = new Key<>("audio_report_speaker");

    /**
     * Values are only kept; nothing here acts on them, whereas the AVChat SDK applies each to the
     * call.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public <T> void set(Key<T> key, T value) {
        values.put(key.name, value);
    }

    public void setAll(AVChatParameters other) {
        values.putAll(other.values);
    }
}
