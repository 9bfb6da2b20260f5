/*
 * Runs an asynchronous chain for the stored user, each step started from the previous step's
 * success callback. It requests a token, logs in with it and registers the user with
 * ControlCenter. It then starts MainService, fetches the user's doorbells and, for each doorbell,
 * the users bound to it. Finally it sends one combined list to the server through
 * NetManager.syncNewDoorBell. An empty token or login response, or any failure before the
 * per-doorbell lookups, ends the chain without any report.
 */
package com.dd.ddsmart.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import cn.garlefen.nimlib.entity.BindDoorbellUser;
import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.DoorbellRequest;
import cn.garlefen.nimlib.entity.TokenRequest;
import cn.garlefen.nimlib.entity.TokenResponse;
import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.model.BaseResult;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.service.MainService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorRegisterService extends IntentService {

    /**
     * Set by onHandleIntent; getToken and the login callback both prefix it with "pl".
     */
    String account;

    public DoorRegisterService() {
        super("DoorRegisterService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Must be read before getToken, which builds the token request from it; the steps after
        // the request run from listener callbacks.
        account = SPManager.getUsername();
        getToken();
    }

    /**
     * Fetches the doorbell list for the logged-in user and passes it on; a failure ends the chain
     * here.
     */
    public void addDoorBell(UserRequest userRequest) {
        //申请设备列表
        HttpAction.getHttpAction().getDoorbells(userRequest, new OnHttpRequestListener<List<Doorbell>>() {
            @Override
            public void onSuccess(List<Doorbell> doorbellList) {
                getBindDoorBell(doorbellList);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Builds {"list":[{"sn":deviceId,"userPhones":[...]}, ...]} with one bound-user request per
     * doorbell, and sends it once all requests have answered.
     */
    public void getBindDoorBell(List<Doorbell> doorbellList) {
        int length = doorbellList.size();
        // A shared countdown, held in an array so the callbacks can decrement it. The sync is sent
        // when it reaches zero, once every user lookup has returned, failed lookups included.
        final int[] count = {doorbellList.size()};
        // An empty doorbell list sends no sync at all.
        if (length <= 0) return;
        final JSONObject balanceObj = new JSONObject();
        // Shared by all callbacks; entries are added in the order the answers arrive, and
        // doorbells whose lookup failed get no entry.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            final String deviceId = doorbellList.get(i).getDeviceId();
            //拿到设备编号获取绑定设备的用户
            DoorbellRequest doorbellRequest = new DoorbellRequest(deviceId);
            HttpAction.getHttpAction().getBindDoorbellUsers(doorbellRequest, new OnHttpRequestListener<List<BindDoorbellUser>>() {
                @Override
                public void onSuccess(List<BindDoorbellUser> bindDoorbellUsers) {
                    --count[0];
                    JSONObject json = new JSONObject();
                    JSONArray phoneArray = new JSONArray();
                    try {
                        json.put("sn", deviceId);
                        for (BindDoorbellUser user : bindDoorbellUsers) {
                            // String.replace removes every occurrence of "pl_pl" from the user
                            // name, not only a leading one.
                            String account = user.getUserName().replace("pl_pl", "");
                            phoneArray.put(account);
                        }
                        json.put("userPhones", phoneArray);
                        jsonArray.put(json);
                        // Only the answer that brings the countdown to zero sends the sync. For
                        // example, with 3 doorbells the third answer, success or failure, sends
                        // it.
                        if (count[0] == 0) {
                            balanceObj.put("list", jsonArray);
                            syncDoorbell(balanceObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // A failed lookup still counts down, so the sync is still sent with the
                    // entries that did succeed.
                    --count[0];
                    System.err.println("getBindDoorbellUsers failed for " + deviceId + ": " + errorCode + " " + errorMessage);
                    if (count[0] == 0) {
                        try {
                            balanceObj.put("list", jsonArray);
                            syncDoorbell(balanceObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
    }

    public void syncDoorbell(JSONObject jsonObject) {
        // The server's result is not checked.
        NetManager.syncNewDoorBell(jsonObject, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {

            }
        });
    }


    /**
     * 申请token
     */
    public void getToken() {
        // The token is requested for "pl" plus the stored username.
        final TokenRequest tokenRequest = new TokenRequest("pl" + account);
        HttpAction.getHttpAction().getToken(tokenRequest, new OnHttpRequestListener<TokenResponse>() {
            @Override
            public void onSuccess(TokenResponse tokenResponse) {
                String user = null;
                String token = null;
                // A null response leaves user and token unset and ends the chain.
                if (tokenResponse != null) {
                    user = tokenResponse.getUserId();
                    token = tokenResponse.getAccessToken();
                    loginNew(user, token);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }


    /**
     * 登录
     *
     * @param user
     * @param token
     */
    public void loginNew(final String user, final String token) {
        LoginInfo loginInfo = new LoginInfo(user, token);
        HttpAction.getHttpAction().login(loginInfo, new OnHttpRequestListener<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                //token本地保存
                if (loginInfo != null) {
                    // The request combines the account from the login response, the token from
                    // getToken and the name "pl"+account. It is stored in ControlCenter before the
                    // doorbell fetch uses it.
                    UserRequest userRequest = new UserRequest();
                    userRequest.setUserId(loginInfo.getAccount());
                    userRequest.setAccessToken(token);
                    userRequest.setUserName("pl" + account);
                    ControlCenter.getUserManager().setUser(userRequest);
                    addDoorBell(userRequest);
                    // MainService starts right after the doorbell fetch is issued, without waiting
                    // for its result.
                    startService(new Intent(DoorRegisterService.this, MainService.class));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }
}
