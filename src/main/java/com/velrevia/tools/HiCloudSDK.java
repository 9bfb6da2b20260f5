/*
 * Asks native code for management-server and cloud-storage credentials and hands the answers to a
 * listener on the handler's thread. The two public calls pass a HiPlayOSSSDK as obj. The private
 * managecallback and cloudcallback have no Java caller here. They cast their first argument back
 * to HiPlayOSSSDK and copy successful results into its HiConfig. They then post a message, so
 * ICloudResult is invoked through the handler rather than on the thread that delivered the result.
 */
package com.velrevia.tools;

import android.os.Handler;
import android.os.Message;

import com.velrevia.base.HiLog;
import com.velrevia.sdk.HiPlayOSSSDK;

/*************** cloud ********************/
public class HiCloudSDK {
    private static final int HANDLE_MESSAGE_manage_RESULT = 0x10000001;
    private static final int HANDLE_MESSAGE_cloud_RESULT = 0x10000002;
    private ICloudResult iCloudResult;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the SDK must be created on a thread with a Looper, and listener calls arrive on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_MESSAGE_manage_RESULT:
                    String[] obj = (String[]) msg.obj;
                    // Type 1 delivers the server as data, then the result code, the port, and the
                    // AES key as the last argument.
                    callbackLitosResult(obj[0], 1, msg.arg1, msg.arg2, obj[1]);
                    break;
                case HANDLE_MESSAGE_cloud_RESULT:
                    String objc = (String) msg.obj;
                    HiLog.e("HANDLE_MESSAGE_RECVHttp_RESULT:" + objc, 1, 0);
                    callbackLitosResult(objc, 2, msg.arg1, msg.arg2, "");
                    break;
            }
        }
    };

    public void SetCallResult(ICloudResult iCloudResult) {
        this.iCloudResult = iCloudResult;
    }

    /**
     * With no listener set, results are dropped silently; the config updates in the callbacks
     * still happen.
     */
    private void callbackLitosResult(String data, int type, int code, int port, String AESkey) {
        if (iCloudResult != null)
            iCloudResult.onReceiveLitosResult(data, type, code, port, AESkey);
    }

    public int HiCloudSDKgetmanageinfo(Object obj,String szUID){
        return getManageinfo(obj,szUID);
    }

    public int HiCloudSDKgetCloudinfo(Object obj,String szBucket, String szEndPoint, String szAccessKeyId, String szAccessKeySecret, String szStsToken, int u32Role,short u16Index){

        return getCloudinfo(obj,szBucket,szEndPoint,szAccessKeyId,szAccessKeySecret,szStsToken,u32Role,u16Index);
    }

    /** native方法
     * 获取连接oss的信息 info
     * @param obj     HiPlayOSSSDK
     */
    private native int getManageinfo(Object obj,String szUID);
    /** native方法
     * 获取连接oss的信息 info
     * @param obj     HiPlayOSSSDK
     */
    private native int getCloudinfo(Object obj,String szBucket, String szEndPoint, String szAccessKeyId, String szAccessKeySecret, String szStsToken, int u32Role,short u16Index);

    private void managecallback(Object o, int code, String server, int port, String aeskey) {
        HiLog.e(code + ":::" + server + "::::" + port + ":::***", 1, 0);
        // Only a zero code updates the config, but the message below is posted for every code, so
        // listeners also see failures.
        if (code == 0) {
            HiConfig config = ((HiPlayOSSSDK) o).getHiConfig();
            config.setOSSServer(server);
            config.setOssport(port);
            config.setAeskey(aeskey);
        }

        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_manage_RESULT;
        msg.obj = new String[]{server, aeskey};
        msg.arg1 = code;
        msg.arg2 = port;
        handler.sendMessage(msg);
    }

    private void cloudcallback(Object o, int s32Result, String szEndPoint, String szBucket, String szAccessKeyId, String szAccessKeySecret, String szGmtTime, String szStsToken,int  u32EndTime,int  u16TokenLen, int u32StorageSize, int u16Seq) {
        HiLog.e(s32Result + "::szEndPoint:" + szEndPoint + ":::u32EndTime:" + u32EndTime + "::szBucket:" + szBucket + "::szAccessKeyId:" + szAccessKeyId + "::szAccessKeySecret:***" + "::szGmtTime:" + szGmtTime+ "::szStsToken:***" + "::u16TokenLen:" + u16TokenLen+ "::u32StorageSize:" + u32StorageSize+ "::u16Seq:" + u16Seq, 1, 0);
        if (s32Result == 0) {
            HiConfig config = ((HiPlayOSSSDK) o).getHiConfig();
            config.setBUCKET_NAME(szBucket);
            config.setOSS_ENDPOINT("http://"+szEndPoint);
            config.setOSS_ACCESS_KEY_ID(szAccessKeyId);
            config.setOSS_ACCESS_KEY_SECRET(szAccessKeySecret);
            config.setOSS_ACCESS_TOKEN(szStsToken);
        }

        // GMT time, token length, storage size and sequence are only logged; the listener gets
        // just the endpoint, result and end time.
        Message msg = handler.obtainMessage();
        msg.what = HANDLE_MESSAGE_cloud_RESULT;
        msg.obj = szEndPoint;
        msg.arg1 = s32Result;
        msg.arg2 = u32EndTime;
        handler.sendMessage(msg);
    }

    public interface ICloudResult {
        void onReceiveLitosResult(String szIp, int type, int s32Result, int u16Port, String szExtra);
    }


}
