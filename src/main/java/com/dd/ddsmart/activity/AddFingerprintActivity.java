/*
 * Lets the user name a fingerprint after it has been used to open a lock, then pushes the lock's
 * fingerprint list to the device. The lock is looked up from the "mac" extra when the screen is
 * created, and an "UNLOCK" event delivered through EventBus supplies the new fingerprint's id and
 * enables saving. Saving appends a Fingerprint to the lock's list, builds a JSON array from the
 * lock's simple fingerprints and sends it with MqttManager.setParam, then closes the screen. The
 * title bar's right-hand action only works after an UNLOCK event has arrived.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.model.SimpleFingerprint;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddFingerprintActivity extends BaseActivity {


    private EditText etFingerName;
    private HorizontalTitleLayout titleLayout;
    private String lock_mac;
    /**
     * Stays false until onEventMessage sees an UNLOCK event; until then the save action only shows
     * a toast.
     */
    private boolean unlock =false;
    private LockDevice lockDevice;
    /**
     * Keeps -1 until an UNLOCK event arrives, which replaces it with the event's "id" value, or 0
     * if that key is absent.
     */
    private int fingerprintId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fingerprint);
        // Turns on EventBus delivery so onEventMessage can receive the UNLOCK event this screen
        // waits for.
        setRegisterEventBus(true);
        initUI();
        // Runs after initUI, but the click handler only reads lockDevice and lock_mac when tapped,
        // so both are set by then.
        getIntentData();
    }

    private void initUI(){
        etFingerName = findViewById(R.id.etFingerName);
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(view -> {
            if(!unlock){
                ToastManager.showToast("请使用指纹开锁");
                return;
            }
            // Trimming means a name made only of spaces counts as empty and is rejected below.
            String name = etFingerName.getText().toString().trim();
            if("".equals(name)){
                ToastManager.showToast("指纹命名不合规范");
                return;
            }
            // Records the new fingerprint on the in-memory lock object before anything is sent.
            lockDevice.getFingerprints().add(new Fingerprint(fingerprintId,name,lock_mac,lockDevice));

            try {
                JSONArray array = new JSONArray();

                // Each simple fingerprint becomes an object with "id", "name" and "lock_mac", e.g.
                // [{"id":3,"name":"thumb","lock_mac":"..."}], and the whole array is sent as the
                // "fingerprint" parameter.
                for(int i=0,len=lockDevice.getSimpleFingerprints().size();i<len;i++){
                    JSONObject obj = new JSONObject();
                    obj.put("id",((SimpleFingerprint) lockDevice.getSimpleFingerprints().get(i)).getId());
                    obj.put("name",((SimpleFingerprint) lockDevice.getSimpleFingerprints().get(i)).getName());
                    obj.put("lock_mac",((SimpleFingerprint) lockDevice.getSimpleFingerprints().get(i)).getLockMac());
                    array.put(obj);
                }
                Log.e("getSimpleFingerprints",""+array);
                MqttManager.setParam(lockDevice,new MqttOperate("fingerprint",array));

            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs even when building or sending the JSON throws, so the screen always closes
            // after a valid save.
            finish();
        });
    }

    private void getIntentData(){
        String mac = getIntent().getStringExtra("mac");
        // Looks the lock up by MAC with 0 as the second argument and casts the result to
        // LockDevice.
        lockDevice = (LockDevice) GatewayManager.getDevice(mac,0);
        lock_mac = mac;
    }

    public static void start(Context context,String mac){
        Intent intent = new Intent(context,AddFingerprintActivity.class);
        intent.putExtra("mac",mac);
        context.startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage){
        switch (eventMessage.getAction()){
            case "UNLOCK":
                unlock = true;
                // Saves the id of the fingerprint that opened the lock, for the Fingerprint
                // created when the user saves.
                fingerprintId = eventMessage.getInt("id",0);
                ToastManager.showLongToast("请给指纹命名");
                break;
            default:
                break;
        }
    }
}
