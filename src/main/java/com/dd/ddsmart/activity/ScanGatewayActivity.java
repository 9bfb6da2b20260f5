package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ScanGatewayAdapter;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.model.Gateway;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;

import org.json.JSONObject;

public class ScanGatewayActivity extends BaseActivity {
    private static String TAG = "GateWayUDP";
    private String multicastHost = "224.0.0.100";
    private RecyclerView rvGateway;
    private ScanGatewayAdapter scanGatewayAdapter;
    private MulticastSocket scanSocket;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_gateway);
        initUI();
        startScan();
    }

    private void initUI() {
        rvGateway = findViewById(R.id.rvGateway);
        rvGateway.setLayoutManager(new LinearLayoutManager(this));
        scanGatewayAdapter = new ScanGatewayAdapter(new ArrayList<>(), this);
        rvGateway.setAdapter(scanGatewayAdapter);
    }


    public void startScan() {
        try {
            // The socket is opened and joined on the calling thread. If binding or joining throws
            // an IOException, it is only printed and no receiver thread starts.
            MulticastSocket multicastSocket = new MulticastSocket(8888);
            scanSocket = multicastSocket;
            multicastSocket.joinGroup(InetAddress.getByName(multicastHost));
            new Thread(() -> {
                // One 1024-byte buffer is reused for every datagram; getLength limits each decode
                // to the bytes of the latest packet.
                byte[] inBuf = new byte[1024];
                DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);
                // The loop ends once the socket is closed. A receive or parse error, such as a message
                // missing "mac", is printed and the loop waits for the next datagram.
                while (!multicastSocket.isClosed()) {
                    try {
                        multicastSocket.receive(inPacket);
                        String msg = new String(inBuf, 0, inPacket.getLength());
                        LogUtil.d(TAG, msg);
                        JSONObject jsonObject = new JSONObject(msg);
                        String mac = jsonObject.getString("mac");
                        String uuid = jsonObject.getString("uuid");
                        Gateway gateway = new Gateway(mac, uuid);
                        // The adapter is touched only on the UI thread; the receiver thread just
                        // builds the Gateway.
                        runOnUiThread(() -> {
                            scanGatewayAdapter.addGateway(gateway);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (scanSocket != null) {
            scanSocket.close();
        }
        super.onDestroy();
    }
}
