/*
 * Retrofit interface for the doorbell cloud's account, device, group, message, app-update, file
 * and push calls. Each method returns an RxJava Observable that performs the HTTP call when
 * subscribed. Paths are relative to the base URL the Retrofit instance is built with. Most calls
 * are POSTs whose arguments are URL query parameters, not a body. File uploads are multipart and
 * downloads are streamed.
 */
package com.callavex.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * The doorbell cloud's endpoints (account, devices, groups, files, push) that DHSender calls.
 */
public interface DHService {

    /**
     * Credentials go in the query string of the POST, not in a body. The reply is kept as a raw
     * JsonObject for the caller to pick apart.
     */
    @POST("user/login")
    Observable<JsonObject> login(@Query("aAccount") String account, @Query("aPassword") String password,
                                 @Query("aiFuncType") String aiFuncType);

    /**
     * DHBaseResult declares no fields, so calls typed with it tell the caller only whether the
     * request succeeded.
     */
    @POST("user/getPhoneSmsCode")
    Observable<DHBaseResult> getPhoneSmsCode(@Query("aPhoneNo") String aPhoneNo, @Query("aCodeType") String aCodeType,
                                             @Query("aiFuncType") String aiFuncType);

    @POST("user/checkPhoneSmsCode")
    Observable<DHBaseResult> checkPhoneSmsCode(@Query("aPhoneNo") String aPhoneNo, @Query("aCode") String aCode,
                                               @Query("aiFuncType") String aiFuncType);

    /**
     * The method name is used as it stands. The query keys, not the method name, are what the
     * cloud receives.
     */
    @POST("user/phoneRegister")
    Observable<JsonObject> phoneRigster(@Query("aPhoneNo") String aPhoneNo, @Query("aCode") String aCode,
                                        @Query("aPassword") String aPassword, @Query("aiFuncType") String aiFuncType);

    @POST("user/pwdReset")
    Observable<DHBaseResult> pwdReset(@Query("aPhoneNo") String aPhoneNo, @Query("aCode") String aCode,
                                      @Query("aPassword") String aPassword, @Query("aiFuncType") String aiFuncType);

    /**
     * Unlike the reset call, this takes only the old and new password and no phone number or code.
     */
    @POST("user/pwdModify")
    Observable<DHBaseResult> pwdModify(@Query("aOldPassword") String oldPassword, @Query("aNewPassword") String newPassword);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null deviceToken sends the
     * logout with no deviceToken key at all.
     */
    @POST("user/logout")
    Observable<DHBaseResult> logout(@Query("deviceToken") String deviceToken);

    /**
     * One generic key/value pair per call, so changing two user fields takes two requests.
     */
    @POST("user/updateUserInfo")
    Observable<DHBaseResult> updateUserInfo(@Query("aParam") String param, @Query("aValue") String value);

    @POST("user/queryUserInfo")
    Observable<JsonObject> queryUserInfo();

    @Multipart
    @POST("file/uploadUserHead")
    Observable<JsonObject> uploadUserHead(@Query("aToken") String aToken, @Part MultipartBody.Part aImage);

    @POST("user/uploadUserPhoneToken")
    Observable<JsonObject> uploadUserPhoneToken(@Query("aPushToken") String aPushToken);

    /**
     * Only deviceToken identifies what is unbound.
     */
    @POST("device/unbindDevice")
    Observable<DHBaseResult> unbindDevice(@Query("deviceToken") String deviceToken);

    /**
     * The page number and music type are sent as strings, exactly as the caller formats them.
     */
    @POST("device/getDeviceSongList")
    Observable<JsonObject> getDeviceSongList(@Query("aDeviceToken") String aDeviceToken, @Query("aOpenid") String aOpenid,
                                             @Query("aPageNumber") String aPageNumber, @Query("aMusicType") String aMusicType);

    /**
     * Paged list: the page number is a string query value.
     */
    @POST("device/getMyDeviceList")
    Observable<JsonObject> getMyDeviceList(@Query("aPageNumber") String aPageNumber, @Query("deviceToken") String deviceToken);

    @POST("device/getDeviceInfo")
    Observable<JsonObject> getDeviceInfo(@Query("aDeviceToken") String aDeviceToken);

