/*
 * Precomputes 16-bit little-endian PCM tones at 44100 Hz: 18 Hamming-windowed sines plus one
 * silent entry. Code i plays at the base frequency plus i times the bin width times
 * mFreqResolution. Example at 44100 Hz with base 7000 and resolution 2: the window is 512 and each
 * code is 2560 samples. The base snaps to 6976 Hz, code 1 plays at 7148 Hz and code 17 at 9904 Hz.
 * Callers fetch tones by index, and halfcharToCode maps nibbles past the two reserved codes.
 */
package com.vallarix.encoder;

import android.util.Log;

public class Encoder
{
    private static final String TAG = "Encoder";

    public static final int CODE_ESCAPE_SYNC = 0;
    public static final int CODE_0 = 2;

    private final static int CODE_BOOK_SIZE = 18;
    private final static int CODE_BOOK_ESCAPE = 2;

    private int mFreqResolution = 2;
    private int mRecordSampleRate;

    private int mCodeDuration;
    private int mFftWin;
    private int mFftBits;

    private int mCodeSamples;
    private int mBaseFreq = 7000;

    private static final int MAX_SAMPLE_VALUE = 26213;

    public byte[][] mCodeTab;
    private byte[] mTestCodeTab;

    public Encoder(int baseFreq, int freqResolution, int recvSampleRate)
    {
        mFreqResolution = freqResolution;
        mRecordSampleRate = recvSampleRate;
        // Rates strictly between 16000 and 44100 leave mFftBits and mCodeDuration at 0, so mFftWin
        // is 1 and each code has zero samples.
        if(recvSampleRate >= 44100)
        {
            mFftBits = 9;
            mCodeDuration = 5;
        }
        else if(recvSampleRate <= 16000)
        {
            mFftBits = 8;
            mCodeDuration = 5;
        }
        mFftWin = 1 << mFftBits;
        // At 16000 Hz this gives 256*5*44100/16000 = 3528 samples, because tones are always played
        // at 44100.
        mCodeSamples = mFftWin * mCodeDuration * 44100 / mRecordSampleRate; // code accurate samples
        mTestCodeTab = new byte[mCodeSamples * 2];
        if ( recvSampleRate == 16000)
        {
            mBaseFreq = baseFreq;
        }
        else
        {
            // The integer division rounds the base down to a whole FFT bin, e.g. 7000 * 512 /
            // 44100 = 81 bins, and 44100 * 81 / 512 = 6976 Hz.
            mBaseFreq = recvSampleRate * (baseFreq * mFftWin / recvSampleRate) / mFftWin;
            Log.v(TAG, "recvSampleRate:" + recvSampleRate + " mCodeSamples:" + mCodeSamples + " mBaseFreq:" + mBaseFreq);
        }


        double[] c = new double[mCodeSamples];
        for (int i = 0; i < mCodeSamples; i++)
        {
            // The window tapers from 0.08 at the ends to 1.0 in the middle, which softens each
            // tone's start and stop.
            c[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (mCodeSamples - 1)); // Hamming window
        }

        // one extra entry holds the silent code
        mCodeTab = new byte[CODE_BOOK_SIZE+1][];
        for (int i = 0; i < CODE_BOOK_SIZE+1; i++)
        {
            mCodeTab[i] = new byte[mCodeSamples * 2]; // 2 byte represents a sample
        }

        for (int i = 0; i < CODE_BOOK_SIZE; i++)
        {
            encodeHalfChar(i, c);
        }

        for (int i = 0; i < mCodeSamples; i++)
        {
            mCodeTab[CODE_BOOK_SIZE][i*2] = 0;
            mCodeTab[CODE_BOOK_SIZE][i*2+1] = 0;
        }
    }

    private void encodeHalfChar(int i, double[] c)
    {
        int freq = (int)(mBaseFreq + (float)i * mRecordSampleRate / mFftWin * mFreqResolution); // make frequency of half-leftChar
        Log.d(TAG, ">>>> encode freq is:" + freq + " c=" + i);
        for (int j = 0; j < mCodeSamples; j++)
        {
            double sinValue = Math.sin(2 * Math.PI * j * freq / 44100);
            // The window never exceeds 1, so the peak of 26213 stays inside the short range.
            short sampleValue = (short)(MAX_SAMPLE_VALUE * sinValue * c[j]);
            // Low byte first, matching ENCODING_PCM_16BIT.
            mCodeTab[i][j * 2] = (byte)(sampleValue & 0xFF);
            mCodeTab[i][j * 2 + 1] = (byte)((sampleValue >> 8) & 0xFF);
        }
    }

    public int getCodeSizeInBytes()
    {
        return mCodeSamples * 2;
    }

    public float getCodeDuration()
    {
        // E.g. 2560 / 44100 is about 0.058 s per code.
        return (float)mCodeSamples/44100;
    }

    public byte[] getCodeData(int c)
    {
        // Index 18, the silent entry, is rejected here and must come from getCodeDataSilent.
        if (c < 0 || c >= CODE_BOOK_SIZE)
        {
            Log.e(TAG, "code range error!");
            return null;
        }

        Log.v(TAG, "getCodeData: " + c);

        return mCodeTab[c];
    }

    public byte[] getCodeDataSilent()
    {
        return mCodeTab[CODE_BOOK_SIZE];
    }

    /**
     * Every call overwrites the one shared buffer, and no window is applied; tones step up from
     * 100 Hz.
     */
    public byte[] testHalfChar(int code)
    {
        final int baseFreq = 100;
        int freq = (int)(baseFreq + (float)code * mRecordSampleRate / mFftWin * mFreqResolution); // make frequency of half-leftChar
        Log.d(TAG, ">>>> encode freq is:" + freq + " c=" + code);
        for (int j = 0; j < mCodeSamples; j++)
        {
            double sinValue = Math.sin(2 * Math.PI * j * freq / 44100);
            short sampleValue = (short)(MAX_SAMPLE_VALUE * sinValue);
            mTestCodeTab[j * 2] = (byte)(sampleValue & 0xFF);
            mTestCodeTab[j * 2 + 1] = (byte)((sampleValue >> 8) & 0xFF);
        }
        return mTestCodeTab;
    }


    public static int halfcharToCode(int halfChar)
    {
        // Shifts nibbles 0..15 to codes 2..17, keeping codes 0 and 1 out of the data.
        return halfChar+CODE_BOOK_ESCAPE;
    }
}
