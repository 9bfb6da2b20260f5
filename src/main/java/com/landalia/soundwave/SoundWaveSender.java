// Stand-in for the sound-wave sender's device edge: no sound is played (no speaker/camera here); the UDP replies of the cameras that heard it are received for real.
package com.landalia.soundwave;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hdl.udpsenderlib.UDPResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * Sends the Wi-Fi name and password as a sound wave (one pass takes SEND_MS), listening meanwhile
 * on UDP port {@link #PORT} (system property ddsmart.soundwave.port, default 9988) for the
 * cameras' replies. Each reply goes to onNext; the end of the pass or stopSend calls onStopSend.
 */
public class SoundWaveSender {
    public static final int PORT = Integer.getInteger("ddsmart.soundwave.port", 9988);
    private static final long SEND_MS = 10000;
    private static final SoundWaveSender INSTANCE = new SoundWaveSender();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String ssid;
    private String pwd;
    private ResultCallback callback;
    private DatagramSocket socket;
    private final Runnable endOfPass = this::stopSend;

    public static SoundWaveSender getInstance() {
        return INSTANCE;
    }

    public SoundWaveSender with(Context context) {
        this.context = context;
        return this;
    }

    public SoundWaveSender setWifiSet(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
        return this;
    }

    public synchronized void send(ResultCallback callback) {
        this.callback = callback;
        if (socket == null) {
            try {
                DatagramSocket s = new DatagramSocket(null);
                s.setReuseAddress(true);
                s.bind(new InetSocketAddress(PORT));
                socket = s;
                Thread t = new Thread(() -> receive(s), "soundwave-udp");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                main.post(() -> callback.onError(e));
            }
        }
        main.removeCallbacks(endOfPass);
        main.postDelayed(endOfPass, SEND_MS);
    }

    private void receive(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                UDPResult result = new UDPResult(p.getAddress().getHostAddress(), Arrays.copyOf(p.getData(), p.getLength()));
                main.post(() -> {
                    ResultCallback c = callback;
                    if (c != null) {
                        c.onNext(result);
                    }
                });
            } catch (Exception e) {
                return;
            }
        }
    }

    /** Ends the pass: closes the listener, then tells the callback (once). */
    public void stopSend() {
        ResultCallback c;
        synchronized (this) {
            main.removeCallbacks(endOfPass);
            if (socket != null) {
                socket.close();
                socket = null;
            }
            c = callback;
            callback = null;
        }
        if (c != null) {
            c.onStopSend();
        }
    }

    void release(Context context) {
        if (this.context == context) {
            this.context = null;
        }
    }
}
