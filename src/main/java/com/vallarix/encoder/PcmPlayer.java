/*
 * Sends a string as a sequence of audio tones through a streaming AudioTrack at 44100 Hz, using
 * tones precomputed by Encoder. setSendString must come first, as it stores the bytes and their
 * CRC16. play() builds a list of code indexes: a sync code, a zero nibble, two length nibbles, two
 * nibbles per byte with the high one first, and four CRC nibbles. It writes one silent code, each
 * code's tone, then eight silent codes, all on the calling thread. stop() only flips the volatile
 * state.
 */
package com.vallarix.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.vallarix.util.CRC16;
import com.vallarix.util.LogHelper;
import com.vallarix.util.SwtrCommon;

public class PcmPlayer
{
    private static final String TAG = "PcmPlayer";

    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;

    private AudioTrack mAudio;
    private volatile int mState;

    private byte[] mBytesToSend;
    private int mCRC16;
    private int[] mCodeResult;

    private Listener mListener;
    private Encoder mEncoder;
    private long mPlayedLen;

    public PcmPlayer(int baseFreq, int freqResolution, int recordSampleRate)
    {
        int minBufferSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudio = new AudioTrack(AudioManager.STREAM_MUSIC,
                44100,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize,
                AudioTrack.MODE_STREAM);
        mState = STATE_STOP;
        mPlayedLen = 0;

        mEncoder = new Encoder(baseFreq,freqResolution,recordSampleRate);

        // Sized for 256 codes; a message uses 2n+8 codes, so the check in play() caps it at 124
        // bytes.
        mCodeResult = new int[256];
    }


    public void setSendString(String str)
    {
        mBytesToSend = SwtrCommon.string2Bytes(str);
        mCRC16 = CRC16.encode(mBytesToSend);
    }
    public void setListener(Listener l)
    {
        mListener = l;
    }

    public void play()
    {
        LogHelper.d(TAG, "start");

        // Throws NullPointerException if setSendString was never called.
        if ( mBytesToSend.length == 0)
        {
            Log.e(TAG, "input String is  NULL!");
            return;
        }

        if (mBytesToSend.length*2 + 8 > mCodeResult.length)
        {
            Log.e(TAG, "input String is too long!");
            return;
        }

        // A play() that arrives while another is running does nothing.
        if (STATE_STOP == mState && mAudio != null)
        {
            mPlayedLen = 0;
            mState = STATE_START;

            int codeCount = 0;
            mCodeResult[codeCount] = Encoder.CODE_ESCAPE_SYNC;
            codeCount++;
            mCodeResult[codeCount] = Encoder.halfcharToCode(0);
            codeCount++;

            // Counts the data nibbles plus the four CRC nibbles, e.g. 3 bytes give 10, sent as the
            // nibbles 0x0 and 0xA. The largest value, 252, still fits in two nibbles.
            int lenByteCount = mBytesToSend.length*2 + 4;
            //sending data length
            for ( int i=0; i<2; i++)
            {
                int c = (i&1) == 0 ? (lenByteCount >> 4) :(lenByteCount);
                c = c & 0x0F;
                mCodeResult[codeCount] = Encoder.halfcharToCode(c);
                codeCount++;
            }

            //send string, 0-9,a-f
            for ( int i=0; i<mBytesToSend.length*2; i++)
            {
                // The mask makes sign extension harmless, e.g. byte 0xA5 sends 0xA and then 0x5.
                int c = mBytesToSend[i>>1];
                c = (i&1) == 0 ? (c >> 4) : c;
                c = c & 0x0F;
                mCodeResult[codeCount] = Encoder.halfcharToCode(c);
                codeCount++;
            }
            //send CRC
            for ( int i=0; i<4; i++)
            {
                // High nibble first, e.g. CRC 0x1F2E sends 1, F, 2, E; only the low 16 bits go
                // out.
                int c = (mCRC16>>((3-i)*4)) & 0x0F;
                Log.v(TAG, "CRC SEND i:"+i+ " c=" + c);
                mCodeResult[codeCount] = Encoder.halfcharToCode(c);
                codeCount++;
            }

            LogHelper.d(TAG, "start");
            if (mListener != null)
            {
                // Estimated in milliseconds, without the silent padding; e.g. 3 bytes give 14
                // codes, and 14*2560/44100 is about 812 ms.
                mListener.onPlayStart((int)(codeCount * mEncoder.getCodeDuration() * 1000));
            }

            /******for frequency test**************/
            if (SwtrCommon.DEBUG_TEST_FREQ)
            {
                int testCodeCount = 0;
                while (STATE_START == mState && testCodeCount < 120)
                {
                    int testLen = mAudio.write(mEncoder.testHalfChar(testCodeCount), 0, mEncoder.getCodeSizeInBytes());
                    testCodeCount ++;
                    if (mPlayedLen == 0)
                    {
                        mAudio.play();
                    }
                    mPlayedLen += testLen;
                }
            }
            /******for frequency test done         **************/


            if (STATE_START == mState)
            {//silent beginning
                LogHelper.d(TAG, "start getbuffer");
                for (int i = 0; i < 1; i++)
                {
                    // play() is called only after this first write, so the track has data queued
                    // when it starts.
                    mAudio.write(mEncoder.getCodeDataSilent(), 0, mEncoder.getCodeSizeInBytes());
                    if (mPlayedLen == 0)
                    {
                        mAudio.play();
                        mPlayedLen = 1;
                    }


                    if (STATE_START != mState)
                    {
                        break;
                    }

                    LogHelper.d(TAG, "silent ...");
                }


                for (int i = 0; i < codeCount; i++)
                {
                    // Every index here is 0 or 2..17, so getCodeData never returns null in this
                    // loop.
                    mAudio.write(mEncoder.getCodeData(mCodeResult[i]), 0, mEncoder.getCodeSizeInBytes());
                    if (STATE_START != mState)
                    {
                        break;
                    }
                }

                // The trailing silence runs for eight codes.
                for (int i = 0; i < 8; i++)
                {
                    mAudio.write(mEncoder.getCodeDataSilent(), 0, mEncoder.getCodeSizeInBytes());

                    if (STATE_START != mState)
                    {
                        break;
                    }

                    LogHelper.d(TAG, "silent ...");
                }

            }

            if (mAudio != null)
            {
                mAudio.flush();
                mAudio.pause();
                mAudio.stop();
            }

            // The track is stopped but not released, so play() can run again.
            mState = STATE_STOP;

            if (mListener != null)
            {
                mListener.onPlayStop();
            }

            LogHelper.d(TAG, "end");
        }
    }

    public void stop()
    {
        // Only requests the stop; the write in progress finishes before the loop exits.
        if (STATE_START == mState && mAudio != null)
        {
            mState = STATE_STOP;
        }
    }

    public interface Listener
    {
        /**
         * Receives the estimated duration in milliseconds.
         */
        public void onPlayStart(int duration);
        public void onPlayStop();
    };


}
