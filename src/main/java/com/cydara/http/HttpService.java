/*
 * Declares the client's server endpoints as a Retrofit interface: Retrofit builds an
 * implementation in which each method sends an HTTP POST to the relative path in its annotation,
 * resolved against the base URL the Retrofit instance was built with. Arguments travel as URL
 * query parameters rather than in a request body; the one exception is the multipart image upload,
 * which also has a body. Each method returns an RxJava Observable that emits the decoded result
 * type. Plain HttpResult serves calls without a dedicated type, and the vas endpoints wrap their
 * payload in VasBaseResult. Four paths are each shared by two methods that differ only in the
 * parameters they send.
 */
package com.cydara.http;

import com.cydara.entity.AccountInfoResult;
import com.cydara.entity.AppUpdateResult;
import com.cydara.entity.CheckPhoneVKeyResult;
import com.cydara.entity.DeviceBindMasterResult;
import com.cydara.entity.DeviceVersionUpdateInfoResult;
import com.cydara.entity.FeedbackInfoResult;
import com.cydara.entity.GetAccountByPhoneNoResult;
import com.cydara.entity.GetCountryCodeListResult;
import com.cydara.entity.GetDevicePwdResult;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.entity.GetStartInfoResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.LoadDeviceResult;
import com.cydara.entity.LockDeviceBindMasterResult;
import com.cydara.entity.LoginResult;
import com.cydara.entity.MallUrlResult;
import com.cydara.entity.ModifyLoginPasswordResult;
import com.cydara.entity.ModifyVisitorPermissionResult;
import com.cydara.entity.OptionDeviceResult;
import com.cydara.entity.SystemMessageResult;
import com.cydara.entity.ThirdPartyLoginResult;
import com.cydara.entity.UploadPictureResult;
import com.cydara.entity.VasBaseResult;
import com.cydara.entity.VasCloudAlarmResult;
import com.cydara.entity.VasDevicePermissionListResult;
import com.cydara.entity.VasPermissionResult;
import com.cydara.entity.VasPlayBackListResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 服务器接口汇总
 */

public interface HttpService {

    /**
     * 获取系统消息
     *
     * @param storeID
     * @param option
     * @param pageSize
     * @return
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessage(@Query("StoreID") String storeID,
                                                     @Query("Option") String option,
                                                     @Query("PageSize") String pageSize);

    /**
     * 根据消息id获取消息列表
     *
     * @param storeID
     * @param index
     * @param option
     * @param pageSize
     * @return
     */
    @POST("business/seller/recommendinfo.ashx")
    Observable<SystemMessageResult> getSystemMessageByMsgId(@Query("StoreID") String storeID,
                                                            @Query("Index") String index,
                                                            @Query("Option") String option,
                                                            @Query("PageSize") String pageSize);

    /**
     * 商城url
     *
     * @param storeID
     * @return
     */
    @POST("AppInfo/getstorelinks.ashx")
    Observable<MallUrlResult> getMallUrl(@Query("StoreID") String storeID);

    /**
     * 退出应用（通知服务器更改登录状态）
     *
     * @return
     */
    @POST("Users/Logout.ashx")
    Observable<HttpResult> exit_application();

    /**
     * 初始化密码
     *
     * @return
     */
    @POST("Users/InitPassword.ashx")
    Observable<HttpResult> initPassword(@Query("Password") String password);

    /**
     * 查询应用更新信息
     *
     * @return
     */
    @POST("api/app/checkupgrade.ashx")
    Observable<AppUpdateResult> appUpdate();

    /**
     * 获取开机logo信息
     *
     * @param SellerID
     * @return
     */
    @POST("AppInfo/getappstartinfo.ashx")
    Observable<GetStartInfoResult> getLogoStartInfo(@Query("SellerID") String SellerID);

    /**
     * 设置StoreID,过用户信息
     *
     * @return
     */
    @POST("AppInfo/SetStoreID.ashx")
    Observable<HttpResult> setStoreId(@Query("StoreID") String storeID);

