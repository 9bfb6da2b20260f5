/*
 * Extends the HiCamera connection class with app-side state: name, room and room id, online and
 * lamp status, push state, a checked flag and a value. It also handles push registration results.
 * The constructor passes the fixed user name "admin" with the caller's password to HiCamera.
 * pushResult is a callback that receives the outcome of push registration or unregistration. On
 * success it sends IO control commands to the camera, each guarded by a getCommandFunction
 * capability check.
 */
package com.dd.ddsmart.model;

import android.content.Context;
import android.util.Log;

import com.dd.ddsmart.biz.CamHiDefines;
import com.dd.ddsmart.biz.HiDataValue;
import com.google.gson.annotations.SerializedName;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.push.HiPushSDK;

/**
 * 摄像头 相关属性
 */
public class HxCamera extends HiCamera {

    public boolean isWallMounted = false; // 壁挂式安装方式
    public int mInstallMode = 0; // 安装模式

    private int pushState = 0;
    private String name;
    private boolean isChecked;
    private int value;
    private Room room;
    /**
     * Boxed Boolean starting true; setReserveImg accepts null, and a null returned by
     * getReserveImg throws if unboxed.
     */
    private Boolean isReserveImg = true;
    /**
     * Filled from the JSON key room_id; it is kept apart from the room object, and nothing here
     * keeps the two in step.
     */
    @SerializedName("room_id")
    private int roomId;
    private int online;
    /**
     * Starts at -1 rather than 0 until setLampStatus is called.
     */
    private int lampStatus = -1;

    public HxCamera(Context context, String uid, String name, String password) {
        super(context, uid, "admin", password);
        this.name = name;
    }

    @Override
    public boolean isFishEye() {
        return false;
    }

    /**
     * Takes the first four characters of the uid and compares them, ignoring case, with each entry
     * of HiDataValue.SUBUID, returning true on the first match. For example, uid "abcd1234" gives
     * the prefix "abcd". A uid shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public boolean handSubXYZ() {
        String userId = this.getUid().substring(0, 4);
        boolean isSub = false;
        String[] subUids = HiDataValue.SUBUID;
        for (String id : subUids) {
            if (id.equalsIgnoreCase(userId)) {
                isSub = true;
                break;
            }
        }
        return isSub;
    }

    //乌特的判断
    public boolean handSubWTU() {
        // Same four-character prefix test as handSubXYZ, run against HiDataValue.SUBUID_WTU.
        String userId = getUid().substring(0, 4);
        boolean isSub = false;
        for (String str : HiDataValue.SUBUID_WTU) {
            if (str.equalsIgnoreCase(userId)) {
                isSub = true;
                break;
            }
        }
        return isSub;
    }

    //摄像机是否已经连接
    public boolean isConnect() {
        // True only when the connect state equals 4; every other state counts as not connected.
        return getConnectState() == 4;
    }

    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public String getPassWord() {
        return super.getPassword();
    }

    public void setPassWord(String pwd) {
        super.setPassword(pwd);
    }


    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCameraId() {
        return super.getUid();
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Boolean getReserveImg() {
        return isReserveImg;
    }

    public void setReserveImg(Boolean reserveImg) {
        isReserveImg = reserveImg;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getLampStatus() {
        return lampStatus;
    }

    public void setLampStatus(int lampStatus) {
        this.lampStatus = lampStatus;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public HiPushSDK.OnPushResult pushResult = new HiPushSDK.OnPushResult() {
        @Override
        public void onGetResult(int pushState, int type, int result) {
            // type 0: push registration, type 1: push unregistration
            if (type == 0) {
                // Only result 0 is acted on; any other result leaves state unchanged and sends
                // nothing.
                if (result == 0) {
                    // Without capability 16735 the callback returns before storing pushState, so
                    // the field keeps its old value.
                    if (!getCommandFunction(16735)){
                        return;
                    }
                    // Stored first, so the getPushState calls below see the newly reported state.
                    HxCamera.this.pushState = pushState;
                    sendIOCtrl(12561, null);
                    sendIOCtrl(12562, VelreViaDefines.HI_P2P_S_AUDIO_ATTR.parseContent(0, 1, 0, 0, 0, 50, 50));
                    // A push state of exactly 1 ends the callback here, after the two commands
                    // above and before the alarm-token command.
                    if (getPushState()==1){
                        return;
                    }
                    if (!getCommandFunction(16690)) {
                        return;
                    }
                    // actionState is 1 for any positive push state, else 0. The third argument is
                    // whole hours since the epoch: 7,200,000 ms gives 7,200,000 / 1000 / 3600 = 2.
                    int actionState = getPushState() > 0 ? 1 : 0;
                    sendIOCtrl(16690, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), actionState));
                    Log.d("HxCameraModel", "推送开启成功:  "+getUid()+"   getCommandFunction():  "+getCommandFunction(16735));
                }
            } else if (type == 1) {
                if (result == 0) {
                    // Unregistration does nothing when the recorded push state is 0, and this
                    // branch never changes pushState itself.
                    if (getPushState() == 0) {
                        return;
                    }
                    if (!getCommandFunction(16691)) {
                        return;
                    }
                    int actionState = getPushState() > 0 ? 1 : 0;
                    // Same payload layout as the registration branch, sent with command 16691
                    // instead of 16690.
                    sendIOCtrl(16691, CamHiDefines.HI_P2P_ALARM_TOKEN_INFO.parseContent(0, getPushState(), (int) (System.currentTimeMillis() / 1000 / 3600), actionState));
                    Log.d("HxCameraModel", "推送关闭成功:  "+getUid());
                }
            }
        }
    };

}
