/*
 * Edits the user's display name locally, with no server request. The caller starts this screen
 * through start with a request code. A non-empty trimmed name is both broadcast on EventBus and
 * returned as the activity result.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

public class EditNameActivity extends BaseActivity {

    private HorizontalTitleLayout titleLayout;
    private EditText etName;

    /**
     * Prefills the field from name, and the result comes back to the calling activity's
     * onActivityResult under requestCode.
     */
    public static void start(BaseActivity activity, String name, int requestCode) {
        Intent intent = new Intent(activity, EditNameActivity.class);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);

        initUI();
    }

    private void initUI() {
        etName = findViewById(R.id.etName);
        etName.setText(getIntent().getStringExtra("name"));
        titleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(view -> {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.name_empty);
                return;
            }
            EventMessage msg = new EventMessage("USER_NAME_CHANGE");
            // Listeners get the new name under the "name" key of the message.
            msg.set("name", name);
            EventBus.getDefault().post(msg);
            Intent intent = new Intent();
            // Unlike the event, the result intent holds the name under "result", so callers must
            // read that key.
            intent.putExtra("result", name);
            setResult(RESULT_OK, intent);
            finish();
        });
    }
}
