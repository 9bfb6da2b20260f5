package com.velrevia.data;

import com.velrevia.content.VelreViaDefines;

/**
 * One audio or video frame taken off a read buffer: the {@link VelreViaDefines.HI_P2P_S_AVFrame}
 * header at its start, then the frame's bytes, copied into {@link #frmData}.
 */
public class FrameData {
    public byte[] frmData;
    private final VelreViaDefines.HI_P2P_S_AVFrame head;

    /** data holds the header and the frame; size counts both. */
    public FrameData(byte[] data, int size) {
        head = new VelreViaDefines.HI_P2P_S_AVFrame(data);
        int len = Math.max(0, Math.min(size, data.length) - VelreViaDefines.HI_P2P_S_AVFrame.SIZE);
        frmData = new byte[len];
        System.arraycopy(data, VelreViaDefines.HI_P2P_S_AVFrame.SIZE, frmData, 0, len);
    }

    public int getFrmSize() {
        return frmData.length;
    }

    /** The frame's kind as its header gives it. */
    public int getFrameFlag() {
        return head.u32AVFrameFlag;
    }

    public int getTimeStamp() {
        return head.u32AVFramePTS;
    }

    /** A key frame (frame type 1): decoding can start from it. */
    public boolean isIFrame() {
        return head.u32VFrameType == 1;
    }
}
