// Stand-in for the EspTouch SmartConfig SDK (not served): sends the Wi-Fi credentials as UDP datagrams to the blaster (a device; none here) and collects the MACs that answer.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One datagram "ssid\nbssid\npassword" (UTF-8) goes to the address of the system property
 * "esptouch.target" (host:port, default the broadcast 255.255.255.255:7001) every half second;
 * a provisioned device answers the sender with its MAC as text. The run ends when the expected
 * number of devices answered or after "esptouch.timeout.ms" (default 58 s).
 */
public class EsptouchTask implements IEsptouchTask {

    private final String apSsid, apBssid, apPassword;
    private IEsptouchListener listener;

    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        String[] target = System.getProperty("esptouch.target", "255.255.255.255:7001").split(":");
        long deadline = System.currentTimeMillis() + Long.getLong("esptouch.timeout.ms", 58000L);
        byte[] data = ((apSsid == null ? "" : apSsid) + "\n" + (apBssid == null ? "" : apBssid) + "\n"
                + (apPassword == null ? "" : apPassword)).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(500);
            DatagramPacket out = new DatagramPacket(data, data.length,
                    InetAddress.getByName(target[0]), Integer.parseInt(target[1]));
            byte[] buf = new byte[64];
            while (results.size() < expectTaskResultCount && System.currentTimeMillis() < deadline) {
                socket.send(out);
                try {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    socket.receive(in);
                    String bssid = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).trim();
                    if (bssid.isEmpty() || contains(results, bssid)) continue;
                    Result r = new Result(true, bssid);
                    results.add(r);
                    if (listener != null) listener.onEsptouchResultAdded(r);
                } catch (SocketTimeoutException ignored) {
                    // nobody answered yet: send again
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (results.isEmpty()) {
            results.add(new Result(false, null));
        }
        return results;
    }

    private static boolean contains(List<IEsptouchResult> results, String bssid) {
        for (IEsptouchResult r : results) {
            if (bssid.equals(r.getBssid())) return true;
        }
        return false;
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc;
        private final String bssid;

        Result(boolean suc, String bssid) {
            this.suc = suc;
            this.bssid = bssid;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }
    }
}
