/*
 * Checks each server reply on its way through an RxJava chain and passes it on unchanged unless it
 * must be re-sent. An error code that HttpUtils.whetherReSend accepts makes it call addRunedPath
 * on the service hub and throw ApiException carrying that code. When webType is TYPE_LOGIN and the
 * code is "0", it stores the user and session ids, sets the logged-in flag and saves a token built
 * from four ids. A logout call, or any reply with code "23", clears the flag.
 */
package com.cydara.subscribers;

import android.text.TextUtils;

import com.cydara.entity.HttpResult;
import com.cydara.entity.LoginResult;
import com.cydara.http.HttpMethods;
import com.cydara.http.HttpRegistrant;
import com.cydara.utils.ApiException;
import com.cydara.utils.HttpUtils;

import io.reactivex.functions.Function;

/*
@Description:解析服务器返回的Json类
*/

public class HttpResultFunc<T extends HttpResult> implements Function<T, T> {

    public final static int TYPE_ORDINARY = 0;//普通调用的web接口
    public final static int TYPE_LOGIN = 1;//登录调用的web接口
    public final static int TYPE_LOGOUT = 2;//退出调用的web接口

    private int webType;

    /**
     * webType is one of the TYPE_ constants and decides which of the branches in apply can run.
     */
    public HttpResultFunc(int webType){
        this.webType = webType;
    }

    // 服务器返回的错误码(0表示成功，其它为失败)
    @Override
    public T apply(T httpResult) throws Exception {

        //返回需要重新发送的错误码时抛出异常
        if (HttpUtils.whetherReSend(httpResult.getError_code())) {
            HttpMethods.getInstance().getServiceHub().addRunedPath();
            // The code is parsed as an int here, so a non-numeric code that reaches this line
            // throws NumberFormatException instead of ApiException.
            throw new ApiException(Integer.valueOf(httpResult.getError_code()).intValue());
        }
        //登录接口
        if (webType == TYPE_LOGIN && httpResult.getError_code().equals("0")) {
            // The cast requires T to be a LoginResult whenever webType is TYPE_LOGIN; any other
            // result type throws ClassCastException.
            LoginResult loginResult = (LoginResult) httpResult;
            HttpRegistrant.getInstance().saveUserIdAndSessionId(loginResult.getUserID(), loginResult.getSessionID());
            HttpRegistrant.getInstance().saveIsToLogin(true);

            //获取vasAccessToken
            String vasToken = "";
            if (!TextUtils.isEmpty(loginResult.getSessionID()) && !TextUtils.isEmpty(loginResult.getP2PVerifyCode1())
                    && !TextUtils.isEmpty(loginResult.getP2PVerifyCode2()) && !TextUtils.isEmpty(loginResult.getUserID())) {

                // The session and the second verify code are read as unsigned 32-bit values, as
                // MainActivity reads them; a non-numeric value throws NumberFormatException and
                // the token below is never saved.
                int user = Integer.parseInt(loginResult.getUserID());
                // A value above Integer.MAX_VALUE keeps its low 32 bits, so 4294967295 becomes -1
                // before hex conversion.
                int sessionID = (int) Long.parseLong(loginResult.getSessionID());
                int verify1 = Integer.parseInt(loginResult.getP2PVerifyCode1());
                int verify2 = (int) Long.parseLong(loginResult.getP2PVerifyCode2());

                String hexUser = HttpUtils.numToHex32(user);
                String hexSession = HttpUtils.numToHex32(sessionID);
                String hexVerify1 = HttpUtils.numToHex32(verify1);
                String hexVerify2 = HttpUtils.numToHex32(verify2);

                // Order is user, session, verify1, verify2.
                vasToken = hexUser + hexSession + hexVerify1 + hexVerify2;
            }
            // Runs even when a field was empty, so an empty token replaces any earlier one.
            HttpRegistrant.getInstance().saveVasToken(vasToken);
        }

        //退出登录调用或者23错误码都标记为未登录
        if (webType == TYPE_LOGOUT || httpResult.getError_code().equals("23")) {
            HttpRegistrant.getInstance().saveIsToLogin(false);
        }

        return httpResult;
    }
}
