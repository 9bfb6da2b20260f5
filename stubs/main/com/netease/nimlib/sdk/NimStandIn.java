// Stand-in for the NetEase NIM service's other side (no NIM server here): the accounts online besides the app and the call rooms they are in, so a device stand-in can sign in, message the app and join its calls.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NimStandIn {

    /** Another account signed in to the service (e.g. a doorbell). */
    public interface Peer {
        /** A custom notification the app sent to this account. */
        void onNotification(String from, String content);

        /** A call control command the app sent in the room this account is in. */
        void onControl(String from, String room, byte command);
    }

    private static final Map<String, Peer> PEERS = new ConcurrentHashMap<>();

    private NimStandIn() {
    }

    public static void signIn(String account, Peer peer) {
        PEERS.put(account, peer);
        NIMClient.getService(EventSubscribeService.class).publish(account, true);
    }

    public static void signOut(String account) {
        PEERS.remove(account);
        AVChatManager.getInstance().peerLeft(account);
        NIMClient.getService(EventSubscribeService.class).publish(account, false);
    }

    public static boolean isOnline(String account) {
        return PEERS.containsKey(account);
    }

    public static Peer peer(String account) {
        return PEERS.get(account);
    }

    /** The account sends the app a custom notification. */
    public static void notifyApp(String from, String content) {
        CustomNotification n = new CustomNotification();
        n.setFromAccount(from);
        n.setSessionId(NIMClient.getService(com.netease.nimlib.sdk.auth.AuthService.class).account());
        n.setContent(content);
        NIMClient.getService(MsgServiceObserve.class).deliver(n);
    }

    public static void joinRoom(String account, String room) {
        AVChatManager.getInstance().peerJoined(account, room);
    }

    /** The account sends a control command in its room. */
    public static void control(String from, byte command) {
        AVChatManager.getInstance().peerControl(from, command);
    }

    /** The service's answers and events reach the app on its main thread. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