    /**
     * aDeviceToken and deviceToken are two distinct query keys that are both sent. Swapping the
     * arguments changes which key carries which value.
     */
    @POST("device/updateDeviceInfo")
    Observable<DHBaseResult> updateDeviceInfo(@Query("aDeviceToken") String aDeviceToken, @Query("aDeviceName") String aDeviceName,
                                              @Query("aNick") String aNick, @Query("deviceToken") String deviceToken,
                                              @Query("aHeadImgId") String aHeadImgId);

    @POST("device/getDoorbellLeaveMessageWaitTime")
    Observable<JsonObject> getDoorbellLeaveMessageWaitTime();

    /**
     * The JsonObject reply is left to the caller to read.
     */
    @POST("group/createGroup")
    Observable<JsonObject> createGroup(@Query("aGroupName") String aGroupName, @Query("deviceToken") String deviceToken);

    @POST("group/updateGroupInfo")
    Observable<DHBaseResult> updateGroupInfo(@Query("aGroupId") String aGroupId, @Query("deviceToken") String deviceToken);

    /**
     * The member list travels as one string in aOpenIdList, so the caller formats the list itself.
     */
    @POST("group/addGroupMember")
    Observable<DHBaseResult> addGroupMember(@Query("aOpenIdList") String aOpenIdList, @Query("aGroupId") String aGroupId,
                                            @Query("deviceToken") String deviceToken);

    @POST("group/deleteGroupMember")
    Observable<DHBaseResult> deleteGroupMember(@Query("aGroupId") String aGroupId, @Query("deviceToken") String deviceToken);

    @POST("group/getMyGroupList")
    Observable<JsonObject> getMyGroupList(@Query("aPageNumber") String aPageNumber, @Query("deviceToken") String deviceToken);

    @POST("group/getGroupInfo")
    Observable<JsonObject> getGroupInfo(@Query("aGroupId") String aGroupId);

    @POST("group/joinGroup")
    Observable<DHBaseResult> joinGroup(@Query("aValue") String aValue);

    @POST("feedback/saveUserFeedback")
    Observable<DHBaseResult> saveUserFeedback(@Query("aContext") String aContext, @Query("deviceToken") String deviceToken);

    @POST("app/getAppUpgradeAddress")
    Observable<JsonObject> getAppUpgradeAddress(@Query("aPlatform") String aPlatform, @Query("deviceToken") String deviceToken);

    /**
     * Version and remark are sent alongside deviceToken as plain query strings.
     */
    @POST("app/getPuGongYingUpdateInfo")
    Observable<JsonObject> getPuGongYingUpdateInfo(@Query("sversion") String sversion, @Query("sRemark") String sRemark,
                                                   @Query("deviceToken") String deviceToken);

    @POST("message/getSystemMessagesList")
    Observable<JsonObject> getSystemMessagesList();

    /**
     * The path is spelled as the cloud expects it, so it must not be corrected on its own.
     */
    @POST("message/getSysteMsessageInfo")
    Observable<JsonObject> getSysteMsessageInfo(@Query("aId") String aId);

    /**
     * Same multipart shape as the head upload, with the audio as the single part.
     */
    @Multipart
    @POST("file/uploadVoiceFile")
    Observable<JsonObject> uploadVoiceFile(@Query("aToken") String aToken, @Part MultipartBody.Part aVoice);

    @Streaming
    @GET("file/downloadVoiceFile")
    Observable<ResponseBody> downloadVoiceFile(@Query("desfname") String desfname);

    /**
     * A GET, unlike nearly every other call here, and streamed, so a large update file is not held
     * in memory.
     */
    @Streaming
    @GET("file/downAppUpdateFile")
    Observable<ResponseBody> downAppUpdateFile(@Query("fname") String fname);

    @Streaming
    @GET("file/downFile")
    Observable<ResponseBody> downFile(@Query("desfname") String desfname);

    /**
     * All seven values are query parameters. Any left null are omitted from the URL by Retrofit.
     */
    @POST("push/bindingPushToken")
    Observable<DHBaseResult> bindingPushToken(@Query("userId") String userId, @Query("channelId") String channelId,
                                              @Query("deviceToken") String deviceToken, @Query("channel") String channel,
                                              @Query("brand") String brand, @Query("aPuGongYingAppId") String aPuGongYingAppId,
                                              @Query("deviceId") String deviceId);

    /**
     * Takes a single id. No deviceToken is sent with it.
     */
    @POST("push/unbindALiPush")
    Observable<DHBaseResult> unbindALiPush(@Query("aId") String aId);
}