    /**
     * 获取国家代码列表
     *
     * @return
     */
    @POST("Users/GetCountryCodeList.ashx")
    Observable<GetCountryCodeListResult> getCountryCodeList();

    /**
     * 登录验证
     *
     * @param version     版本号
     * @param versionFlag 是否新版本
     * @param user        用户名
     * @param uuid        唯一标识
     * @return 结果
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("AppVersion") String version, @Query("AppOS") String systemVersion,
                                  @Query("AppName") String model, @Query("Language") String lang,
                                  @Query("User") String user, @Query("Pwd") String pwd,
                                  @Query("VersionFlag") String versionFlag, @Query("DomainList") String uuid);

    /**
     * 登录验证
     *
     * @param user
     * @param pwd
     * @param versionFlag
     * @param flag
     * @return
     */
    @POST("Users/LoginCheck.ashx")
    Observable<LoginResult> login(@Query("User") String user, @Query("Pwd") String pwd,
                                  @Query("VersionFlag") String versionFlag,
                                  @Query("SessionID2") String flag);

    /**
     * 向用户手机发送验证码
     *
     * @param countryCode  国家代码
     * @param phoneNo      手机号码
     * @return 结果
     */
    @POST("Users/PhoneCheckCode.ashx")
    Observable<HttpResult> getPhoneCode(@Query("CountryCode") String countryCode, @Query("PhoneNO") String phoneNo);

    /**
     * 向用户邮箱发送验证码
     *
     * @param email 邮箱
     * @return 结果
     */
    @POST("Password/GetAccountByEmail.ashx")
    Observable<HttpResult> sendEmail(@Query("Email") String email);

    /**
     * 验证手机和短信验证码的有效性
     *
     * @param countryCode  国家代码
     * @param phoneNo      手机号码
     * @param verifyCode   验证码
     * @return 结果
     */
    @POST("Users/PhoneVerifyCodeCheck.ashx")
    Observable<HttpResult> verifyPhoneCode(@Query("CountryCode") String countryCode, @Query("PhoneNO") String phoneNo,
                                           @Query("VerifyCode") String verifyCode);

    /**
     * 提交注册信息
     *
     * @param versionFlag
     * @param email
     * @param countryCode
     * @param phoneNo
     * @param pwd
     * @param rePwd
     * @param verifyCode
     * @param ignoreSafeWarning
     * @return
     */
    @POST("Users/RegisterCheck.ashx")
    Observable<HttpResult> register(@Query("VersionFlag") String versionFlag, @Query("Email") String email,
                                    @Query("CountryCode") String countryCode, @Query("PhoneNO") String phoneNo,
                                    @Query("Pwd") String pwd, @Query("RePwd") String rePwd,
                                    @Query("VerifyCode") String verifyCode, @Query("IgnoreSafeWarning") String ignoreSafeWarning);

    /**
     * 重置登录密码
     *
     * @param vKey     校验码
     * @param id       用户id
     * @param pwd      新密码
     * @param confirm  确认密码
     * @return 结果
     */
    @POST("Password/ResetPWD.ashx")
    Observable<HttpResult> resetPwd(@Query("ID") String id, @Query("VKey") String vKey,
                                    @Query("NewPwd") String pwd, @Query("ReNewPwd") String confirm);

    /**
     * Old, new and repeated new password go out as three separate query values, and nothing in
     * this declaration compares the two new ones. As with every method here, the request is only
     * sent once the returned Observable is subscribed.
     */
    @POST("Users/ModifyPwd.ashx")
    Observable<ModifyLoginPasswordResult> modifyLoginPassword(@Query("OldPwd") String oldPsw,
                                                              @Query("Pwd") String newPsw,
                                                              @Query("RePwd") String confirmPsw);

    /**
     * Shares UpdateSafeSet.ashx with setAccountInfo below, so the Opion value is what separates
     * the two calls on the server side. The key name is sent exactly as written. Unlike
     * setAccountInfo, the reply is decoded as AccountInfoResult rather than HttpResult.
     */
    @POST("Users/UpdateSafeSet.ashx")
    Observable<AccountInfoResult> getAccountInfo(@Query("Opion") String option);

