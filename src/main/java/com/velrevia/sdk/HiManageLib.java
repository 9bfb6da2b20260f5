/*
 * Loads the native libraries once, when the class is first initialised, and pushes debug levels
 * into them. SetDebugFlag stores every flag in its public field before calling the seven
 * argument-less native setters, so all fields hold the new values by the time any setter runs.
 */
package com.velrevia.sdk;

import com.velrevia.base.HiLog;

public class HiManageLib {


    public int XQdebugFlag = 0;
    public int SYdebugFlag = 0;
    public int cloudcdebugFlag = 0;
    public int wuiddebugFlag = 0;
    public int mp4debugFlag = 0;
    public int decdebugFlag = 0;
    public int QosdebugFlag = 0;
    /**
     * Only levelgFlag starts at 1; every other flag starts at 0 until SetDebugFlag is called.
     */
    public int levelgFlag = 1;

    static {

        HiLog.v("loadLibrary", 1, 0);
        try {
            // Libraries load in this listed order; if one fails, the error is logged and printed,
            // the libraries after it are not loaded, and class initialisation still completes.
            System.loadLibrary("VelreViaAndroid");
            System.loadLibrary("VelreViaP2P");
            System.loadLibrary("hisdkqos");
            System.loadLibrary("EncMp4");
            System.loadLibrary("h264decoder");
            System.loadLibrary("hicloud");

            System.loadLibrary("hiwriteuid");
            System.loadLibrary("sinvoice");

            HiLog.v("loadLibrary", 1, 0);
        } catch (UnsatisfiedLinkError cd) {
            HiLog.v("UnsatisfiedLinkError:" + cd.getMessage(), 1, 0);
            System.out.println("loadLibrary  lib," + cd.getMessage());
        }
    }

    /**
     * Parameter order differs from field order: SY comes first, then XQ, Qos, mp4, dec, cloud,
     * wuid, and level last.
     */
    public void SetDebugFlag(int SYdebugFlag, int XQdebugFlag, int QosdebugFlag, int mp4debugFlag, int decdebugFlag, int cloudcdebugFlag, int wuiddebugFlag, int levelgFlag) {
        this.levelgFlag = levelgFlag;
        this.XQdebugFlag = XQdebugFlag;
        this.SYdebugFlag = SYdebugFlag;
        this.cloudcdebugFlag = cloudcdebugFlag;
        this.wuiddebugFlag = wuiddebugFlag;

        this.mp4debugFlag = mp4debugFlag;
        this.decdebugFlag = decdebugFlag;
        this.QosdebugFlag = QosdebugFlag;
        SYSetDebug();
        XQSetDebug();
        QosSetDebug();
        mp4SetDebug();
        decSetDebug();
        cloudSetDebug();
        writeuidSetDebug();
    }


    private native int SYSetDebug();

    private native int XQSetDebug();

    private native int QosSetDebug();

    private native int mp4SetDebug();

    private native int decSetDebug();

    private native int cloudSetDebug();

    private native int writeuidSetDebug();
}
