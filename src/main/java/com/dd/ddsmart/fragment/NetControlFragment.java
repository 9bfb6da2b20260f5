/*
 * Reads the camera's id and password from the arguments, registers the reply receiver, then asks
 * the camera for its network type and its Wi-Fi list. The receiver turns those replies into the
 * two checkboxes, the Wi-Fi list and the current Wi-Fi name. Tapping the wired or Wi-Fi row, or a
 * network in the list, sends a set request and shows the progress bar, which the matching set
 * reply hides. names and types are parallel: the i-th network's security type is types[i], and
 * chooseWifi reads both at the same position.
 */
package com.dd.ddsmart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.widget.MAlertDialog;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Network settings of a Jw camera: wired or Wi-Fi, and the Wi-Fi it joins. The camera's replies
 * come as the RET_GET_NET_TYPE, RET_GET_WIFI, RET_SET_WIFI and RET_SET_NET_TYPE broadcasts that
 * SettingListener sends; each successful set is read back from the camera.
 */
public class NetControlFragment extends BaseFragment implements View.OnClickListener {
    private ImageView net_wired_img;
    private ImageView net_wifi_img;
    private TextView net_current_wifi;
    private ListView net_wifi_list;
    private ProgressBar progressBar_net;
    private String camera_id;
    private String camera_pass;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place rather than replaced.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Empty until the first list arrives; chooseWifi falls back to a password-protected type for
     * positions it does not cover.
     */
    private int[] types = new int[0];
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_net_control, container, false);
        // The fragment must be created with arguments holding "Camera_id" and "Camera_pass"; every
        // request below uses them.
        camera_id = getArguments().getString("Camera_id");
        camera_pass = getArguments().getString("Camera_pass");
        net_wired_img = view.findViewById(R.id.net_wired_img);
        net_wifi_img = view.findViewById(R.id.net_wifi_img);
        net_current_wifi = view.findViewById(R.id.net_current_wifi);
        net_wifi_list = view.findViewById(R.id.net_wifi_list);
        progressBar_net = view.findViewById(R.id.progressBar_net);
        view.findViewById(R.id.net_type_wired).setOnClickListener(this);
        view.findViewById(R.id.net_type_wifi).setOnClickListener(this);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names);
        net_wifi_list.setAdapter(adapter);
        net_wifi_list.setOnItemClickListener((parent, v, position, id) -> chooseWifi(position));
        // Registered before the two requests so that replies arriving right away are not missed.
        regFilter();
        P2PHandler.getInstance().getNpcSettings(camera_id, camera_pass);
        P2PHandler.getInstance().getWifiList(camera_id, camera_pass);
        return view;
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.RYD.jishismart.RET_GET_NET_TYPE");
        filter.addAction("com.RYD.jishismart.RET_SET_NET_TYPE");
        filter.addAction("com.RYD.jishismart.RET_GET_WIFI");
        filter.addAction("com.RYD.jishismart.RET_SET_WIFI");
        // On API 33 and up the receiver is registered as not exported, so only broadcasts sent
        // within the app reach it.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing type extra becomes -1, which leaves both checkboxes off.
            if ("com.RYD.jishismart.RET_GET_NET_TYPE".equals(action)) {
                // 0 wired, 1 Wi-Fi.
                showNetType(intent.getIntExtra("type", -1));
            } else if ("com.RYD.jishismart.RET_SET_NET_TYPE".equals(action)) {
                progressBar_net.setVisibility(View.GONE);
                // Result 0 means success; the type is then read back from the camera instead of
                // assumed, so the checkboxes show what the camera reports.
                if (intent.getIntExtra("result", -1) == 0) {
                    P2PHandler.getInstance().getNpcSettings(camera_id, camera_pass);
                } else {
                    ToastManager.showToast(R.string.operate_fail);
                }
            } else if ("com.RYD.jishismart.RET_GET_WIFI".equals(action)) {
                // iCount limits how many names are taken, and the loop also stops at the array's
                // end, e.g. a count of 5 with 3 names adds 3; a null array gives an empty list.
                int count = intent.getIntExtra("iCount", 0);
                int current = intent.getIntExtra("iCurrentId", -1);
                String[] all = intent.getStringArrayExtra("names");
                int[] allTypes = intent.getIntArrayExtra("iType");
                names.clear();
                for (int i = 0; all != null && i < count && i < all.length; i++) {
                    names.add(all[i]);
                }
                // Types are kept whole, not trimmed to the count, so their indexes match the
                // names.
                types = allTypes == null ? new int[0] : allTypes;
                adapter.notifyDataSetChanged();
                // iCurrentId indexes the new names; -1 or any index past the list shows an empty
                // text, e.g. 2 with 3 names shows the third.
                net_current_wifi.setText(current >= 0 && current < names.size() ? names.get(current) : "");
            } else if ("com.RYD.jishismart.RET_SET_WIFI".equals(action)) {
                progressBar_net.setVisibility(View.GONE);
                if (intent.getIntExtra("result", -1) == 0) {
                    ToastManager.showToast(R.string.operate_success);
                    // Both are read again, so the type, the current network and the list all
                    // reflect the camera after the change.
                    P2PHandler.getInstance().getNpcSettings(camera_id, camera_pass);
                    P2PHandler.getInstance().getWifiList(camera_id, camera_pass);
                } else {
                    ToastManager.showToast(R.string.camera_manage_wifi_setting_fail);
                }
            }
        }
    };

    private void showNetType(int type) {
        // Any type other than 0 or 1 leaves both checkboxes off.
        net_wired_img.setImageResource(type == 0 ? R.mipmap.ic_checkbox_on : R.mipmap.ic_checkbox_off);
        net_wifi_img.setImageResource(type == 1 ? R.mipmap.ic_checkbox_on : R.mipmap.ic_checkbox_off);
    }

    /** Asks the password (unless the network is open) and sends the chosen Wi-Fi to the camera. */
    private void chooseWifi(int position) {
        String name = names.get(position);
        // A position without a type is treated as 2; only type 0 counts as open and hides the
        // password field.
        int type = position < types.length ? types[position] : 2;
        EditText pwd = new EditText(getActivity());
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwd.setHint(R.string.camera_wifi_pwd_hint);
        MAlertDialog.Builder builder = new MAlertDialog.Builder(getActivity()).setTitle(name);
        if (type != 0) {
            builder.setContentView(pwd);
        }
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            progressBar_net.setVisibility(View.VISIBLE);
            // The password field's text is sent even when the field was not shown, so an open
            // network gets an empty password.
            P2PHandler.getInstance().setWifi(camera_id, camera_pass, type, name, pwd.getText().toString());
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.net_type_wired:
                progressBar_net.setVisibility(View.VISIBLE);
                // 0 for wired and 1 for Wi-Fi, the same codes RET_GET_NET_TYPE reports.
                P2PHandler.getInstance().setNetType(camera_id, camera_pass, 0);
                break;
            case R.id.net_type_wifi:
                progressBar_net.setVisibility(View.VISIBLE);
                P2PHandler.getInstance().setNetType(camera_id, camera_pass, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; replies arriving after this are no longer
        // handled.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
