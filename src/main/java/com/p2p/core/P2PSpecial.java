package com.p2p.core;

import com.cydara.http.HttpMethods;
import com.cydara.subscribers.SubscriberListener;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * Special sign-ins of the P2P account.
 */
public class P2PSpecial {

    /** Signs in to the camera cloud with an account of this app. */
    public static class HttpSend {
        private static final HttpSend INSTANCE = new HttpSend();

        public static HttpSend getInstance() {
            return INSTANCE;
        }

        /**
         * Signs in (registering on first use) with the given name as the third-party union id; the
         * result, with the P2P user id, sessions and verify codes, comes to the listener.
         */
        public void SpecialEmailLogin(String unionId, SubscriberListener listener)
                throws UnsupportedEncodingException, NoSuchAlgorithmException {
            HttpMethods.getInstance().ThirdLogin("3", unionId, "", "", "", "3", listener);
        }
    }
}
