/*
 * Wraps native network helpers: requests to a device address, an AP-list request, a local server
 * socket, text-encoding helpers and the HiWolWakeUp calls. Request methods run the native call on
 * a fresh thread. Results come back through the private litoscallback overloads and the public
 * updatecallback methods. These post Messages so the handler calls ILitosResult or IOSAPListResult
 * on the thread that created this object. Each message kind maps to a type number passed to the
 * listener: 1 for server data, 2 for request results, 3 for send results.
 */
package com.velrevia.tools;

import android.os.Handler;
import android.os.Message;

import com.velrevia.base.HiLog;

public class HiLitosSDK {
    private static final int HANDLE_MESSAGE_RECVHttp_RESULT = 0x10000001;
    private static final int HANDLE_MESSAGE_RECVSer_RESULT = 0x10000002;
    private static final int HANDLE_MESSAGE_RECVHttp_SendRESULT = 0x10000003;
    private static final int HANDLE_MESSAGE_RECVHttp_RESULTB = 0x10000004;
    private ILitosResult iLitosResult;
    private IOSAPListResult iosaplistResult;
    /**
     * Written by every background request thread when its native call returns.
     */
    int ret = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String obj;
            switch (msg.what) {
                case HANDLE_MESSAGE_RECVHttp_RESULT:
                    obj = (String) msg.obj;
                    HiLog.e("HANDLE_MESSAGE_RECVHttp_RESULT:" + obj, 1, 0);
                    callbackLitosResult(obj, 2, msg.arg1, msg.arg2);
                    break;
                case HANDLE_MESSAGE_RECVSer_RESULT:
                    obj = (String) msg.obj;
                    callbackLitosResult(obj, 1, 0, 0);
                    break;
                case HANDLE_MESSAGE_RECVHttp_SendRESULT:
                    HiLog.e("HANDLE_MESSAGE_RECVHttp_SendRESULT:" + msg.arg1 + "::::" + msg.arg2, 1, 0);
                    callbackLitosResult(null, 3, msg.arg1, msg.arg2);
                    break;
                case HANDLE_MESSAGE_RECVHttp_RESULTB:
                    HiOSAPlistResult bobj = (HiOSAPlistResult) msg.obj;
                    callbackosaplistResult(bobj);
                    break;

            }
        }
    };


    public HiLitosSDK() {

    }


    public HiLitosSDK(ILitosResult iLitosResult) {
        this.iLitosResult = iLitosResult;
    }

    private void callbackosaplistResult(HiOSAPlistResult bobj) {
        if (iosaplistResult != null)
            iosaplistResult.onReceiveOSAPlistResult(bobj);
    }

    public void SetSearchResult(ILitosResult iLitosResult) {
        this.iLitosResult = iLitosResult;
    }

    public void SetOSAPListResult(IOSAPListResult iosaplistResult) {
        this.iosaplistResult = iosaplistResult;
    }

    /**
     * The listener's second parameter is named port but receives the type number 1, 2 or 3; its
     * msc receives code and its map receives port.
     */
    private void callbackLitosResult(String data, int type, int code, int port) {
        if (iLitosResult != null)
            iLitosResult.onReceiveLitosResult(data, type, code, port);
    }


    /**
     * Returns ret at once, before the new thread has run, so the caller gets the value left by an
     * earlier finished request, or 0 if none has finished; the outcome of this call arrives
     * through the callbacks.
     */
    public int litoscreateServerSocket(final int currentPort) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ret = createServerSocket(currentPort);
            }
        }).start();
        return ret;
    }

    /**
     * Any Exception from the native stop is swallowed; an Error such as UnsatisfiedLinkError is
     * not an Exception and still propagates.
     */
    public void litosstopServerSocket() {
        try {
            stopServerSocket();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as litoscreateServerSocket: the native Request runs on its own thread, and the
     * returned value is the shared ret, not this request's result.
     */
    public int HttpRequest(final String jip, final int port, final String jparam, final int time, final int recount) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ret = Request(jip, port, jparam, time, recount);
            }
        }).start();
        return ret;
    }

    public int HttpRequestOsAPList(final String jip, final int port, final String jparam, final int time, final int recount, final int apListCount) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ret = RequestOsList(jip, port, jparam, time, recount, apListCount);
            }
        }).start();
        return ret;
    }
    public int HttpRequestExt(final String jip, final int port, final String jparam,final byte[] ssid,final byte[] pwd, final int timeOut, final int recount) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                ret = RequestExt(jip, port, jparam,ssid,pwd, timeOut, recount);
            }
        }).start();
        return ret;
    }

    /**
     * Runs on the caller's thread and returns the native result directly, unlike the request
     * starters.
     */
    public int StopHttpRequest() {

        return StopRequest();
    }

    public int HiIsTextUTF8(byte[] data, int len) {
        return IsTextUTF8(data, len);
    }

    public int HiGetUTF8Count(byte[] data) {
        return GetUTF8Count(data);
    }
    public int HiGetGBKCount(byte[] data) {
        return GetGBKCount(data);
    }


