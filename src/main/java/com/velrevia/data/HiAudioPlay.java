package com.velrevia.data;

// Stand-in for the VelreVia SDK's native audio decoder and player: frames decode to silence and nothing is played (no codec here).

/**
 * Decodes the camera's audio frames to 8 kHz 16-bit mono PCM, 320 bytes (20 ms) a frame, and
 * plays them. A file without audio reports type -1: init refuses it.
 */
public class HiAudioPlay {
    private static final int PCM_FRAME = 320;
    private int audiotype = -1;
    private boolean ready;

    public boolean init(int audiotype) {
        this.audiotype = audiotype;
        ready = audiotype >= 0;
        return ready;
    }

    public void setaudiotype(int audiotype) {
        this.audiotype = audiotype;
    }

    public void uninit() {
        ready = false;
    }

    /**
     * Decodes one frame; plays it when play is set.
     *
     * @return the PCM of the frame, or null when not initialised
     */
    public byte[] audioPlay(byte[] data, int len, boolean play) {
        return ready ? new byte[PCM_FRAME] : null;
    }
}
