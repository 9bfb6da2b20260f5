/*
 * Lists the fingerprints stored on one lock, found by its mac through GatewayManager. The list is
 * not loaded directly. Instead, onStart asks the lock over MQTT to report all its parameters, and
 * when a GET_FINGERPRINT_COMPLETE event arrives on the main thread the adapter is refilled from
 * the lock's fingerprint list. Only the family master may delete; a delete edits the lock's list
 * locally and sends the remaining set back over MQTT. The title bar's right button opens
 * AddFingerprintActivity for the same lock.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ManageBaseAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FingerprintManageActivity extends BaseActivity
{
    private HorizontalTitleLayout titleLayout;
    private RecyclerView rvFingerprint;
    private ManageBaseAdapter manageBaseAdapter;
    private ConstraintLayout layoutNoData;
    private LockDevice lockDevice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Event delivery is switched on here because onEventMessage is the only place the list
        // gets filled.
        setRegisterEventBus(true);
        setContentView(R.layout.activity_fingerprint_manage);
        getIntentData();
        initUI();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs on every return to the screen, for example after AddFingerprintActivity, so the
        // list is requested again each time.
        getFingerprint();
    }

    private void getIntentData()
    {
        String mac = getIntent().getStringExtra("mac");
        // The mac extra must name a lock device known to GatewayManager, since lockDevice is used
        // without a null check throughout.
        lockDevice = (LockDevice) GatewayManager.getDevice(mac, 0);
    }

    private void initUI()
    {
        rvFingerprint = (RecyclerView) findViewById(R.id.rvFingerprint);
        titleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(v ->
                AddFingerprintActivity.start(this, lockDevice.getMac()));
        layoutNoData = (ConstraintLayout) findViewById(R.id.layoutNoData);
        // Starts empty, so notifyEmpty shows the no-data layout until the first
        // GET_FINGERPRINT_COMPLETE event.
        manageBaseAdapter = new ManageBaseAdapter(this, new ArrayList());
        manageBaseAdapter.setOnItemObjectClickListener(o ->
        {
            // Non-masters only get a toast; masters must confirm before the delete runs.
            if (FamilyManager.isMaster())
            {
                MAlertDialog mAlertDialog = new MAlertDialog.Builder(this)
                        .setTitle(R.string.confirm_delete_fingerprint)
                        .setPositiveButton(R.string.confirm, (dialog, which) ->
                        {
                            dialog.dismiss();
                            Fingerprint f = (Fingerprint) o;
                            deleteFingerprint(f);
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
                mAlertDialog.show();
            }
            else ToastManager.showToast(R.string.cant_edit_family);
        });
        rvFingerprint.setLayoutManager(new LinearLayoutManager(this));
        rvFingerprint.setAdapter(manageBaseAdapter);
        notifyEmpty();
    }

    /**
     * Sends the whole remaining list rather than a single removal. For example, deleting one of
     * three fingerprints sends an array of two objects with id, name and lock_mac. The adapter is
     * not refreshed here, so the screen changes on the next GET_FINGERPRINT_COMPLETE event. A JSON
     * error is printed and nothing is sent.
     */
    private void deleteFingerprint(Fingerprint f)
    {
        //删除指纹后通过mqtt下发剩余的指纹列表
        f.getLockDevice().getFingerprints().remove(f);
        try
        {
            JSONArray paramsArray = new JSONArray();
            int fingerprintSize = lockDevice.getSimpleFingerprints().size();
            for (int i = 0; i < fingerprintSize; i++)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", lockDevice.getSimpleFingerprints().get(i).getId());
                jsonObject.put("name", lockDevice.getSimpleFingerprints().get(i).getName());
                jsonObject.put("lock_mac", lockDevice.getSimpleFingerprints().get(i).getLockMac());
                paramsArray.put(jsonObject);
            }
            Log.e("deleteFingerprint", "" + paramsArray);
            MqttManager.setParam(lockDevice, new MqttOperate("fingerprint", paramsArray));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void getFingerprint()
    {
        MqttManager.setParam(lockDevice, new MqttOperate("para_read_all", 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage message)
    {
        switch (message.getAction())
        {
            case "GET_FINGERPRINT_COMPLETE":
                // getData copies the lock's list into a new one, so the adapter never holds the
                // lock's own list object.
                manageBaseAdapter.notifyDataSetChanged(getData());
                notifyEmpty();
                ToastManager.showToast("指纹列表已更新");
                break;
        }
    }

    private List getData()
    {
        List list = new ArrayList();
        list.addAll(lockDevice.getFingerprints());
        return list;
    }

    private void notifyEmpty()
    {
        // Exactly one of the list and the no-data layout is visible at a time.
        if (manageBaseAdapter.isEmpty())
        {
            rvFingerprint.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        }
        else
        {
            rvFingerprint.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    public static void start(Context context, String mac)
    {
        Intent intent = new Intent(context, FingerprintManageActivity.class);
        intent.putExtra("mac", mac);
        context.startActivity(intent);
    }
}