//*******************************************jni*******************************

    private native int Request(String jip, int port, String jparam, int timeOut, int recount);

    private native int RequestExt(String jip, int port, String jparam, byte[] ssid,byte[] pwd,int timeOut, int recount);

    private native int RequestOsList(String jip, int port, String jparam, int timeOut, int recount, int apListCount);

    private native int StopRequest();

    private native int IsTextUTF8(byte[] data, int len);

    private native int GetUTF8Count(byte[] data);

    private native int GetGBKCount(byte[] data);

    private native int createServerSocket(int currentPort);

    private native void stopServerSocket();

    public native int startWriteUIDRequest(String jip, int port, String jparam, int timeOut, int recount, byte[] uid);

    public native int startupdateRequest(String jip, int port, String jparam, int timeOut, int recount, String jip1, String jparam1);

    public native int stopupdateRequest();

    public static native long HiWolWakeUpInit(String jip);

    public static native long HiWolWakeUpDnit(long port);

    public static native long HiWolWakeUpSendData(long port);
//*******************************************回调*******************************


    private void litoscallback(String szIp, String getcePort, int serport, String getDeviceName, String szExtra) {
        // This overload only logs; nothing is posted to the listener.
        HiLog.e(szIp + ":::" + getcePort + ":::" + serport + ":::" + getDeviceName + ":::" + szExtra, 1, 0);
    }

    private void litoscallback(String data, int port, String Extra) {
        // Posts data as a type 1 result with code and port 0; port is only logged and Extra is
        // unused.
        HiLog.e(data + "::::" + port, 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVSer_RESULT;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private void litoscallback(String szIp, int port, int msc, int map, String szExtra) {
        HiLog.e(szIp + ":::" + port + ":::" + msc + ":::" + map + ":::" + szExtra, 1, 0);
        // szIp reaches the listener as type 2, with msc and map as its last two arguments; port
        // and szExtra are only logged.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_RESULT;
        msg.obj = szIp;
        msg.arg1 = msc;
        msg.arg2 = map;
        handler.sendMessage(msg);
    }

    private void litoscallback(byte[] ssid, int apcount, int rssi, int port, int ch, int hs) {
        HiLog.e(new String(ssid) + ":::" + apcount + ":::" + rssi + ":::" + port + ":::" + ch + ":::" + hs + ":::", 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_RESULTB;
        // Arguments are renamed on the way in: apcount becomes ssidlen, port becomes auth, ch
        // becomes type and hs becomes state.
        msg.obj = new HiOSAPlistResult(ssid,apcount,  rssi,  port,  ch,  hs);
        handler.sendMessage(msg);
    }


    /**
     * Returns null for null input; otherwise decodes with the platform default charset, so
     * non-ASCII bytes depend on the device setting.
     */
    public static String byteArrayToStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        String str = new String(byteArray);
        return str;
    }

    public void updatecallback(byte[] szIp, int port) {
        HiLog.e(szIp + ":::" + port, 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_RESULT;
        // The port goes into arg1 and arg2 stays 0, so the listener sees type 2 with code equal to
        // this port and port 0.
        msg.obj = byteArrayToStr(szIp);
        msg.arg1 = port;
        handler.sendMessage(msg);
    }

    public void updatecallback(int msc, int map) {
        HiLog.e(map + ":::" + msc, 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_SendRESULT;
        // The order is swapped: arg1 takes map and arg2 takes msc, so updatecallback(5, 7) reaches
        // the listener as (null, 3, 7, 5).
        msg.arg1 = map;
        msg.arg2 = msc;
        handler.sendMessage(msg);
    }

    /**
     * An inner, non-static class, so creating one needs an enclosing HiLitosSDK instance.
     */
    public class HiOSAPlistResult {
        /**
         * Fixed 65-byte buffer; only the first ssidlen bytes are copied in and the rest stay zero.
         */
        public byte[] ssid = new byte[65];
        public int ssidlen;
        public int rssi;
        public int auth;
        public int type;
        public int state;


        public HiOSAPlistResult(byte[] ssid, int ssidlen, int rssi, int auth, int type, int state) {

            // Throws IndexOutOfBoundsException when ssidlen is negative, above 65, or longer than
            // the given array; a null ssid throws NullPointerException.
            System.arraycopy(ssid, 0, this.ssid, 0, ssidlen);
            this.ssidlen=ssidlen;
            this.rssi = rssi;
            this.auth = auth;
            this.type = type;
            this.state = state;
        }
    }

    public interface ILitosResult {
        void onReceiveLitosResult(String data, int port, int msc, int map);
    }

    public interface IOSAPListResult {
        void onReceiveOSAPlistResult(HiOSAPlistResult bobj);
    }
}
