package com.dd.ddsmart.biz;

import java.io.File;

/**
 * 下载监听
 */
public interface DownLoadListener {
    void onStart();

    void onProgress(long current, long total);

    /**
     * @return true to install the downloaded file
     */
    boolean onSuccess(File result);

    void onError(Throwable ex);
}
