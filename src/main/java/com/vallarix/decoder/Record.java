/*
 * Records the microphone in a blocking loop and hands each chunk to the native WaveDecode until it
 * yields a code result whose CRC16 checks out. The text is then passed to the listener. start()
 * runs the whole session on the calling thread. stop() only flips the volatile state, so it has to
 * come from another thread or from a listener callback, and the loop sees it on its next pass.
 * Optionally every chunk read is also copied to a PCM debug file.
 */
package com.vallarix.decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.vallarix.jni.WaveDecode;
import com.vallarix.util.CRC16;
import com.vallarix.util.LogHelper;
import com.vallarix.util.SwtrCommon;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Record
{

    private static final String TAG = "Record";
    private static final int STATE_START = 1;
    private static final int STATE_STOP = 2;

    private static final int FRAME_MULTIPLE = 4;

    public static final int BITS_8 = 1;
    public static final int BITS_16 = 2;
    public static final int CHANNEL_1 = 1;
    public static final int CHANNEL_2 = 2;


    private int mBufferSize;
    /**
     * Volatile so that a stop() from another thread is seen by the read loop in start().
     */
    private volatile int mState = STATE_STOP;
    private SinVoiceRecognition.Listener mListener;
    private int mSampleRate;


    public Record(int bits, int channel, int sampleRate)
    {
        mSampleRate = sampleRate;
        WaveDecode.init(44100, sampleRate, bits, channel);
        // Each read hands four native frames to fillData.
        mBufferSize = WaveDecode.getFrameSize() * FRAME_MULTIPLE;
    }


    public void setListener(SinVoiceRecognition.Listener l)
    {
        mListener = l;
    }
    public void start()
    {
        BufferedOutputStream outputStream = null;
        if (SwtrCommon.DEBUG_WRITEOUT_PCM)
        {
            try
            {
                outputStream = new BufferedOutputStream(new FileOutputStream("/sdcard/test.pcm"));
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }

        // Runs on every call, before the state check, so the decoder is reset even if a session is
        // already running.
        WaveDecode.reset();
        if (STATE_STOP == mState)
        {
            int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            LogHelper.d(TAG, "minBufferSize:" + minBufferSize + " mBufferSize:" + mBufferSize);
            // If the chunk is below the platform minimum, nothing is recorded and no listener
            // callback fires.
            if (mBufferSize >= minBufferSize)
            {
                // The recorder's internal buffer is twice the chunk read each pass, so one read
                // can wait while the next chunk fills.
                AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize * 2);
                if (audioRecord != null)
                {
                    // Set before recording starts, so a stop() arriving from onRecognitionStart
                    // already ends the loop.
                    mState = STATE_START;

                    audioRecord.startRecording();
                    LogHelper.d(TAG, "record start");

                    if (mListener != null) mListener.onRecognitionStart();

                    byte buffer[] = new byte[mBufferSize];
                    while (STATE_START == mState)
                    {
                        int bufferReadResult = audioRecord.read(buffer, 0, mBufferSize);
                        Log.v(TAG, "bufferReadResult:" + bufferReadResult);

                        if (SwtrCommon.DEBUG_WRITEOUT_PCM && outputStream != null)
                        {//save input pcm
                            try
                            {
                                outputStream.write(buffer, 0, bufferReadResult);
                            }
                            catch (IOException e1)
                            {
                                e1.printStackTrace();
                            }
                        }

                        // The whole buffer is passed, whatever count read() returned.
                        int fillDataReturn = WaveDecode.fillData(buffer);
                        // A return of 1 means a full code result is ready; other values mean keep
                        // feeding.
                        if (1 == fillDataReturn)
                        {
                            byte[] codeResult = WaveDecode.getCodeResult();
                            boolean bCRCIsOk = CRC16.decode(codeResult);
                            Log.v(TAG, "codeResult return:" + bCRCIsOk + " length=");

                            if (bCRCIsOk)
                            {
                                // The last two bytes are the CRC and are dropped, e.g. a 6-byte
                                // result yields text from its first 4 bytes.
                                String toDisplay = SwtrCommon.bytes2String(codeResult, 0, codeResult.length-2);
                                if (mListener != null) mListener.onRecognition(toDisplay);
                                // One start() call delivers at most one recognised string.
                                break;
                            }
                            else
                            {
                                Log.v(TAG, "CRC fail, reset it.");
                                // A failed CRC discards the partial result, and decoding starts
                                // over on the next chunk.
                                WaveDecode.reset();
                            }
                        }
                    }

                    audioRecord.stop();
                    audioRecord.release();


                    LogHelper.d(TAG, "record stop2");

                    // Reached both after a successful recognition and after stop(), so
                    // onRecognitionEnd always follows onRecognitionStart.
                    if (mListener != null) mListener.onRecognitionEnd();

                    // Resetting the state here lets start() be called again.
                    mState = STATE_STOP;
                }
            }
            else
            {
                LogHelper.e(TAG, "bufferSize is too small");
            }
        }

        // The debug file is closed even when recording never started.
        if (SwtrCommon.DEBUG_WRITEOUT_PCM && outputStream != null)
        {
            try
            {
                outputStream.flush();
                outputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

    }

    public int getState()
    {
        return mState;
    }


    /**
     * Only requests the stop; the current read() finishes before the loop exits.
     */
    public void stop()
    {
        if (STATE_START == mState)
        {
            mState = STATE_STOP;
        }
    }
}
