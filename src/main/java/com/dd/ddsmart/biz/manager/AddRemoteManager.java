/*
 * Runs an Esptouch smart-config pass, which sends Wi-Fi credentials to a nearby device, on a
 * background AsyncTask. A single shared instance is used. startNetWorking stores the Wi-Fi helper,
 * the application context and the listener in fields, reads the BSSID of the current Wi-Fi
 * network, and starts the task. The task reads those same fields in doInBackground, so the fields
 * must be set before execute is called. When the run ends, the task clears the stored listener
 * unless a later run has already replaced it.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;

import java.util.List;

public class AddRemoteManager {
    private Context context;
    private EspWifiAdminSimple mWifiAdmin;
    private IEsptouchListener myListener;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AddRemoteManager addRemoteManager;

    public static AddRemoteManager getInstance() {
        if (addRemoteManager == null) {
            synchronized (AddRemoteManager.class) {
                if (addRemoteManager == null) {
                    addRemoteManager = new AddRemoteManager();
                }
            }
        }
        return addRemoteManager;
    }


    public void startNetWorking(String apSsid, String apPassword, EspWifiAdminSimple simpleWifiAdmin, Context context, IEsptouchListener listener) {
        mWifiAdmin = simpleWifiAdmin;
        // The application Context is kept because this object is a long-lived singleton.
        this.context = context.getApplicationContext();
        myListener = listener;

        String bssid = mWifiAdmin.getWifiConnectedBssid();
        // Arguments are SSID, BSSID, password and a result count as a string; doInBackground reads
        // them in this order and parses the fourth back to an int, here 1.
        new EsptouchAsyncTask().execute(apSsid, bssid, apPassword, "1");
    }

    private class EsptouchAsyncTask extends AsyncTask<String, Void, List<IEsptouchResult>> {

        private final Object mLock = new Object();
        /**
         * Captures the listener in place when the task is built, so onPostExecute can tell if a
         * newer run has replaced it.
         */
        private final IEsptouchListener mListener = myListener;
        private IEsptouchTask mEsptouchTask;

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Clears the shared listener only if it still belongs to this run, leaving a newer
            // run's listener untouched.
            if (myListener == mListener) {
                myListener = null;
            }
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount;
            synchronized (mLock) {
                String apSsid = mWifiAdmin
                        .getWifiConnectedSsidAscii(params[0]);
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[3];
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,context);
                mEsptouchTask.setEsptouchListener(myListener);
            }
            // Blocks this worker thread until the requested number of results arrive or the
            // library gives up; it runs outside the lock.
            List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

    }
}
