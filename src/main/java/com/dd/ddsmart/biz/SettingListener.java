/*
 * Implements the P2P SDK's ISetting callback interface and turns handled device replies into
 * in-app notifications. Each handled callback either broadcasts an Intent, whose action string and
 * extra keys form the contract with receivers, or posts an EventMessage on the default EventBus,
 * identified by a tag string and carrying named values. Some callbacks first write into state held
 * by CameraManager (a camera's value or online flag, or the static SD_Status) and only then
 * notify, so listeners read the updated state. Callbacks with empty bodies drop their results.
 * Most request types produce an "ACK" callback for the acknowledgement and a separate result
 * callback, and the two use different action strings or tags.
 */
package com.dd.ddsmart.biz;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dd.ddsmart.App;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.JwCamera;
import com.p2p.core.P2PInterface.ISetting;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SettingListener implements ISetting {

    /**
     * Log tag used by most callbacks here. vRetCheckDeviceUpdate logs under its own method name,
     * and vRetGetSdCard logs the card id under "sdid".
     */
    String TAG = "Com.p2p.SDK";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    // 获取摄像机设置回执
    @Override
    public void ACK_vRetGetNpcSettings(String sUID, int nPos, int nResult) {
        // The intent carries only the int extra "result". sUID and nPos are not forwarded, so
        // receivers of this action cannot see which camera or request the acknowledgement belongs
        // to.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_GET_NPC_SETTINGS");
        App.getApp().sendBroadcast(intent);
        Log.e(TAG, "ACK_vRetGetNpcSettings:" + nResult);
    }

    // 摄像机返回设备的本地时间
    @Override
    public void vRetGetDeviceTimeResult(String time) {
        // The time string is passed through unparsed under "time", in whatever format the SDK
        // delivers it.
        Log.e(TAG, "vRetGetDeviceTimeResult:" + time);
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_GET_TIME");
        intent.putExtra("time", time);
        App.getApp().sendBroadcast(intent);
    }

    //设置摄像机时间通知
    @Override
    public void vRetSetDeviceTimeResult(int nResult) {
        Log.e(TAG, "vRetSetDeviceTimeResult:" + nResult);
        // A set-time request can yield two broadcasts: this one, with the device's result under
        // RET_SET_TIME, and the acknowledgement below under ACK_RET_SET_TIME. Both use the key
        // "result", so a receiver tells them apart only by action.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.RET_SET_TIME");
        App.getApp().sendBroadcast(intent);
    }

    //设置摄像机时间回执
    @Override
    public void ACK_vRetSetDeviceTime(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetSetDeviceTime:" + nResult);
        // Like most ACK callbacks here, nPos is accepted but only nResult is forwarded.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_SET_TIME");
        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机时间回执
    @Override
    public void ACK_vRetGetDeviceTime(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetGetDeviceTime:" + nResult);
        // Get-time acknowledgement. The time value itself arrives separately through
        // vRetGetDeviceTimeResult.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_GET_TIME");
        App.getApp().sendBroadcast(intent);
    }

    // 设置设备密码回执
    @Override
    public void ACK_vRetSetDevicePassword(int nPos, int nResult) {
        // This acknowledgement goes to EventBus instead of a broadcast. It is one of the few that
        // forwards nPos, under "msgId", so a subscriber can compare it with the request it issued.
        EventMessage eventMessage = new EventMessage("ACK_SET_CAMERA_PASSWORD_COMPLETE");
        eventMessage.set("msgId", nPos);
        eventMessage.set("result", nResult);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 设备修改密码通知
     */
    @Override
    public void vRetSetDevicePasswordResult(int nResult) {
        // The device's final password result uses a different tag from the ACK above and carries
        // only "result", with no "msgId".
        EventMessage eventMessage = new EventMessage("SET_CAMERA_PASSWORD_COMPLETE");
        eventMessage.set("result", nResult);
        EventBus.getDefault().post(eventMessage);
    }

    // 设置主机辨别网络类型回执
    @Override
    public void ACK_vRetSetNpcSettingsNetType(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetSetNpcSettingsNetType:" + nResult);
        // The set-net-type acknowledgement and result use separate actions, ACK_RET_SET_NET_TYPE
        // and RET_SET_NET_TYPE, and both put the value under "result".
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.ACK_RET_SET_NET_TYPE");
        intent.putExtra("result", nResult);
        App.getApp().sendBroadcast(intent);
    }

    // 设置主机辨别网络类型通知
    @Override
    public void vRetSetNetTypeResult(int nResult) {
        Log.e(TAG, "vRetSetNetTypeResult:" + nResult);
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_SET_NET_TYPE");
        intent.putExtra("result", nResult);
        App.getApp().sendBroadcast(intent);
    }

    // 获取主机网络类型通知
    @Override
    public void vRetGetNetTypeResult(int iType) {
        Log.e(TAG, "vRetGetNetTypeResult:" + iType);
        // The fetched network type is under the key "type", not "result", so a receiver that reads
        // "result" here gets its default value instead.
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_GET_NET_TYPE");
        intent.putExtra("type", iType);
        App.getApp().sendBroadcast(intent);
    }

    //设置Wifi回执
    @Override
    public void ACK_vRetSetWifi(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetSetWifi:" + nResult);
        // Wi-Fi set acknowledgement. The outcome of the set itself may also arrive through
        // vRetWifiResult's non-success branch under RET_SET_WIFI.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_SET_WIFI");
        App.getApp().sendBroadcast(intent);
    }

    // 获取WIFI列表回执
    @Override
    public void ACK_vRetGetWifiList(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetGetWifiList:" + nResult);
        // The action string is "ACK_GET_SET_WIFI", which does not follow the ACK_RET_ pattern of
        // the neighbouring actions. Receivers must register for this exact string.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_GET_SET_WIFI");
        App.getApp().sendBroadcast(intent);
    }

    // 获取Wifi列表通知
    @Override
    public void vRetWifiResult(int nResult, int iCurrentId, int iCount, int[] iType, int[] iStrength, String[] names) {
        Log.e(TAG, "vRetWifiResult:" + nResult + ":" + iCurrentId);
        // nResult 1 broadcasts the list as RET_GET_WIFI with the current id, the count and three
        // arrays indexed by the same position. Any other code, for example 0, goes out as
        // RET_SET_WIFI with only "result". That makes this callback a source for both actions,
        // depending on the code.
        if (nResult == 1) {
            Intent intent = new Intent();
            intent.setAction("com.RYD.jishismart.RET_GET_WIFI");
            intent.putExtra("iCurrentId", iCurrentId);
            intent.putExtra("iCount", iCount);
            // The arrays are stored as int[] and String[] extras, so receivers read them with
            // getIntArrayExtra and getStringArrayExtra. Reading them with any other getter returns
            // null.
            intent.putExtra("iType", iType);
            intent.putExtra("iStrength", iStrength);
            intent.putExtra("names", names);

            App.getApp().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("result", nResult);
            intent.setAction("com.RYD.jishismart.RET_SET_WIFI");
            App.getApp().sendBroadcast(intent);
        }
    }

    /**
     * 主机返回绑定回执
     */
    @Override
    public void vRetBindAlarmIdResult(int enable, int nResult, int maxCount, String[] ids) {
        EventMessage eventMessage;
        // Only nResult 1 carries data: GET_ALARM_ID_COMPLETE with result, enable, maxCount and the
        // bound ids. Every other code posts SET_ALARM_ID_COMPLETE with no values, while the same
        // tag from vRetDeleteDeviceAlarmID does carry "result".
        if (nResult != 1) {
            eventMessage = new EventMessage("SET_ALARM_ID_COMPLETE");
        } else {
            eventMessage = new EventMessage("GET_ALARM_ID_COMPLETE");
            eventMessage.set("result", nResult);
            // The enable argument is stored under the key "id", and subscribers read it under that
            // name.
            eventMessage.set("id", enable);
            eventMessage.set("maxCount", maxCount);
            eventMessage.set("userIds", ids);
        }

        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 获取移动侦测状态通知
     */
    @Override
    public void vRetGetMotionResult(int result) {
        // A get posts GET_MOTION_COMPLETE, while the set result below posts GET_MOTION. Both use
        // the key "status", so subscribers distinguish get from set only by tag.
        EventMessage eventMessage = new EventMessage("GET_MOTION_COMPLETE");
        eventMessage.set("status", result);
        EventBus.getDefault().post(eventMessage);
    }

    //设置移动侦测结果通知
    @Override
    public void vRetSetMotionResult(int nResult) {
        EventMessage eventMessage = new EventMessage("GET_MOTION");
        eventMessage.set("status", nResult);
        EventBus.getDefault().post(eventMessage);
    }

    // 获取摄像机蜂鸣器设备回执
    @Override
    public void vRetGetBuzzerResult(int nResult) {
        // The value is posted before it is logged. Subscribers receive it under "status", the same
        // key the motion events use.
        EventMessage eventMessage = new EventMessage("GET_CAMERA_BUZZER_COMPLETE");
        eventMessage.set("status", nResult);
        Log.i(TAG, "vRetGetBuzzerResult: " + nResult);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 主机蜂鸣器设置回执
     */
    @Override
    public void vRetSetBuzzerResult(int nResult) {
        // Only logs. No broadcast or event leaves this method, so nothing in the app is notified
        // that a buzzer setting was applied.
        Log.i(TAG, "vRetSetBuzzerResult: " + nResult);
    }

    // 设置主机侦测设置回执
    @Override
    public void ACK_vRetSetRemoteDefence(String sDeviceId, int nPos, int nResult) {
        // Only the camera id is posted. nPos and nResult are dropped, so subscribers learn that
        // the camera acknowledged the request but not whether it succeeded.
        EventMessage eventMessage = new EventMessage("SET_CAMERA_DEFENCE_COMPLETE");
        eventMessage.set("cameraId", sDeviceId);
        EventBus.getDefault().post(eventMessage);
    }

    // 设置摄像机录像回执
    @Override
    public void ACK_vRetSetRemoteRecord(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetSetRemoteRecord:" + nResult);
        // Record-setting acknowledgement, under "result". The matching get and set results below
        // use "state" instead.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_SET_REMOTE_RECORD");
        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机远程侦测状态通知
    @Override
    public void vRetGetRemoteDefenceResult(String sDeviceId, int nResult) {
        // An id unknown to CameraManager returns here, and nothing is posted. The state is written
        // into the JwCamera before posting, and the event carries no values, so subscribers must
        // read the defence state back from the camera object.
        JwCamera camera = CameraManager.getCamera(sDeviceId);
        if (camera == null)
            return;
        camera.setValue(nResult);
        EventMessage eventMessage = new EventMessage("GET_CAMERA_DEFENCE_COMPLETE");
        EventBus.getDefault().post(eventMessage);
    }

    // 获取摄像机远程录像通知
    @Override
    public void vRetGetRemoteRecordResult(int nResult) {
        Log.e(TAG, "vRetGetRemoteRecordResult:" + nResult);
        // Get and set remote-record results both put the value under "state". Only the action
        // string separates a get from a set.
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_GET_REMOTE_RECORD");
        intent.putExtra("state", nResult);
        App.getApp().sendBroadcast(intent);
    }

    // 设置摄像机远程录像通知
    @Override
    public void vRetSetRemoteRecordResult(int nResult) {
        Log.e(TAG, "vRetSetRemoteRecordResult:" + nResult);
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_SET_REMOTE_RECORD");
        intent.putExtra("state", nResult);
        App.getApp().sendBroadcast(intent);
    }

    // 获取检查设备版本回执
    @Override
    public void ACK_vRetCheckDeviceUpdate(int nPos, int nResult) {
        // Acknowledgement of the version check. The versions themselves arrive in
        // vRetCheckDeviceUpdate below.
        Log.e(TAG, "ACK_vRetCheckDeviceUpdate:" + nResult);
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_CHECK_DEVICE_UPDATE");
        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机版本通知
    @Override
    public void vRetCheckDeviceUpdate(String sDeviceId, int nResult, String cur_version, String upg_version) {
        Log.e("vRetCheckDeviceUpdate", "vRetCheckDeviceUpdate:" + nResult + "cur_version-->" + cur_version + "upg_version-->" + upg_version);
        // Carries the current and upgrade version strings as given, plus the device id under
        // "contactId", so a receiver can ignore updates meant for another camera.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.putExtra("cur_version", cur_version);
        intent.putExtra("upg_version", upg_version);
        intent.putExtra("contactId", sDeviceId);
        intent.setAction("com.RYD.jishismart.RET_CHECK_DEVICE_UPDATE");
        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机更新版本回执
    @Override
    public void ACK_vRetDoDeviceUpdate(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetDoDeviceUpdate:" + nResult);
        // Acknowledgement of the update command. Progress is reported separately by
        // vRetDoDeviceUpdate.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_DO_DEVICE_UPDATE");
        App.getApp().sendBroadcast(intent);
    }

    // 摄像机版本更新通知
    @Override
    public void vRetDoDeviceUpdate(String sDeviceId, int nResult, int progress) {
        Log.e(TAG, "vRetDoDeviceUpdate:" + nResult);
        // Progress goes under "value" and the device id under "contactId", the same key
        // RET_CHECK_DEVICE_UPDATE uses. A receiver tracking one camera can filter both actions the
        // same way.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.putExtra("value", progress);
        intent.putExtra("contactId", sDeviceId);
        intent.setAction("com.RYD.jishismart.RET_DO_DEVICE_UPDATE");
        App.getApp().sendBroadcast(intent);
    }

    // 摄像机取消版本更新回执
    @Override
    public void ACK_vRetCancelDeviceUpdate(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetCancelDeviceUpdate:" + nResult);
        // Cancel-update acknowledgement, forwarded with only "result".
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_CANCEL_DEVICE_UPDATE");
        App.getApp().sendBroadcast(intent);
    }

    // 摄像机取消版本更新通知
    @Override
    public void vRetCancelDeviceUpdate(int nResult) {
        Log.e(TAG, "vRetCancelDeviceUpdate:" + nResult);
        // The final cancel outcome carries no device id, unlike the check and update result
        // broadcasts above.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.RET_CANCEL_DEVICE_UPDATE");
        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机录像文件列表回执
    @Override
    public void ACK_vRetGetRecordFileList(int nPos, int nResult) {
        Log.e(TAG, "ACK_vRetGetRecordFileList:" + nResult);
        // Acknowledgement of the record-file list request. The file names follow in
        // vRetGetRecordFiles.
        Intent intent = new Intent();
        intent.putExtra("result", nResult);
        intent.setAction("com.RYD.jishismart.ACK_RET_GET_PLAYBACK_FILES");
        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机录像文件列表通知
    @Override
    public void vRetGetRecordFiles(String[] names, byte num, byte pos) {
        // The names go under "recordList", and pos is put as a byte under "option1". A byte extra
        // must be read with getByteExtra; getIntExtra would return its default value.
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_GET_PLAYBACK_FILES");
        intent.putExtra("recordList", names);
        intent.putExtra("option1", pos);

        App.getApp().sendBroadcast(intent);
    }

    // 获取摄像机与好友状态通知
    @Override
    public void vRetGetFriendStatus(int nResult, String[] sIDArray, int[] nTypeArray, int[] array, boolean bGuest) {
        // Only logs nResult. The id, type and status arrays are not applied to any camera here,
        // unlike in vRetGetIndexFriendStatus.
        Log.e(TAG, "vRetGetFriendStatus:" + nResult);
    }

    // 设置摄像机旋转状态通知
    @Override
    public void vRetSetImageReverse(int nResult) {
        // The broadcast carries no extras, because nResult is not included. Receivers learn only
        // that a reply arrived.
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.SET_IMAGE_REVERSE");
        App.getApp().sendBroadcast(intent);
    }

    // 摄像机SD卡状态通知
    @Override
    public void vRetGetSdCard(int nTotalCapacity, int nRemainCapacity, int nSDcardID, int nSDcardState) {
        // Forwards the four SD card values as int extras in the units the SDK reports. The card id
        // is logged after the broadcast has been sent.
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_GET_SD_CARD_CAPACITY");
        intent.putExtra("total_capacity", nTotalCapacity);
        intent.putExtra("remain_capacity", nRemainCapacity);
        intent.putExtra("SDcardID", nSDcardID);
        intent.putExtra("state", nSDcardState);
        App.getApp().sendBroadcast(intent);
        Log.e("sdid", "" + nSDcardID);

    }

    // 摄像机返回SD卡状态接收
    @Override
    public void ACK_vRetGetSDCard(int nPos, int nResult) {
        // The acknowledgement code is stored in the static CameraManager.SD_Status before
        // broadcasting, so a receiver that reads SD_Status on this broadcast sees this value. The
        // field is not keyed by device, and each call overwrites it.
        CameraManager.SD_Status = nResult;
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.ACK_GET_SD_CARD_CAPACITY");
        intent.putExtra("result", nResult);
        App.getApp().sendBroadcast(intent);
    }

    // 主机返回SD卡格式化回执
    @Override
    public void ACK_vRetSdFormat(int nPos, int nResult) {
        // Acknowledgement of an SD format request. The format outcome comes through vRetSdFormat
        // under the RET_ action.
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.ACK_GET_SD_CARD_FORMAT");
        intent.putExtra("result", nResult);
        App.getApp().sendBroadcast(intent);
    }

    // 摄像机SD卡格式化通知
    @Override
    public void vRetSdFormat(int nResult) {
        // Format result, under "result".
        Intent intent = new Intent();
        intent.setAction("com.RYD.jishismart.RET_GET_SD_CARD_FORMAT");
        intent.putExtra("result", nResult);
        App.getApp().sendBroadcast(intent);
    }

    /**
     * 主机返回删除报警ID结果
     */
    @Override
    public void vRetDeleteDeviceAlarmID(String sDeviceId, int result, int id) {
        // Posts under the same tag as the failure path of vRetBindAlarmIdResult but adds "result".
        // sDeviceId and id are dropped.
        EventMessage eventMessage = new EventMessage("SET_ALARM_ID_COMPLETE");
        eventMessage.set("result", result);
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 主机返回报警图片通知
     */
    @Override
    public void vRetGetAllarmImage(int id, String fileName, int errorCode) {
        // Unlike the other broadcasts here, this one is limited by setPackage to the app's own
        // package and sent as an ordered broadcast with no required permission. Receivers run one
        // at a time in priority order, and any of them can abort delivery to the rest.
        Intent intent = new Intent("GET_CAMERA_IMAGE_COMPLETE");
        intent.setPackage(App.getApp().getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("fileName", fileName);
        intent.putExtra("errorCode", errorCode);
        App.getApp().sendOrderedBroadcast(intent, null);
    }

    @Override
    public void vRetDeviceType(String sDeviceId, int nResult_type, int nResult) {
        // nResult_type goes under "mainType", nResult under "subType" and the device id under
        // "id", so subscribers can tell which camera the type belongs to.
        EventMessage eventMessage = new EventMessage("GET_CAMERA_MODE");
        eventMessage.set("mainType", nResult_type);
        eventMessage.set("subType", nResult);
        eventMessage.set("id", sDeviceId);
        EventBus.getDefault().post(eventMessage);
    }

    // 获取摄像机侦测灵敏度通知
    @Override
    public void vRetGetMotionSensResult(int nResult) {
        // A get posts GET_MOTION_SENS_COMPLETE and the set result below posts GET_MOTION_SENS.
        // Both use the key "value".
        EventMessage eventMessage = new EventMessage("GET_MOTION_SENS_COMPLETE");
        eventMessage.set("value", nResult);
        EventBus.getDefault().post(eventMessage);
    }

    // 获取摄像机侦测灵敏度设置通知
    @Override
    public void vRetSetMotionSensResult(int nResult) {
        EventMessage eventMessage = new EventMessage("GET_MOTION_SENS");
        eventMessage.set("value", nResult);
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void vRetGetIndexFriendStatus(int nResult, String[] sIDArray, int[] nTypeArray, int[] nStatusArray, int[] nChannelArray, int[] nRXQualityArray, int[] nTXQualityArray, byte flag, long[] nParam) {
        // Walks sIDArray and reads nStatusArray at the same index, so sIDArray must be non-null
        // and nStatusArray at least as long. Ids that CameraManager does not know are skipped.
        for (int i = 0; i < sIDArray.length; i++) {
            String ID = sIDArray[i];
            JwCamera camera = CameraManager.getCamera(ID);
            if (camera != null)
                camera.setOnline(nStatusArray[i]);
        }
        // Posted once after the loop, even when the array is empty or no id matched. The event
        // carries no values, so subscribers re-read each camera's online flag.
        EventMessage eventMessage = new EventMessage("DEVICE_STATUS_CHANGE");
        EventBus.getDefault().post(eventMessage);
    }

    @Override
    public void vRetSetWhiteLight(String sDeviceId, int event) {
        // The event carries no values. sDeviceId and event are dropped, so subscribers cannot tell
        // which lamp changed.
        EventBus.getDefault().post(new EventMessage("SET_CAMERA_LAMP_COMPLETE"));
    }

    @Override
    public void vRetGetWhiteLightState(String sDeviceId, int nState) {
        // Posts the lamp state under "result" together with "deviceId", then logs it.
        EventMessage msg = new EventMessage("GET_CAMERA_LAMP_COMPLETE");
        msg.set("result", nState);
        msg.set("deviceId", sDeviceId);
        EventBus.getDefault().post(msg);
        Log.i(TAG, "vRetGetWhiteLightState: " + nState);
    }

    /**
     * This override and those that follow have empty bodies, so these SDK results reach no other
     * part of the app. To act on one, follow the broadcast or EventMessage patterns above, and
     * keep the action or tag string identical to what receivers register for.
     */
    @Override
    public void ACK_VRetGetNvrInfo(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_VRetGetNvrIpcList(int nPos, int nResult) {
    }

    @Override
    public void ACK_VRetSetKeepClient(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vResult(String sDeviceId, int nPos) {
    }

    @Override
    public void ACK_vRetMessage(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetVisitorAuthority(String sDeviceId, int result) {
    }

    @Override
    public void ACK_vRetSetVisitorAuthority(String sDeviceId, int result) {
    }

    @Override
    public void ACK_vRetSetUpdateId(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetCheckDevicePassword(int nPos, int nResult, String sDeviceId) {
    }

    @Override
    public void ACK_vRetSetInitPassword(int nPos, int nResult) {
    }

    @Override
    public void ACK_VRetSetVisitorDevicePassword(int nPos, int nResult) {
    }

    /**
     * Empty, but a set-motion outcome delivered through vRetSetMotionResult still posts
     * GET_MOTION.
     */
    @Override
    public void ACK_vRetSetNpcSettingsMotion(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetNpcSettingsMotionSens(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoFormat(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetNpcSettingsVideoVolume(int nPos, int nResult) {
    }

    /**
     * Empty. Together with vRetSetBuzzerResult, which only logs, no buzzer-set signal reaches the
     * app.
     */
    @Override
    public void ACK_vRetSetNpcSettingsBuzzer(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordType(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordTime(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetNpcSettingsRecordPlanTime(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetWiredAlarmOut(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetWiredAlarmInput(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetSensorSwitchs(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetSensorSwitchs(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetVideoQuality(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetVideoQuality(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetLockInfo(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetLockInfo(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetApIsWifiSetting(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetApStart(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetApStaWifiInfo(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetDeviceVersion(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetFTPInfo(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetDefenceArea(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetDefenceArea(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetClearDefenceAreaState(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetInfraredSwitch(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetGPIO1_0(int nPos, int nResult) {
    }

    /**
     * Time zone acknowledgements and results (see also vRetGetTimeZone and vRetSetTimeZone) all
     * have empty bodies, so no time zone value is forwarded.
     */
    @Override
    public void ACK_vRetSetTimeZone(int nPos, int nResult) {
    }

    /**
     * Empty. Only the result callback vRetSetImageReverse broadcasts SET_IMAGE_REVERSE.
     */
    @Override
    public void ACK_vRetSetImageReverse(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetGPIO(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetAutomaticUpgrade(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetPreRecord(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetAlarmBindId(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetAlarmBindId(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetAlarmCenter(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetAlarmCenter(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetAlarmEmail(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetAlarmEmail(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetPIRLight(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetPIRLight(int nPos, int nResult) {
    }

    @Override
    public void ACK_VRetGetPresetPos(int nPos, int nResult) {
    }

    @Override
    public void ACK_OpenDoor(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetSetLEDStatus(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_VRetGetLed(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_VRetSetLed(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetDefenceStates(String sDeviceId, int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetGetDefenceWorkGroup(int nPos, int nResult) {
    }

    @Override
    public void ACK_vRetCustomCmd(int nPos, int nResult) {
    }

    @Override
    public void vRetNVRInfo(int nMode, byte[] Json, int nLength) {
    }

    /**
     * The parallel iSettingTypes and iSettingValues arrays are ignored. Settings the app shows are
     * posted only by the individual callbacks above, such as vRetGetBuzzerResult and
     * vRetGetMotionResult.
     */
    @Override
    public void vRetNPCSettings(int nSetType, int nResult, int[] iSettingTypes, int[] iSettingValues) {
    }

    @Override
    public void vRetSetInitPasswordResult(int nResult) {
    }

    @Override
    public void vRetGetVideoVolumeResult(int nResult) {
    }

    @Override
    public void vRetGetVideoFormatResult(int nResult) {
    }

    @Override
    public void vRetGetRecordPlanTimeResult(String nRecordPlanTime) {
    }

    @Override
    public void vRetGetRecordTimeResult(int nRecordTime) {
    }

    @Override
    public void vRetGetRecordTypeResult(int nRecordType) {
    }

    @Override
    public void vRetSetRecordPlanTimeResult(int nResult) {
    }

    @Override
    public void vRetSetRecordTimeResult(int nResult) {
    }

    @Override
    public void vRetSetRecordTypeResult(int nResult) {
    }

    /**
     * Empty. The only defence-set signal the app gets is SET_CAMERA_DEFENCE_COMPLETE from
     * ACK_vRetSetRemoteDefence.
     */
    @Override
    public void vRetSetRemoteDefenceResult(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetSetVideoFormatResult(int nResult) {
    }

    @Override
    public void vRetSetVolumeResult(int nResult) {
    }

    @Override
    public void vRetGetSensorSwitchs(int id, ArrayList<int[]> switchs) {
    }

    @Override
    public void vRetSetSensorSwitchs(int nResult) {
    }

    @Override
    public void vRetGetWiredAlarmOut(int nResult) {
    }

    @Override
    public void vRetSetWiredAlarmOut(int nResult) {
    }

    @Override
    public void vRetSetWiredAlarmInput(int nResult) {
    }

    @Override
    public void vRetGetWiredAlarmInput(int nResult) {
    }

    @Override
    public void VRetGetUsb(int nResult, int nFreeSize, int nTotalSize, int sUID) {
    }

    @Override
    public void vRecvSetGPIOStatus(String sUID, byte[] msg) {
    }

    @Override
    public void vRetGPIOStatus(String sUID, byte[] msg) {
    }

    @Override
    public void vRetGetGPIO(String sUID, int nResult, int nStatus) {
    }

    @Override
    public void vRetMessage(String sUID, String sMessage) {
    }

    @Override
    public void vRetVideoQuality(String sUID, byte[] data) {
    }

    @Override
    public void vRetIpConfig(byte[] data) {
    }

    @Override
    public void vRetLockInfo(String sUID, byte[] data) {
    }

    @Override
    public void vRetSetAlarmCenter(int nResult) {
    }

    @Override
    public void vRetVisitorAuthority(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetSetVisitorAuthority(String sDeviceId, byte[] data) {
    }

    @Override
    public void vRetSetWhiteLightSchedule(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetWhiteLightScheduleTimeSetting(String sDeviceId, byte[] msg) {
    }

    @Override
    public void vRetGetVisitorAuthority(String sDeviceId, byte[] data) {
    }

    @Override
    public void vRetSystemMsgNotify(long nMsgTime, int nMsgType, byte[] sMsgTitle, int nMsgPos) {
    }

    @Override
    public void vRetGroupMessage(String sDeviceId, int nMsgType, int nMsgPos, byte[] sMsgTitle, int nMsgTime, int nMsgIndex) {
    }

    @Override
    public void vRetOfflineGroupMessage(String sDeviceId, int nMsgType, int nMsgPos, byte[] sMsgTitle, int nMsgTime, int nMsgIndex) {
    }

    @Override
    public void vRetGroupMessageOver() {
    }

    @Override
    public void vRetGroupMessageAck(String mGroupId, int iMsgLength, int mMsgMax) {
    }

    @Override
    public void vRetGetAlarmCenter(int result, int nEnable, String sAddress, int nPort, String sDescribe) {
    }

    @Override
    public void vRetGetLockState(String sDeviceId, int nError) {
    }

    @Override
    public void vRetNPCVistorPwd(int nResult) {
    }

    @Override
    public void vRecvGetLAMPStatus(String sUID, int msg) {
    }

    @Override
    public void vRetAlarmPresetMotorPos(byte[] data) {
    }

    @Override
    public void vRetPresetMotorPos(byte[] data) {
    }

    @Override
    public void vRetGetRTSPResult(String sUID, int msg) {
    }

    @Override
    public void vRetSetRTSPResult(String sUID, int msg) {
    }

    @Override
    public void vRetSetLEDResult(String sUID, int result) {
    }

    @Override
    public void vRetGetLEDResult(String sUID, int result) {
    }

    @Override
    public void vRetRTSPType_M3(String sDeviceId, int msg) {
    }

    @Override
    public void vRetGetImageReverseResult(int result) {
    }

    @Override
    public void vRecvSetLAMPStatus(String sUID, int msg) {
    }

    @Override
    public void vACK_RecvSetLAMPStatus(int nPos, int result) {
    }

    @Override
    public void vRecvGetPrepointSurpporte(String sDeviceId, int msg) {
    }

    @Override
    public void vRetSetRTSPPWD(String sUID, int result) {
    }

    @Override
    public void vRetDeviceLanguege(int nPos, int nResult, int language_enable, int[] language) {
    }

    @Override
    public void vRetSupport443DoorBell(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetFocusZoom(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetGetFocusZoom(String sDeviceId, int m, int n) {
    }

    @Override
    public void vRetAlarmEmailResult(int result, String email) {
    }

    @Override
    public void vRetFishEyeData(int nMode, byte[] sJson, int nLength) {
    }

    @Override
    public void vRetSetFocusZoom(String sDeviceId, int m, int n) {
    }

    @Override
    public void vRetGetInfraredSwitch(int nResult) {
    }

    @Override
    public void vRetSetInfraredSwitch(int nResult) {
    }

    @Override
    public void vRetGetIRLEDResult(int nResult) {
    }

    @Override
    public void vRetGetTimeZone(int nResult) {
    }

    @Override
    public void vRetSetTimeZone(int nResult) {
    }

    @Override
    public void vRetSetIRLEDResult(String sUID, int result) {
    }

    @Override
    public void vRetGetPreRecord(int result) {
    }

    @Override
    public void vRetSetPreRecord(int result) {
    }

    @Override
    public void vRetFishInfo(String sDeviceId, byte[] msg) {
    }

    @Override
    public void vRetDeviceNotSupport(String sDeviceId) {
    }

    @Override
    public void vRetGetAutomaticUpgrade(int result) {
    }

    @Override
    public void vRetSetAutomaticUpgrade(int result) {
    }

    @Override
    public void vRetDeviceNotSupportAlarmCenter() {
    }

    @Override
    public void vRetLoginAnother(int result) {
    }

    @Override
    public void vRetGetDefenceWorkGroup(String deviceId, byte[] sMsg) {
    }

    @Override
    public void vRetSetDefenceWorkGroup(String deviceId, byte[] sMsg) {
    }

    @Override
    public void vRetSysMessage(String sMsg) {
    }

    @Override
    public void vRetGetPIRLightControl(int result) {
    }

    @Override
    public void vRetCustomCmd(int result, int nCid, byte[] msg) {
    }

    @Override
    public void vRetDefenceSwitchStatus(int result) {
    }

    @Override
    public void vRetDefenceSwitchStatusResult(byte[] sMsg) {
    }

    @Override
    public void vRetDefenceFrag(String sDeviceId, int mResult) {
    }

    @Override
    public void vRetFTPConfigInfo(String deviceId, byte[] sMsg) {
    }

    /**
     * Two vRetSetGPIO overloads with different parameters exist because the interface declares
     * both. Both bodies are empty.
     */
    @Override
    public void vRetSetGPIO(int result) {
    }

    @Override
    public void vRetSetGPIO(String sUID, int result) {
    }

    /**
     * Empty. Lamp events in the app come only from vRetSetWhiteLight and vRetGetWhiteLightState.
     */
    @Override
    public void vRetGetWhiteLightSupport(String sUID, int nResult) {
    }

    @Override
    public void vRetAlarmEmailResultWithSMTP(int enable, String sendEmail, int port, byte auth, String[] to, byte tls) {
    }

    @Override
    public void vRetGetDeviceIPInfo(String sDeviceId, byte[] sMsg) {
    }

    @Override
    public void vRetSetAutoSnapshotSwitch(int nResult) {
    }

    @Override
    public void vRetGetAutoSnapshotSwitch(int nResult) {
    }

    /**
     * The defence area list and its counts are not read here.
     */
    @Override
    public void vRetDefenceAreaResult(int enable, ArrayList<int[]> areas, int arraySize, int sendCount) {
    }

    @Override
    public void vRetDefenceAreaName(String mGroupId, byte[] sMsg) {
    }

    @Override
    public void vRetSetApStaWifiInfo(String sDeviceId, byte[] sMsg) {
    }

    @Override
    public void vRetSetApStart(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetAPModeSurpport(String sDeviceId, int nResult) {
    }

    @Override
    public void vRetGetApIsWifiSetting(String sDeviceId, byte[] sWifiInfo) {
    }

    @Override
    public void vRetClearDefenceAreaState(int nResult) {
    }

    @Override
    public void vRetSetWifiMode(String sDeviceId, int nMode) {
    }

    @Override
    public void vRetSetDefenceSwitch(int nResult) {
    }

    @Override
    public void vRetGetDefenceSwitch(int nResult) {
    }

    @Override
    public void vRetGetNvrIpcList(String sDeviceId, String[] sIDArray, int nSize) {
    }

    /**
     * Empty. The version strings the app broadcasts come from vRetCheckDeviceUpdate instead.
     */
    @Override
    public void vRetGetDeviceVersion(int result, String mlocalVersion, int mNetworkVersion, int mArm7Version, int mDspVersion) {
    }

    @Override
    public void vRetGetAudioDeviceType(int nResult) {
    }

    /**
     * Empty, like the visitor-password acknowledgement ACK_VRetSetVisitorDevicePassword.
     */
    @Override
    public void vRetSetVisitorDevicePassword(int nResult) {
    }
}
