/*
 * Sends the app's server calls through one Retrofit DHService and delivers results to
 * DHSubscriberListener callbacks on the Android main thread. Most public methods first point the
 * shared service at one of three base URLs with cutoverService, then build a DHProgressSubscriber,
 * take an Observable from the service and pass both to toSubscribe. An OkHttp interceptor rewrites
 * every outgoing request in addPublicParameter, appending version, address, platform, package,
 * language and session query parameters read from shared preferences. initContext must run, as
 * DHRegistrant.init does, before any request goes out, since the interceptor reads the stored
 * Context.
 */
package com.callavex.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.cydara.http.HttpMethods;
import com.cydara.utils.HttpUtils;
import com.cydara.utils.MD5;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DHSender {

    /**
     * Connect, read and write limits, in seconds as passed with TimeUnit.SECONDS below.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;
    private static final int DEFAULT_READ_TIMEOUT = 60;
    private static final int DEFAULT_WRITE_TIMEOUT = 60;

    private Context context;

    /**
     * Each host can be overridden by a JVM system property; the second argument is used when the
     * property is unset. Most calls use the API host, uploads and downloads the file host, and
     * push binding the push host.
     */
    private static final String DOORBELL_HTTP_URL = System.getProperty("ddsmart.doorbell.api", "http://api.vendor.example");
    private static final String DOORBELL_HTTP_FILE_URL = System.getProperty("ddsmart.doorbell.file", "http://res.vendor.example");
    private static final String DOORBELL_PUSH_URL = System.getProperty("ddsmart.doorbell.push", "http://push.vendor.example");
    /**
     * Base URL the current service was built for. It starts empty, so the first cutoverService
     * call rebuilds the service even though the initial Retrofit already uses DOORBELL_HTTP_URL;
     * after that, calls with the same URL skip the rebuild.
     */
    private String nowHttpUrl = "";

    /**
     * Every request made through the client passes through here and is replaced by the copy that
     * addPublicParameter builds.
     */
    private Interceptor httpInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(addPublicParameter(chain.request()));
        }
    };

    /**
     * Field initializers run top to bottom, so httpInterceptor already exists when it is added
     * here, and this builder, the Retrofit builder, retrofit and service are then created in that
     * order. retryOnConnectionFailure(false) makes OkHttp report a failed connection instead of
     * retrying it, so such failures reach onError.
     */
    private OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(httpInterceptor)
            .retryOnConnectionFailure(false);

    /**
     * Kept as a field because cutoverService changes only its base URL and rebuilds from it,
     * reusing the Gson converter, the RxJava2 call adapter and the client set here.
     */
    private Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(new Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpBuilder.build())
            .baseUrl(DOORBELL_HTTP_URL);

    private Retrofit retrofit = retrofitBuilder.build();

    /**
     * Replaced by cutoverService whenever the base URL changes; each request method reads it right
     * after the switch.
     */
    private DHService service = retrofit.create(DHService.class);


    /**
     * Every password argument below passes through md5.getMD5ofStr before it is handed to the
     * service.
     */
    private MD5 md5 = new MD5();
    /**
     * Returns the single instance held by DHSenderHolder, created the first time this method runs.
     */
    public static DHSender getInstance() {
        return DHSender.DHSenderHolder.INSTANCE;
    }

    private static class DHSenderHolder {
        private static final DHSender INSTANCE = new DHSender();
    }

    /**
     * 初始化 上下文
     * @param context
     */
    public void initContext(Context context) {
        // Stored for addPublicParameter, which reads preferences and the package name through it;
        // HttpMethods is given the same Context.
        this.context = context;
        HttpMethods.getInstance().initContext(context);
    }

    /**
     * 添加公共参数 统一处理
     * @param request
     * @return
     */
    private Request addPublicParameter(Request request) {
        HttpUrl.Builder htbuilder = request.url().newBuilder()
                .addEncodedQueryParameter("fappversion", DHSharedPrefreUtils.getInstance().getStringData(context, DHRegistrant.HTTP_FAPPVERSION))
                .addEncodedQueryParameter("fipaddr", DHSharedPrefreUtils.getInstance().getStringData(context, DHRegistrant.HTTP_FIPADDR))
                .addEncodedQueryParameter("fplatform", "1")
                .addEncodedQueryParameter("fpkname", context.getPackageName())
                .addEncodedQueryParameter("fapplan", HttpUtils.getLanguage(context));

        // When the stored login flag is true the saved session id is sent, otherwise the fixed
        // value 000000. For example, after saveHttpIsToLogin(true, "abc") every later request
        // carries sessionid=abc until the flag is saved as false.
        if (DHSharedPrefreUtils.getInstance().getBooleanData(context, DHRegistrant.HTTP_IS_TO_LOGIN)) {
            htbuilder.addEncodedQueryParameter("sessionid",
                    DHSharedPrefreUtils.getInstance().getStringData(context, DHRegistrant.HTTP_SESSIONID));
        }else {
            htbuilder.addEncodedQueryParameter("sessionid", "000000");
        }
        // Method and body are carried over unchanged, so the copy differs from the original only
        // in its query string and the added Connection: close header.
        Request.Builder rbuilder = request.newBuilder()
                .method(request.method(),request.body())
                .addHeader("Connection", "close")
                .url(htbuilder.build());
        return rbuilder.build();
    }

    /**
     * 切换Service
     * @param httpUrl
     */
    private void cutoverService(String httpUrl) {

        if (nowHttpUrl.equals(httpUrl)) {
            return;
        }
        // Each Observable a caller takes from service right after this switch keeps the base URL
        // of the Retrofit that created it, so a later switch does not move a request already
        // built.
        nowHttpUrl = "" + httpUrl;
        retrofitBuilder.baseUrl(httpUrl);
        retrofit = retrofitBuilder.build();
        service = retrofit.create(DHService.class);

    }

    /**
     * 执行请求
     * @param observable
     * @param subscriber
     * @param <T>
     */
    private <T> void toSubscribe(Observable<T> observable, DHProgressSubscriber<T> subscriber) {

        // doOnSubscribe sits upstream of subscribeOn, so onSubscriberStart runs on an io thread;
        // it only posts message 1 to the subscriber's handler, if one exists, so any UI work
        // happens on that handler's thread.
        observable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                subscriber.onSubscriberStart();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 获取用户登录
     * @param s
     * @param s1
     * @param subscriberListener
     * @param showLoading
     * @param aiFuncType
     */
    public void login(String s, String s1, String aiFuncType, DHSubscriberListener<JsonObject> subscriberListener, boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.login(s, md5.getMD5ofStr(s1), aiFuncType);
        toSubscribe(observable, subscriber);
    }

    /**
     * 手机获取验证码
     * @param aPhoneNo
     * @param aCodeType
     * @param aiFuncType
     * @param subscriberListener
     * @param showLoading
     */
    public void getPhoneSmsCode(String aPhoneNo, String aCodeType, String aiFuncType, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.getPhoneSmsCode(aPhoneNo, aCodeType, aiFuncType);
        toSubscribe(observable, subscriber);
    }

    /**
     * 核对验证码
     * @param aPhoneNo
     * @param aCode
     * @param aiFuncType
     * @param subscriberListener
     * @param showLoading
     */
    public void checkPhoneSmsCode(String aPhoneNo, String aCode, String aiFuncType, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.checkPhoneSmsCode(aPhoneNo, aCode, aiFuncType);
        toSubscribe(observable, subscriber);
    }

    /**
     * 手机号快速注册
     * @param aPhoneNo
     * @param aCode
     * @param aPassword
     * @param aiFuncType
     * @param subscriberListener
     * @param showLoading
     */
    public void phoneRigster(String aPhoneNo, String aCode, String aPassword, String aiFuncType, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.phoneRigster(aPhoneNo, aCode, md5.getMD5ofStr(aPassword), aiFuncType);
        toSubscribe(observable, subscriber);
    }

    /**
     * 手机验证后修改密码
     * @param aPhoneNo
     * @param aCode
     * @param aPassword
     * @param aiFuncType
     * @param subscriberListener
     * @param showLoading
     */
    public void pwdReset(String aPhoneNo, String aCode, String aPassword, String aiFuncType, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.pwdReset(aPhoneNo, aCode, md5.getMD5ofStr(aPassword), aiFuncType);
        toSubscribe(observable, subscriber);
    }

    /**
     * 登录后修改密码
     * @param oldPassword
     * @param newPassword
     * @param subscriberListener
     * @param showLoading
     */
    public void pwdModify(String oldPassword, String newPassword, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.pwdModify(md5.getMD5ofStr(oldPassword), md5.getMD5ofStr(newPassword));
        toSubscribe(observable, subscriber);
    }

    /**
     * 登出
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void logout(String deviceToken, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.logout(deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * Sends one field name and its new value per call; changing several fields takes one call
     * each.
     */
    public void updateUserInfo(String param, String value, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.updateUserInfo(param, value);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取用户信息
     * @param subscriberListener
     * @param showLoading
     */
    public void queryUserInfo(DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.queryUserInfo();
        toSubscribe(observable, subscriber);
    }

    /**
     * 上传用户头像
     * @param aToken
     * @param filePath
     * @param subscriberListener
     * @param showLoading
     */
    public void uploadUserHead(String aToken, String filePath, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("DHSender", "file not exists");
            return;
        }
        cutoverService(DOORBELL_HTTP_FILE_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part aImage = MultipartBody.Part.createFormData("aImage", "file.jpg", requestFile);
        Observable<JsonObject> observable = service.uploadUserHead(aToken,aImage);
        toSubscribe(observable, subscriber);
    }

    /**
     *  上传用户头像 监听进度
     * @param aToken
     * @param aImage
     * @param subscriberListener
     * @param showLoading
     */
    public void uploadPictureByProgress(String aToken, MultipartBody.Part aImage, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_FILE_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.uploadUserHead(aToken,aImage);
        toSubscribe(observable, subscriber);
    }

    /**
     * 解绑设备
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void unbindDevice(String deviceToken, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.unbindDevice(deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备的歌曲列表
     * @param aDeviceToken
     * @param aOpenid
     * @param aPageNumber
     * @param aMusicType
     * @param subscriberListener
     * @param showLoading
     */
    public void getDeviceSongList(String aDeviceToken, String aOpenid, String aPageNumber, String aMusicType, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getDeviceSongList(aDeviceToken, aOpenid, aPageNumber, aMusicType);
        toSubscribe(observable, subscriber);
    }

    /**
     * 设备列表
     * @param aPageNumber
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void getMyDeviceList(String aPageNumber, String deviceToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getMyDeviceList(aPageNumber, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取设备详情
     * @param aDeviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void getDeviceInfo(String aDeviceToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getDeviceInfo(aDeviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 创建群
     * @param aGroupName
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void createGroup(String aGroupName, String deviceToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.createGroup(aGroupName, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 修改群名称
     * @param aGroupId
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void updateGroupInfo(String aGroupId, String deviceToken, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.updateGroupInfo(aGroupId, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 向群添加用户
     * @param aOpenIdList
     * @param aGroupId
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void addGroupMember(String aOpenIdList, String aGroupId, String deviceToken, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.addGroupMember(aOpenIdList, aGroupId, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 从群删除用户
     * @param aGroupId
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void deleteGroupMember(String aGroupId, String deviceToken, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.deleteGroupMember(aGroupId, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 查询群列表
     * @param aPageNumber
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void getMyGroupList(String aPageNumber, String deviceToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getMyGroupList(aPageNumber, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 群详情
     * @param aGroupId
     * @param subscriberListener
     * @param showLoading
     */
    public void getGroupInfo(String aGroupId, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getGroupInfo(aGroupId);
        toSubscribe(observable, subscriber);
    }

    /**
     * 允许其他人邀请你进群
     * @param aValue
     * @param subscriberListener
     * @param showLoading
     */
    public void joinGroup(String aValue, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.joinGroup(aValue);
        toSubscribe(observable, subscriber);
    }


    /**
     * 提交反馈
     * @param aContext
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void saveUserFeedback(String aContext, String deviceToken, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.saveUserFeedback(aContext, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取最新app版本信息
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void getAppUpgradeAddress(String deviceToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getAppUpgradeAddress("1", deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 修改设备昵称
     * @param aDeviceToken
     * @param aDeviceName
     * @param aNick
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void updateDeviceInfo(String aDeviceToken, String aDeviceName, String aNick, String deviceToken, String aHeadImgId, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.updateDeviceInfo(aDeviceToken, aDeviceName, aNick, deviceToken, aHeadImgId);
        toSubscribe(observable, subscriber);
    }


    /**
     * 上传手机推送ID
     * @param aPushToken
     * @param subscriberListener
     * @param showLoading
     */
    public void uploadUserPhoneToken(String aPushToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.uploadUserPhoneToken(aPushToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 语音文件上传
     * @param aToken
     * @param filePath
     * @param subscriberListener
     * @param showLoading
     */
    public void uploadAudioFile(String aToken, String filePath, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("DHSender", "file not exists");
            return;
        }
        cutoverService(DOORBELL_HTTP_FILE_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part aVoice = MultipartBody.Part.createFormData("aVoice", "androidAudio.amr", requestFile);
        Observable<JsonObject> observable = service.uploadVoiceFile(aToken,aVoice);
        toSubscribe(observable, subscriber);
    }

    /**
     * 语音文件下载
     * @param desfname
     * @param subscriberListener
     * @param showLoading
     */
    public void downloadAudioFile(String desfname, DHSubscriberListener<ResponseBody> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_FILE_URL);
        DHProgressSubscriber<ResponseBody> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<ResponseBody> observable = service.downloadVoiceFile(desfname);
        toSubscribe(observable, subscriber);
    }

    /**
     * 下载新版本
     * @param fname
     * @param subscriberListener
     * @param showLoading
     */
    public void downAppUpdateFile(String fname, DHSubscriberListener<ResponseBody> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_FILE_URL);
        DHProgressSubscriber<ResponseBody> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<ResponseBody> observable = service.downAppUpdateFile(fname);
        toSubscribe(observable, subscriber);
    }

    /**
     * pugongying 检查更新
     * @param sversion
     * @param sRemark
     * @param deviceToken
     * @param subscriberListener
     * @param showLoading
     */
    public void getPuGongYingUpdateInfo(String sversion, String sRemark, String deviceToken, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getPuGongYingUpdateInfo(sversion, sRemark, deviceToken);
        toSubscribe(observable, subscriber);
    }

    /**
     * 绑定推送
     * @param userId
     * @param channelId
     * @param deviceToken
     * @param channel
     * @param brand
     * @param aPuGongYingAppId
     * @param deviceId
     * @param subscriberListener
     * @param showLoading
     */
    public void bindingPushToken(String userId, String channelId, String deviceToken, String channel, String brand, String aPuGongYingAppId, String deviceId, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_PUSH_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.bindingPushToken(userId, channelId, deviceToken, channel, brand, aPuGongYingAppId, deviceId);
        toSubscribe(observable, subscriber);
    }

    /**
     * 取消推送绑定
     * @param aId
     * @param subscriberListener
     * @param showLoading
     */
    public void unbindALiPush(String aId, DHSubscriberListener<DHBaseResult> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_PUSH_URL);
        DHProgressSubscriber<DHBaseResult> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<DHBaseResult> observable = service.unbindALiPush(aId);
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取当前门铃留言等待时间
     * @param subscriberListener
     * @param showLoading
     */
    public void getDoorbellLeaveMessageWaitTime(DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getDoorbellLeaveMessageWaitTime();
        toSubscribe(observable, subscriber);
    }

    /**
     * 系统消息列表
     * @param subscriberListener
     * @param showLoading
     */
    public void getSystemMessagesList(DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getSystemMessagesList();
        toSubscribe(observable, subscriber);
    }

    /**
     * Fetches one system message by aId from the API host.
     */
    public void getSysteMsessageInfo(String aId, DHSubscriberListener<JsonObject> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_URL);
        DHProgressSubscriber<JsonObject> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<JsonObject> observable = service.getSysteMsessageInfo(aId);
        toSubscribe(observable, subscriber);
    }

    /**
     * General download from the file host, with the same flow as downloadAudioFile but through
     * service.downFile.
     */
    public void downFile(String desfname, DHSubscriberListener<ResponseBody> subscriberListener,boolean showLoading) {
        cutoverService(DOORBELL_HTTP_FILE_URL);
        DHProgressSubscriber<ResponseBody> subscriber = new DHProgressSubscriber<>(subscriberListener, showLoading);
        Observable<ResponseBody> observable = service.downFile(desfname);
        toSubscribe(observable, subscriber);
    }

}
