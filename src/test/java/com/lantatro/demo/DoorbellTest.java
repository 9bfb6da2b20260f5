/*
 * Gives the doorbell UI tests their common setup. Before each test the doorbell actions are
 * pointed at the server and reset, so no doorbells, bindings or records carry over between tests.
 * signIn follows the card's sign-in: it stores the phone, asks for a token for the account "pl"
 * plus the phone, logs in to NIM with that token's id and access token, and registers the user
 * with ControlCenter. Each step blocks on waitFor until its callback fills an AtomicReference.
 */
package com.lantatro.demo;

import cn.garlefen.nimlib.entity.TokenRequest;
import cn.garlefen.nimlib.entity.TokenResponse;
import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.standin.DoorbellActions;
import com.dd.ddsmart.standin.StandIns;
import com.lantatro.demo.control.ControlCenter;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;

/**
 * The doorbell tests' setting: the doorbell cloud stand-in, empty, and signing a user in as the
 * daily card does.
 */
public abstract class DoorbellTest extends AppTest {

    @Before
    public void doorbellCloud() {
        DoorbellActions.use(StandIns.server());
        // reset runs after use, so it clears the state of the server just chosen.
        DoorbellActions.reset();
    }

    /** The app's user of this phone signs in to the doorbell service (token, then NIM). */
    protected static UserRequest signIn(String phone) {
        SPManager.setUsername(phone);
        final AtomicReference<TokenResponse> token = new AtomicReference<>();
        // The account name is "pl" plus the phone, so "13800000001" becomes "pl13800000001", the
        // name the tests bind doorbells to.
        HttpAction.getHttpAction().getToken(new TokenRequest("pl" + phone), new Answer<TokenResponse>(token));
        waitFor("token", () -> token.get() != null);
        final AtomicReference<LoginInfo> login = new AtomicReference<>();
        // Login needs the token's user id and access token, which is why the token must be waited
        // for first.
        HttpAction.getHttpAction().login(new LoginInfo(token.get().getUserId(), token.get().getAccessToken()), new Answer<LoginInfo>(login));
        waitFor("sign-in", () -> login.get() != null);
        UserRequest user = new UserRequest();
        user.setUserId(token.get().getUserId());
        user.setAccessToken(token.get().getAccessToken());
        user.setUserName("pl" + phone);
        ControlCenter.getUserManager().setUser(user);
        return user;
    }

    /**
     * On success the result goes into the shared reference that waitFor polls; on failure an
     * AssertionError carrying the code and message is thrown.
     */
    private static class Answer<T> implements OnHttpRequestListener<T> {
        private final AtomicReference<T> result;

        Answer(AtomicReference<T> result) {
            this.result = result;
        }

        @Override
        public void onSuccess(T t) {
            result.set(t);
        }

        @Override
        public void onFailure(int code, String errorMessage) {
            throw new AssertionError(code + " " + errorMessage);
        }
    }
}