    @POST("Users/UpdateSafeSet.ashx")
    Observable<HttpResult> setAccountInfo(@Query("Opion") String option, @Query("Email") String email,
                                          @Query("CountryCode") String countryCode, @Query("PhoneNO") String phoneNo,
                                          @Query("UserPwd") String pwd, @Query("BindFlag") String bindFlag,
                                          @Query("PhoneCheckCode") String verifyCode);

    /**
     * Country code and number are separate query keys, the same CountryCode/PhoneNO pair used by
     * registration and phone-code calls above.
     */
    @POST("Password/GetAccountByPhoneNO.ashx")
    Observable<GetAccountByPhoneNoResult> getAccountByPhoneNO(@Query("CountryCode") String countryCode,
                                                              @Query("PhoneNO") String phoneNo);

    /**
     * Sends the ID and VKey pair under the same query names resetPwd uses. It adds the phone
     * number and PhoneVerifyCode, and the Java parameter userId maps to the key ID.
     */
    @POST("Password/CheckPhoneVKey.ashx")
    Observable<CheckPhoneVKeyResult> getCheckPhoneVKey(@Query("ID") String userId, @Query("VKey") String vKey,
                                                       @Query("CountryCode") String countryCode,
                                                       @Query("PhoneNO") String phoneNo, @Query("PhoneVerifyCode") String phoneVerifyCode);

    /**
     * Queries by a single Account value in the Account/Bind path group, unlike loadDeviceInfo,
     * which sends a free-form map to the Relationship group.
     */
    @POST("Account/Bind/SearchBindDev.ashx")
    Observable<HttpResult> getDeviceList(@Query("Account") String account);

    /**
     * 获取报警消息
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmMessage(@Query("PageSize") String pageSize, @Query("Option") String option);

    /**
     * 从指定消息索引开始获取报警记录
     */
    @POST("Alarm/AlarmRecordEx.ashx")
    Observable<HttpResult> getAlarmRecordList(@Query("MsgIndex") String msgIndex, @Query("PageSize") String pageSize,
                                              @Query("Option") String option);

    /**
     * Each map entry becomes one query parameter, its value turned into text by Retrofit's string
     * conversion. Retrofit rejects a null map key or value with IllegalArgumentException, so
     * absent entries must be left out of the map rather than mapped to null.
     */
    @POST("Relationship/LoadDeviceInfo.ashx")
    Observable<LoadDeviceResult> loadDeviceInfo(@QueryMap Map<String, Object> map);

    @POST("res/pic/upload")
    @Multipart
    Observable<UploadPictureResult> uploadImage(@Query("ftag") String ftag, @Part MultipartBody.Part file);

    /**
     * Account plus DevID pick the device, and NickName carries the new label. A null NickName is
     * dropped from the URL entirely.
     */
    @POST("Account/Bind/ModifyNickname.ashx")
    Observable<HttpResult> modifyNikeName(@Query("Account") String account,
                                          @Query("DevID") String devId,
                                          @Query("NickName") String nickName);

    /**
     * All versions travel in one VersionList string, so the caller must serialise them into
     * whatever format the server parses before calling.
     */
    @POST("api/Device/GetUpgInfo.ashx")
    Observable<DeviceVersionUpdateInfoResult> getDeviceVersionUpdateInfo(@Query("VersionList") String versionList);

    /**
     * Map-based like loadDeviceInfo, with the same null rules; add, delete and modify all answer
     * with OptionDeviceResult.
     */
    @POST("Relationship/AddDevice.ashx")
    Observable<OptionDeviceResult> addDevice(@QueryMap Map<String, Object> map);

    /**
     * Same map rules as addDevice; the keys the map needs are chosen by the caller, not declared
     * here.
     */
    @POST("Relationship/DeleteDevice.ashx")
    Observable<OptionDeviceResult> deleteDevice(@QueryMap Map<String, Object> map);

    /**
     * Same map rules and reply type as addDevice and deleteDevice.
     */
    @POST("Relationship/ModifyDevice.ashx")
    Observable<OptionDeviceResult> modifyDevice(@QueryMap Map<String, Object> map);

