/*
 * Wraps an Alibaba Cloud OSS client to list, check and download objects in the bucket and key held
 * by a HiConfig, and reports outcomes to callers through an Android Handler. initOSS must run
 * first, because every other method calls through mOSS. The public methods encode each outcome as
 * an offset from a caller-supplied msgwhat: msgwhat-1 is progress, msgwhat is a client-side error,
 * msgwhat+1 is a service error, msgwhat+2 is success or a listed entry, and msgwhat+3 means the
 * object was not found. OSSDownsync and GetOSSdoesObject block the calling thread, while
 * GetOSSFilelist returns at once and posts its results from SDK callbacks. The private test
 * methods only write their results to the log.
 */
package com.velrevia.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.velrevia.base.HiLog;
import com.velrevia.tools.HiConfig;
import com.velrevia.tools.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HiCloud {
    /**
     * Shared client that every request method dereferences; it is null until initOSS finishes, so
     * calling any other method first throws NullPointerException.
     */
    public OSS mOSS = null;

    /**
     * Builds a fresh client from temporary STS credentials (key id, secret and security token) and
     * the configured endpoint; calling it again with new token values replaces the previous
     * client.
     */
    public void initOSS(Context context, HiConfig mHiConfig) {
        // Clearing the field first means that if building the credentials or the client throws,
        // mOSS is left null instead of keeping the old client.
        mOSS = null;
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                mHiConfig.getOSS_ACCESS_KEY_ID(),
                mHiConfig.getOSS_ACCESS_KEY_SECRET(), mHiConfig.getOSS_ACCESS_TOKEN());
        HiLog.e("ddddddd" + mHiConfig.getOSS_ACCESS_KEY_ID(), 1, 1);
        // Both timeouts are in milliseconds, so 10 * 1000 is ten seconds for connecting and for
        // each socket read.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(10 * 1000); // 连接超时
        conf.setSocketTimeout(10 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        mOSS = new OSSClient(context, mHiConfig.getOSS_ENDPOINT(), credentialProvider, conf);
        HiLog.e("ddddddd" + mHiConfig.getOSS_ACCESS_KEY_ID(), 1, 1);
    }

    /**
     * Lists up to 200 keys under the configured uuid and logs each key, ETag and modification
     * time; nothing is posted to the handler.
     */
    private void testlist(HiConfig mHiConfig, final Handler handler, final int msgwhat) {
        ListObjectsRequest listObjects = new ListObjectsRequest();
        listObjects.setBucketName(mHiConfig.getBUCKET_NAME());
        // The trailing slash limits matches to keys inside that uuid folder, e.g. uuid "ab"
        // matches "ab/x" but not "abc/x".
        listObjects.setPrefix(mHiConfig.getOSS_UUID() + "/");
        listObjects.setMaxKeys(200);
        HiLog.e("ddddddd" + listObjects.getBucketName() + ":::" + listObjects.getPrefix(), 1, 0);
        // The call returns immediately, and the callbacks below run later on an SDK thread.
        mOSS.asyncListObjects(listObjects,
                new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
                    @Override
                    public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                        HiLog.e("AyncListObjectsSuccess!" + result.getObjectSummaries().size(), 1, 0);
                        for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                            HiLog.e("AyncListObjectsobject: " + result.getObjectSummaries().get(i).getKey() + " "
                                    + result.getObjectSummaries().get(i).getETag() + " "
                                    + result.getObjectSummaries().get(i).getLastModified(), 1, 0);
                        }
                    }

                    @Override
                    public void onFailure(ListObjectsRequest request,
                                          ClientException clientExcepion, ServiceException serviceException) {
                        HiLog.e("AyncListObjectsonFailure!", 1, 0);
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        // The two exceptions are checked separately because the SDK may pass
                        // either one as null.
                        if (serviceException != null) {
                            // 服务异常
                            HiLog.e("ErrorCode" + serviceException.getErrorCode(), 1, 1);
                            HiLog.e("RequestId" + serviceException.getRequestId(), 1, 1);
                            HiLog.e("HostId" + serviceException.getHostId(), 1, 1);
                            HiLog.e("RawMessage" + serviceException.getRawMessage(), 1, 1);
                        }
                    }
                });

    }

    /**
     * Synchronous existence check for the configured object key that only logs the answer.
     */
    private void testdoes(HiConfig mHiConfig, Handler handler, int msgwhat) {
        try {
            boolean exist = mOSS.doesObjectExist(mHiConfig.getBUCKET_NAME(), mHiConfig.getOSS_objectKey());
            if (exist) {
                HiLog.e("doesObjectExistobject exist.", 1, 1);
            } else {
                HiLog.e("doesObjectExistobject does not exist.", 1, 1);
            }
        } catch (ClientException e) {
            // 本地异常，如网络异常等
            e.printStackTrace();
        } catch (ServiceException e) {
            // 服务异常
            HiLog.e("ErrorCode" + e.getErrorCode(), 1, 1);
            HiLog.e("RequestId" + e.getRequestId(), 1, 1);
            HiLog.e("HostId" + e.getHostId(), 1, 1);
            HiLog.e("RawMessage" + e.getRawMessage(), 1, 1);
        }
    }

    /**
     * Asynchronous HEAD request, which returns only the object's metadata, so size and content
     * type are read without downloading the body.
     */
    private void testHead(HiConfig mHiConfig) {
        HeadObjectRequest headObject = new HeadObjectRequest(mHiConfig.getBUCKET_NAME(), mHiConfig.getOSS_objectKey());
        mOSS.asyncHeadObject(headObject, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
            @Override
            public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                // Metadata.
                HiLog.e("headObjectobject Size: " + result.getMetadata().getContentLength(), 1, 1);
                HiLog.e("headObjectobject Content Type: " + result.getMetadata().getContentType(), 1, 1);
            }

            @Override
            public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (clientException != null) {
                    // 本地异常，如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    HiLog.e("ErrorCode" + serviceException.getErrorCode(), 1, 1);
                    HiLog.e("RequestId" + serviceException.getRequestId(), 1, 1);
                    HiLog.e("HostId" + serviceException.getHostId(), 1, 1);
                    HiLog.e("RawMessage" + serviceException.getRawMessage(), 1, 1);
                }
            }
        });
    }

    /**
     * Synchronously downloads the configured object, or one byte range of it, and returns the
     * content stream; the caller owns that stream and must read and close it, and on failure null
     * is returned after an error message has been posted.
     */
    public InputStream OSSDownsync(HiConfig mHiConfig, final int rangeStart, final int rangeEnd, final Handler handler,final int msgwhat) {
        HiLog.e(rangeStart + "dddd" + rangeEnd, 1, 1);
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(mHiConfig.getBUCKET_NAME(), mHiConfig.getOSS_objectKey());
        // 下载部分文件
        if (rangeStart >= 0 && rangeEnd > 0)
            get.setRange(new Range(rangeStart, rangeEnd));
        //设置进度回调
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                // Progress reaches the handler's thread as obj = long[]{bytes so far, total
                // bytes}; with msgwhat 100 these messages carry what 99.
                Message msg = Message.obtain();
                msg.obj = new long[]{currentSize, totalSize};
                msg.what = msgwhat - 1;
                handler.sendMessage(msg);
            }
        });

        try {
            // 同步执行下载请求，返回结果
            GetObjectResult getResult = mOSS.getObject(get);
            InputStream inputStream = getResult.getObjectContent();
            return inputStream;
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            // Client-side failures such as network errors post the exception itself with what =
            // msgwhat.
            Message msg = Message.obtain();
            msg.obj = e;
            msg.what = msgwhat;
            handler.sendMessage(msg);
        } catch (ServiceException e) {
            // 服务异常
            HiLog.e("RequestId" + e.getRequestId(), 1, 1);
            HiLog.e("ErrorCode" + e.getErrorCode(), 1, 1);
            HiLog.e("HostId" + e.getHostId(), 1, 1);
            HiLog.e("RawMessage" + e.getRawMessage(), 1, 1);
            // Errors returned by the server post the exception with what = msgwhat + 1, e.g. 101
            // when msgwhat is 100.
            Message msg = Message.obtain();
            msg.obj = e;
            msg.what = msgwhat+1;
            handler.sendMessage(msg);
        }
        // Reached only through one of the catch blocks, so a null return always follows an error
        // message that has already been sent.
        return null;

    }

    /**
     * Asynchronously downloads the given range and, for each chunk read into a 2048-byte buffer,
     * logs the first eight bytes and the little-endian ints at offsets 0, 4, 8 and 12.
     */
    private void testscopedown(HiConfig mHiConfig, final int rangeStart, final int rangeEnd) {
        GetObjectRequest get = new GetObjectRequest(mHiConfig.getBUCKET_NAME(), mHiConfig.getOSS_objectKey());
        // 下载部分文件
        get.setRange(new Range(rangeStart, rangeEnd));
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                HiLog.e("getobj_progress: " + currentSize + "  total_size: " + totalSize, 1, 0);
            }
        });
        mOSS.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[2048];
                try {
                    // The loop discards the byte count returned by read and stops only when read
                    // returns -1 at end of stream.
                    while ((inputStream.read(buffer)) != -1) {
                        HiLog.e(buffer[0] + ":" + buffer[1] + ":" + buffer[2] + ":" + buffer[3] + ":"
                                + buffer[4] + ":" + buffer[5] + ":" + buffer[6] + ":" + buffer[7], 1, 0);
                        Packet.byteArrayToInt_Little(buffer, 0);
                        // The int built from bytes 0 to 3 is logged in hex; the ints at offsets 4,
                        // 8 and 12 follow in decimal.
                        HiLog.e("" + Integer.toHexString(Packet.byteArrayToInt_Little(buffer, 0)), 1, 0);
                        HiLog.e("" + Packet.byteArrayToInt_Little(buffer, 4), 1, 0);
                        HiLog.e("" + Packet.byteArrayToInt_Little(buffer, 8), 1, 0);
                        HiLog.e("" + Packet.byteArrayToInt_Little(buffer, 12), 1, 0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    HiLog.e("ErrorCode" + serviceException.getErrorCode(), 1, 1);
                    HiLog.e("RequestId" + serviceException.getRequestId(), 1, 1);
                    HiLog.e("HostId" + serviceException.getHostId(), 1, 1);
                    HiLog.e("RawMessage" + serviceException.getRawMessage(), 1, 1);
                }
            }
        });
    }

    /**
     * Downloads the whole configured object asynchronously, logging progress and reading the body
     * to the end.
     */
    private void testStream(HiConfig mHiConfig) {
        GetObjectRequest get = new GetObjectRequest(mHiConfig.getBUCKET_NAME(), mHiConfig.getOSS_objectKey());
        get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
            @Override
            public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                // Multiplying by 1.0 forces floating-point division, e.g. 512 of 2048 logs 25.0;
                // long division would print 0 until the download completed.
                HiLog.e("getobj_progress: " + currentSize + "  total_size: " + totalSize + ":::::" + currentSize * 1.0 / totalSize * 100, 1, 1);
            }
        });
        mOSS.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // 请求成功
                InputStream inputStream = result.getObjectContent();
                byte[] buffer = new byte[2048];
                try {
                    // 读完整个流，数据丢弃
                    while ((inputStream.read(buffer)) != -1) {
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    HiLog.e("ErrorCode" + serviceException.getErrorCode(), 1, 1);
                    HiLog.e("RequestId" + serviceException.getRequestId(), 1, 1);
                    HiLog.e("HostId" + serviceException.getHostId(), 1, 1);
                    HiLog.e("RawMessage" + serviceException.getRawMessage(), 1, 1);
                }
            }
        });
    }

    /**
     * Formats using the device's default time zone and locale; because the formatter is created on
     * each call, no SimpleDateFormat instance is shared between callback threads.
     */
    private String dateToStrLong(Date dateDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(dateDate);
        return dateString;
    }

    /**
     * Lists objects whose keys start with the configured object key and posts one message per
     * object; keys beyond the first 999 are not requested, since no continuation marker is set.
     */
    public void GetOSSFilelist(HiConfig mHiConfig, final Handler handler, final int msgwhat) {
        ListObjectsRequest listObjects = new ListObjectsRequest();
        listObjects.setBucketName(mHiConfig.getBUCKET_NAME());
        // Because the full object key is used as the prefix, key "log/a" also matches "log/a.bak"
        // and "log/a/b".
        listObjects.setPrefix(mHiConfig.getOSS_objectKey());
        listObjects.setMaxKeys(999);
        HiLog.e("ddddddd" + listObjects.getBucketName() + ":::" + listObjects.getPrefix(), 1, 0);
        OSSCompletedCallback listObjectCallback = new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
            @Override
            public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
                HiLog.e("AyncListObjectsSuccess!" + result.getObjectSummaries().size(), 1, 0);
                for (int i = 0; i < result.getObjectSummaries().size(); i++) {
                    HiLog.e("AyncListObjectsobject: " + result.getObjectSummaries().get(i).getKey() + " "
                            + result.getObjectSummaries().get(i).getETag() + " "
                            + result.getObjectSummaries().get(i).getLastModified(), 1, 0);
                    // A new array is built for each object, because the handler reads msg.obj
                    // later on its own thread; it holds {key, ETag, formatted last-modified time}
                    // and is sent with what = msgwhat + 2.
                    String content[] = new String[3];
                    content[0] = result.getObjectSummaries().get(i).getKey();
                    content[1] = result.getObjectSummaries().get(i).getETag();
                    content[2] = dateToStrLong(result.getObjectSummaries().get(i).getLastModified());
                    Message msg = Message.obtain();
                    msg.obj = content;
                    msg.what = msgwhat+2;
                    handler.sendMessage(msg);

                }
            }

            // If the SDK supplies both exceptions, two messages are posted, the client one
            // (msgwhat) before the service one (msgwhat + 1).
            @Override
            public void onFailure(ListObjectsRequest request, ClientException clientExcepion, ServiceException serviceException) {
                HiLog.e("AyncListObjectsonFailure!", 1, 1);
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    Message msg = Message.obtain();
                    msg.obj = clientExcepion;
                    msg.what = msgwhat;
                    handler.sendMessage(msg);
                }
                if (serviceException != null) {
                    // 服务异常
                    HiLog.e("ErrorCode" + serviceException.getErrorCode(), 1, 1);
                    HiLog.e("RequestId" + serviceException.getRequestId(), 1, 1);
                    HiLog.e("HostId" + serviceException.getHostId(), 1, 1);
                    HiLog.e("RawMessage" + serviceException.getRawMessage(), 1, 1);
                    Message msg = Message.obtain();
                    msg.obj = serviceException;
                    msg.what = msgwhat+1;
                    handler.sendMessage(msg);
                }
            }
        };
        mOSS.asyncListObjects(listObjects, listObjectCallback);
    }


    /**
     * Synchronous existence check that posts what = msgwhat + 2 with no obj if the object exists,
     * or msgwhat + 3 if it does not; errors post the exception with msgwhat for client-side
     * failures and msgwhat + 1 for server errors.
     */
    public void GetOSSdoesObject(HiConfig mHiConfig, Handler handler, int msgwhat) {
        try {
            boolean exist = mOSS.doesObjectExist(mHiConfig.getBUCKET_NAME(), mHiConfig.getOSS_objectKey());
            if (exist) {
                HiLog.e(mHiConfig.getOSS_objectKey() + "object exist.", 1, 1);
                Message msg = Message.obtain();
                msg.what = msgwhat+2;
                handler.sendMessage(msg);
            } else {
                HiLog.e(mHiConfig.getOSS_objectKey() + "object does not exist.", 1, 1);
                Message msg = Message.obtain();
                msg.what = msgwhat+3;
                handler.sendMessage(msg);
            }
        } catch (ClientException e) {
            // 本地异常，如网络异常等
            e.printStackTrace();
            e.printStackTrace();
            // Posting the exception lets the handler tell an unknown answer apart from the
            // not-found case at msgwhat + 3.
            Message msg = Message.obtain();
            msg.obj = e;
            msg.what = msgwhat;
            handler.sendMessage(msg);
        } catch (ServiceException e) {
            // 服务异常
            HiLog.e("ErrorCode" + e.getErrorCode(), 1, 1);
            HiLog.e("RequestId" + e.getRequestId(), 1, 1);
            HiLog.e("HostId" + e.getHostId(), 1, 1);
            HiLog.e("RawMessage" + e.getRawMessage(), 1, 1);
            HiLog.e("RequestId" + e.getRequestId(), 1, 1);
            Message msg = Message.obtain();
            msg.obj = e;
            msg.what = msgwhat+1;
            handler.sendMessage(msg);
        }

    }

    /**
     * Has an empty body, so calling it sends no request and has no effect.
     */
    private void testDownload(HiConfig mHiConfig) {
    }
}
