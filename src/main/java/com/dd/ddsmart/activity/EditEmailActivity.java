/*
 * Edits an email address and returns it, prefilled from the "email" extra. The title bar's right
 * button trims the text, rejects empty or malformed input with a toast and otherwise returns the
 * address under "result" with RESULT_OK.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditEmailActivity extends BaseActivity {
    private EditText etName;
    private HorizontalTitleLayout titleLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_email);
        initUI();
    }

    private void initUI() {
        etName = findViewById(R.id.etName);
        etName.setText(getIntent().getStringExtra("email"));
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(view -> {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.email_empty);
                return;
            }
            if (!isEmail(name)) {
                ToastManager.showToast(R.string.email_format_incorrect);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("result", name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    public boolean isEmail(String emailStr) {
        if (emailStr == null || "".equals(emailStr)) {
            return false;
        }

        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(emailStr);

        return matcher.matches();
    }

    /**
     * The caller reads the edited address from the "result" extra when the request returns
     * RESULT_OK.
     */
    public static void start(BaseActivity activity, String email, int requestCode) {
        Intent intent = new Intent(activity, EditEmailActivity.class);
        intent.putExtra("email", email);
        activity.startActivityForResult(intent, requestCode);
    }
}
