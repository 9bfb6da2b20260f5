/*
 * Sends each doorbell-cloud request as an asynchronous OkHttp POST. It unwraps the reply envelope,
 * converts its data with GsonUtil to the type the caller names, and hands the outcome to an
 * OnHttpRequestListener through a main-looper Handler. Every public request method only picks a
 * path, a body and a result type, then goes through post. Two methods add steps of their own:
 * getDoorbells subscribes the returned ids for online events before answering, and login goes to
 * the NIM AuthService instead of the cloud. One OkHttpClient is shared by all calls through the
 * singleton.
 */
package cn.garlefen.nimlib.http;

import android.os.Handler;
import android.os.Looper;

import cn.garlefen.nimlib.entity.AddBindUserRequest;
import cn.garlefen.nimlib.entity.BindDoorbellUser;
import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.DoorbellAuthCode;
import cn.garlefen.nimlib.entity.DoorbellRecordRequest;
import cn.garlefen.nimlib.entity.DoorbellRecords;
import cn.garlefen.nimlib.entity.DoorbellRequest;
import cn.garlefen.nimlib.entity.JsonDataRequest;
import cn.garlefen.nimlib.entity.RemoveBindUserRequest;
import cn.garlefen.nimlib.entity.TokenRequest;
import cn.garlefen.nimlib.entity.TokenResponse;
import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.observer.event.OnlineStateEventManager;
import cn.garlefen.nimlib.utils.GsonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The doorbell cloud's requests: a JSON POST to the cloud's host + path, answered with
 * {"code": 200, "msg": ..., "data": ...}; the sign-in goes to the NIM service. Answers reach the
 * listener on the main thread. The host is the setting ddsmart.doorbell.cloud.
 */
public class HttpAction {

    /** The code gives no address of the doorbell cloud: a placeholder unless the setting names one. */
    private static final String DEFAULT_HOST = "https://doorbell-cloud.example/";
    /**
     * RequestBody.create with this type encodes the body text as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Eager singleton, so every request shares the one client below and its connection pool.
     */
    private static final HttpAction HTTP_ACTION = new HttpAction();

    /**
     * A connect or read that takes longer than 8 seconds fails through OkHttp's onFailure, so the
     * listener gets code -1.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .build();

    public static HttpAction getHttpAction() {
        return HTTP_ACTION;
    }

    /**
     * The property is read on every request, so a change takes effect from the next call. The
     * trailing slash is added when missing, so a host "cloud/api" plus "user/token" becomes
     * "cloud/api/user/token" and not "cloud/apiuser/token".
     */
    private static String host() {
        String host = System.getProperty("ddsmart.doorbell.cloud", DEFAULT_HOST);
        return host.endsWith("/") ? host : host + "/";
    }

    public void getToken(TokenRequest request, OnHttpRequestListener<TokenResponse> listener) {
        post("user/token", GsonUtil.toJson(request), TokenResponse.class, listener);
    }

