package com.p2p.core;

// Stand-in for the P2P camera SDK's session handler: a simulated camera per device id answers calls and settings (no device here).

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The P2P link to the cameras: {@link #p2pInit} takes the two listeners, {@link #p2pConnect} signs
 * in, then each setting request is answered on the main thread through {@link P2PInterface.ISetting}
 * (an ACK with 9997 for accepted, 9998 without a link, 9999 for a wrong device password, then the
 * reply) and calls through {@link P2PInterface.IP2P}.
 * <p>
 * The cameras are simulated here, one per device id for the whole process: each keeps what it was
 * last set to, its clock, its password once one was set, and the files it recorded (600 s each,
 * recording since an hour before it was first asked, until recording is switched off).
 */
public class P2PHandler {
    private static final P2PHandler INSTANCE = new P2PHandler();
    private static final int ACK_OK = 9997;
    private static final int FILE_SECONDS = 600;
    private static final int SD_ID = 0x10;
    private static final int SD_TOTAL_MB = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Device> devices = new HashMap<>();
    private final AtomicInteger msgId = new AtomicInteger();
    private Context context;
    private P2PInterface.IP2P p2p;
    private P2PInterface.ISetting setting;
    private String userId;
    private String screenShotPath;

    /** The call on the line: the device id, or null. */
    private String callId;
    private int videoMode = 7;
    private int playLength, playPos;
    private boolean playing, paused, playbackCall;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || paused || p2p == null) {
                return;
            }
            p2p.vRetPlayBackPos(playLength, playPos);
            if (playPos < playLength) {
                playPos++;
                main.postDelayed(this, 1000);
            }
        }
    };

    public static P2PHandler getInstance() {
        return INSTANCE;
    }

    public void p2pInit(Context context, P2PInterface.IP2P p2p, P2PInterface.ISetting setting) {
        this.context = context.getApplicationContext();
        this.p2p = p2p;
        this.setting = setting;
    }

    /** Signs in to the P2P network as userId. */
    public boolean p2pConnect(String userId, int session1, int session2, int verify1, int verify2, int flag) {
        this.userId = userId;
        return true;
    }

    /** The password in the numeric form the cameras keep: a number of up to 9 digits stays as it is. */
    public String EntryPassword(String password) {
        if (password == null) {
            return "";
        }
        if (password.matches("[0-9]{1,9}")) {
            return password;
        }
        return String.valueOf(password.hashCode() & 0x7fffffff);
    }

    private interface Ack {
        void send(int pos, int result);
    }

    private interface Reply {
        void send(Device device);
    }

    /** Posts the ACK of a request to a camera and, when it was accepted, the camera's reply. */
    private void ask(String id, String password, Ack ack, Reply reply) {
        int pos = msgId.incrementAndGet();
        main.post(() -> {
            if (setting == null) {
                return;
            }
            Device d = device(id);
            int result = userId == null ? 9998 : d.password != null && !d.password.equals(password) ? 9999 : ACK_OK;
            ack.send(pos, result);
            if (result == ACK_OK) {
                reply.send(d);
            }
        });
    }

    private synchronized Device device(String id) {
        Device d = devices.get(id);
        if (d == null) {
            d = new Device();
            devices.put(id, d);
        }
        return d;
    }

    public void getFriendStatus(String[] ids, int type) {
        main.post(() -> {
            if (setting == null) {
                return;
            }
            int n = ids.length;
            int[] types = new int[n];
            int[] status = new int[n];
            Arrays.fill(types, 7);
            Arrays.fill(status, userId == null ? 0 : 1);
            setting.vRetGetIndexFriendStatus(n, ids, types, status, new int[n], new int[n], new int[n], (byte) 0, new long[n]);
        });
    }

    public void getNpcSettings(String id, String password) {
        ask(id, password, (pos, r) -> setting.ACK_vRetGetNpcSettings(id, pos, r), d -> {
            setting.vRetGetRemoteDefenceResult(id, d.get("motion"));
            setting.vRetGetRemoteRecordResult(d.recSince != 0 ? 1 : 0);
            setting.vRetGetMotionResult(d.get("motion"));
            setting.vRetGetMotionSensResult(d.get("sens"));
            setting.vRetGetBuzzerResult(d.get("buzzer"));
            setting.vRetGetNetTypeResult(d.get("netType"));
            setting.vRetGetImageReverseResult(d.get("reverse"));
        });
    }

    public void vgetLampStatus(String id, String password) {
        ask(id, password, (pos, r) -> { }, d -> setting.vRetGetWhiteLightState(id, d.get("lamp")));
    }

    public void setMotion(String id, String password, int value) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetNpcSettingsMotion(pos, r), d -> {
            d.values.put("motion", value);
            setting.vRetSetMotionResult(0);
        });
    }

    public void setMotionSens(String id, String password, int value) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetNpcSettingsMotionSens(pos, r), d -> {
            d.values.put("sens", value);
            setting.vRetSetMotionSensResult(0);
        });
    }

    public void setImageReverse(String id, String password, int value) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetImageReverse(pos, r), d -> {
            d.values.put("reverse", value);
            setting.vRetSetImageReverse(0);
        });
    }

    /** The camera's clock as "yyyy-MM-dd HH:mm". */
    public void getDeviceTime(String id, String password) {
        ask(id, password, (pos, r) -> setting.ACK_vRetGetDeviceTime(pos, r),
                d -> setting.vRetGetDeviceTimeResult(timeFormat().format(new Date(System.currentTimeMillis() + d.clockOffset))));
    }

    /** Sets the camera's clock from "yyyy-MM-dd HH:mm"; result 0, or 1 for a time it can't read. */
    public void setDeviceTime(String id, String password, String time) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetDeviceTime(pos, r), d -> {
            try {
                d.clockOffset = timeFormat().parse(time).getTime() - System.currentTimeMillis();
                setting.vRetSetDeviceTimeResult(0);
            } catch (ParseException | NullPointerException e) {
                setting.vRetSetDeviceTimeResult(1);
            }
        });
    }

    private static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }

    public void setDevicePassword(String id, String oldPassword, String newPassword, String newPlain, String newPlain2) {
        ask(id, oldPassword, (pos, r) -> setting.ACK_vRetSetDevicePassword(pos, r), d -> {
            d.password = newPassword;
            setting.vRetSetDevicePasswordResult(0);
        });
    }

    /** The users who get the camera's alarms, at most 5. */
    public void getBindAlarmId(String id, String password) {
        ask(id, password, (pos, r) -> setting.ACK_vRetGetAlarmBindId(pos, r),
                d -> setting.vRetBindAlarmIdResult(1, 1, 5, d.alarmIds.toArray(new String[0])));
    }

    public void setBindAlarmId(String id, String password, int count, String[] ids) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetAlarmBindId(pos, r), d -> {
            d.alarmIds.clear();
            d.alarmIds.addAll(Arrays.asList(ids).subList(0, Math.min(ids.length, 5)));
            setting.vRetBindAlarmIdResult(1, 0, 5, d.alarmIds.toArray(new String[0]));
        });
    }

    /** Stops the camera's alarms to the signed-in user. */
    public void DeleteDeviceAlarmId(String id) {
        main.post(() -> {
            if (setting == null) {
                return;
            }
            Device d = device(id);
            boolean removed = userId != null && d.alarmIds.remove(userId);
            setting.vRetDeleteDeviceAlarmID(id, removed ? 0 : 1, 0);
        });
    }

    public void setRemoteRecord(String id, String password, int value) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetRemoteRecord(pos, r), d -> {
            d.recordings();
            long now = System.currentTimeMillis();
            if (value == 0 && d.recSince != 0) {
                if (now > d.recSince) {
                    d.files.add(new long[]{d.recSince, now});
                }
                d.recSince = 0;
            } else if (value == 1 && d.recSince == 0) {
                d.recSince = now;
            }
            setting.vRetSetRemoteRecordResult(0);
        });
    }

    /** The card in MB: total, free, its id 0x10 and state 1 (present). */
    public void getSdCardCapacity(String id, String password) {
        ask(id, password, (pos, r) -> setting.ACK_vRetGetSDCard(pos, r), d -> {
            long used = 0;
            for (long[] f : d.recordings()) {
                used += (f[1] - f[0]) / 60000;
            }
            setting.vRetGetSdCard(SD_TOTAL_MB, (int) Math.max(0, SD_TOTAL_MB - used), SD_ID, 1);
        });
    }

    /** Formats the card: result 80 done, 82 no card of that id. */
    public void setSdFormat(String id, String password, int sdId) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSdFormat(pos, r), d -> {
            if (sdId == SD_ID) {
                d.files.clear();
                if (d.recSince != 0) {
                    d.recSince = System.currentTimeMillis();
                }
            }
            setting.vRetSdFormat(sdId == SD_ID ? 80 : 82);
        });
    }

    /** The names of the files recorded between two times, newest first; option 0 is a list. */
    public void getRecordFiles(String id, String password, Date start, Date end) {
        ask(id, password, (pos, r) -> setting.ACK_vRetGetRecordFileList(pos, r), d -> {
            List<String> names = new ArrayList<>();
            for (long[] f : d.recordings()) {
                if (f[1] >= start.getTime() && f[0] <= end.getTime()) {
                    names.add(0, fileName(f[0]));
                }
            }
            setting.vRetGetRecordFiles(names.toArray(new String[0]), (byte) names.size(), (byte) 0);
        });
    }

    private static String fileName(long start) {
        return "disc1/" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date(start)) + ".av";
    }

    /** The networks the camera sees (those around this phone) and the one it uses. */
    public void getWifiList(String id, String password) {
        ask(id, password, (pos, r) -> setting.ACK_vRetGetWifiList(pos, r), d -> {
            List<ScanResult> aps = scan();
            int n = aps.size();
            int current = -1;
            int[] types = new int[n];
            int[] strengths = new int[n];
            String[] names = new String[n];
            for (int i = 0; i < n; i++) {
                ScanResult ap = aps.get(i);
                String caps = ap.capabilities == null ? "" : ap.capabilities;
                names[i] = ap.SSID;
                types[i] = caps.contains("WPA") ? 2 : caps.contains("WEP") ? 1 : 0;
                strengths[i] = WifiManager.calculateSignalLevel(ap.level, 5);
                if (ap.SSID.equals(d.ssid)) {
                    current = i;
                }
            }
            setting.vRetWifiResult(1, current, n, types, strengths, names);
        });
    }

    public void setWifi(String id, String password, int type, String name, String wifiPassword) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetWifi(pos, r), d -> {
            d.ssid = name;
            d.values.put("netType", 1);
            setting.vRetWifiResult(0, 0, 0, new int[0], new int[0], new String[0]);
        });
    }

    /** Network type: 0 wired, 1 Wi-Fi. */
    public void setNetType(String id, String password, int type) {
        ask(id, password, (pos, r) -> setting.ACK_vRetSetNpcSettingsNetType(pos, r), d -> {
            d.values.put("netType", type);
            setting.vRetSetNetTypeResult(0);
        });
    }

    private List<ScanResult> scan() {
        WifiManager wifi = context == null ? null : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> aps = wifi == null ? null : wifi.getScanResults();
        return aps == null ? new ArrayList<>() : aps;
    }

    /**
     * Fetches the picture of an alarm into filePath; the camera sends the frame it saw, blank here.
     *
     * @return 0 when the picture was written, -1 otherwise
     */
    public int GetAllarmImage(String id, String password, String alarm, String filePath) {
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        int result = writeJpeg(frame, new File(filePath)) ? 0 : -1;
        main.post(() -> {
            if (setting != null) {
                setting.vRetGetAllarmImage(id.matches("[0-9]{1,9}") ? Integer.parseInt(id) : 0, filePath, result);
            }
        });
        return result;
    }

    static boolean writeJpeg(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Where {@link MediaPlayer#_CaptureScreen} saves the picture; 0 when the folder is there. */
    public int setScreenShotpath(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        screenShotPath = new File(folder, name).getPath();
        return folder.isDirectory() ? 0 : -1;
    }

    String getScreenShotPath() {
        return screenShotPath;
    }

    /** Calls a camera for its live view: accepted, the picture size, then ready to play. */
    public void call(String userId, String password, boolean isOutCall, int callType, String callId,
                     String ipFlag, String pushMessage, int videoMode, String contactId) {
        main.post(() -> open(contactId, password, null));
    }

    /** Calls a camera to play a recorded file from its card. */
    public void playbackConnect(String id, String password, String fileName, int position,
                                int a, int b, int width, int height, int c) {
        main.post(() -> open(id, password, fileName));
    }

    private void open(String id, String password, String fileName) {
        if (p2p == null) {
            return;
        }
        reject();
        Device d = device(id);
        if (userId == null) {
            p2p.vReject(id, 13, 0, 0);
            return;
        }
        if (d.password != null && !d.password.equals(password)) {
            p2p.vReject(id, 0, 0, 0);
            return;
        }
        playbackCall = fileName != null;
        if (playbackCall) {
            long[] file = null;
            for (long[] f : d.recordings()) {
                if (fileName(f[0]).equals(fileName)) {
                    file = f;
                }
            }
            if (file == null) {
                p2p.vReject(id, 2, 0, 0);
                return;
            }
            playLength = (int) ((file[1] - file[0]) / 1000);
            playPos = 0;
            paused = false;
        }
        callId = id;
        p2p.vAccept(1, 1);
        p2p.vRetPlaySize(width(), height());
        p2p.vConnectReady();
    }

    /** Opens the camera's sound; the simulated camera is silent. */
    public void openAudioAndStartPlaying(int mode) {
    }

    /** Hangs up the call. */
    public void reject() {
        callId = null;
        playing = false;
        main.removeCallbacks(tick);
    }

    /** 7 HD (1280x720), 5 SD (640x480), 6 LD (320x240). */
    public void setVideoMode(int mode) {
        videoMode = mode;
        if (callId != null && p2p != null) {
            p2p.vRetPlaySize(width(), height());
            MediaPlayer.getInstance().showFrame();
        }
    }

    int width() {
        return videoMode == 7 ? 1280 : videoMode == 6 ? 320 : 640;
    }

    int height() {
        return videoMode == 7 ? 720 : videoMode == 6 ? 240 : 480;
    }

    boolean inCall() {
        return callId != null;
    }

    /** The player shows the call: a playback starts running. */
    void playerStarted() {
        if (callId != null && playbackCall && !playing) {
            playing = true;
            main.post(tick);
        }
    }

    /** Playback control: 2 pause, 3 go on, 4 go to second value; 0 when done, -1 otherwise. */
    int playbackControl(int cmd, int value) {
        if (!playing) {
            return -1;
        }
        main.removeCallbacks(tick);
        switch (cmd) {
            case 2:
                paused = true;
                return 0;
            case 3:
                paused = false;
                main.post(tick);
                return 0;
            case 4:
                playPos = Math.max(0, Math.min(value, playLength));
                main.post(tick);
                return 0;
            default:
                main.post(tick);
                return -1;
        }
    }

    /** The turns asked of the camera in the call, in order (0 left, 1 right, 2 up, 3 down). */
    public final List<Integer> ptzActions = new ArrayList<>();

    /** Turns the camera in the call: 0 left, 1 right, 2 up, 3 down. */
    void ptz(int action) {
        if (callId == null) {
            return;
        }
        ptzActions.add(action);
        Device d = device(callId);
        String axis = action < 2 ? "pan" : "tilt";
        d.values.put(axis, d.get(axis) + (action % 2 == 0 ? -1 : 1));
    }

    /** A simulated camera: its settings, password, clock, alarm users, network and recordings. */
    private static class Device {
        final Map<String, Integer> values = new HashMap<>();
        String password;
        long clockOffset;
        final List<String> alarmIds = new ArrayList<>();
        String ssid = "";
        final List<long[]> files = new ArrayList<>();
        long recSince = System.currentTimeMillis() - 3600 * 1000L;

        int get(String key) {
            Integer v = values.get(key);
            return v == null ? 0 : v;
        }

        /** The files on the card, oldest first, closing those recorded since. */
        List<long[]> recordings() {
            long now = System.currentTimeMillis();
            while (recSince != 0 && recSince + FILE_SECONDS * 1000L <= now) {
                files.add(new long[]{recSince, recSince + FILE_SECONDS * 1000L});
                recSince += FILE_SECONDS * 1000L;
            }
            return files;
        }
    }
}
