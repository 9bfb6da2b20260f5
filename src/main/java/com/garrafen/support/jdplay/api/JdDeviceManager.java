// Stand-in for the speaker SDK's device link (no speaker here): JSON commands over HTTP to ddsmart.speaker.
package com.garrafen.support.jdplay.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The speakers the link reports, the one the user selected (kept in preferences) and the
 * commands sent to it. Commands run one at a time off the main thread; replies and failures are
 * handed back on the main thread.
 */
public class JdDeviceManager {

    private static final String TAG = "JdDeviceManager";
    private static final String DEFAULT_ADDRESS = "http://127.0.0.1:8750/";
    private static final String PREFS = "jdplay";
    private static final String KEY_SELECTED = "selected_uuid";

    public static final int ERR_NO_DEVICE = -2;
    public static final int ERR_TIMEOUT = -1;
    /** The link's code for a speaker that is not online. */
    public static final int ERR_OFFLINE = 1001;

    public interface Reply {
        void onReply(JSONObject reply) throws JSONException;
    }

    public interface Failure {
        void onFail(int code, String msg);
    }

    private static JdDeviceManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "jdplay-link");
        t.setDaemon(true);
        return t;
    });
    private volatile List<JdDeviceInfo> mDevices = new ArrayList<>();

    private JdDeviceManager(Context context) {
        mContext = context;
    }

    public static synchronized JdDeviceManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new JdDeviceManager(app);
            // The screens show song pictures and binder heads through the image loader.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
            }
        }
        return sInstance;
    }

    /** The manager made last, or null before any screen made one. */
    public static synchronized JdDeviceManager current() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public String getSelectedUuid() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SELECTED, null);
    }

    public void selectDevice(String uuid) {
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_SELECTED, uuid).apply();
    }

    /** The selected speaker among those the link reported last, or null. */
    public JdDeviceInfo getSelectedDevice() {
        String uuid = getSelectedUuid();
        for (JdDeviceInfo info : mDevices) {
            if (info.getUuid().equals(uuid)) {
                return info;
            }
        }
        return null;
    }

    public void setDevices(List<JdDeviceInfo> devices) {
        mDevices = devices;
    }

    /** Sends a command to the selected speaker. */
    public void command(String cmd, JSONObject params, Reply reply, Failure failure) {
        String uuid = getSelectedUuid();
        if (uuid == null) {
            String msg = mContext.getString(R.string.get_device_fail);
            mMainHandler.post(() -> failure.onFail(ERR_NO_DEVICE, msg));
            return;
        }
        request(cmd, put(params == null ? new JSONObject() : params, "uuid", uuid), reply, failure);
    }

    /** Sends a command to the link itself (no speaker named). */
    public void request(String cmd, JSONObject params, Reply reply, Failure failure) {
        JSONObject body = put(params == null ? new JSONObject() : params, "cmd", cmd);
        mExecutor.execute(() -> {
            int code;
            String msg;
            try {
                JSONObject answer = new JSONObject(post(body.toString()));
                code = answer.optInt("code", ERR_TIMEOUT);
                if (code == 0) {
                    mMainHandler.post(() -> {
                        try {
                            reply.onReply(answer);
                        } catch (JSONException e) {
                            Log.w(TAG, cmd + ": " + e);
                            failure.onFail(ERR_TIMEOUT, mContext.getString(R.string.onoperation_fail));
                        }
                    });
                    return;
                }
                msg = code == ERR_OFFLINE ? mContext.getString(R.string.no_off_line)
                        : answer.optString("msg", mContext.getString(R.string.onoperation_fail));
            } catch (IOException | JSONException e) {
                Log.w(TAG, cmd + ": " + e);
                code = ERR_TIMEOUT;
                msg = mContext.getString(R.string.ontime_out);
            }
            int c = code;
            String m = msg;
            mMainHandler.post(() -> failure.onFail(c, m));
        });
    }

    private static String post(String body) throws IOException {
        URL url = new URL(System.getProperty("ddsmart.speaker", DEFAULT_ADDRESS));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Hands the Wi-Fi's name and password to the speakers waiting to join a network (the sound
     * wave's content, sent over the link here); the reply tells how many joined.
     */
    public void sendSoundWave(String ssid, String password, Reply reply, Failure failure) {
        request("soundWave", args("ssid", ssid, "password", password), reply, failure);
    }

    /** A command's parameters from key, value pairs. */
    public static JSONObject args(Object... keyValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            put(json, (String) keyValues[i], keyValues[i + 1]);
        }
        return json;
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }
}
