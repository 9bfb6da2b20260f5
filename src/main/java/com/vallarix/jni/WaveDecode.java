package com.vallarix.jni;

// Stand-in for the native sound-wave decoder (no native library here): it sizes frames like the
// encoder's FFT window but never completes a code frame.
public class WaveDecode
{
    private static int frameSize;

    public static void init(int srcSampleRate, int sampleRate, int bits, int channel)
    {
        int fftWin = sampleRate >= 44100 ? 512 : 256;
        frameSize = fftWin * bits * channel;
    }

    public static int getFrameSize()
    {
        return frameSize;
    }

    public static void reset()
    {
    }

    /** Returns 1 when a complete code frame is ready; the stand-in never has one. */
    public static int fillData(byte[] data)
    {
        return 0;
    }

    public static byte[] getCodeResult()
    {
        return new byte[0];
    }
}
