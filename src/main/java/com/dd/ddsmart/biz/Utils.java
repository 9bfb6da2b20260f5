package com.dd.ddsmart.biz;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.LockRecord;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具
 */
public class Utils {
    private static final int MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    //==========语言==========

    public static boolean isLanguageCH() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static boolean isLanguageJA() {
        return Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    /**
     * The string in the current language, except in Japanese, which the speech service does not
     * speak: there the English string is given.
     */
    public static String getStringToEnglish(Context context, int resId) {
        if (!isLanguageJA()) {
            return context.getString(resId);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /**
     * Voice of the speech synthesizer for a language code.
     */
    public static String getXunfeiVoiceName(String language) {
        return Locale.CHINESE.getLanguage().equals(language) ? "xiaoyan" : "catherine";
    }

    /**
     * Language of the speech recognizer for a language code.
     */
    public static String getXunfeiLanguage(String language) {
        return Locale.CHINESE.getLanguage().equals(language) ? "zh_cn" : "en_us";
    }

    //==========应用与设备==========

    /**
     * The id of this installation, the same one the sign-in sends (see UniqueUtil).
     */
    public static String getUniqueId() {
        return UniqueUtil.getUniqueId(App.getApp());
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<android.app.ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningServiceInfo service : services) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this app's process is the one in the foreground.
     */
    public static boolean isForeground(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo process : processes) {
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * True when this click follows the last one within MIN_CLICK_INTERVAL ms.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /**
     * Hides the navigation bar (the virtual keys) until the user swipes it back.
     */
    public static void hideVirtualKey(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    //==========Wi-Fi==========

    /**
     * SSID of the connected Wi-Fi, or null when there is none.
     */
    public static String getCurWifiName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        String ssid = unquote(info.getSSID());
        if (ssid == null || ssid.isEmpty() || "<unknown ssid>".equals(ssid)) {
            return null;
        }
        return ssid;
    }

    /**
     * Whether the Wi-Fi of this SSID is on the 5 GHz band: the connected network's frequency when it
     * is that SSID, else the last scan's.
     */
    public static boolean is5GWIFI(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || ssid == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null && ssid.equals(unquote(info.getSSID()))) {
            return is5GFrequency(info.getFrequency());
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return is5GFrequency(result.frequency);
                }
            }
        }
        return false;
    }

    private static boolean is5GFrequency(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    private static String unquote(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    //==========字符串==========

    public static String toMD5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Whether the text takes more than max bytes.
     */
    /** How many times sub stands in text. */
    public int getStrAppearTimes(String text, String sub) {
        int times = 0;
        for (int i = text.indexOf(sub); i >= 0; i = text.indexOf(sub, i + sub.length())) times++;
        return times;
    }

    public static boolean isMaxLength(String text, int max) {
        return text != null && text.getBytes().length > max;
    }

    public static boolean sameName(String name1, String name2) {
        return name1 != null && name2 != null && name1.trim().equalsIgnoreCase(name2.trim());
    }

    /**
     * Drops punctuation from recognized speech, and white space but one between two Latin words,
     * in lower case: "Turn on the floor lamp." gives "turn on the floor lamp".
     */
    public static String dehydrate(String text) {
        return text == null ? "" : text.replaceAll("\\p{P}", "")
                .replaceAll("(?<![A-Za-z0-9\\s])\\s++|\\s++(?![A-Za-z0-9])", "").replaceAll("\\s+", " ").toLowerCase(Locale.ENGLISH);
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /**
     * Decodes a hex string of GB2312 bytes, e.g. "C4E3BAC3" to "你好".
     */
    public static String gb2312ToWord(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, Charset.forName("GB2312"));
    }

    /**
     * Formats a time in seconds since the epoch.
     */
    public static String getTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    //==========拼音==========

    /**
     * Pinyin of each Chinese character (lower case, no tones), other characters in lower case, so
     * every character gives its own piece.
     */
    public static String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(charPinYin(c));
        }
        return sb.toString();
    }

    /**
     * Pinyin of recognized speech, character by character as getPinYin, so that positions in it
     * map back to the characters (see SpeechManager.getIndexFromPingYing).
     */
    public static String getSpeechPinYin(String text) {
        return getPinYin(text);
    }

    /**
     * Upper-case initial of the name's first character, e.g. "张三" gives "Z"; "" for no name.
     */
    public static String getPinYinHeadChar(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return charPinYin(name.charAt(0)).substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    public static boolean isSamePinYin(String name1, String name2) {
        return name1 != null && name2 != null && getPinYin(name1).equals(getPinYin(name2));
    }

    public static boolean samePinyin(String name1, String name2) {
        return isSamePinYin(name1, name2);
    }

    /**
     * Whether both names have the same pinyin initials, character by character.
     */
    public static boolean isSamePinYinHeadChar(String name1, String name2) {
        return name1 != null && name2 != null && headChars(name1).equals(headChars(name2));
    }

    public static boolean samePinYinHeadChar(String name1, String name2) {
        return isSamePinYinHeadChar(name1, name2);
    }

    private static String headChars(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(charPinYin(c).charAt(0));
        }
        return sb.toString();
    }

    private static String charPinYin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN_FORMAT);
            if (pinyins != null && pinyins.length > 0) {
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return String.valueOf(Character.toLowerCase(c));
    }

    //==========文件==========

    /**
     * Name for a snapshot (type 0) or a recording taken now.
     */
    public static String getFileNameWithTime(int type) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return type == 0 ? "IMG_" + time + ".jpg" : "VIDEO_" + time + ".mp4";
    }

    public static boolean saveImage(String path, Bitmap bitmap) {
        File file = new File(path);
        try (OutputStream os = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    //==========门锁==========

    /**
     * One entry of the lock's unlock records (get_door_info: id, mac, record, time): the user named
     * in the record frame (DeviceManager.getNameByRecord), an alert user's "%" mark as the alert
     * unlock mode, the lock of that mac. Null for a frame that names no user.
     */
    public static LockRecord getDoorByRecord(JSONObject json, Context context) {
        String name = DeviceManager.getNameByRecord(json.optString("record"));
        if (name == null || name.isEmpty()) {
            return null;
        }
        LockRecord lockRecord = new LockRecord();
        lockRecord.setOpenId(json.optString("id"));
        if (name.endsWith("%")) {
            name = name.substring(0, name.length() - 1);
            lockRecord.setMode(context.getString(R.string.lock_record_alert_unlock));
        }
        lockRecord.setName(name);
        Object time = json.opt("time");
        lockRecord.setTime(time instanceof Number ? getTime(((Number) time).longValue()) : json.optString("time"));
        String mac = json.optString("mac");
        for (LockDevice lock : GatewayManager.getLock()) {
            if (mac.equals(lock.getMac())) {
                lockRecord.setLockDevice(lock);
                break;
            }
        }
        return lockRecord;
    }
}
