/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Every method except
 * uploadFile takes a complete URL through @Url, so callers build the path and query string
 * themselves and get back a Call to execute or enqueue. Responses decode into BaseResult wrappers
 * around typed models, into the looser JSONResultMode, or, for the APK download, into a raw
 * streamed ResponseBody. The streaming annotation lets a large file be read from the body instead
 * of being buffered whole in memory.
 */
package com.dd.ddsmart.biz;

import com.dd.ddsmart.model.AddGatewayResult;
import com.dd.ddsmart.model.Alert;
import com.dd.ddsmart.model.AlertCount;
import com.dd.ddsmart.model.AlertFamily;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.Camera;
import com.dd.ddsmart.model.GatewayProgram;
import com.dd.ddsmart.model.IflyBox;
import com.dd.ddsmart.model.IrBrand;
import com.dd.ddsmart.model.IrBrandCode;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceCustom;
import com.dd.ddsmart.model.IrMode;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.IrRemoteAdd;
import com.dd.ddsmart.model.IrRemoteFwVersion;
import com.dd.ddsmart.model.JSONResultMode;
import com.dd.ddsmart.model.Message;
import com.dd.ddsmart.model.PermissionMessage;
import com.dd.ddsmart.model.RemoteMatch;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.UnreadMessageCount;
import com.dd.ddsmart.model.Update;
import com.dd.ddsmart.model.UploadImg;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.model.WifiDevice;
import com.google.gson.JsonArray;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RetrofitRequest {
    /**
     * Uses the raw BaseResult type, so the payload has no declared type and callers must cast or
     * re-parse it.
     */
    @GET
    Call<BaseResult> request(@Url String url);

    /**
     * Keeps the payload as a Gson JsonArray, so callers can map its elements onto whatever model
     * they need.
     */
    @GET
    Call<BaseResult<JsonArray>> requestArray(@Url String url);

    //检测检测更新接口
    @GET
    Call<BaseResult<Update>> checkVersion(@Url String url);

    //登录接口
    @GET
    Call<BaseResult<User>> login(@Url String url);

    //获取房间列表
    @GET
    Call<BaseResult<List<Room>>> getRoomInfo(@Url String url);

    //获取报警消息列表
    @GET
    Call<BaseResult<List<AlertFamily>>> getAlertFamily(@Url String url);

    //获取设备报警记录
    @GET
    Call<BaseResult<List<Alert>>> getAlert(@Url String url);

    //获取报警消息未读数、只返回报警记录，不含消息记录
    @GET
    Call<BaseResult<AlertCount>> getUnreadAlertCount(@Url String url);

    //获取报警消息未读数、报警记录和消息记录
    @GET
    Call<BaseResult<UnreadMessageCount>> getUnreadMessageCount(@Url String url);

    //获取消息未读条数
    @GET
    Call<BaseResult<String>> getUnreadMsgCount(@Url String url);

    //消息通知
    @GET
    Call<BaseResult<Message>> getMessage(@Url String url);

    /**
     * Decodes into JSONResultMode rather than a BaseResult with a typed payload, so callers pick
     * out the fields they need themselves.
     */
    @GET
    Call<JSONResultMode> getUserInfo(@Url String url);

    //验证码获得APPKEY
    @GET
    Call<JSONResultMode> check(@Url String url);

    //添加家庭
    @GET
    Call<JSONResultMode> addFamily(@Url String url);

    //获取家庭
    @GET
    Call<JSONResultMode> getFamily(@Url String url);

    //查询家庭信息
    @GET
    Call<JSONResultMode> getFamilyInfo(@Url String url);

    //添加房间
    @GET
    Call<BaseResult<JSONObject>> addRoom(@Url String url);

    //获取房间
    @GET
    Call<JSONResultMode> getRoom(@Url String url);

    //获取空调状态列表
    @GET
    Call<JSONResultMode> airCondLists(@Url String url);

    //获取空调设备列表
    @GET
    Call<JSONResultMode> airCondList(@Url String url);

    //添加网关
    @GET
    Call<BaseResult<AddGatewayResult>> addGateway(@Url String url);

    //开/关门
    @GET
    Call<JSONResultMode> openDoor(@Url String url);

    /**
     * Shares openDoor's response type. Only the URL the caller builds tells the two requests
     * apart.
     */
    @GET
    Call<JSONResultMode> closeDoor(@Url String url);

    //获取网关
    @GET
    Call<JSONResultMode> getGateway(@Url String url);

    //更新空调
    @POST
    Call<JSONResultMode> updateAirCond(@Url String url);

    //更新网关
    @GET
    Call<JSONResultMode> getGateWays(@Url String url);

    //y9k生成订单
    @GET
    Call<JSONResultMode> getByTeyitek(@Url String url);

    // 增加unionid 的y9k订单
    @POST
    Call<JSONResultMode> updateTeyitek(@Url String url);

    /**
     * No body or query parameters are declared, so anything this request sends must already be
     * encoded into the URL.
     */
    @GET
    Call<JSONResultMode> deleteTeyitek(@Url String url);

    //添加y9k付款记录
    @GET
    Call<JSONResultMode> addTeyitek(@Url String url);

    //获取APP支付信息
    @GET
    Call<JSONResultMode> wxPayInfo(@Url String url);

    //下载最新应用
    @GET
    @Streaming
    Call<ResponseBody> downloadApk(@Url String url);

    //上传图片
    @Multipart
    @POST("upload_file")
    Call<BaseResult<UploadImg>> uploadFile(@Part List<MultipartBody.Part> files);

    //获取权限消息
    @GET
    Call<BaseResult<PermissionMessage>> getPermissionMessage(@Url String url);

    //获取红外摇控器可升级固件信息
    @GET
    Call<BaseResult<IrRemoteFwVersion>> getIrRemoteFwVersion(@Url String url);

    //开通iFly机器人
    @GET
    Call<BaseResult<List<IflyBox>>> getIflyBox(@Url String url);

    //添加授权码
    @GET
    Call<JSONResultMode> addExternalFamily(@Url String url);

    //获取授权码(新的)
    @GET
    Call<JSONResultMode> getExternalFamily(@Url String url);

    //删除授权码(新的)
    @GET
    Call<JSONResultMode> delExternalFamily(@Url String url);

    //更改授权码列表(新的)
    @GET
    Call<JSONResultMode> updateExternal(@Url String url);

    //添加摇控器
    @GET
    Call<BaseResult<IrRemoteAdd>> addRemote(@Url String url);

    //获取摇控器列表
    @GET
    Call<BaseResult<List<IrRemote>>> getRemote(@Url String url);

    //获取设备灯的模式
    @GET
    Call<BaseResult<List<IrMode>>> getModes(@Url String url);

    //获取所有无线设备
    @GET
    Call<BaseResult<List<WifiDevice>>> getWifiDevice(@Url String url);

    //网关升级
    @GET
    Call<BaseResult<GatewayProgram>> getGatewayProgram(@Url String url);

    //获取一个设备状态
    @GET
    Call<BaseResult<IrDevice>> getOneIrDevice(@Url String url);

    //获取信息短信套餐
    @GET
    Call<JSONResultMode> getSetMeal(@Url String url);

    //购买套餐下订单
    @GET
    Call<JSONResultMode> getOrderInfo(@Url String url);

    //购买短信套餐
    @GET
    Call<JSONResultMode> getPaySms(@Url String url);

    //增加短信电话
    @GET
    Call<JSONResultMode> getSmsCall(@Url String url);

    //更新短信号码
    @GET
    Call<JSONResultMode> upSmsPhones(@Url String url);

    //检测网关
    @GET
    Call<JSONResultMode> checkSocketOnline(@Url String url);

    /**
     * Decodes each entry of the returned list into the same User model that login uses.
     */
    @GET
    Call<BaseResult<List<User>>> getFamilyChildren(@Url String url);

    /**
     * Decodes the infrared brand list into IrBrand entries.
     */
    @GET
    Call<BaseResult<List<IrBrand>>> getBrands(@Url String url);

    /**
     * Decodes the codes for a brand into IrBrandCode entries. The brand is chosen only through the
     * URL the caller passes.
     */
    @GET
    Call<BaseResult<List<IrBrandCode>>> getBrandCodes(@Url String url);

    /**
     * Decodes learned custom keys into IrDeviceCustom items.
     */
    @GET
    Call<BaseResult<List<IrDeviceCustom>>> getLearnCode(@Url String url);

    /**
     * The payload is a plain String, so whatever the server returns is not parsed further here.
     */
    @GET
    Call<BaseResult<String>> addIrDevice(@Url String url);

    /**
     * Like addIrDevice, it returns its payload as an unparsed String.
     */
    @GET
    Call<BaseResult<String>> addCustomKey(@Url String url);

    /**
     * Returns the candidate codes as RemoteMatch entries.
     */
    @GET
    Call<BaseResult<List<RemoteMatch>>> getPowerCode(@Url String url);

    /**
     * Decodes the returned camera list into Camera models. These are a different type from the
     * JwCamera records used by the P2P alarm handling.
     */
    @GET
    Call<BaseResult<List<Camera>>> getCamera(@Url String url);
}
