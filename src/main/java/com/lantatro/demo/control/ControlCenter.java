/*
 * Gives the app one shared user manager and one shared doorbell manager, both made when the class
 * loads, and signs the user out of the doorbell service.
 */
package com.lantatro.demo.control;

import com.lantatro.demo.control.manager.IUserManager;
import com.lantatro.demo.control.manager.impl.DoorbellManager;
import com.lantatro.demo.control.manager.impl.UserManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * The doorbell module's managers, and signing out.
 */
public class ControlCenter {

    private static final IUserManager USER_MANAGER = new UserManager();
    private static final DoorbellManager DOORBELL_MANAGER = new DoorbellManager();

    public static IUserManager getUserManager() {
        return USER_MANAGER;
    }

    public static DoorbellManager getDoorbellManager() {
        return DOORBELL_MANAGER;
    }

    /** Signs out of the doorbell service. */
    public static void logout() {
        // The NIM auth service logs out first, and the user manager's own logout runs after it.
        NIMClient.getService(AuthService.class).logout();
        USER_MANAGER.logout();
    }
}
