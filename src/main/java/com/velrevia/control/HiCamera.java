/*
 * Runs a camera session against an in-process device object that every HiCamera with the same uid
 * shares. Public calls change a few fields at once and post the rest to a main-looper Handler;
 * sendIOCtrl, startLiveShow and startPlayback check for state 4 only when their task runs, so
 * connect has to have finished first. sendIOCtrl hands each command to Device.answer, which builds
 * replies in the VelreViaDefines layouts, stores settings as raw payloads keyed by command number,
 * keeps a clock offset and derives SD-card files from elapsed time. Live view and playback push
 * one black I420 frame to the monitor and report its size.
 */
package com.velrevia.control;

// Stand-in for the VelreVia SDK's P2P camera session: a simulated camera per uid answers the IO controls (no device here).

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.callback.ICameraPlayStateCallback;
import com.velrevia.content.VelreViaDefines;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A session with one camera. Session states (see {@link ICameraIOSessionCallback}) and IO control
 * replies reach the registered listeners on the main thread, in the order they were caused.
 * <p>
 * The camera behind the session is simulated here, one per uid, kept for the whole process: it
 * answers each IO control command with the reply struct of {@link VelreViaDefines}; a setting
 * command (the number after its query) is stored and returned by the next query, and the live view
 * shows blank frames.
 */
public class HiCamera {
    /** Commands the simulated camera reports through {@link #getCommandFunction}. */
    private static final List<Integer> FUNCTIONS = Arrays.asList(16663, 16690, 16691, 16735);
    /** Queries whose following command number sets what they read. */
    private static final List<Integer> QUERIES = Arrays.asList(12549, 16643, 16762, 24837, 24839);
    /**
     * Keyed by uid and locked on itself in device(); entries outlive HiCamera instances, so a new
     * session for the same uid sees the settings an earlier one stored.
     */
    private static final Map<String, Device> DEVICES = new HashMap<>();

    private final Context context;
    private final String uid;
    private String password;
    /**
     * Volatile because it is written by the calling thread and read inside tasks that run on the
     * main looper.
     */
    private volatile int connectState = 0;
    /**
     * Copy-on-write, so a listener may register or unregister during a dispatch loop; the loop
     * keeps iterating its snapshot without ConcurrentModificationException.
     */
    private final List<ICameraIOSessionCallback> ioListeners = new CopyOnWriteArrayList<>();
    private final List<ICameraPlayStateCallback> playListeners = new CopyOnWriteArrayList<>();
    /**
     * Every callback goes through this one handler, whose queue runs tasks in posting order, which
     * keeps notifications in the order their causes happened.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set by setLiveShowMonitor or by a non-null monitor passed to startLiveShow.
     */
    private HiGLMonitor monitor;
    /**
     * Written on the main thread by startLiveShow; getSnapshot returns null while it is false.
     */
    private boolean live;
    private int liveWidth, liveHeight;