    /**
     * Relationship calls name the device DeviceID, whereas the Account/Bind calls use DevID. Each
     * key must match its own endpoint exactly.
     */
    @POST("Relationship/GetDevPwd.ashx")
    Observable<GetDevicePwdResult> getDevicePwd(@Query("DeviceID") String deviceId);

    /**
     * Map-based like the device calls above, while lockDeviceBindMaster below takes only a
     * DeviceID and decodes a different result type.
     */
    @POST("Relationship/BindOwner.ashx")
    Observable<DeviceBindMasterResult> deviceBindMaster(@QueryMap Map<String, Object> map);

    /**
     * A null option omits PackageOption, leaving DeviceID as the only parameter sent.
     */
    @POST("Relationship/DeleteOwnerInfo.ashx")
    Observable<HttpResult> deleteMasterInfo(@Query("DeviceID") String deviceId, @Query("PackageOption") String option);

    //    设备添加访客
    @POST("Relationship/GetShareLink.ashx")
    Observable<GetInviteCodeResult> getInviteCode(@Query("DeviceID") String deviceId, @Query("Permission") String permission);

    /**
     * Takes the DeviceID key alone; ModifyVisitorPermission and deleteGuestInfo send the same key
     * plus a GuestID.
     */
    @POST("Relationship/GetGuestList.ashx")
    Observable<GetGuestListResult> getGuestList(@Query("DeviceID") String deviceId);

    /**
     * Only the invite code is sent, with no device ID; the device details come back in
     * GetSharedDeviceInfoResult.
     */
    @POST("Relationship/GetSharedDevInfo.ashx")
    Observable<GetSharedDeviceInfoResult> getSharedDeviceInfo(@Query("InviteCode") String inviteCode);

    /**
     * Permission goes out under the same Permission query key that getInviteCode sends, here
     * paired with a specific GuestID.
     */
    @POST("Relationship/ModifyGuestPermission.ashx")
    Observable<ModifyVisitorPermissionResult> ModifyVisitorPermission(@Query("DeviceID") String deviceId, @Query("GuestID") String guestID, @Query("Permission") String permission);

    /**
     * Sends the DeviceID and GuestID pair; the reply is the generic HttpResult.
     */
    @POST("Relationship/DeleteGuestInfo.ashx")
    Observable<HttpResult> deleteGuestInfo(@Query("DeviceID") String deviceId, @Query("GuestID") String guestID);

    /**
     * Takes the device ID alone and decodes LockDeviceBindMasterResult.
     */
    @POST("Relationship/LockDeviceBindOwner.ashx")
    Observable<LockDeviceBindMasterResult> lockDeviceBindMaster(@Query("DeviceID") String deviceId);

    /**
     * The whole position is one PositionInfo string whose format the caller serialises.
     */
    @POST("api/deviceinfo/position.ashx")
    Observable<HttpResult> uploadLocation(@Query("PositionInfo") String positionInfo);

    /*意见反馈*/
    @POST("feedback/add")
    Observable<FeedbackInfoResult> addFeedback(@Query("sessionid") String sessionId, @Query("ftel") String phone,
                                               @Query("fmsg") String feedback, @Query("furl") String url,
                                               @Query("ftype") String type, @Query("fappversion") String version,
                                               @Query("fappuserid") String account, @Query("fteltype") String description);

    /**
     * DeviceInfo is likewise a single caller-serialised string; the reply type is the
     * OptionDeviceResult used by add, delete and modify.
     */
    @POST("Relationship/UpgradeDeviceInfo.ashx")
    Observable<OptionDeviceResult> upgradeDeviceInfo(@Query("DeviceInfo") String deviceInfo);

    /**
     * The query key, not the Java name, is what the server reads: uuid goes out as Sign and type
     * as PlatformType. SessionID2 is the same key the second login overload sends.
     */
    @POST("Users/ThirdLogin.ashx")
    Observable<ThirdPartyLoginResult> ThirdLogin(@Query("Option") String option, @Query("PlatformType") String type,
                                                 @Query("UnionID") String unionID, @Query("Sign") String uuid,
                                                 @Query("User") String user, @Query("UserPwd") String pwd,
                                                 @Query("StoreID") String storeId, @Query("SessionID2") String sessionID2);