    /** Signs in to the NIM service with the cloud's account and token. */
    public void login(LoginInfo loginInfo, final OnHttpRequestListener<LoginInfo> listener) {
        // The NIM result is forwarded without the main-looper Handler that post uses. A failure
        // code passes through as it is, and an exception becomes code -1 with its text.
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailed(int code) {
                listener.onFailure(code, "login failed: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                listener.onFailure(-1, String.valueOf(exception));
            }
        });
    }

    /** The user's doorbells; their online state is followed from then on. */
    public void getDoorbells(UserRequest request, final OnHttpRequestListener<List<Doorbell>> listener) {
        // The caller's listener is wrapped so the ids are subscribed before it sees the list.
        post("user/doorbells", GsonUtil.toJson(request), new TypeToken<List<Doorbell>>() {
        }.getType(), new OnHttpRequestListener<List<Doorbell>>() {
            @Override
            public void onSuccess(List<Doorbell> doorbells) {
                // An empty or null list skips the subscription but still reaches onSuccess. A null
                // list arrives when the reply's data is missing.
                if (doorbells != null && !doorbells.isEmpty()) {
                    List<String> ids = new ArrayList<>();
                    for (Doorbell doorbell : doorbells) {
                        ids.add(doorbell.getDeviceId());
                    }
                    OnlineStateEventManager.subscribe(ids);
                }
                listener.onSuccess(doorbells);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                listener.onFailure(code, errorMessage);
            }
        });
    }

    /** Binds the doorbell of this serial number (device id) to the user. */
    public void bindDoorbell(UserDoorbellRequest request, OnHttpRequestListener<Boolean> listener) {
        // The reply's data is read as a Boolean. A missing data field gives onSuccess(null), not
        // false.
        post("user/bind", GsonUtil.toJson(request), Boolean.class, listener);
    }

    public void getBindDoorbellUsers(DoorbellRequest request, OnHttpRequestListener<List<BindDoorbellUser>> listener) {
        post("device/users", GsonUtil.toJson(request), new TypeToken<List<BindDoorbellUser>>() {
        }.getType(), listener);
    }

    public void removeBindUser(RemoveBindUserRequest request, OnHttpRequestListener<Boolean> listener) {
        post("device/users/remove", GsonUtil.toJson(request), Boolean.class, listener);
    }

    public void getDeviceAuthCode(UserDoorbellRequest request, OnHttpRequestListener<DoorbellAuthCode> listener) {
        post("device/auth_code", GsonUtil.toJson(request), DoorbellAuthCode.class, listener);
    }

    public void addUserDeviceBind(AddBindUserRequest request, OnHttpRequestListener<Boolean> listener) {
        post("device/users/add", GsonUtil.toJson(request), Boolean.class, listener);
    }

    public void getDoorbellMsgRecords(DoorbellRecordRequest request, OnHttpRequestListener<DoorbellRecords> listener) {
        post("device/records", GsonUtil.toJson(request), DoorbellRecords.class, listener);
    }

    /** The request's JSON text is the body. */
    public void deleteDoorbellMsgRecords(JsonDataRequest request, OnHttpRequestListener<Boolean> listener) {
        // The stored text is sent as the body without further serializing, unlike the other
        // requests, which serialize the request object.
        post("device/records/delete", request.getJsonData(), Boolean.class, listener);
    }

    /**
     * OkHttp runs the callbacks on its own thread, so every result is posted to the main looper
     * before the listener sees it. Failures are reported in three ways: a transport error with -1,
     * a non-2xx status with its HTTP code and raw text, and a reply whose code is not 200 with
     * that code and its msg.
     */
    private <T> void post(String path, String body, final Type dataType, final OnHttpRequestListener<T> listener) {
        Request request = new Request.Builder()
                .url(host() + path)
                .post(RequestBody.create(JSON, body))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(listener, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once, and the text is needed both as the failure
                    // message and for parsing.
                    String text = response.body() == null ? "" : response.body().string();
                    // The HTTP status is checked before the envelope, so for example a 500 reaches
                    // onFailure(500, raw body) even when that body is JSON.
                    if (!response.isSuccessful()) {
                        deliverFailure(listener, response.code(), text);
                        return;
                    }
                    // A body that is not a JSON object throws here, and the catch below turns it
                    // into a failure with code -1.
                    JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
                    // A reply without "code" counts as -1 and so as a failure. For example,
                    // {"code":403,"msg":"denied"} gives onFailure(403, "denied").
                    int code = reply.has("code") ? reply.get("code").getAsInt() : -1;
                    // A missing or JSON-null msg becomes an empty string, never null.
                    String msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "";
                    if (code != 200) {
                        deliverFailure(listener, code, msg);
                        return;
                    }
                    JsonElement data = reply.get("data");
                    // Data is serialized back to text and parsed again with the caller's type,
                    // which also covers generic types such as List<Doorbell>. For example,
                    // {"code":200,"data":true} read with Boolean.class gives true, and a missing
                    // data field gives null.
                    final T result = data == null || data.isJsonNull() ? null : GsonUtil.<T>fromJson(data.toString(), dataType);
                    // The listener runs later on the main thread, so an exception it throws is not
                    // caught by the catch below.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (Exception e) {
                    // Parse and conversion errors, such as data of the wrong shape for dataType,
                    // end up here as code -1 with the exception's message.
                    deliverFailure(listener, -1, String.valueOf(e.getMessage()));
                } finally {
                    // Runs on the early returns as well, so the response and its connection are
                    // released on every path.
                    response.close();
                }
            }
        });
    }

    /**
     * The code and message are final because the Runnable captures them to run later on the main
     * thread.
     */
    private static void deliverFailure(final OnHttpRequestListener<?> listener, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, msg);
            }
        });
    }
}
