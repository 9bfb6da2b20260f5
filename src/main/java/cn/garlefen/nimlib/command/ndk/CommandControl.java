package cn.garlefen.nimlib.command.ndk;

import cn.garlefen.nimlib.entity.CommandJson;
import cn.garlefen.nimlib.utils.GsonUtil;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

/**
 * Commands to a doorbell: a CommandJson sent as a custom notification to the doorbell's account
 * (its device id). The doorbell answers with a "..._response" command.
 */
public class CommandControl {

    /** Asks a multi-video doorbell to open its room; answered by doorbell_create_room_response. */
    public static void sendDoorbellCreateRoomRequest(String deviceId) {
        send(deviceId, new CommandJson("doorbell_create_room_request", "create_room", null, 1));
    }

    /** Asks the doorbell (already in its room) to join the app's call in it. */
    public static void sendMultiVideoRequest(String deviceId) {
        send(deviceId, new CommandJson("multi_video_doorbell_request", "multi_video", null, 1));
    }

    /** Asks the doorbell to report its state again. */
    public static void sendRefreshDoorbellCommand(String deviceId) {
        send(deviceId, new CommandJson("doorbell_refresh_request", "refresh", null, 1));
    }

    private static void send(String deviceId, CommandJson command) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(deviceId);
        notification.setContent(GsonUtil.toJson(command));
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }
}
