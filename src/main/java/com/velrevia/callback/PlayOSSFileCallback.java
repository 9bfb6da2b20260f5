package com.velrevia.callback;

/**
 * Results of {@link com.velrevia.sdk.HiPlayOSSSDK}: cloud replies, downloaded data and progress,
 * and the playing state. Each names the object key it is about.
 */
public interface PlayOSSFileCallback {

    /** Parsed or downloaded data; fType says which (1 file info, 2 stream header, 3 time list, 4 ready, 5 custom file...). */
    void callbackOSSData(int fType, byte[] data, int size, int type, int audiotype, int height, int width, int isIFrame, String objectKey);

    /** A server reply or a request's failure. */
    void callbackOSSReq(String uuid, int result, int cloudResult, int cloudPort, String objectKey);

    /** Download of a played file: fType 0 started, 1 progress, 2 complete. */
    void CallBackOSSDownLoad(int fType, int current, int total, String objectKey);

    /** Byte progress of the request with this message id. */
    void CallBackOSSDownLoadExt(int id, long current, long total, String objectKey);

    /** Playing state, as {@link PlayLocalFileCallback} gives it, with the file's first time and path. */
    void callbackplaylocalExt(int width, int height, int total, long firstTime, long timeStamp, int audiotype, int state, String filepath);
}
