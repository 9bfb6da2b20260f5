/*
 * Static client for the app's backend and a separate voice-box service. Most public methods
 * flatten their arguments into alternating key/value pairs, and getBaseParams joins them as
 * key=value text, DES-CBC encrypts it and Base64-encodes it into a single query string appended to
 * SERVER plus an action name. They then enqueue a Call from the shared RetrofitRequest proxy, and
 * replies reach the caller's BaseCallback on the main thread. bindIFly and unbindIFly instead send
 * JSON bodies, signed with MD5, to IFLY_SERVER through a client without the header interceptor.
 * uploadFile posts multipart data and downloadApk builds its own Retrofit that delivers on a
 * thread pool.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.CustomGsonConverterFactory;
import com.dd.ddsmart.biz.IFlyRetrofitRequest;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.RequestHeaderInterceptor;
import com.dd.ddsmart.biz.RetrofitRequest;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.IflyResult;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求
 */

public class NetManager {
    //基础服务器
    private static final String SERVER     = System.getProperty("ddsmart.server", "http://203.0.113.10/ddzd/ThingTill/");
    public static final  String BASE_SERVER         = System.getProperty("ddsmart.base.server", "http://203.0.113.10/");
    //图片服务器
    public static final  String BASE_SERVER_PICTURE = System.getProperty("ddsmart.picture.server", "http://203.0.113.10:8080/");
    /**
     * Built during static initialisation, so SERVER must stay declared above it: static fields
     * initialise in textual order, and a null base URL would make Retrofit.Builder throw and break
     * class loading. Retrofit also rejects a base URL that does not end in '/', so any value given
     * through the ddsmart.server property needs the trailing slash.
     */
    private static       Retrofit retrofit          = new Retrofit.Builder()
            .baseUrl(SERVER)
            .client(getOkHttpClient(true))
            .addConverterFactory(CustomGsonConverterFactory.create())
            // replies on the main thread, as Retrofit's Android platform gives them on a device
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .build();
    /**
     * Shared proxy for every main-server call below. Each helper asks it for a fresh Call, because
     * a Retrofit Call can be enqueued only once and so none is kept between requests.
     */
    private static       RetrofitRequest retrofitRequest        = retrofit.create(RetrofitRequest.class);

    //科大讯飞服务器
    private static final String          IFLY_SECRET         = "YOUR_IFLY_SECRET";
    /**
     * Key for both encrypt and decrypt. getBytes() uses the platform charset, and the same key
     * bytes are needed on both sides of the exchange for the ciphertext to round-trip.
     */
    private static final String          DES_KEY_STRING      = "CHANGEME";
    /**
     * Overridable by the ddsmart.ifly.server system property; like SERVER it must end in '/' for
     * Retrofit to accept it.
     */
    private static final String          IFLY_SERVER         = System.getProperty("ddsmart.ifly.server", "https://api.voicebox.example/ddzd/iflytek/");
    /**
     * getOkHttpClient(false) leaves out RequestHeaderInterceptor. The stock GsonConverterFactory
     * replaces the custom one, so IflyResult replies are parsed without whatever
     * CustomGsonConverterFactory does for SERVER.
     */
    private static       Retrofit        iFlyRetrofit        = new Retrofit.Builder()
            .baseUrl(IFLY_SERVER)
            .client(getOkHttpClient(false))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .build();
    /**
     * Used only by bindIFly and unbindIFly; every other call goes through retrofitRequest.
     */
    private static       IFlyRetrofitRequest iFlyRetrofitRequest = iFlyRetrofit.create(IFlyRetrofitRequest.class);