    public HiCamera(Context context, String uid, String username, String password) {
        this.context = context;
        this.uid = uid;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isFishEye() {
        return false;
    }

    public int getConnectState() {
        return connectState;
    }

    /**
     * True only for the four command numbers in FUNCTIONS.
     */
    public boolean getCommandFunction(int cmd) {
        return FUNCTIONS.contains(cmd);
    }

    public void registerIOSessionListener(ICameraIOSessionCallback listener) {
        // A listener already present is not added again, so it gets each event once.
        if (!ioListeners.contains(listener)) {
            ioListeners.add(listener);
        }
    }

    public void unregisterIOSessionListener(ICameraIOSessionCallback listener) {
        ioListeners.remove(listener);
    }

    /** Removes the listener registered last. */
    public void unregisterIOSessionListener() {
        // add appends, so the last element is the listener registered most recently.
        if (!ioListeners.isEmpty()) {
            ioListeners.remove(ioListeners.size() - 1);
        }
    }

    public void registerPlayStateListener(ICameraPlayStateCallback listener) {
        if (!playListeners.contains(listener)) {
            playListeners.add(listener);
        }
    }

    public void unregisterPlayStateListener(ICameraPlayStateCallback listener) {
        playListeners.remove(listener);
    }

    /** Connects and logs in: states 1, 2, then 4. */
    public void connect() {
        // Only from state 0; a second call while connecting or connected does nothing.
        if (connectState != 0) {
            return;
        }
        // The field changes now and the state-1 notification is queued before the task below, so
        // listeners hear 1 before the rest.
        setState(1);
        main.post(() -> {
            // A disconnect that runs before this task sets state 0, so the login steps are
            // skipped.
            if (connectState != 1) {
                return;
            }
            // Both notifications are queued in this order, so listeners see 2 and then 4.
            setState(2);
            setState(4);
        });
    }

    public void disconnect(int flag) {
        // Stopped first so getSnapshot returns null once disconnected; state 0 lets connect run
        // again.
        stopLiveShow();
        setState(0);
    }

    private void setState(int state) {
        // The field changes before listeners hear of it, so getConnectState can already show the
        // new value.
        connectState = state;
        // Each task captures its own state value, so notifications keep their values even when the
        // field has moved on.
        main.post(() -> {
            for (ICameraIOSessionCallback l : ioListeners) {
                l.receiveSessionState(this, state);
            }
        });
    }

    /** Sends a command; the camera's reply (result 0), or -1 without a session, comes to the listeners. */
    public void sendIOCtrl(int cmd, byte[] data) {
        // Cloned so a caller reusing its array after the call cannot change what the device sees;
        // null becomes an empty payload.
        byte[] payload = data == null ? new byte[0] : data.clone();
        main.post(() -> {
            // The state is checked when the task runs, not when the command was sent. answer
            // returns a non-null array on every shown path, so null here means no session.
            byte[] reply = connectState == 4 ? device().answer(this, cmd, payload) : null;
            for (ICameraIOSessionCallback l : ioListeners) {
                l.receiveIOCtrlData(this, cmd, reply == null ? new byte[0] : reply, reply == null ? -1 : 0);
            }
        });
    }

    public void setLiveShowMonitor(HiGLMonitor monitor) {
        this.monitor = monitor;
    }

    /** Starts the live view in quality 0 (HD, 1280x720) or 1 (LD, 640x352): the monitor shows a blank frame. */
    public void startLiveShow(int quality, HiGLMonitor monitor) {
        main.post(() -> {
            if (connectState != 4) {
                return;
            }
            if (monitor != null) {
                this.monitor = monitor;
            }
            live = true;
            // Quality 0 gives 1280x720; any other value gives 640x352.
            liveWidth = quality == 0 ? 1280 : 640;
            liveHeight = quality == 0 ? 720 : 352;
            // I420 needs width * height * 3 / 2 bytes: 1280 * 720 = 921600 luma bytes plus 460800
            // chroma bytes, 1382400 in all.
            byte[] yuv = new byte[liveWidth * liveHeight * 3 / 2];
            // Luma 16 and chroma 128 are black: in HiCoderBitmap.YUVToRGB565 they become y 0, u 0,
            // v 0, so r, g and b are all (0 + 128) >> 8 = 0.
            Arrays.fill(yuv, 0, liveWidth * liveHeight, (byte) 16);
            Arrays.fill(yuv, liveWidth * liveHeight, yuv.length, (byte) 128);
            // Falls back to the monitor set earlier through setLiveShowMonitor when the argument
            // was null.
            if (this.monitor != null) {
                this.monitor.setYuvFrameData(yuv, liveWidth, liveHeight);
            }
            // A 12-byte reply of an int 0, the width and the height, delivered as command 4097
            // with result 0.
            byte[] attr = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(liveWidth).putInt(liveHeight).array();
            for (ICameraIOSessionCallback l : ioListeners) {
                l.receiveIOCtrlData(this, 4097, attr, 0);
            }
            for (ICameraPlayStateCallback l : playListeners) {
                l.callbackState(this, 0, liveWidth, liveHeight);
            }
        });
    }

    public void stopLiveShow() {
        live = false;
    }

    /** Plays back the recording from startTime: the monitor shows a blank frame, then state 0 and the time played. */
    public void startPlayback(VelreViaDefines.STimeDay startTime, HiGLMonitor monitor) {
        main.post(() -> {
            if (connectState != 4) {
                return;
            }
            // Always 1280x720, whatever quality the live view used.
            byte[] yuv = new byte[1280 * 720 * 3 / 2];
            Arrays.fill(yuv, 0, 1280 * 720, (byte) 16);
            Arrays.fill(yuv, 1280 * 720, yuv.length, (byte) 128);
            if (monitor != null) {
                monitor.setYuvFrameData(yuv, 1280, 720);
            }
            for (ICameraPlayStateCallback l : playListeners) {
                l.callbackState(this, 0, 1280, 720);
                // getTimeInMillis2 reads the fields as UTC; the value goes out in seconds, cast to
                // int.
                l.callbackPlayUTC(this, (int) (startTime.getTimeInMillis2() / 1000));
            }
        });
    }

    public void stopPlayback() {
    }

    /** The frame on show, or null without a live view. */
    public Bitmap getSnapshot() {
        if (!live) {
            return null;
        }
        // Sized to the live view and filled black, matching the blank frame; nothing is read from
        // the monitor.
        Bitmap bitmap = Bitmap.createBitmap(liveWidth, liveHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /** The camera's sound and the talk-back: the simulated camera has no microphone or speaker. */
    public void startListening() {
    }

    public void stopListening() {
    }

    public void PausePlayAudio() {
    }

    public void ResumePlayAudio() {
    }

    public void startTalk() {
    }

    public void stopTalk() {
    }

    /** Ends a local recording of the live view; this session never starts one. */
    public void stopRecording() {
    }

    /**
     * Creates the uid's Device on first use under the map's lock. Its own fields carry no lock;
     * answer is called only from tasks on the main looper.
     */
    private Device device() {
        synchronized (DEVICES) {
            Device d = DEVICES.get(uid);
            if (d == null) {
                d = new Device();
                DEVICES.put(uid, d);
            }
            return d;
        }
    }

    /** The simulated camera: its settings by query number, its clock and its SD card recordings. */
    private static class Device {
        /**
         * Keys are decimal command numbers, plus "20737.<area>" per motion area; values are
         * payloads stored exactly as sent.
         */
        final Map<String, byte[]> state = new HashMap<>();
        /**
         * Milliseconds added to the phone's clock when the camera's time is read; set by command
         * 28936.
         */
        long clockOffset;
        /**
         * Each entry is {start, end} in epoch milliseconds.
         */
        final List<long[]> files = new ArrayList<>();
        /** Start of the file being recorded, 0 while recording is off. */
        long recSince;
        /**
         * Seconds per file; 600 is 10 minutes.
         */
        int fileLen = 600;

        /**
         * With fileLen 600, the first recordings() call closes 6 ten-minute files and leaves a new
         * file starting about now.
         */
        Device() {
            // Out of the box the camera records, and its card holds the last hour.
            recSince = System.currentTimeMillis() - 3600 * 1000L;
        }

        byte[] answer(HiCamera cam, int cmd, byte[] data) {
            // Scratch space for replies; bytes() trims it to what was written.
            ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
            switch (cmd) {
                case 28935: {
                    Calendar c = Calendar.getInstance();
                    // The camera's time is the phone's time plus the offset, broken down in the
                    // phone's zone, with the month made 1-based.
                    c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
                    return VelreViaDefines.HI_P2P_S_TIME_PARAM.parseContent(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                            c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                }
                case 28936: {
                    VelreViaDefines.HI_P2P_S_TIME_PARAM t = new VelreViaDefines.HI_P2P_S_TIME_PARAM(data);
                    Calendar c = Calendar.getInstance();
                    c.set(t.u32Year, t.u32Month - 1, t.u32Day, t.u32Hour, t.u32Minute, t.u32Second);
                    // Setting a time one hour ahead gives an offset of 3600000, so later 28935
                    // replies keep running from the time that was set.
                    clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
                    return new byte[0];
                }
                case 16641:
                    // 84-byte HI_P2P_S_NET_PARAM: channel 0, then five 16-byte NUL-padded address
                    // strings.
                    b.putInt(0);
                    for (String s : new String[]{"127.0.0.1", "255.0.0.0", "127.0.0.1", "127.0.0.1", "127.0.0.1"}) {
                        b.put(Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16));
                    }
                    return bytes(b);
                case 16663:
                case 28945: {
                    // trim also strips NULs, so an unset SSID of 32 zero bytes gives an empty
                    // string and a net type of 0; any stored SSID gives 1. Both command numbers
                    // get this same 72-byte reply.
                    String ssid = new String(new VelreViaDefines.HI_P2P_S_WIFI_PARAM(query(16643)).strSSID, StandardCharsets.UTF_8).trim();
                    b.putInt(0).put(Arrays.copyOf("Stand-in camera".getBytes(StandardCharsets.UTF_8), 32))
                            .put(Arrays.copyOf("1.0.0".getBytes(StandardCharsets.UTF_8), 32)).putInt(ssid.isEmpty() ? 0 : 1);
                    return bytes(b);
                }
                // 68-byte HI_P2P_S_VENDOR: channel 0 and the name padded to 64 bytes.
                case 28948:
                    b.putInt(0).put(Arrays.copyOf("Stand-in camera".getBytes(StandardCharsets.UTF_8), 64));
                    return bytes(b);
                case 16645: {
                    List<ScanResult> aps = scan(cam.context);
                    // Sized exactly, 4 + 36 per access point, because the 4096-byte scratch buffer
                    // would hold only 113 of them.
                    b = ByteBuffer.allocate(4 + aps.size() * 36).order(ByteOrder.LITTLE_ENDIAN);
                    b.putInt(aps.size());
                    for (ScanResult ap : aps) {
                        // Each record follows SWifiAp: SSID cut or padded to 32 bytes, then Mode
                        // 0, EncType, Channel and Signal.
                        b.put(Arrays.copyOf(ap.SSID.getBytes(StandardCharsets.UTF_8), 32));
                        b.put((byte) 0).put(encType(ap)).put((byte) channel(ap)).put(signal(ap));
                    }
                    return bytes(b);
                }
                case 16764: {
                    List<ScanResult> aps = scan(cam.context);
                    b = ByteBuffer.allocate(8 + aps.size() * 68).order(ByteOrder.LITTLE_ENDIAN);
                    // The count, then flag 1: the whole scan goes in one reply, marked as the last
                    // one; each 68-byte record matches SWifiAp_Ext.
                    b.putInt(aps.size()).putInt(1);
                    for (ScanResult ap : aps) {
                        b.put(Arrays.copyOf(ap.SSID.getBytes(StandardCharsets.UTF_8), 64));
                        b.put((byte) 0).put(encType(ap)).put((byte) channel(ap)).put(signal(ap));
                    }
                    return bytes(b);
                }
                case 20737:
                case 20738: {
                    // Input shorter than 32 bytes is zero-padded by the parser, so it names area
                    // 0. Keying by area keeps each area's setting apart.
                    VelreViaDefines.HI_P2P_S_MD_PARAM p = new VelreViaDefines.HI_P2P_S_MD_PARAM(data);
                    String key = "20737." + p.struArea.u32Area;
                    if (cmd == 20738) {
                        state.put(key, data);
                        return new byte[0];
                    }
                    byte[] area = state.get(key);
                    // Returns the stored 32 bytes verbatim, channel included; otherwise area
                    // disabled at 0,0 sized 320x180 with sensitivity 50.
                    return area != null ? area : new VelreViaDefines.HI_P2P_S_MD_PARAM(0,
                            new VelreViaDefines.HI_P2P_S_MD_AREA(p.struArea.u32Area, 0, 0, 0, 320, 180, 50)).parseContent();
                }
                case 8193:
                case 16685:
                case 16701:
                case 16729: {
                    // The request follows HI_P2P_S_PB_LIST_REQ: start time at offset 4, end time
                    // at 12.
                    VelreViaDefines.STimeDay from = new VelreViaDefines.STimeDay(data, 4);
                    VelreViaDefines.STimeDay to = new VelreViaDefines.STimeDay(data, 12);
                    List<long[]> found = new ArrayList<>();
                    for (long[] f : recordings()) {
                        // Keeps files overlapping the range: ending at or after from and starting
                        // at or before to. A 10:00-10:10 file matches a request from 10:05. At
                        // most 127 are kept.
                        if (f[1] >= from.getTimeInMillis() && f[0] <= to.getTimeInMillis() && found.size() < 127) {
                            found.add(f);
                        }
                    }
                    // 12-byte header: an int 0, the count, byte 1, the count again as a byte, 2
                    // zero bytes. The 127 cap keeps that byte count positive and the reply at 12 +
                    // 127 * 24 = 3060 bytes, within the buffer.
                    b.putInt(0).putInt(found.size()).put((byte) 1).put((byte) found.size()).putShort((short) 0);
                    for (long[] f : found) {
                        // One 24-byte HI_P2P_FILE_INFO per file: times in local time, an int 0
                        // covering EventType and its spare bytes, then the length in whole
                        // minutes, at least 1, so a 600-second file reports 10.
                        b.put(VelreViaDefines.STimeDay.parseContent(f[0])).put(VelreViaDefines.STimeDay.parseContent(f[1]))
                                .putInt(0).putInt((int) Math.max(1, (f[1] - f[0]) / 60000));
                    }
                    return bytes(b);
                }
                case 28946: {
                    long used = 0;
                    for (long[] f : recordings()) {
                        // Each file counts 1024 per whole minute, the division done per file: a
                        // 600-second file uses 10240, and a 50-second one uses 0.
                        used += (f[1] - f[0]) / 60000 * 1024;
                    }
                    int space = 16 * 1024 * 1024;
                    // Status 1, a total of 16777216, and what is left, never below 0.
                    b.putInt(1).putInt(space).putInt((int) Math.max(0, space - used));
                    return bytes(b);
                }
                case 28947:
                    // Deletes every file on the card; while recording, the open file restarts now
                    // and its earlier time is dropped.
                    files.clear();
                    if (recSince != 0) {
                        recSince = System.currentTimeMillis();
                    }
                    return new byte[0];
                case 16775:
                    // An 8-byte SD_STATE: card present, formatting done.
                    b.putInt(1).putInt(0);
                    return bytes(b);
                default:
                    if (QUERIES.contains(cmd)) {
                        return query(cmd);
                    }
                    // The command right after a query stores its payload under the query's number,
                    // so that query reads it back; 24838 also updates the recording state first.
                    // An empty 24838 payload parses as zeros, which turns recording off.
                    if (QUERIES.contains(cmd - 1)) {
                        if (cmd == 24838) {
                            setRecording(new VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM(data));
                        }
                        state.put(String.valueOf(cmd - 1), data);
                        return new byte[0];
                    }
                    // Any other command stores a non-empty payload and echoes it back; an empty
                    // one reads back the last stored payload, or nothing.
                    if (data.length > 0) {
                        state.put(String.valueOf(cmd), data);
                    }
                    byte[] last = state.get(String.valueOf(cmd));
                    return last != null ? last : new byte[0];
            }
        }

        /** What a query reads: the last setting, or the camera's own. */
        byte[] query(int cmd) {
            // A stored setting is returned as sent, whatever its length.
            byte[] set = state.get(String.valueOf(cmd));
            if (set != null) {
                return set;
            }
            ByteBuffer b = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            switch (cmd) {
                case 16643:
                    return VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0, (byte) 0, (byte) 0, new byte[0], new byte[0]);
                case 16762:
                    return VelreViaDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1.parseContent(0, 0, (byte) 0, (byte) 0, new byte[0], new byte[0]);
                case 24837:
                    // Reflects the live recording state and fileLen only until a 24838 payload is
                    // stored, which from then on is returned instead.
                    return b.putInt(0).putInt(recSince != 0 ? 1 : 0).putInt(fileLen).putInt(0).array();
                case 24839:
                    // 344 zero bytes: a HI_P2P_QUANTUM_TIME with an empty schedule.
                    return new byte[344];
                default:
                    return new byte[12];
            }
        }

        void setRecording(VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM p) {
            // Closes the full files that elapsed under the old state and fileLen before either
            // changes.
            recordings();
            long now = System.currentTimeMillis();
            // Any value other than 1 turns recording off; the open file is closed at now if it has
            // any length.
            if (p.u32Enable != 1 && recSince != 0) {
                if (now > recSince) {
                    files.add(new long[]{recSince, now});
                }
                recSince = 0;
            } else if (p.u32Enable == 1 && recSince == 0) {
                recSince = now;
            }
            // Only positive lengths are taken: with 0, the loop in recordings() would never
            // advance recSince.
            if (p.u32FileLen > 0) {
                fileLen = p.u32FileLen;
            }
        }

        /** The files on the card: those closed so far, newest last. */
        List<long[]> recordings() {
            long now = System.currentTimeMillis();
            // Splits the elapsed time into closed files on each read. With fileLen 600 and
            // recSince 25 minutes ago, two files are added, recSince moves 20 minutes forward and
            // a 5-minute file stays open.
            while (recSince != 0 && recSince + fileLen * 1000L <= now) {
                files.add(new long[]{recSince, recSince + fileLen * 1000L});
                recSince += fileLen * 1000L;
            }
            return files;
        }

        static List<ScanResult> scan(Context context) {
            // The application context is used to obtain the service; getScanResults gives the last
            // scan the phone holds, and a missing service or null list becomes an empty list.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> aps = wifi == null ? null : wifi.getScanResults();
            return aps == null ? new ArrayList<>() : aps;
        }

        static byte encType(ScanResult ap) {
            String c = ap.capabilities == null ? "" : ap.capabilities;
            // WPA2 is tested before WPA because "WPA2" contains "WPA"; codes 4, 3, 1, or 0 when
            // none of them appears.
            return (byte) (c.contains("WPA2") ? 4 : c.contains("WPA") ? 3 : c.contains("WEP") ? 1 : 0);
        }

        static int channel(ScanResult ap) {
            // 5 GHz: 5180 gives (5180 - 5000) / 5 = 36. 2.4 GHz: 2412 gives 1 and 2437 gives 6;
            // lower values clamp to 0.
            return ap.frequency > 5000 ? (ap.frequency - 5000) / 5 : Math.max(0, (ap.frequency - 2407) / 5);
        }

        static byte signal(ScanResult ap) {
            // Maps dBm onto 1-100: -50 gives 100, -75 gives 50, and -100 or weaker gives 1.
            return (byte) Math.max(1, Math.min(100, 2 * (ap.level + 100)));
        }

        static byte[] bytes(ByteBuffer b) {
            // Copies only the bytes written so far, since the position marks the end of the reply.
            return Arrays.copyOf(b.array(), b.position());
        }
    }
}