    /**
     * isDebug is sent as text rather than a boolean; token and account ID travel as deviceToken
     * and fuserid.
     */
    @POST("vas/push/bindalidevid")
    Observable<HttpResult> bindALiPush(@Query("deviceToken") String token, @Query("fuserid") String accountId, @Query("isDebug") String isDebug);

    /**
     * Sends no query parameters, so the request carries only what the Retrofit client adds to
     * every call.
     */
    @POST("vas/push/cancelalidevid")
    Observable<HttpResult> unBindALiPush();

    /**
     * Sends one Account value; the answer is decoded only as the generic HttpResult.
     */
    @POST("Account/IsAccountExisted.ashx")
    Observable<HttpResult> getAccountExist(@Query("Account") String account);

    /**
     * 【设备】取消共享用户
     */
    @POST("Account/Bind/RemoveBindEx.ashx")
    Observable<HttpResult> deleteBindDeviceAccount(@Query("Account") String accountId, @Query("DevID") String memberId, @Query("BindAccount") String bindAccount);

    /**
     * 【设备】设置共享用户
     */
    @POST("Account/Bind/BindAccountEx.ashx")
    Observable<HttpResult> setBindDeviceAccount(@Query("Account") String account, @Query("DevID") String deviceId,
                                                @Query("BindAccount") String bindAccount, @Query("Level") String authority,
                                                @Query("NickName") String name);

    /**
     * 【设备】获取共享用户列表
     */
    @POST("Account/Bind/SearchBindAccountEx.ashx")
    Observable<HttpResult> getBindDeviceAccountList(@Query("Account") String accountId, @Query("DevID") String memberId);


    /**
     * 【基础】获取告警消息权限
     */
    @POST("vas/ja/v1/vas/package/permission")
    Observable<VasBaseResult<VasPermissionResult>> getPermission(@Query("device_id") String deviceid, @Query("type") String type);

    /**
     * 【基础】获取告警消息
     */
    @POST("vas/ja/v1/vas/msg/list")
    Observable<VasBaseResult<List<VasCloudAlarmResult>>> loadCloudMsgList(@Query("msgid") String msgId, @Query("read") String read);

    /**
     * 【基础】获取告警消息详情
     */
    @POST("vas/ja/v1/vas/msg/detail")
    Observable<VasBaseResult<VasCloudAlarmResult>> getCloudMsgDetail(@Query("msgid") String msgId);

    /**
     * 【基础】删除告警消息
     */
    @POST("vas/ja/v1/vas/msg/delete")
    Observable<HttpResult> removeCloudMsgById(@Query("msgItem") String msgItem);

    /**
     * 【基础】清空告警消息列表
     */
    @POST("vas/ja/v1/vas/msg/deleteAll")
    Observable<HttpResult> clearCloudMsgList();

    /**
     * 【基础】推送消息上报
     */
    @POST("vas/ja/v1/vas/msg/monitor")
    Observable<HttpResult> noteMonitorEvent(@Query("device_id") String did, @Query("notice_type") String type,
                                            @Query("message") String desc, @Query("n_timestamp") String time);

    /**
     * 【基础】获取设备所有权限
     */
    @POST("vas/ja/v1/vas/package/deviceown")
    Observable<VasBaseResult<VasDevicePermissionListResult>> queryAllDeviceVasPermission(@Query("device_id") String deviceid);

    /**
     * 【回放】回放列表
     */
    @POST("vas/ja/v1/vas/video/play")
    Observable<VasBaseResult<List<VasPlayBackListResult>>> getPlaybackList(@Query("device_id") String devId,
                                                                           @Query("date") String date, @Query("timezone") String tintimezone);

    /**
     * 【回放】下载的url
     */
    @POST("vas/ja/v1/vas/video/downloadUrl")
    Observable<VasBaseResult<String>> getPlaybackDownloadUrl(@Query("device_id") String devId,
                                                             @Query("begin") String begin, @Query("end") String end);

}
