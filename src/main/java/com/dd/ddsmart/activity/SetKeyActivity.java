/*
 * Lets the user assign a device or a scene to each button of a wall key (three or four buttons)
 * found by mac. Tapping a button opens a bottom dialog that starts a device or scene picker for a
 * result, and the selected item is sent with MqttManager.editKey for the remembered button index.
 * The labels are not changed on selection; they are redrawn from the key's data when a
 * RECEIVE_KEY_DATA event arrives.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Key;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置按键
 */
public class SetKeyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult whether the result came from the device picker or
     * the scene picker.
     */
    private final int REQUEST_CHOOSE_DEV = 1;
    private final int REQUEST_CHOOSE_SCENE = 2;

    private TextView tvKey1;
    private TextView tvKey2;
    private TextView tvKey3;
    private TextView tvKey4;

    private ConstraintLayout layoutKey4;

    /**
     * The key device resolved from the "mac" extra; all labels and edits are built on it.
     */
    private Key key;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_key);
        setRegisterEventBus(true);
        getIntentData();
        // With no key found, the screen shows the layout without any views being bound.
        if (key == null) {
            return;
        }
        initUI();
    }

    private void getIntentData() {
        String mac = getIntent().getStringExtra("mac");
        // The second argument is passed as 0 to GatewayManager.getDevice, and the result is cast
        // to Key.
        BaseDevice device = GatewayManager.getDevice(mac, 0);
        if (device == null) {
            finish();
        }
        key = (Key) device;
    }

    private void initUI() {
        tvKey1 = findViewById(R.id.tvKey1);
        tvKey2 = findViewById(R.id.tvKey2);
        tvKey3 = findViewById(R.id.tvKey3);
        tvKey4 = findViewById(R.id.tvKey4);
        layoutKey4 = findViewById(R.id.layoutKey4);

        // A key of type "key3" has only three buttons, so the fourth row is hidden.
        if ("key3".equals(key.getType())) {
            layoutKey4.setVisibility(View.GONE);
        }

        setKeyText();
    }

    private void setKeyText() {
        // Labels follow the key's data array by position: a device shows its name, a scene its
        // multi-scene name, and anything else (such as an unbound slot) an empty label.
        for (int i = 0; i < key.getDatas().length; i++) {
            Object obj = key.getDatas()[i];
            String name = "";
            if (obj instanceof BaseDevice) {
                name = ((BaseDevice) obj).getName();
            } else if (obj instanceof Scene) {
                name = ((Scene) obj).getMultiScene().getName();
            }
            setText(i, name);
        }
    }

    /**
     * Only indexes 0 to 3 map to labels; any higher index is ignored.
     */
    private void setText(int index, String text) {
        switch (index) {
            case 0:
                tvKey1.setText(text);
                break;

            case 1:
                tvKey2.setText(text);
                break;

            case 2:
                tvKey3.setText(text);
                break;

            case 3:
                tvKey4.setText(text);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids map to zero-based indexes, so the second button opens the dialog for index 1.
        switch (v.getId()) {
            case R.id.btnKey1:
                showKeyDialog(0);
                break;

            case R.id.btnKey2:
                showKeyDialog(1);
                break;

            case R.id.btnKey3:
                showKeyDialog(2);
                break;

            case R.id.btnKey4:
                showKeyDialog(3);
                break;
        }
    }

    /**
     * The button being edited; it is set when the dialog opens and read in onActivityResult to
     * target the edit.
     */
    private int chooseIndex;

    private void showKeyDialog(int index) {
        chooseIndex = index;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_key, null);
        MAlertDialog dialog = new MAlertDialog.Builder(this).setContentView(view).setIsCorner(false).setCanceledOnTouchOutside(true).create();
        dialog.setGravity(Gravity.BOTTOM);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // The title shows a one-based number, so index 2 is shown as button 3.
        tvTitle.setText(String.format(getString(R.string.set_key_no), (index + 1)));
        TextView tvBindDevice = view.findViewById(R.id.tvBindDevice);
        tvBindDevice.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, PickDeviceActivity.class);
            // Both pickers get the same extras: clear, type 3 and the key's gateway uuid, which
            // limits the choice to items on that gateway.
            intent.putExtra("clear", true);
            intent.putExtra("type", 3);
            intent.putExtra("uuid", key.getGateway().getUuid());
            startActivityForResult(intent, REQUEST_CHOOSE_DEV);
        });
        TextView tvBindScene = view.findViewById(R.id.tvBindScene);
        tvBindScene.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, PickSceneActivity.class);
            intent.putExtra("clear", true);
            intent.putExtra("type", 3);
            intent.putExtra("uuid", key.getGateway().getUuid());
            startActivityForResult(intent, REQUEST_CHOOSE_SCENE);
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CHOOSE_DEV:
                // The picker leaves its choice in GatewayManager's selection, and only the first
                // selected item is used.
                BaseDevice device = (BaseDevice) GatewayManager.getSelectDevice().get(0);
                try {
                    // Failures to send the edit are only printed, so the label keeps its old text.
                    MqttManager.editKey(key, device, chooseIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case REQUEST_CHOOSE_SCENE:
                // Scene picks are read the same way from SceneManager's single-gateway selection.
                Scene scene = (Scene) SceneManager.getSelectSingleGatewayScene().get(0);
                try {
                    MqttManager.editKey(key, scene, chooseIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getAction()) {
            // Key data pushed back after an edit refreshes all button labels.
            case "RECEIVE_KEY_DATA":
                setKeyText();
                break;
        }
    }

    /**
     * Opens this screen for the key with the given mac.
     */
    public static void start(Context context, String mac) {
        Intent intent = new Intent(context, SetKeyActivity.class);
        intent.putExtra("mac", mac);
        context.startActivity(intent);
    }
}
