/*
 * Tracks the logged-in user in memory, backed by a uid in shared preferences and a user row in the
 * local database. Logout clears that state together with the families, rooms, devices, scenes,
 * linkages and timers held by other managers, then disconnects MQTT and stops push. onLogin forces
 * a logout when another device signs in to the same account.
 */
package com.dd.ddsmart.biz.manager;

import cn.jpush.android.api.JPushInterface;

import com.dd.ddsmart.App;
import com.dd.ddsmart.activity.LoginActivity;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.User;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:用户管理类
 */
public class UserManager {
    /**
     * Base path for user header images; the ddsmart.head system property overrides the default.
     */
    public static String HEAD = System.getProperty("ddsmart.head", "http://203.0.113.10:8080/resources/img/header/");
    private static User currentUser;    //当前登录的用户

    /**
     * 设置当前用户
     */
    public synchronized static void setCurrentUser(User user) {
        // A null user skips persistence, so clearing the user also needs a separate reset of the
        // stored uid.
        if (user != null) {
            DaoHelper.getHelper().insertUserData(App.getApp(), user);
            SPManager.setUid(user.getUid());
        }
        currentUser = user;
    }

    /**
     * Falls back to the database when no user is held in memory, and a stored uid of 0 means
     * nobody is logged in. The rebuilt User is not cached, so each call queries the database again
     * and returns a new object.
     */
    public static User getCurrentUser() {
        if (currentUser != null)
            return currentUser;
        if (SPManager.getUid() == 0)
            return null;
        return new User(DaoHelper.getHelper().queryUserInfoForUid(App.getApp(), SPManager.getUid()));
    }

    public static int getCurrentUserId(){
        // Returns 0 when no user is known.
        return getCurrentUser() == null ? 0 : getCurrentUser().getUid();
    }

    /**
     * 有其他设备登录了相同用户名的账户
     *
     * @param cookie        token
     * @param uniqueCode    设备唯一标识码
     * @param fromApp       登录app类型
     * @param msg           消息
     */
    public static void onLogin(String cookie, String uniqueCode, String fromApp, String msg) {
        LogUtil.d("login message", "unique" + uniqueCode);
        // Any one match ends the check: the same session cookie, the same device code, or a sender
        // app other than ddzn. Only when none of these match is the user logged out with msg.
        if (cookie.equals(getCurrentUser().getCookies())) return;
        if (uniqueCode.equals(Utils.getUniqueId())) return;
        if (!fromApp.equals("ddzn")) return;

        logout(msg);
    }

    /**
     * 退出登录
     * @param errMsg 退出登录的原因
     */
    public static void logout(String errMsg) {
        // State is cleared first. The login screen is then opened before the other screens close,
        // and LoginActivity is the one class kept open.
        logout();
        ActivityManager.toLoginActivity(errMsg);
        ActivityManager.finishAllExcSomeActivity(LoginActivity.class);
    }

    /**
     * 退出登录
     */
    public static void logout(){
        // Both the in-memory user and the stored uid are cleared, so getCurrentUser cannot rebuild it
        // from the stored uid.
        setCurrentUser(null);
        SPManager.setUid(0);
        FamilyManager.clearCurrentFamily();
        RoomManager.clearCurrentRoom();
        GatewayManager.clearGatewayAndDevices();
        WifiDeviceManager.clearWifiDevices();
        IrRemoteManager.clearIrRemotes();
        LinkageManager.getLinkages().clear();
        TimerManager.getTimers().clear();
        SceneManager.getScenes().clear();
        SPManager.setLastCookies("");
        MqttManager.disconnect();
        EventMessage eventMessage = new EventMessage("FINISH_CAMERA");
        EventBus.getDefault().post(eventMessage);
        JPushInterface.stopPush(App.getApp());
    }
}
