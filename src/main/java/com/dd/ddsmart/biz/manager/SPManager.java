/*
 * Wraps Android SharedPreferences in static getter and setter pairs that split data between two
 * files. The app-wide file, named after the package, holds login details, cookies, per-family
 * version counters, download progress and a set of integer flags. The per-user file, named after
 * the package plus the current user's uid, holds vibration, the last family and where devices sit
 * in rooms. Each pair reads and writes one key, either a fixed constant or a prefix joined with
 * ids, and getters fall back to 0, -1, false or an empty string when the key is absent. Per-user
 * calls need UserManager to have a current user; otherwise they return their default or skip the
 * write.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.dd.ddsmart.App;
import com.dd.ddsmart.model.User;

public class SPManager {
    private static final String KEY_USERNAME = "USERNAME";
    private static final String KEY_PASSWORD = "PASSWORD";
    private static final String KEY_USERID = "UID";
    private static final String KEY_LAST_COOKIES = "LAST_COOKIES";
    private static final String KEY_VIBRATE_MODE = "VIBRATE_MODE";
    private static final String KEY_LAST_FAMILY_ID = "LAST_FAMILY_ID";

    /**
     * The version keys are prefixes with the family id appended, so each family keeps its own
     * counter; for example, family 7 uses ROOM_VER7.
     */
    private static final String KEY_ROOM_VER = "ROOM_VER";
    private static final String KEY_GATEWAY_VER = "GATEWAY_VER";
    private static final String KEY_REMOTE_VER = "REMOTE_VER";
    private static final String KEY_CAMERA_VER = "CAMERA_VER";
    private static final String KEY_WIFI_DEV_VER = "WIFI_DEV_VER";
    private static final String KEY_APK_DOWNLOAD_PERCENT = "APK_DOWNLOAD_PERCENT";
    private static final String USERSMSCHARS="USERSMSCHARS";
    private static final String PAYSMS="PAYSMS";
    private static final String ISDEVICEJUMP="ISDEVICEJUMP";
    /**
     * The keys from here on are public, so other classes can name them, and the accessors below
     * use them as well.
     */
    public  static final String  PAYTYPEOF="PAYTYPEOF";
    public  static final String  PAYSUCCESSJUMP="PAYSUCCESSJUMP";
    public  static final String  WXSUCCESS="WXSUCCESS";
    public  static final String AGREESECRET="AGREESECRET";
    public  static final String AGREECHECK="AGREECHECK";
    public  static final String LIGHTHUE="LIGHTHUE";
    public  static final String SATURATION="SATURATION";
    public  static final String TEMPERATURE="TEMPERATURE";
    public  static final String LEVEL="LEVEL";
    public  static final String LIGHTMAC="LIGHTMAC";
    public  static final String  LIGHTCOLORSCENE ="LIGHTCOLORSCENE";
    public  static final String  LIGHTCOLORCHANGE ="LIGHTCOLORCHANGE";
    /**
     * Resolved once when the class loads, so App.getApp() must already return the application
     * before SPManager is first used. It names the app-wide file and is the start of every
     * per-user file name.
     */
    private static final String SP_NAME = App.getApp().getPackageName();


    /**
     * One file shared by every user who logs in on the device; MODE_PRIVATE limits it to this app.
     */
    private static SharedPreferences getAppSP() {
        return App.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each uid gets its own file, for example uid 42 gets SP_NAME followed by 42, so values set
     * for one user are not seen after another logs in. Returns null with no current user, and each
     * per-user accessor below checks for that before touching the file.
     */
    private static SharedPreferences getUserSP() {
        if (UserManager.getCurrentUser() == null) return null;
        User user = UserManager.getCurrentUser();
        return App.getApp().getSharedPreferences(SP_NAME + user.getUid(), Context.MODE_PRIVATE);
    }

    public static boolean setUid(int uid) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        // commit writes synchronously and reports success, and that result is what this method
        // returns.
        return edit.putInt(KEY_USERID, uid).commit();
    }

    public static int getUid() {
        SharedPreferences sp = getAppSP();
        // 0 means no uid has been stored yet.
        return sp.getInt(KEY_USERID, 0);
    }

    public static boolean setUsername(String username) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putString(KEY_USERNAME, username).commit();
    }

    public static String getUsername() {
        SharedPreferences sp = getAppSP();
        return sp.getString(KEY_USERNAME, "");
    }
    public static boolean setPassword(String password) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putString(KEY_PASSWORD, password).commit();
    }

    public static String getPassword() {
        SharedPreferences sp = getAppSP();
        return sp.getString(KEY_PASSWORD, "");
    }




    public static boolean setVibrateMode(boolean enable) {
        // Checking null first makes the no-user case return false. getUserSP is called again for
        // the write and resolves the same file as long as the current user has not changed in
        // between.
        if (getUserSP() == null) return false;
        return getUserSP().edit().putBoolean(KEY_VIBRATE_MODE, enable).commit();
    }

    public static boolean getVibrateMode() {
        if (getUserSP() == null) return false;
        // Off by default, both for a user who never set it and when nobody is logged in.
        return getUserSP().getBoolean(KEY_VIBRATE_MODE, false);
    }

    public static boolean setLastFamilyId(int familyId) {
        if (getUserSP() == null) return false;
        return getUserSP().edit().putInt(KEY_LAST_FAMILY_ID, familyId).commit();
    }

    public static int getLastFamilyId() {
        // -1 stands for no stored family, whether the key is absent or there is no current user,
        // so callers must treat it as unset.
        if (getUserSP() == null) return -1;
        return getUserSP().getInt(KEY_LAST_FAMILY_ID, -1);
    }

    public static int getDeviceRoomId(String type, int devId) {
        if (getUserSP() == null) return -1;
        // The key joins type and id; for example, type "light" and devId 12 give
        // "Devlight12roomId". setDeviceRoomId builds the same string, so the two formats must
        // change together.
        return getUserSP().getInt("Dev" + type + devId + "roomId", -1);
    }

    /**
     * The value comes from the parameter named position but is stored under the roomId key that
     * getDeviceRoomId reads.
     */
    public static void setDeviceRoomId(String type, int devId, int position) {
        if (getUserSP() == null) return;
        SharedPreferences.Editor edit = getUserSP().edit();
        edit.putInt("Dev" + type + devId + "roomId", position);
        // Unlike the boolean setters, this does not return the commit result to the caller.
        edit.commit();
    }

    public static void setWifiEquipmentRoomId(int equipmentId, int roomId) {
        if (getUserSP() == null) return;
        SharedPreferences.Editor edit = getUserSP().edit();
        // Both this and getWifiEquipmentRoomId build the key by hand, so the spelling must match
        // exactly; for example, equipment 5 uses "WifiEquipemnt5roomId".
        edit.putInt("WifiEquipemnt" + equipmentId + "roomId", roomId);
        edit.commit();
    }

    public static int getWifiEquipmentRoomId(int equipmentId) {
        if (getUserSP() == null) return -1;
        return getUserSP().getInt("WifiEquipemnt" + equipmentId + "roomId", -1);
    }


    public static void setDeviceRoomPosition(String type, int devId, int roomId, int position) {
        if (getUserSP() == null) return;
        SharedPreferences.Editor edit = getUserSP().edit();
        // Position is stored per device and per room, so a device keeps a separate order in each
        // room; for example, type "light", devId 12 and roomId 3 give "Devlight12roomId3position".
        edit.putInt("Dev" + type + devId + "roomId" + roomId + "position", position);
        edit.commit();
    }

    public static int getDeviceRoomPosition(String type, int devId, int roomId) {
        if (getUserSP() == null) return -1;
        return getUserSP().getInt("Dev" + type + devId + "roomId" + roomId + "position", -1);
    }

    /**
     * Reads the key that setWifiDevRoomPosition writes. That setter takes an int, so a value is
     * found only when devId is the same decimal text, for example "15" for 15.
     */
    public static int getWifiDevRoomPosition(String devId, int roomId) {
        if (getUserSP() == null) return -1;
        return getUserSP().getInt("WIFI" + devId + "roomId" + roomId + "position", -1);
    }

    /**
     * The "YK" prefix keeps these keys apart from the "Dev" and "WIFI" keys of other devices with
     * the same number.
     */
    public static int getYKRoomId(int ykId) {
        if (getUserSP() == null) return -1;
        return getUserSP().getInt("YK" + ykId + "roomId", -1);
    }

    public static void setYKRoomId(int ykId, int roomId) {
        if (getUserSP() == null) return;
        SharedPreferences.Editor edit = getUserSP().edit();
        edit.putInt("YK" + ykId + "roomId", roomId);
        edit.commit();
    }

    public static int getYKRoomPosition(int ykId, int roomId) {
        if (getUserSP() == null) return -1;
        return getUserSP().getInt("YK" + ykId + "roomId" + roomId + "position", -1);
    }

    public static void setYKRoomPosition(int ykId, int roomId, int position) {
        if (getUserSP() == null) return;
        SharedPreferences.Editor edit = getUserSP().edit();
        edit.putInt("YK" + ykId + "roomId" + roomId + "position", position);
        edit.commit();
    }

    public static void setWifiDevRoomPosition(int ykId, int roomId, int position) {
        if (getUserSP() == null) return;
        SharedPreferences.Editor edit = getUserSP().edit();
        edit.putInt("WIFI" + ykId + "roomId" + roomId + "position", position);
        edit.commit();
    }

    /**
     * Stored in the app-wide file under the bare device id with no prefix, so the image stays
     * across user switches. getCameraImage returns an empty string for an unknown id.
     */
    public static void setCameraImage(String img, String devId) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(devId, img);
        edit.commit();
    }

    public static String getCameraImage(String devId) {
        SharedPreferences sp = getAppSP();
        return sp.getString(devId, "");
    }

    /**
     * Kept in the app-wide file, not per user, and read back as an empty string when none were
     * saved.
     */
    public static boolean setLastCookies(String cookies) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putString(KEY_LAST_COOKIES, cookies).commit();
    }

    public static String getLastCookies() {
        SharedPreferences sp = getAppSP();
        return sp.getString(KEY_LAST_COOKIES, "");
    }

    public static boolean setRoomVer(int familyId, int ver) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        // Version counters live in the app-wide file, keyed per family, and read as -1 when never
        // set.
        return edit.putInt(KEY_ROOM_VER + familyId, ver).commit();
    }

    public static int getRoomVer(int familyId) {
        SharedPreferences sp = getAppSP();
        return sp.getInt(KEY_ROOM_VER + familyId, -1);
    }

    public static boolean setGatewayVer(int familyId, int ver) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(KEY_GATEWAY_VER + familyId, ver).commit();
    }

    public static int getGatewayVer(int familyId) {
        SharedPreferences sp = getAppSP();
        return sp.getInt(KEY_GATEWAY_VER + familyId, -1);
    }

    public static boolean setRemoteVer(int familyId, int ver) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(KEY_REMOTE_VER + familyId, ver).commit();
    }

    public static int getRemoteVer(int familyId) {
        SharedPreferences sp = getAppSP();
        return sp.getInt(KEY_REMOTE_VER + familyId, -1);
    }

    public static boolean setCameraVer(int familyId, int ver) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(KEY_CAMERA_VER + familyId, ver).commit();
    }

    public static int getCameraVer(int familyId) {
        SharedPreferences sp = getAppSP();
        return sp.getInt(KEY_CAMERA_VER + familyId, -1);
    }

    public static boolean setWifiDevVer(int familyId, int ver) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(KEY_WIFI_DEV_VER + familyId, ver).commit();
    }

    public static int getWifiDevVer(int familyId) {
        SharedPreferences sp = getAppSP();
        return sp.getInt(KEY_WIFI_DEV_VER + familyId, -1);
    }

    /**
     * Raises a family's counters by one for each change type. Type 1 touches only the room
     * counter, while types 2 to 5 raise the gateway, remote, camera or Wi-Fi device counter and
     * then the room counter. Any other type changes nothing. Each raise is a separate read
     * followed by a write.
     */
    public static void updateVer(int familyId, int type) {
        switch (type) {
            case 1: {
                // An unset counter reads -1, so its first raise stores 0; a counter at 5 becomes
                // 6.
                setRoomVer(familyId, getRoomVer(familyId) + 1);
                break;
            }
            case 2: {
                setGatewayVer(familyId, getGatewayVer(familyId) + 1);
                // The room counter also moves with every device change, so anything that compares
                // it sees changes of all five types; for example, gateway 3 and room 5 become 4
                // and 6.
                setRoomVer(familyId, getRoomVer(familyId) + 1);
                break;
            }
            case 3: {
                setRemoteVer(familyId, getRemoteVer(familyId) + 1);
                setRoomVer(familyId, getRoomVer(familyId) + 1);
                break;
            }
            case 4: {
                setCameraVer(familyId, getCameraVer(familyId) + 1);
                setRoomVer(familyId, getRoomVer(familyId) + 1);
                break;
            }
            case 5: {
                setWifiDevVer(familyId, getWifiDevVer(familyId) + 1);
                setRoomVer(familyId, getRoomVer(familyId) + 1);
                break;
            }
        }
    }

    public static int getApkDownLoadPercent(String apkId) {
        SharedPreferences sp = getAppSP();
        // Keyed per apk id, for example "APK_DOWNLOAD_PERCENTabc" for id "abc"; -1 means no
        // progress was recorded.
        return sp.getInt(KEY_APK_DOWNLOAD_PERCENT + apkId, -1);
    }

    public static boolean setApkDownLoadPercent(String apkId, int percent) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(KEY_APK_DOWNLOAD_PERCENT + apkId, percent).commit();
    }

    public static boolean setUserSmschars(String smschars) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putString(USERSMSCHARS, smschars).commit();
    }

    public static String getUserSmschars() {
        SharedPreferences sp = getAppSP();
        return sp.getString(USERSMSCHARS, "");
    }


    /**
     * The int flags from here on share one pattern: one app-wide key each, set through commit with
     * its result returned, and read as 0 when absent.
     */
    public static boolean setPaySms(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(PAYSMS,size).commit();
    }
    public static int getPaySms() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(PAYSMS,0);
    }

    public static boolean setISDEVICEJUMP(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(ISDEVICEJUMP,size).commit();
    }
    public static int getISDEVICEJUMP() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(ISDEVICEJUMP,0);
    }


    public static boolean setPAYTYPEOF(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(PAYTYPEOF,size).commit();
    }
    public static int getPAYTYPEOF() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(PAYTYPEOF,0);
    }

    public static boolean setPAYSUCCESSJUMP(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(PAYSUCCESSJUMP,size).commit();
    }
    public static int getPAYSUCCESSJUMP() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(PAYSUCCESSJUMP,0);
    }
    public static boolean setWXSUCCESS(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(WXSUCCESS,size).commit();
    }
    public static int getWXSUCCESS() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(WXSUCCESS,0);
    }

    public static boolean setAgreeSecret(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(AGREESECRET,size).commit();
    }
    public static int getAgreeSecret() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(AGREESECRET,0);
    }

    public static boolean setAgreeCheck(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(AGREECHECK,size).commit();
    }
    public static int getAgreeCheck() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(AGREECHECK,0);
    }

    public static boolean setColorChange(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(LIGHTCOLORCHANGE,size).commit();
    }
    public static int getColorChange() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(LIGHTCOLORCHANGE,0);
    }

    public static boolean setLightColorScene(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(LIGHTCOLORSCENE,size).commit();
    }
    public static int getLightColorScene() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(LIGHTCOLORSCENE,0);
    }

    /**
     * Light values are single app-wide keys, not one per light, so each call overwrites whatever
     * value was written last, whichever light it came from.
     */
    public static boolean setLightHue(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(LIGHTHUE,size).commit();
    }
    public static int getLightHue() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(LIGHTHUE,0);
    }

    public static boolean setLightSaturation(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(SATURATION,size).commit();
    }
    public static int getLightSaturation() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(SATURATION,0);
    }

    public static boolean setLightTemperature(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(TEMPERATURE,size).commit();
    }
    public static int getLightTemperature() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(TEMPERATURE,0);
    }

    public static boolean setLightLevel(int size) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putInt(LEVEL,size).commit();
    }
    public static int getLightLevel() {
        SharedPreferences sp = getAppSP();
        return sp.getInt(LEVEL,0);
    }

    public static boolean setLightMac(String mac) {
        SharedPreferences sp = getAppSP();
        SharedPreferences.Editor edit = sp.edit();
        return edit.putString(LIGHTMAC,mac).commit();
    }
    public static String getLightMac() {
        SharedPreferences sp = getAppSP();
        // Returns an empty string when no address has been stored.
        return sp.getString(LIGHTMAC,"");
    }



}