    /**
     * DES has an 8-byte block, so the CBC IV must be exactly 8 bytes. encrypt and decrypt share
     * this array, and with the fixed key the same plaintext always yields the same ciphertext.
     */
    private static byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};

    // APK下载回调共用的线程池，空闲线程会自动回收
    private static final Executor APK_CALLBACK_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * 加密方法
     *
     * @param content 字符串
     * @return 加密后的Base64字符串，失败时为null
     */
    public static String encrypt(String content) {
        // Every failure, from an unknown cipher name to a bad key length, lands in the catch below
        // and returns null. Callers therefore get no checked exception from this method.
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // The raw key bytes are wrapped directly as a DES key, with no key-derivation step.
            SecretKeySpec secretKeySpec = new SecretKeySpec(DES_KEY_STRING.getBytes(), "DES");
            // PKCS5Padding fills the plaintext up to the next multiple of 8 bytes. A 3-byte input
            // such as "a=1" becomes one 8-byte block, and an exact 8-byte input gains a whole
            // extra block.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

            // ENCRYPT_MODE here and DECRYPT_MODE in decrypt use the same key and IV objects, so
            // both methods have to change together.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // No charset is given, so the platform default is used. Chinese names or room labels
            // therefore become multibyte sequences before encryption.
            byte[] byteContent = content.getBytes();

            // NO_PADDING drops the trailing '=' characters. For example, one 8-byte cipher block
            // is 64 bits, which encodes to 11 Base64 characters instead of 12, and decrypt must
            // use the same flag to read it back.
            return Base64.encodeToString(cipher.doFinal(byteContent), Base64.NO_PADDING);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses encrypt with the same key, IV, cipher mode and Base64 flag, then treats the
     * plaintext as JSON so a localized message can be swapped in. Unlike encrypt, Base64, key and
     * padding errors are not caught here and propagate to the caller.
     */
    public static String decrypt(String encryptedText) throws Exception {

        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(DES_KEY_STRING.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // The NO_PADDING flag mirrors encrypt, so text produced by encrypt decodes back to whole
        // 8-byte cipher blocks.
        byte[] cleartext = Base64.decode(encryptedText, Base64.NO_PADDING);
        // doFinal strips the PKCS5 padding; a length that is not a multiple of 8 or corrupt
        // padding throws from this line.
        byte[] result = cipher.doFinal(cleartext);
        // Decoded with the platform charset, matching the getBytes() call in encrypt.
        String string = new String(result);
        // JSON errors only skip the message swap, so a plaintext that is not a JSON object is
        // still returned unchanged.
        try {
            JSONObject jsonObject = new JSONObject(string);
            // optString gives "" for a missing key and the text "null" for a JSON null value,
            // which is why both are tested below.
            String info = jsonObject.optString("info");
            String en_info = jsonObject.optString("en_info");
            // 非中文环境下用英文提示替换info
            if (!("").equals(info) && !("null").equals(info) && info != null) {
                if (!("").equals(en_info) && !("null").equals(en_info) && en_info != null) {
                    if (!Utils.isLanguageCH()) {
                        jsonObject.put("info", en_info);
                        // The object is re-serialised only when it changed; otherwise the
                        // decrypted text is returned byte for byte.
                        string = jsonObject.toString();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return string;
    }

    /**
     * Takes varargs as key, value, key, value. For example, ("uid", 5, "name", "Tom") gives the
     * plaintext "uid=5&name=Tom", which is encrypted, so the result is url + "?" + ciphertext. The
     * ciphertext is the whole query, with no parameter name of its own.
     */
    private static String getBaseParams(String url, Object... params) {
        String param = "";
        for (int i = 0; i < params.length; i++) {
            // Only even indexes are visited as keys, and each one reads its value from the next
            // slot, so the arguments must come in complete pairs.
            if (i % 2 == 0) {
                // A null key or a null value drops that whole pair. For example, editUserInfo with
                // a null email sends no "email=" at all.
                if (null == params[i] || null == params[i + 1]) {
                    continue;
                }
                // The '&' separator is decided by index alone, not by whether a pair was already
                // written.
                if (i != 0) {
                    param += "&";
                }
                // toString turns ints and booleans into text such as "5" and "true". Values are
                // joined as they are, without URL escaping, before encryption.
                param += params[i].toString() + "=" + params[i + 1].toString();
            }
        }
        try {
            // encrypt catches its own exceptions and returns null on failure, so this catch sees
            // none of its cipher errors.
            param = encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Query shape is base + "?" + Base64 text, for example SERVER + "login?" + ciphertext.
        String back = url + "?" + param;
        return back;
    }

    /**
     * Fixes the base to SERVER, so action is only the final path segment, such as "login" or
     * "get_room".
     */
    private static String getParams(String action, Object... params) {
        return getBaseParams(SERVER + action, params);
    }

    /**
     * Repeats the pairing, null skipping and encryption of getBaseParams, with the URL built
     * directly on SERVER + action.
     */
    private static String getParamsHasNull(String action, Object... params) {
        String param = "";
        for (int i = 0; i < params.length; i++) {
            if (i % 2 == 0) {
                if (null == params[i] || null == params[i + 1]) {
                    continue;
                }
                if (i != 0) {
                    param += "&";
                }
                param += params[i].toString() + "=" + params[i + 1].toString();
            }
        }
        try {
            param = encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SERVER + action + "?" + param;
    }

    /**
     * When the second argument is a JSONObject, Java picks this overload before the Object... one,
     * so the whole JSON text is encrypted as one unit rather than as key=value pairs. addFamily,
     * getPowerCode, addIrDeviceLearnCode and syncNewDoorBell rely on this.
     */
    private static String getParams(String action, JSONObject jsonObject) {
        String param = "";
        try {
            param = encrypt(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return SERVER + action + "?" + param;

    }

    /**
     * Builds the single pair param=jsonText, for example "room_list=[...]", and encrypts it. The
     * JSON text goes into the pair as is and is not split into key=value pairs.
     */
    private static String updateRoomOrderParam(String action, String param, String jsonObject) {
        String params = param + "=" + jsonObject;

        try {
            params = encrypt(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SERVER + action + "?" + params;

    }


    /**
     * Appends the JSON text with no encryption; string concatenation calls the object's toString.
     */
    private static String getParamsNoEn(String action, JSONObject jsonObject) {
        return SERVER + action + "?" + jsonObject;
    }


    /**
     * Both long-lived clients come from here, and each one gets an 8-second limit for connecting,
     * writing and reading. A slow reply therefore fails through the callback's onFailure rather
     * than hanging.
     */
    private static OkHttpClient getOkHttpClient(boolean isWithHeader) {
        OkHttpClient.Builder  builder    = new OkHttpClient.Builder();
        //connectTimeout 8秒（连接超时）
        //writeTimeout 8秒（往远程主机写入数据超时）
        //readTimeout 8秒（远程主机的响应超时）
        builder.connectTimeout(8, TimeUnit.SECONDS)
               .writeTimeout(8, TimeUnit.SECONDS)
               .readTimeout(8, TimeUnit.SECONDS);
        // Only the SERVER client (true) adds RequestHeaderInterceptor; the IFLY_SERVER client
        // passes false.
        if (isWithHeader) {
            builder.addInterceptor(new RequestHeaderInterceptor());
        }
        return builder.build();
    }

    /**
     * 判断当前网络是否可用
     *
     * @return true为可用，false为不可用
     */
    public static boolean isNetworkAvailable() {
        // Stays false unless an active network reports itself available.
        boolean ret = false;
        // The system service is fetched through the application object on every call, so the
        // method can run without an Activity context.
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This early exit shows no toast, unlike the case with no active network below.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            // An active network can still report itself unavailable, and that case returns false
            // silently.
            ret = info.isAvailable();
        } else {
            // A toast is raised on each call that finds no active network, so calling this in a
            // loop shows repeated toasts.
            ToastManager.showToast(R.string.no_internet);
        }
        return ret;
    }

    /**
     * True only when the active network is of TYPE_WIFI. Mobile, ethernet or no network all give
     * false, and nothing is shown to the user.
     */
    public static boolean isNetworkWifi() {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 登录
     */
    public static void login(String phone, String password, String unique, BaseCallback baseCallback) {
        // Writes the unique value through LogUtil before the request is built.
        LogUtil.d("login", "unique" + unique);
        // The phone goes under the key "tel", unlike the "phone" key used by register and the SMS
        // calls.
        String params = getParams("login",
                "tel", phone,
                "password", password,
                "unique", unique);
        // Uses the login endpoint method rather than request, so the reply is parsed into whatever
        // type RetrofitRequest.login declares.
        retrofitRequest.login(params).enqueue(baseCallback);
    }

    /**
     * 获取注册验证码
     *
     * @param phone 手机号或邮箱
     */
    public static void getRegVerifyCode(String phone, BaseCallback<BaseResult> baseCallback) {
        // The "abroad" flag is 0 when Utils.isLanguageCH() is true and 1 otherwise, so it follows
        // the app language, not the number entered. The "type" value "code" here differs from
        // "forget" and "door_lock" in the other sms_push calls.
        String params = getParams("sms_push",
                "type", "code",
                "abroad", (Utils.isLanguageCH() ? 0 : 1),
                "phone", phone);
        // Generic request endpoint, parsed as BaseResult.
        retrofitRequest.request(params).enqueue(baseCallback);
    }


    /**
     * 获取忘记密码验证码
     *
     * @param phone 手机号或邮箱
     */
    public static void getForgetPassVerifyCode(String phone, BaseCallback<BaseResult> baseCallback) {
        // Same sms_push action as getRegVerifyCode; only the "type" value "forget" differs.
        String params = getParams("sms_push",
                "type", "forget",
                "abroad", (Utils.isLanguageCH() ? 0 : 1),
                "phone", phone);
        retrofitRequest.request(params).enqueue(baseCallback);
    }

    /**
     * 校验验证码
     *
     * @param phone      手机号或邮箱
     * @param verifyCode 验证码
     */
    public static void checkVerifyCode(String phone, String verifyCode, BaseCallback<BaseResult> baseCallback) {
        // The code is sent as typed, with phone and code as separate pairs inside one encrypted
        // query.
        String params = getParams("sms_validate",
                "phone", phone,
                "code", verifyCode);
        retrofitRequest.request(params).enqueue(baseCallback);
    }


    /**
     * 注册
     *
     * @param phone    手机号或邮箱
     * @param password 密码
     */
    public static void register(String phone, String password, BaseCallback<BaseResult> baseCallback) {
        // The password goes under "pass", while login uses "password".
        String params = getParams("register",
                "phone", phone,
                "pass", password);
        retrofitRequest.request(params).enqueue(baseCallback);
    }


    /**
     * 忘记密码
     *
     * @param phone    手机号或邮箱
     * @param password 密码
     */
    public static void resetPassword(String phone, String password, BaseCallback<BaseResult> baseCallback) {
        // Same key names as register; only the action changes to reset_pass.
        String params = getParams("reset_pass",
                "phone", phone,
                "pass", password);
        retrofitRequest.request(params).enqueue(baseCallback);
    }

    /**
     * 修改密码
     */
    public static void setPassword(String phone, String oldPass, String newPass, BaseCallback<BaseResult> baseCallback) {
        // Keys are camel-cased oldPass and newPass. editPassword sends the same edit_pass action
        // with lowercase oldpass and newpass.
        String params = getParams("edit_pass",
                "phone", phone,
                "oldPass", oldPass,
                "newPass", newPass);

        retrofitRequest.request(params).enqueue(baseCallback);
    }


    /**
     * 获取家庭列表
     */
    public static void getFamily(String userId, BaseCallback baseCallback) {
        // The reply goes through getFamily, so its parsing follows that endpoint's declared type.
        String params = getParams("get_family",
                "uid", userId);
        retrofitRequest.getFamily(params).enqueue(baseCallback);
    }

    /**
     * 获取房间列表
     */
    public static void getRoom(String familyId, BaseCallback baseCallback) {
        // Logs the full encrypted URL at error level. Because the key and IV are fixed, the two
        // getParams calls produce the same string, so the logged URL matches the one sent.
        Log.e("getRoom", getParams("get_room",
                "family_id", familyId));
        retrofitRequest.getRoom(getParams("get_room",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 自动登录
     */
    public static void autoLogin(String phone, String sessionId, String unique, BaseCallback baseCallback) {
        // The session id is sent under the key "cookies". The call reuses the login endpoint, so
        // the reply is parsed the same way as a password login.
        String params = getParams("auto_login", "phone", phone,
                "cookies", sessionId,
                "unique", unique);
        retrofitRequest.login(params).enqueue(baseCallback);
    }

    /**
     * 获取网关列表
     *
     * @param familyId 家庭id
     */
    public static void getGateway(String familyId, BaseCallback baseCallback) {

        // A null familyId drops the only pair, leaving an encrypted empty query.
        retrofitRequest.getGateway(getParams("get_gateway",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 获取家庭下摄像头列表
     *
     * @param familyId 家庭id
     */
    public static void getCamera(String familyId, BaseCallback baseCallback) {
        // The query carries family_id only; the reply type comes from getCamera.
        retrofitRequest.getCamera(getParams("get_camera",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 获取ir遥控器列表
     *
     * @param familyId 家庭id
     */
    public static void getRemote(String familyId, BaseCallback baseCallback) {
        // The action is get_remote_new, not get_remote.
        retrofitRequest.getRemote(getParams("get_remote_new",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 获取家庭下wifi设备列表
     *
     * @param familyId 家庭id
     */
    public static void getWifiDevice(String familyId, BaseCallback baseCallback) {
        // Same single family_id pair as the other per-family list calls.
        retrofitRequest.getWifiDevice(getParams("get_wifi_dev_list",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 添加摄像头
     *
     * @param cid      cid
     * @param cName    cName
     * @param cPass    cPass
     * @param familyId 家庭id
     * @param roomId   房间id
     * @param type     摄像头类型
     */
    public static void addCamera(String cid, String cName, String cPass, String familyId, int roomId, int type, BaseCallback baseCallback) {
        // roomId and type are ints and become decimal text through toString in getBaseParams.
        retrofitRequest.request(getParams("add_camera",
                "cid", cid,
                "cname", cName,
                "cpass", cPass,
                "family_id", familyId,
                "room_id", roomId,
                "type", type)).enqueue(baseCallback);
    }

    /**
     * 获取家庭成员列表
     */
    public static void getFamilyChildren(String familyId, BaseCallback baseCallback) {
        // The reply goes through getFamilyChildren rather than the generic request.
        retrofitRequest.getFamilyChildren(getParams("get_family_children",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 设置家庭成员是否是管理员
     *
     * @param familyId   家庭id
     * @param childrenId 家庭成员id
     * @param isAdmin    是否管理员
     * @param baseCallback
     */
    public static void setFamilyChildrenAdmin(String familyId, String childrenId, String isAdmin, BaseCallback baseCallback) {
        // isAdmin is a String passed through unchanged, so the caller decides its exact text.
        retrofitRequest.request(getParams("set_admin_children",
                "family_id", familyId,
                "children_id", childrenId,
                "is_admin", isAdmin)).enqueue(baseCallback);
    }


    /**
     * 获取房间信息
     */
    public static void getRoomInfo(String familyId, BaseCallback baseCallback) {
        // The trailing parenthesis layout does not matter; only one pair is sent.
        retrofitRequest.getRoomInfo(getParams("get_room_info",
                "family_id", familyId
        )).enqueue(baseCallback);
    }

    /**
     * 处理加入家庭的申请
     *
     * @param id 记录id
     */
    public static void applyJoinFamily(int id, BaseCallback<BaseResult> baseCallback) {
        // The status is fixed to 1 for accepting; denyJoinFamily sends -1 on the same action, and
        // editJoinFamilyMessage lets the caller choose it.
        retrofitRequest.request(getParams("edit_join_family",
                "id", id,
                "status", 1)).enqueue(baseCallback);
    }

    /**
     * 拒绝处理加入家庭的申请
     *
     * @param id 记录id
     */
    public static void denyJoinFamily(int id, BaseCallback<BaseResult> baseCallback) {
        // The -1 is an int and is sent as the text "-1".
        retrofitRequest.request(getParams("edit_join_family",
                "id", id,
                "status", -1)).enqueue(baseCallback);
    }

    /**
     * 添加房间
     *
     * @param familyId 家庭id
     * @param roomName 房间名
     */
    public static void addRoom(String familyId, String roomName, BaseCallback baseCallback) {
        // room_img is always the string "0" for new rooms.
        retrofitRequest.addRoom(getParams("add_room",
                "family_id", familyId,
                "name", roomName,
                "room_img", "0")).enqueue(baseCallback);
    }

    /**
     * 更新房间排序
     *
     * @param roomArr 需要更新的房间id和顺序号
     */
    public static void updateRoomOrder(JSONArray roomArr, BaseCallback baseCallback) {
        // The whole array is serialised to JSON text and sent as the value of a single room_list
        // pair through updateRoomOrderParam.
        retrofitRequest.request(updateRoomOrderParam("edit_room_order",
                "room_list", roomArr.toString())).enqueue(baseCallback);
    }

    /**
     * 修改家庭名字
     */
    public static void editFamilyName(String familyId, String name, BaseCallback baseCallback) {
        // Sends the pairs family_id and name.
        retrofitRequest.request(getParams("edit_family_name",
                "family_id", familyId,
                "name", name)).enqueue(baseCallback);
    }

    /**
     * 编辑房间
     */
    public static void editRoomName(String roomId, String name, BaseCallback baseCallback) {
        // The room is identified by the key "id", not "room_id".
        retrofitRequest.request(getParams("edit_room",
                "id", roomId,
                "name", name)).enqueue(baseCallback);
    }

    /**
     * 删除房间
     */
    public static void deleteRoom(String roomId, String familyId, BaseCallback baseCallback) {
        // The room id and its family are both sent, keyed "id" and "family_id".
        retrofitRequest.request(getParams("delete_room",
                "id", roomId,
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 修改个人信息
     */
    public static void editUserName(String userId, String name, BaseCallback baseCallback) {
        // Same edit_information action as editUserInfo, but only uid and name are sent.
        retrofitRequest.request(getParams("edit_information",
                "uid", userId,
                "name", name)).enqueue(baseCallback);
    }

    /**
     * 上传文件
     *
     * @param type 文件种类
     */
    public static void uploadFile(String type, File file, BaseCallback baseCallback) {
        // Builds the request from multipart parts instead of an encrypted query, so nothing in
        // this upload passes through encrypt.
        List<MultipartBody.Part> part = new ArrayList<>();
        // The file is always labelled image/png whatever its real content, and OkHttp reads it
        // from disk when the request body is written.
        RequestBody filePart = RequestBody.create(MediaType.parse("image/png"), file);
        // The part is named "file" and carries the file's own name as the filename.
        MultipartBody.Part head = MultipartBody.Part.createFormData("file", file.getName(), filePart);
        // Plain text form field; type is sent unencrypted.
        MultipartBody.Part typePart = MultipartBody.Part.createFormData("type", type);
        part.add(head);
        part.add(typePart);
        // Goes through the shared client, so the header interceptor and the 8-second write limit
        // apply to the upload.
        retrofitRequest.uploadFile(part).enqueue(baseCallback);
    }

    /**
     * 设置头像
     */
    public static void editUserHeader(String userId, String head, BaseCallback baseCallback) {
        // head is sent as given, for example a value returned by an earlier uploadFile reply.
        retrofitRequest.request(getParams("edit_head_img",
                "uid", userId,
                "head", head)).enqueue(baseCallback);
    }

    /**
     * 移除家庭成员
     */
    public static void removeMember(String cid, String familyId, BaseCallback baseCallback) {
        // The member is keyed "cid" here.
        retrofitRequest.request(getParams("remove_children",
                "cid", cid,
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 退出家庭
     */
    public static void quitFamily(String uid, String familyId, BaseCallback baseCallback) {
        // Sends the leaving user's uid together with the family_id.
        retrofitRequest.request(getParams("exit_family",
                "uid", uid,
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 删除家庭
     */
    public static void deleteFamily(String familyId, BaseCallback baseCallback) {
        // Sends one family_id pair.
        retrofitRequest.request(getParams("delete_family",
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 新增家庭
     */
    public static void addFamily(JSONObject jsonObject, BaseCallback baseCallback) {
        // Uses the JSONObject overload of getParams, so the object's JSON text is encrypted whole.
        retrofitRequest.addFamily(getParams("add_family_have_room", jsonObject)).enqueue(baseCallback);
    }

    /**
     * 添加家庭成员
     */
    public static void addMember(String familyId, String number, String isAdmin, BaseCallback baseCallback) {
        // number identifies the invitee, and isAdmin is sent as given.
        retrofitRequest.request(getParams("invite_join_family",
                "family_id", familyId,
                "number", number,
                "is_admin", isAdmin)).enqueue(baseCallback);
    }

    /**
     * 添加新红外设备
     */
    public static void addIrRemote(String familyId, String name, String mac, BaseCallback baseCallback) {
        // A new remote is sent with family_id, name and mac.
        retrofitRequest.request(getParams("add_remote_control",
                "family_id", familyId,
                "name", name,
                "mac", mac)).enqueue(baseCallback);
    }

    /**
     * 获取告警消息
     */
    public static void getAlert(int familyId, int startPosition, int count, BaseCallback baseCallback) {
        // Paging arguments: start_position is the offset and count the page size, both sent as
        // decimal text.
        retrofitRequest.getAlert(getParams("get_alert",
                "family_id", familyId,
                "start_position", startPosition,
                "count", count)).enqueue(baseCallback);
    }

    /**
     * 删除告警消息
     */
    public static void deleteAlert(int familyId, int alertId, BaseCallback baseCallback) {
        // Sends one alert_id together with its family.
        retrofitRequest.request(getParams("delete_alert",
                "family_id", familyId,
                "alert_id", alertId)).enqueue(baseCallback);
    }

    /**
     * 清空告警消息
     */
    public static void clearAlert(int familyId, BaseCallback baseCallback) {
        // Same delete_alert action as deleteAlert, but with is_all sent as the text "true" instead
        // of an alert_id.
        retrofitRequest.request(getParams("delete_alert",
                "family_id", familyId,
                "is_all", true)).enqueue(baseCallback);
    }

    /**
     * 获取所有品牌
     */
    public static void getIrBrands(String deviceId, String mac, BaseCallback baseCallback) {
        // lang is fixed to "1".
        retrofitRequest.getBrands(getParams("get_all_brands",
                "device_id", deviceId,
                "mac", mac,
                "lang", "1")).enqueue(baseCallback);
    }

    /**
     * 根据品牌获取模式列表
     */
    public static void getIrModes(String deviceId, String mac, String brandId, BaseCallback baseCallback) {
        // Sends brand_id alongside the device and mac.
        retrofitRequest.getModes(getParams("get_all_mode",
                "device_id", deviceId,
                "mac", mac,
                "brand_id", brandId)).enqueue(baseCallback);
    }

    /**
     * 获取品牌码库
     */
    public static void getIrBrandCodes(String type, String brandId, BaseCallback baseCallback) {
        // No device or mac is sent, only type and brand_id.
        retrofitRequest.getBrandCodes(getParams("get_brand_code",
                "type", type,
                "brand_id", brandId)).enqueue(baseCallback);
    }


    /**
     * 检查网关是否可添加
     */
    public static void checkGateway(String uuid, BaseCallback baseCallback) {
        // Sends the gateway's uuid under the key "uuid".
        retrofitRequest.check(getParams("check_gateway_family", "uuid", uuid)).enqueue(baseCallback);
    }

    /**
     * 检查设备是否可添加
     */
    public static void checkDevice(String uuid, BaseCallback baseCallback) {
        // The argument is named uuid but is sent under the key "mac".
        retrofitRequest.check(getParams("check_equipment", "mac", uuid)).enqueue(baseCallback);
    }

    /**
     * 网关加入家庭
     */
    public static void addGateway(String uuid, String name, int familyId, BaseCallback baseCallback) {
        // familyId is an int and becomes decimal text.
        retrofitRequest.request(getParams("gateway_join_family",
                "uuid", uuid,
                "name", name,
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 添加网关并创建家庭
     */
    public static void addGatewayAndFamily(String uuid, String name, int uid, String familyName, BaseCallback baseCallback) {
        // Carries family_name, so a single call both registers the gateway and names the new
        // family.
        retrofitRequest.addGateway(getParams("add_gateway_family",
                "uuid", uuid,
                "name", name,
                "uid", uid,
                "family_name", familyName)).enqueue(baseCallback);
    }


    /**
     * 修改摄像头名称
     */
    public static void editCameraName(String cid, String name, BaseCallback baseCallback) {
        // The camera is keyed by "cid".
        retrofitRequest.request(getParams("edit_camera",
                "cid", cid,
                "name", name)).enqueue(baseCallback);
    }

    /**
     * 摄像头转移房间
     */
    public static void moveRoomCamera(String cid, int fromRoomId, int toRoomId, BaseCallback baseCallback) {
        // move_room_equipment serves cameras, IR devices and moveRoom alike; the id key chosen
        // here, camera_id, tells them apart.
        retrofitRequest.request(getParams("move_room_equipment",
                "camera_id", cid,
                "from_room_id", fromRoomId,
                "to_room_id", toRoomId)).enqueue(baseCallback);
    }

    /**
     * ir设备转移房间
     */
    public static void moveRoomIrDevice(String ir_id, int fromRoomId, int toRoomId, BaseCallback baseCallback) {
        // Same action as moveRoomCamera, with the device sent under ir_id.
        retrofitRequest.request(getParams("move_room_equipment",
                "ir_id", ir_id,
                "from_room_id", fromRoomId,
                "to_room_id", toRoomId)).enqueue(baseCallback);
    }


    /**
     * 删除摄像头
     *
     * @param familyId 家庭id
     * @param cid      cid
     */
    public static void deleteCamera(String familyId, String cid, BaseCallback baseCallback) {
        // Here family_id comes before cid, the reverse of the order used elsewhere.
        retrofitRequest.request(getParams("delete_camera",
                "family_id", familyId,
                "cid", cid)).enqueue(baseCallback);
    }

    /**
     * 获取电源【母】控指令
     *
     * @param jsonObject2 请求参数
     */
    public static void getPowerCode(JSONObject jsonObject2, BaseCallback baseCallback) {
        // The JSONObject overload again: the whole object is encrypted.
        retrofitRequest.getPowerCode(getParams("get_index_code", jsonObject2)).enqueue(baseCallback);
    }


    /**
     * 新增{网关}下的{红外设备}
     */
    public static void addIrDevice(String uuid, String name, String type, String modelId, int roomId, BaseCallback baseCallback) {
        // The model id is sent under the key "modelid".
        retrofitRequest.addIrDevice(getParams("add_ir_device",
                "uuid", uuid,
                "name", name,
                "type", type,
                "modelid", modelId,
                "room_id", roomId)).enqueue(baseCallback);
    }

    /**
     * 根据ID获取具体红外设备信息
     */
    public static void getOneIrDevice(String id, BaseCallback baseCallback) {
        // The action is get_all_code, keyed by the device id.
        retrofitRequest.getOneIrDevice(getParams("get_all_code",
                "id", id)).enqueue(baseCallback);
    }


    /**
     * 添加网关红外信息
     */
    public static void addIrDeviceLearnCode(JSONObject key, BaseCallback baseCallback) {
        // The key object is encrypted whole through the JSONObject overload.
        retrofitRequest.request(getParams("add_ir_learn_code", key)).enqueue(baseCallback);
    }

    /**
     * 获取网关红外信息
     */
    public static void getCustomCode(String irId, BaseCallback baseCallback) {
        // The query carries ir_id only.
        retrofitRequest.getLearnCode(getParams("get_learn_code",
                "ir_id", irId)).enqueue(baseCallback);
    }

    /**
     * 新增自定义红外按键
     */
    public static void addCustomKey(String irId, String name, String code, BaseCallback baseCallback) {
        // The learned code string is sent as given.
        retrofitRequest.addCustomKey(getParams("add_learn_code",
                "ir_id", irId,
                "name", name,
                "code", code)).enqueue(baseCallback);
    }

    /**
     * 编辑自定义按键
     */
    public static void editCustomKey(String id, String name, String code, BaseCallback baseCallback) {
        // Same fields as addCustomKey, but the key is identified by id.
        retrofitRequest.request(getParams("edit_learn_code",
                "id", id,
                "name", name,
                "code", code)).enqueue(baseCallback);
    }

    /**
     * 删除自定义按键
     */
    public static void deleteCustomKey(String id, BaseCallback baseCallback) {
        // Sends one id pair.
        retrofitRequest.request(getParams("del_learn_code",
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 从家庭中删除网关
     */
    public static void removeGateway(String uuid, int familyId, BaseCallback baseCallback) {
        // Sends the gateway uuid and the int familyId.
        retrofitRequest.request(getParams("family_remove_gateway", "uuid", uuid,
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 获取网关升级信息
     */
    public static void getGatewayProgram(BaseCallback baseCallback) {
        // type is fixed to 2.
        retrofitRequest.getGatewayProgram(getParams("check_gate_version", "type", 2)).enqueue(baseCallback);
    }

    /**
     * 编辑网关名字
     */
    public static void editGatewayName(int gid, String gname, BaseCallback baseCallback) {
        // gname is sent before gid, so the plaintext reads gname=...&gid=....
        retrofitRequest.request(getParams("edit_gateway_name", "gname", gname, "gid", gid)).enqueue(baseCallback);
    }

    /**
     * 编辑设备名字
     */
    public static void editDeviceName(String uuid, String mac, int index, String devName, BaseCallback baseCallback) {
        // mac and index are joined with '_', so for example mac "AB12" and index 2 are sent as
        // "AB12_2".
        retrofitRequest.request(getParams("edit_equipment_name", "uuid", uuid,
                "mac", mac + "_" + index,
                "dev_name", devName)).enqueue(baseCallback);
    }

    /**
     * 移动设备到指定房间
     */
    public static void moveRoom(String uuid, String mac, int index, int fromRoomId, int toRoomId, BaseCallback baseCallback) {
        // Uses the same mac_index form as editDeviceName, plus the gateway uuid and both room ids.
        retrofitRequest.request(getParams("move_room_equipment",
                "uuid", uuid,
                "mac", mac + "_" + index,
                "from_room_id", fromRoomId,
                "to_room_id", toRoomId)).enqueue(baseCallback);
    }

    /**
     * 检查门锁密码是否可用
     */
    public static void checkDoorPass(String uuid, String mac, String pass, BaseCallback baseCallback) {
        // The pass is carried inside the encrypted query like every other value.
        retrofitRequest.request(getParams("check_door_pass",
                "uuid", uuid,
                "mac", mac,
                "pass", pass)).enqueue(baseCallback);
    }

    /**
     * 发送修改门锁密码的验证码
     */
    public static void getLockVerifyCode(String phone, BaseCallback<BaseResult> baseCallback) {
        // The third sms_push variant, with type "door_lock".
        String params = getParams("sms_push",
                "type", "door_lock",
                "abroad", (Utils.isLanguageCH() ? 0 : 1),
                "phone", phone);
        retrofitRequest.request(params).enqueue(baseCallback);
    }

    /**
     * 编辑修改门锁密码
     */
    public static void editLockPassword(String uuid, String mac, String pass, BaseCallback<BaseResult> baseCallback) {
        // Same key names as checkDoorPass, on edit_door_pass.
        retrofitRequest.request(getParams("edit_door_pass",
                "uuid", uuid,
                "mac", mac,
                "pass", pass)).enqueue(baseCallback);
    }

    /**
     * 编辑ir遥控器名字
     */
    public static void editRemoteName(String id, String name, BaseCallback baseCallback) {
        // Sends id and name.
        retrofitRequest.request(getParams("edit_remote_name", "id", id, "name", name)).enqueue(baseCallback);
    }


    /**
     * 编辑红外设备名字
     */
    public static void editIrDeviceName(int id, String name, BaseCallback baseCallback) {
        // The id is an int here, while editRemoteName takes a String.
        retrofitRequest.request(getParams("edit_ir_name", "id", id, "name", name)).enqueue(baseCallback);
    }

    /**
     * 获取红外遥控器程序版本
     */
    public static void getIrRemoteFwVersion(BaseCallback baseCallback) {
        // No pairs are given, so the plaintext is empty. PKCS5 still pads it to one 8-byte block,
        // so the query after '?' is 11 Base64 characters, not empty.
        retrofitRequest.getIrRemoteFwVersion(getParams("get_ir_version")).enqueue(baseCallback);
    }

    /**
     * 删除遥控器
     */
    public static void deleteRemote(int familyId, String id, BaseCallback baseCallback) {
        // Sends family_id and the remote's id.
        retrofitRequest.request(getParams("delete_remote",
                "family_id", familyId,
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 删除红外设备
     */
    public static void deleteIrDevice(String id, String uuid, BaseCallback baseCallback) {
        // The IR device is sent by id together with its gateway uuid.
        retrofitRequest.request(getParams("delete_ir_device",
                "id", id,
                "uuid", uuid)).enqueue(baseCallback);
    }

    /**
     * 获取家庭消息
     */
    public static void getMessage(int uid, BaseCallback baseCallback) {
        // The reply type comes from getMessage.
        retrofitRequest.getMessage(getParams("get_all_family_message",
                "uid", uid)).enqueue(baseCallback);
    }

    /**
     * 删除加入家庭消息记录
     */
    public static void deleteJoinFamilyMessage(int id, BaseCallback<BaseResult> baseCallback) {
        // Deletes a join-family record by id; del_remove_family below is its counterpart.
        retrofitRequest.request(getParams("del_join_family",
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 删除移出家庭消息记录
     */
    public static void deleteRemoveFamilyMessage(int id, BaseCallback baseCallback) {
        // Sends one id pair.
        retrofitRequest.request(getParams("del_remove_family",
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 修改加入家庭记录的状态
     */
    public static void editJoinFamilyMessage(int id, int status, BaseCallback baseCallback) {
        // The caller supplies the status, unlike applyJoinFamily and denyJoinFamily.
        retrofitRequest.request(getParams("edit_join_family",
                "id", id,
                "status", status)).enqueue(baseCallback);
    }

    /**
     * 编辑个人信息
     */
    public static void editUserInfo(int uid, String sex, String name, String email, BaseCallback<BaseResult> baseCallback) {
        // Null sex, name or email values are skipped, so only the fields given are sent.
        retrofitRequest.request(getParams("edit_information",
                "uid", uid,
                "sex", sex,
                "name", name,
                "email", email)).enqueue(baseCallback);
    }

    /**
     * 检查是否有新版本
     */
    public static void checkVersion(BaseCallback baseCallback) {
        // request is fixed to "1".
        retrofitRequest.checkVersion(getParams("check_version", "request", "1")).enqueue(baseCallback);
    }


    /**
     * 下载APK
     */
    public static void downloadApk(String url, Callback<ResponseBody> baseCallback) {
        // A new Retrofit is built per call, with no custom client and no converter. It therefore
        // gets Retrofit's default OkHttpClient, without the header interceptor or the 8-second
        // limits, and ResponseBody is returned raw.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SERVER)
                .callbackExecutor(APK_CALLBACK_EXECUTOR)
                .build();
        // The proxy lives only for this download.
        RetrofitRequest apkRequest = retrofit.create(RetrofitRequest.class);

        // Callbacks arrive on APK_CALLBACK_EXECUTOR threads, not the main thread. The body can be
        // streamed to disk there, but UI updates must be posted back by the caller.
        apkRequest.downloadApk(url).enqueue(baseCallback);
    }

    /**
     * 编辑密码
     */
    public static void editPassword(String phone, String oldPass, String newPass, BaseCallback<BaseResult> baseCallback) {
        // Same edit_pass action as setPassword, with lowercase oldpass and newpass keys.
        retrofitRequest.request(getParams("edit_pass",
                "phone", phone,
                "oldpass", oldPass,
                "newpass", newPass)).enqueue(baseCallback);
    }

    /**
     * 获取家庭列表 所有未读告警消息
     */
    public static void getUnreadAlertCount(int uid, BaseCallback baseCallback) {
        // uid is an int here, while getUnreadMsgCount takes a String.
        retrofitRequest.getUnreadAlertCount(getParams("get_all_alert_count",
                "uid", uid)).enqueue(baseCallback);
    }

    /**
     * 获取家庭列表 所有未读信息消息
     */
    public static void getUnreadMsgCount(String uid, BaseCallback baseCallback) {
        // The action name differs from getUnreadMessageCount's get_all_unread_message_count.
        retrofitRequest.getUnreadMsgCount(getParams("get_unread_message_count",
                "uid", uid)).enqueue(baseCallback);
    }


    /**
     * 同步新门口机
     */
    public static void syncNewDoorBell(JSONObject newDoorBell, BaseCallback baseCallback) {

        // The door-bell object is encrypted whole through the JSONObject overload.
        retrofitRequest.request(getParams("add_door_eye", newDoorBell)).enqueue(baseCallback);

    }

    /**
     * 微信登录
     *
     * @param unionId unionId
     * @param unique  推送唯一码
     * @param baseCallback
     */
    public static void weChatLogin(String unionId, String unique, BaseCallback baseCallback) {
        // Reuses the login endpoint, so the reply is parsed like a password login; unionid and
        // unique are the only pairs sent.
        retrofitRequest.login(getParams("wechat_login",
                "unionid", unionId,
                "unique", unique)).enqueue(baseCallback);
    }

    /**
     * 获取门锁记录
     *
     * @param uuid 网关id
     * @param baseCallback
     */
    public static void getLockRecord(String uuid, BaseCallback baseCallback) {
        // Uses requestArray, so the reply is parsed as whatever array form that endpoint declares.
        // all is sent as "true".
        retrofitRequest.requestArray(getParams("get_door_info",
                "uuid", uuid,
                "all", true)).enqueue(baseCallback);
    }

    /**
     * 删除指定门锁警告记录
     */
    public static void deleteLockRecord(int id, BaseCallback<BaseResult> baseCallback) {
        // Deletes a single record by id.
        retrofitRequest.request(getParams("delete_door_info",
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 清空门锁记录
     *
     * @param familyId 家庭id
     * @param baseCallback
     */
    public static void clearLockRecord(int familyId, BaseCallback<BaseResult> baseCallback) {
        // Same action as deleteLockRecord, selected by is_all "true" plus the family id instead of
        // a record id.
        retrofitRequest.request(getParams("delete_door_info",
                "is_all", true,
                "family_id", familyId)).enqueue(baseCallback);
    }

    /**
     * 绑定微信账号
     */
    public static void bindWeChatAccount(String phone, String password, String wechatId, BaseCallback<BaseResult> baseCallback) {
        // The account password goes under "password", as in login.
        retrofitRequest.request(getParams("wechat_bind_account",
                "phone", phone,
                "password", password,
                "unionid", wechatId)).enqueue(baseCallback);
    }

    /**
     * 删除网关
     *
     * @param uuid 网关uuid
     * @param baseCallback
     */
    public static void deleteGateway(String uuid, BaseCallback<BaseResult> baseCallback) {
        // Sends only the uuid, unlike removeGateway, which also sends a family.
        retrofitRequest.request(getParams("del_gateway",
                "uuid", uuid)).enqueue(baseCallback);
    }

    /**
     * 设置警告消息为已读
     */
    public static void readAlert(int id, BaseCallback<BaseResult> baseCallback) {
        // Marks one alert as read by id.
        retrofitRequest.request(getParams("set_alert_read",
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 获取各家庭的告警消息数量
     */
    public static void getAlertFamily(int uid, BaseCallback baseCallback) {
        // Sends one uid pair.
        retrofitRequest.getAlertFamily(getParams("get_all_family_alert_count",
                "uid", uid)).enqueue(baseCallback);
    }

    /**
     * 检测未读消息数量
     */
    public static void getUnreadMessageCount(int uid, BaseCallback baseCallback) {
        // Sends one uid pair on get_all_unread_message_count.
        retrofitRequest.getUnreadMessageCount(getParams("get_all_unread_message_count",
                "uid", uid)).enqueue(baseCallback);
    }

    /**
     * 获取通知消息
     */
    public static void getPermissionMessage(int uid, int startPosition, int count, BaseCallback baseCallback) {
        // Same offset and page-size pairing as getAlert, keyed by uid.
        retrofitRequest.getPermissionMessage(getParams("get_authority_message",
                "uid", uid,
                "start_position", startPosition,
                "count", count)).enqueue(baseCallback);
    }

    /**
     * 删除通知消息
     */
    public static void deletePermissionMessage(int uid, int id, BaseCallback baseCallback) {
        // Sends id before uid.
        retrofitRequest.request(getParams("delete_authority_message",
                "id", id,
                "uid", uid)).enqueue(baseCallback);
    }


    /**
     * 修改后台的jw摄像头参数
     */
    public static void setJwParam(int uid, String session1, String session2, String jwVerify1,
                                  String jwVerify2, String jwId, BaseCallback baseCallback) {
        // All six values ride in one encrypted query, and any null among them is silently omitted.
        retrofitRequest.request(getParams("edit_jw_camera",
                "uid", uid,
                "session1", session1,
                "session2", session2,
                "jw_verify1", jwVerify1,
                "jw_verify2", jwVerify2,
                "jw_id", jwId)).enqueue(baseCallback);
    }

    /**
     * 将全部告警消息设为已读
     */
    public static void readAllAlert(int uid, BaseCallback baseCallback) {
        // Marks every alert read for the given uid.
        retrofitRequest.request(getParams("all_alert_read",
                "uid", uid)).enqueue(baseCallback);
    }


    /**
     * 添加语音盒子信息
     */
    public static void addBox(String src, String mac, String sn, String machine, int familyId, int type, BaseCallback baseCallback) {
        // The src argument is sent as deviceId and machine as model.
        retrofitRequest.request(getParams("add_bind_box",
                "deviceId", src,
                "mac", mac,
                "familyId", familyId,
                "sn", sn,
                "model", machine,
                "type", type)).enqueue(baseCallback);
    }

    /**
     * 获取语音盒子信息
     */
    public static void getBox(int familyId, BaseCallback baseCallback) {
        // Although named for the voice box, this goes to the main SERVER through retrofitRequest,
        // not IFLY_SERVER.
        retrofitRequest.getIflyBox(getParams("select_bind_box",
                "familyId", familyId)).enqueue(baseCallback);
    }

    /**
     * 删除语音盒子信息
     */
    public static void deleteBox(String deviceId, BaseCallback baseCallback) {
        // Sends one deviceId pair.
        retrofitRequest.request(getParams("delete_bind_box",
                "deviceId", deviceId)).enqueue(baseCallback);
    }

    /**
     * 转让管理员
     */
    public static void changeFamilyParent(int familyId, String number, BaseCallback baseCallback) {
        // The new admin's number is sent under the key "username".
        retrofitRequest.request(getParams("edit_family_parent",
                "username", number,
                "family_id", familyId)).enqueue(baseCallback);
    }


    /**
     * 绑定科大讯飞语音盒子
     */
    public static void bindIFly(String account, String device_id, String device_type, String serial_no, String cfg_info,
                                String pick_up_type, Callback<IflyResult> callback) {

        // Unix time in whole seconds; together with n it is sent as a request parameter and also
        // fed into the signature.
        int t = (int) (System.currentTimeMillis() / 1000);
        // Random value from 0 to 65535 inclusive, drawn from a fresh Random on each call.
        int n = new Random().nextInt(65536);
        // The signature is MD5 over the secret, a fixed app string, t and n joined as decimal
        // text. For example, t=100 and n=42 append "10042". If Utils.toMD5 throws
        // NoSuchAlgorithmException, or a JSONObject.put throws JSONException, the catch prints the
        // error, nothing is enqueued, and the callback is never called.
        try {
            // 签名：MD5(密钥 + 时间戳 + 随机数)
            String s = Utils.toMD5(IFLY_SECRET + "YOUR_APP_ID_ctrl" + t + n);


            // A random UUID with its dashes removed, giving 32 hex characters, fresh for each
            // request.
            String encrypt_id = UUID.randomUUID().toString().replace("-", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("deviceId", device_id);
            // The model, sn and mac fields are added only when device_type is non-null.
            if (null != device_type) {
                jsonObject.put("model", device_type);
                // A null serial_no or cfg_info makes JSONObject.put remove that key, so the body
                // simply lacks it.
                jsonObject.put("sn", serial_no);
                jsonObject.put("mac", cfg_info);
            }
            // The caller picks pickupType here, whereas unbindIFly derives it from device_type.
            jsonObject.put("pickupType", pick_up_type);
            // The JSON text is sent as a UTF-8 request body, not encrypted.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            // t, n, the signature and encrypt_id go to the interface method alongside the body.
            iFlyRetrofitRequest.bind(t, n, s, encrypt_id, body).enqueue(callback);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 解绑科大讯飞语音盒子
     */
    public static void unbindIFly(String account, String device_id, String device_type, String serial_no, String cfg_info, Callback<IflyResult> callback) {

        // Timestamp, nonce and signature are built exactly as in bindIFly.
        int t = (int) (System.currentTimeMillis() / 1000);
        int n = new Random().nextInt(65536);
        try {
            String s = Utils.toMD5(IFLY_SECRET + "YOUR_APP_ID_ctrl" + t + n);

            // A new id is generated for each unbind call.
            String encrypt_id = UUID.randomUUID().toString().replace("-", "");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("deviceId", device_id);
            // A null device_type selects pickupType "magicbox" with no model, sn or mac. Any other
            // value adds those three fields and uses "setTopBox".
            if (null == device_type) {
                jsonObject.put("pickupType", "magicbox");
            } else {
                jsonObject.put("model", device_type);
                jsonObject.put("sn", serial_no);
                jsonObject.put("mac", cfg_info);
                jsonObject.put("pickupType", "setTopBox");

            }
            // Same UTF-8 JSON body form as bindIFly.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonObject.toString());
            // If toMD5 or a put throws, nothing is enqueued and the callback never runs, as in
            // bindIFly.
            iFlyRetrofitRequest.unbind(t, n, s, encrypt_id, body).enqueue(callback);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取套餐列表
     */
    public static void getSetMeal(String type, BaseCallback baseCallback) {
        // Logs the encrypted URL at error level. Encryption is deterministic, so the logged URL
        // equals the one sent.
        Log.e("getSetMeal", getParams("getSetMeal",
                "mealType", type));
        retrofitRequest.getSetMeal(getParams("getSetMeal",
                "mealType", type)).enqueue(baseCallback);
    }

    /**
     * 查询订单信息
     */
    public static void getOrderInfo(int setMealId, String uid, String familyId, BaseCallback baseCallback) {
        // The uid is sent under "userid".
        retrofitRequest.getOrderInfo(getParams("getOrderInfo",
                "setMealId", setMealId,
                "userid", uid,
                "familyId", familyId)).enqueue(baseCallback);
    }

    /**
     * 获取微信支付信息
     */
    public static void wxPayInfo(int setMealId, String uid, String familyId, BaseCallback baseCallback) {
        // Same three pairs as getOrderInfo, on the wxPayInfo action.
        retrofitRequest.wxPayInfo(getParams("wxPayInfo",
                "setMealId", setMealId,
                "userid", uid,
                "familyId", familyId)).enqueue(baseCallback);
    }

    /**
     * 获取短信剩余条数和通话时长
     */
    public static void getPaySms(String familyId, BaseCallback baseCallback) {
        // Sends one familyId pair.
        retrofitRequest.getPaySms(getParams("getPaySms",
                "familyId", familyId)).enqueue(baseCallback);
    }

    /**
     * 通过类型查询订单消息
     */
    public static void getSmsCall(String familyId, String type, int current, int size, BaseCallback baseCallback) {
        // The type goes under the key spelled "payMealTpye", and current and size page the
        // results.
        retrofitRequest.getSmsCall(getParams("getSmsCall",
                "familyId", familyId,
                "payMealTpye", type,
                "current", current,
                "size", size)).enqueue(baseCallback);
    }

    /**
     * 查询全部短信和全部通话
     */
    public static void getAllSmsCall(String familyId, int current, int size, BaseCallback baseCallback) {
        // Same getSmsCall action, without the type pair.
        retrofitRequest.getSmsCall(getParams("getSmsCall",
                "familyId", familyId,
                "current", current,
                "size", size)).enqueue(baseCallback);
    }

    /**
     * 保存短信或者通话号码
     */
    public static void upSmsPhones(int gateway_id, String equipmentMac, String equipmentName, int smsStats, int phoneStats, BaseCallback baseCallback) {
        // smsStats and phoneStats are ints sent as decimal text.
        retrofitRequest.upSmsPhones(getParams("upSmsPhones",
                "gateway_id", gateway_id,
                "equipment_mac", equipmentMac,
                "equipment_name", equipmentName,
                "smsStats", smsStats,
                "phoneStats", phoneStats)).enqueue(baseCallback);
    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(int id, BaseCallback baseCallback) {
        // The int id is sent under "uid".
        retrofitRequest.getUserInfo(getParams("get_userinfo",
                "uid", id)).enqueue(baseCallback);
    }

    /**
     * 查询设备短信通话状态
     */
    public static void getGateWays(int gatewayId, String equipmentMac, String equipmentName, BaseCallback baseCallback) {
        // Same gateway and equipment keys as upSmsPhones, without the two status values.
        retrofitRequest.getGateWays(getParams("getGateWays",
                "gateway_id", gatewayId,
                "equipment_mac", equipmentMac,
                "equipment_name", equipmentName)).enqueue(baseCallback);
    }

    /**
     * 添加外部家庭成员
     */
    public static void addExternalFamily(String familyId, String name, String phone, BaseCallback baseCallback) {
        // The name and phone go under externalName and externalPhone.
        retrofitRequest.addExternalFamily(getParams("addExternalFamily",
                "familyId", familyId,
                "externalName", name,
                "externalPhone", phone)).enqueue(baseCallback);
    }

    /**
     * 获取外部家庭成员
     */
    public static void getExternalFamily(int id, BaseCallback baseCallback) {
        // The int argument is sent as familyId.
        retrofitRequest.getExternalFamily(getParams("getExternalFamily",
                "familyId", id)).enqueue(baseCallback);
    }

    /**
     * 修改外部家庭成员
     */
    public static void updateExternal(int familyId, String name, String phone, int id, BaseCallback baseCallback) {
        // The record is picked by externalId, and the new values keep the same keys as
        // addExternalFamily.
        retrofitRequest.updateExternal(getParams("updateExternal",
                "familyId", familyId,
                "externalName", name,
                "externalPhone", phone,
                "externalId", id)).enqueue(baseCallback);
    }

    /**
     * 删除外部家庭成员
     */
    public static void delExternalFamily(int id, BaseCallback baseCallback) {
        // Sends one externalId pair.
        retrofitRequest.delExternalFamily(getParams("delExternalFamily",
                "externalId", id)).enqueue(baseCallback);
    }

    /**
     * 查询家庭成员 包含外部和内部
     */
    public static void getFamilyInfo(int id, String familyId, BaseCallback baseCallback) {
        // Sends uid and familyId together.
        retrofitRequest.getFamilyInfo(getParams("getFamilyInfo",
                "uid", id,
                "familyId", familyId)).enqueue(baseCallback);
    }

    /**
     * 添加特易通设备
     */
    public static void addTeyitek(String equipmentMac, String familyId, BaseCallback baseCallback) {
        // The equipmentMac argument is sent under "deviceCode", as in the other calls below.
        retrofitRequest.addTeyitek(getParams("addTeyitek",
                "deviceCode", equipmentMac,
                "familyId", familyId)).enqueue(baseCallback);
    }

    /**
     * 根据家庭id查询设备列表
     */
    public static void getByTeyitek(String id, BaseCallback baseCallback) {
        // The id argument is sent as familyId.
        retrofitRequest.getByTeyitek(getParams("getByTeyitek",
                "familyId", id)).enqueue(baseCallback);
    }

    /**
     * 打开设备
     */
    public static void openDoor(String equipmentMac, BaseCallback baseCallback) {
        // Sends one deviceCode pair.
        retrofitRequest.openDoor(getParams("openDoor",
                "deviceCode", equipmentMac)).enqueue(baseCallback);
    }

    /**
     * 关掉设备
     */
    public static void closeDoor(String equipmentMac, BaseCallback baseCallback) {
        // The counterpart of openDoor, with the same single deviceCode pair.
        retrofitRequest.closeDoor(getParams("closeDoor",
                "deviceCode", equipmentMac)).enqueue(baseCallback);
    }

    /**
     * 修改特益通设备名称
     */
    public static void updateTeyitek(String equipmentMac, String name, BaseCallback baseCallback) {
        // Renames a device by deviceCode rather than by id.
        retrofitRequest.updateTeyitek(getParams("updateTeyitek",
                "deviceCode", equipmentMac,
                "deviceName", name)).enqueue(baseCallback);
    }

    /**
     * 删除特益通设备
     */
    public static void deleteTeyitek(int id, BaseCallback baseCallback) {
        // Deletes by numeric id, unlike the deviceCode used elsewhere.
        retrofitRequest.deleteTeyitek(getParams("deleteTeyitek",
                "id", id)).enqueue(baseCallback);
    }

    /**
     * 查询插座状态
     */
    public static void checkSocketOnline(String equipmentMac, BaseCallback baseCallback) {
        // Sends one deviceCode pair.
        retrofitRequest.checkSocketOnline(getParams("checkSocketOnline",
                "deviceCode", equipmentMac)).enqueue(baseCallback);
    }

    /**
     * 查询空调品牌信息
     */
    public static void airCondList(int id, BaseCallback baseCallback) {
        // The int id is sent under "cid".
        retrofitRequest.airCondList(getParams("airCondList",
                "cid", id)).enqueue(baseCallback);
    }

    /**
     * 查询空调品牌信息
     */
    public static void airCondLists(int id, BaseCallback baseCallback) {
        // Same cid pair as airCondList, on the airCondLists action.
        retrofitRequest.airCondLists(getParams("airCondLists",
                "cid", id)).enqueue(baseCallback);
    }

    /**
     * 同步一个空调设备
     */
    public static void updateAirCond(int id, String name, BaseCallback baseCallback) {
        // Sends the record's id with the new name.
        retrofitRequest.updateAirCond(getParams("updateAirCond",
                "id", id,
                "name", name)).enqueue(baseCallback);
    }
}
