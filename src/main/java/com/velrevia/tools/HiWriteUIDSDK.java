/*
 * Receives UID-writing and autoflag results from native requests and relays only one kind to
 * IWriteUIDResult. The writeuidcallback overloads post Messages to a handler on the thread that
 * created the object. Only a send result carrying a three-string array reaches the listener; the
 * other kinds are logged or dropped.
 */
package com.velrevia.tools;

import android.os.Handler;
import android.os.Message;

import com.velrevia.base.HiLog;

public class HiWriteUIDSDK {
    private static final int HANDLE_MESSAGE_RECVHttp_RESULT = 0x10000001;
    private static final int HANDLE_MESSAGE_RECVSer_RESULT = 0x10000002;
    private static final int HANDLE_MESSAGE_RECVHttp_SendRESULT = 0x10000003;
    private static final int HANDLE_MESSAGE_RECVHttp_RESULTB = 0x10000004;
    private IWriteUIDResult iWriteResult;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String obj;
            switch (msg.what) {
                // This kind, and the server and AP-list kinds below, are consumed here without
                // calling the listener.
                case HANDLE_MESSAGE_RECVHttp_RESULT:
                    obj = (String) msg.obj;
                    HiLog.e("HANDLE_MESSAGE_RECVHttp_RESULT:" + obj, 1, 0);
                    break;
                case HANDLE_MESSAGE_RECVSer_RESULT:
                    obj = (String) msg.obj;
                    break;
                case HANDLE_MESSAGE_RECVHttp_SendRESULT:
                    HiLog.e("HANDLE_MESSAGE_RECVHttp_SendRESULT:" + msg.arg1 + "::::" + msg.arg2, 1, 0);
                    // compare holds autoflag, port and afcode as text; arg2 carries productid into
                    // the listener's type slot and arg1 carries the result.
                    String[] compare = (String[]) msg.obj;
                    if (compare != null)
                        callbackWriteResult(compare[0], compare[1], compare[2], msg.arg2, msg.arg1);
                    break;
                case HANDLE_MESSAGE_RECVHttp_RESULTB:
                    HiLitosSDK.HiOSAPlistResult bobj = (HiLitosSDK.HiOSAPlistResult) msg.obj;
                    break;

            }
        }
    };

    public HiWriteUIDSDK() {
    }


    public HiWriteUIDSDK(IWriteUIDResult iLitosResult) {
        this.iWriteResult = iLitosResult;
    }

    public void SetSearchResult(IWriteUIDResult iWriteResult) {
        this.iWriteResult = iWriteResult;
    }


    /**
     * With no listener set, the result is dropped.
     */
    private void callbackWriteResult(String uid, String afcode, String productid, int port, int result) {
        if (iWriteResult != null)
            iWriteResult.onReceiveLitosResult(uid, afcode, productid, port, result);
    }


    public static String byteArrayToStr(byte[] byteArray) {
        if (byteArray == null) {
            return null;
        }
        String str = new String(byteArray);
        return str;
    }

    public void writeuidcallback(byte[] szUID, int port) {
        HiLog.e(szUID + ":::" + port, 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_RESULT;
        // Decoded with byteArrayToStr, so a null szUID posts a null string, which the handler only
        // logs.
        msg.obj = byteArrayToStr(szUID);
        msg.arg1 = port;
        handler.sendMessage(msg);
    }

    /**
     * Posts a send result with no obj, so the handler only logs it.
     */
    public void writeuidcallback(int msc, int map) {
        HiLog.e(map + ":::" + msc, 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_SendRESULT;
        msg.arg1 = map;
        msg.arg2 = msc;
        handler.sendMessage(msg);
    }

    public void writeuidcallback(byte[] autoflag, int port, int afcode, int productid, int result) {
        // new String(autoflag) throws NullPointerException on null input, before any message is
        // posted.
        HiLog.e(new String(autoflag) + ":::" + port + ":::" + afcode + ":::" + productid + ":::" + result + "::::::", 1, 0);
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_RECVHttp_SendRESULT;
        // Fields shift one slot: for autoflag "X", port 5, afcode 7, productid 9 and result 0, the
        // listener gets ("X", "5", "7", 9, 0), so its afcode parameter holds the port.
        String[] strdata={new String(autoflag),String.valueOf(port),String.valueOf(afcode)};
        msg.obj = strdata;
        msg.arg1 = result;
        msg.arg2 = productid;
        handler.sendMessage(msg);
    }

    /**
     * These native calls run on the caller's thread and return their result directly.
     */
    public native int startWriteUIDRequest(String jip, int port, String jparam, int timeout, int recount, byte[] uidData);

    public native int startGetAF(String jip, int port, String jparam, int timeout, int recount, byte[] szuid);

    public interface IWriteUIDResult {
        void onReceiveLitosResult(String uid, String afcode, String productid, int type, int result);
    }


}
