package com.velrevia.coder;

// Stand-in for the VelreVia SDK's native MP4 muxer and reader: the written file holds the raw frames, and no MP4 can be read (no muxer here).

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes frames to an MP4 file (type 0 key frame, 1 other video, 2 PCM audio) and reads MP4
 * files back frame by frame.
 */
public class EncMp4 {
    private static final Map<Long, FileOutputStream> WRITERS = new HashMap<>();
    private static long nextHandle = 1;

    /** @return 0 with the writer in handle[0], -1 when the file can't be made */
    public static synchronized int HIEncMp4init(long[] handle, int width, int height, String path, int flag) {
        if (handle == null || handle.length == 0 || path == null || width <= 0 || height <= 0) {
            return -1;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            handle[0] = nextHandle++;
            WRITERS.put(handle[0], out);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int HIEncMp4write(long handle, byte[] data, int len, int type, int timeStamp) {
        FileOutputStream out = WRITERS.get(handle);
        if (out == null || data == null || len < 0 || len > data.length) {
            return -1;
        }
        try {
            out.write(data, 0, len);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int HIEncMp4deinit(long handle) {
        FileOutputStream out = WRITERS.remove(handle);
        if (out == null) {
            return -1;
        }
        try {
            out.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Opens an MP4 for reading: refused, there is no reader here. */
    public static int HIEncMp4CreateReader2(String path, int[] info) {
        return -1;
    }

    public static int HIEncMp4Read2(byte[] data, int[] info) {
        return -1;
    }

    public static int HIEncMp4SeekFrame2(int time) {
        return -1;
    }

    public static int HIEncMp4DestroyReader2() {
        return 0;
    }
}
