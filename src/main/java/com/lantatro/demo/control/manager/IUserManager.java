package com.lantatro.demo.control.manager;

import cn.garlefen.nimlib.entity.UserRequest;

/**
 * The signed-in doorbell user, kept across starts.
 */
public interface IUserManager {
    UserRequest getUser();

    void setUser(UserRequest userRequest);

    void setIsAutoLogin(boolean isAutoLogin);

    boolean isAutoLogin();

    void logout();
}
