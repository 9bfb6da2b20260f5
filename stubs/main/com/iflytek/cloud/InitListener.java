// Stand-in for the iFlytek MSC speech SDK (a cloud speech service that can't be had here).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
