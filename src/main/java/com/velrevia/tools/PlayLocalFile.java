/*
 * Exposes native readers for local AVI and H.264 files, plus a writer and reader for OSS-stored
 * H.264 data, as static methods. Each public Hi-prefixed method forwards its arguments to the
 * matching private native and returns its int unchanged. The read, seek and destroy calls take no
 * reader handle. The state they act on is therefore held outside any Java object and shared by
 * every caller of the class.
 */
package com.velrevia.tools;

import com.velrevia.base.HiLog;

public class PlayLocalFile {


    /**
     * The natives are private, so callers go through the wrappers below, which add nothing except
     * logging in two OSS methods.
     */
    private static native int AVICreateReader(String jip);
    private static native int AVIGetInfo(String jip,int[] jparam);
    private static native int AVIRead(byte[] keyCode,int[] jparam);
    private static  native int AVISeek(int steam);
    private static  native int AVIDestroyReader();
    private static  native int H264CreateReader(String keyCode);
    private static native int H264GetInfo(String jip, int[] jparam);
    private static native int H264GetInfoExt(String jip, int[] jparam);
    private static native int H264Read(byte[] data,int[] jparam );
    private static native int H264Seek(int steam);
    private static native int H264DestroyReader();
//oss本地文件读写
    private static native int H264CreateWriteOSS(String keyCode);
    private static native int H264WriteOSS(byte[] data,int length,int reddata );
    private static  native int H264DestroyWriteOSS();
    /**
     * From here the OSS group reads data back frame by frame, with separate head and data reads,
     * seeking and an I-frame search.
     */
    private static native int H264CreateReaderOSS(String szUid);
    private static native int H264ReadFrameOSSHead(byte[] headcom);
    private static native int H264ReadFrameOSSData(byte[] headcom , int[] jparam, byte[] data );
    private static native int H264ReadOSS(byte[] data,int[] jparam );
    private static native int H264SeekOSS(int steam );
    private static  native int H264FindIFrameOSS(int type, long[] start);
    private static native int H264GetInfoOSSExt(String jip, int[] jparam);
    private static native int H264DestroyReaderOSS();

    public static int HiAVICreateReader(String jip){
        return AVICreateReader(jip);
    }
    public static int HiAVIGetInfo(String jip, int[] jparam){
        return AVIGetInfo(jip, jparam);
    }
    public static int HiAVIRead(byte[] keyCode,int[] jparam){
        return AVIRead(keyCode, jparam);
    }
    public static int HiAVISeek(int steam ){
        return AVISeek(steam);
    }
    public static int HiAVIDestroyReader(){
        return AVIDestroyReader();
    }
    public static int HiH264CreateReader(String keyCode){
        return H264CreateReader(keyCode);
    }
    public static int HiH264GetInfo(String jip, int[] jparam){
        return H264GetInfo(jip, jparam);
    }
    public static int HiH264GetInfoExt(String jip, int[] jparam){
        return H264GetInfoExt(jip, jparam);
    }
    public static int HiH264Read(byte[] data,int[] jparam ){
        return H264Read(data, jparam);
    }
    public static int HiH264Seek(int steam ){
        return H264Seek(steam);
    }
    public static int HiH264DestroyReader(){
        return H264DestroyReader();

    }
    public static  int HiH264CreateWriteOSS(String keyCode){
        return H264CreateWriteOSS(keyCode);
    }
    public static  int HiH264WriteOSS(byte[] data,int length,int reddata ){
        return H264WriteOSS(data, length, reddata);
    }
    public static int HiH264DestroyWriteOSS(){
        return H264DestroyWriteOSS();
    }


    public static int HiH264CreateReaderOSS(String szUid){
        return H264CreateReaderOSS(szUid);
    }
    public static  int HiH264ReadFrameOSSHead(byte[] headcom){
        return H264ReadFrameOSSHead(headcom);
    }
    public static  int HiH264ReadFrameOSSData(byte[] headcom , int[] jparam, byte[] data ){
        return H264ReadFrameOSSData(headcom, jparam, data);
    }
    public static  int HiH264ReadOSS(byte[] data,int[] jparam ){
        return H264ReadOSS(data, jparam);
    }
    public static int HiH264SeekOSS(int steam ){

        // Logs a fixed tag before seeking; the tag is only a marker, not the seek position.
        HiLog.e("HiH264SeekOSS", 1, 0);
        return H264SeekOSS(steam);
    }
    /**
     * start is a long array handed to native code together with type; the wrapper neither reads
     * nor checks it.
     */
    public static int HiH264FindIFrameOSS(int type, long[] start){

        // Logs the same HiH264SeekOSS tag as the seek wrapper, so the two calls cannot be told
        // apart in the log.
        HiLog.e("HiH264SeekOSS", 1, 0);
        return H264FindIFrameOSS(type, start);
    }

    public static int HiH264GetInfoOSSExt(String jip, int[] jparam){
        return H264GetInfoOSSExt(jip, jparam);
    }

    /**
     * Each group has its own destroy native, so this call touches only the OSS reader, not the OSS
     * writer or the AVI and local H.264 readers.
     */
    public static int HiH264DestroyReaderOSS(){
        return H264DestroyReaderOSS();
    }
}
