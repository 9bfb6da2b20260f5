// Stand-in for the NetEase AVChat SDK (a call service, none here): joins rooms, passes control commands and mute states; no audio or video flows, so a snapshot is a black frame.
package com.netease.nimlib.sdk.avchat;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStandIn;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {

    private static final AVChatManager INSTANCE = new AVChatManager();

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    /** Other accounts -> the room they are in. */
    private final Map<String, String> peerRooms = new ConcurrentHashMap<>();
    private final Map<String, AVChatSurfaceViewRenderer> renderers = new ConcurrentHashMap<>();
    private final Set<String> remoteMuted = new HashSet<>();
    private final AVChatParameters parameters = new AVChatParameters();
    private volatile boolean rtc, video, preview, localMuted, recording;
    private volatile String room;
    private volatile long chatId;
    private long lastChatId;

    /**
     * Only sets a flag and always returns true, whereas the AVChat SDK starts its media engine
     * here and can fail.
     */
    public boolean enableRtc() {
        rtc = true;
        return true;
    }

    public boolean disableRtc() {
        rtc = false;
        return true;
    }

    public boolean enableVideo() {
        video = true;
        return true;
    }

    public boolean disableVideo() {
        video = false;
        return true;
    }

    /**
     * Opens no camera and succeeds only after enableVideo, whereas the AVChat SDK starts capture
     * and shows the local picture.
     */
    public boolean startVideoPreview() {
        preview = video;
        return preview;
    }

    public boolean stopVideoPreview() {
        preview = false;
        return true;
    }

    public void setParameters(AVChatParameters params) {
        parameters.setAll(params);
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        parameters.set(key, value);
    }

    /** Joins (or opens) the room of this name; the accounts already in it join the call. */
    public void joinRoom2(final String roomName, final AVChatCallback<AVChatData> callback) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!rtc || NIMClient.getService(AuthService.class).account() == null) {
                    callback.onFailed(rtc ? 403 : 400);
                    return;
                }
                room = roomName;
                chatId = ++lastChatId;
                localMuted = false;
                remoteMuted.clear();
                callback.onSuccess(new AVChatData(chatId, roomName));
                for (AVChatStateObserver o : stateObservers) {
                    o.onJoinedChannel(200, "", "", 0);
                }
                for (Map.Entry<String, String> e : peerRooms.entrySet()) {
                    if (e.getValue().equals(roomName)) {
                        userJoined(e.getKey());
                    }
                }
            }
        });
    }

    public void leaveRoom2(final String roomName, final AVChatCallback<Void> callback) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (room == null || !room.equals(roomName)) {
                    callback.onFailed(404);
                    return;
                }
                room = null;
                chatId = 0;
                recording = false;
                callback.onSuccess(null);
            }
        });
    }

    public long getCurrentChatId() {
        return chatId;
    }

    /** Passes the command to the other accounts in the room. */
    public void sendControlCommand(final long id, final byte command, final AVChatCallback<Void> callback) {
        final String from = NIMClient.getService(AuthService.class).account();
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (room == null || id != chatId) {
                    callback.onFailed(-1);
                    return;
                }
                callback.onSuccess(null);
                for (Map.Entry<String, String> e : peerRooms.entrySet()) {
                    NimStandIn.Peer peer = NimStandIn.peer(e.getKey());
                    if (e.getValue().equals(room) && peer != null) {
                        peer.onControl(from, room, command);
                    }
                }
            }
        });
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            stateObservers.add(observer);
        } else {
            stateObservers.remove(observer);
        }
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        if (register) {
            controlObservers.add(observer);
        } else {
            controlObservers.remove(observer);
        }
    }

    /**
     * The renderer is only stored and always returns true; mirror and scalingType are ignored,
     * whereas the AVChat SDK draws the remote picture flipped and scaled by them.
     */
    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        renderers.put(account, render);
        return true;
    }

    public boolean isLocalAudioMuted() {
        return localMuted;
    }

    /**
     * Only stores the flag, whereas the AVChat SDK stops sending the local microphone to the other
     * side.
     */
    public void muteLocalAudio(boolean mute) {
        localMuted = mute;
    }

    public synchronized boolean isRemoteAudioMuted(String account) {
        return remoteMuted.contains(account);
    }

    public synchronized void muteRemoteAudio(String account, boolean mute) {
        if (mute) {
            remoteMuted.add(account);
        } else {
            remoteMuted.remove(account);
        }
    }

    /** The frame drawn for the account: black, as nothing is decoded here. */
    public void takeSnapshot(final String account) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                AVChatSurfaceViewRenderer render = renderers.get(account);
                String path = "";
                boolean ok = false;
                if (render != null && room != null && room.equals(peerRooms.get(account))) {
                    File file = new File(render.getContext().getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".jpg");
                    Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        ok = frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        path = file.getAbsolutePath();
                    } catch (Exception e) {
                        ok = false;
                    }
                }
                for (AVChatStateObserver o : stateObservers) {
                    o.onTakeSnapshotResult(account, ok, path);
                }
            }
        });
    }

    /**
     * The account is ignored and one recording flag is kept, whereas the AVChat SDK records that
     * account's stream to a file.
     */
    public boolean startAVRecording(String account) {
        if (room == null) {
            return false;
        }
        recording = true;
        return true;
    }

    /** Ends the recording; no file is written, as no media flows. */
    public boolean stopAVRecording(final String account) {
        if (!recording) {
            return false;
        }
        recording = false;
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver o : stateObservers) {
                    o.onAVRecordingCompletion(account, "");
                }
            }
        });
        return true;
    }

    // ---- the other side (NimStandIn)

    public void peerJoined(final String account, final String roomName) {
        peerRooms.put(account, roomName);
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (roomName.equals(room)) {
                    userJoined(account);
                }
            }
        });
    }

    public void peerLeft(final String account) {
        final String left = peerRooms.remove(account);
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (left != null && left.equals(room)) {
                    for (AVChatStateObserver o : stateObservers) {
                        o.onUserLeave(account, 0);
                    }
                }
            }
        });
    }

    public void peerControl(final String account, final byte command) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (room != null && room.equals(peerRooms.get(account))) {
                    AVChatControlEvent event = new AVChatControlEvent(chatId, command, account);
                    for (Observer<AVChatControlEvent> o : controlObservers) {
                        o.onEvent(event);
                    }
                }
            }
        });
    }

    private void userJoined(String account) {
        for (AVChatStateObserver o : stateObservers) {
            o.onUserJoined(account);
        }
        for (AVChatStateObserver o : stateObservers) {
            o.onCallEstablished();
        }
    }
}
