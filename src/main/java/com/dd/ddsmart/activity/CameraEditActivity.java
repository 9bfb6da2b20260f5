/*
 * Renames the camera that CameraManager currently marks as managed, which may be an HxCamera or a
 * JwCamera. onCreate loads that camera and returns early when there is none, leaving the views
 * unbound. The title's right button checks the new name: an unchanged name closes the screen, an
 * empty name or a name already used in the room shows a toast, and any other name is sent through
 * NetManager.editCameraName. On success the screen closes, the server's info is shown, an
 * HxCamera's local name is updated and RELOAD_CAMERA_NAME is posted. A text watcher shows the
 * clear button only while the field has text.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class CameraEditActivity extends BaseActivity implements View.OnClickListener {
    private CustomEditText camera_edit_name_edt;
    private ConstraintLayout camera_edit_clear_iv;
    private HorizontalTitleLayout titleLayout;
    /**
     * Typed as Object because the two camera classes are handled separately; each use branches on
     * instanceof.
     */
    private Object camera;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_edit);
        camera = CameraManager.getCurrentManageCamera();
        // Returning here skips initView and initListener, so the screen shows the layout with no
        // data and no handlers.
        if (camera == null) {
            return;
        }
        initView();
        initListener();
    }

    public void initView() {
        camera_edit_name_edt = (CustomEditText) findViewById(R.id.camera_edit_name_edt);
        camera_edit_clear_iv = (ConstraintLayout) findViewById(R.id.camera_edit_clear_iv);
        titleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        // Prefills the field with the current name, so the clear button's state follows from the
        // watcher once the user edits.
        if (camera instanceof HxCamera) {
            HxCamera hxCamera = (HxCamera) camera;
            camera_edit_name_edt.setText(hxCamera.getName());
        } else if (camera instanceof JwCamera) {
            JwCamera jwCamera = (JwCamera) camera;
            camera_edit_name_edt.setText(jwCamera.getName());
        }
    }

    public void initListener() {
        camera_edit_clear_iv.setOnClickListener(this);
        titleLayout.setRightOnclick(view -> {
            //完成
            String name = camera_edit_name_edt.getText().toString().trim();
            String oldName = "";
            String cameraId = "";
            // Holds the camera's room id, which is passed to RoomManager.cameraNameValid.
            int type = 0;
            if (camera instanceof HxCamera) {
                HxCamera hxCamera = (HxCamera) camera;
                type = hxCamera.getRoom().getId();
                oldName = hxCamera.getName();
                cameraId = hxCamera.getCameraId();
            } else if (camera instanceof JwCamera) {
                JwCamera jwCamera = (JwCamera) camera;
                type = jwCamera.getRoom().getId();
                oldName = jwCamera.getName();
                cameraId = jwCamera.getCameraId();
            }
            // The unchanged check comes first, so saving the same name closes the screen without
            // any request.
            if (name.equals(oldName)) {
                finish();
            } else if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.member_edit_name_hint);
            } else {
                // RoomManager checks the name against the room given by the id.
                boolean isValid = RoomManager.cameraNameValid(name, type);
                if (!isValid) {
                    ToastManager.showToast(R.string.camera_manage_same_name);
                } else {
                    editCameraName(cameraId, name);
                }
            }
        });

        camera_edit_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s; trimming means text of only spaces also hides the
                // clear button.
                String ddNumber = camera_edit_name_edt.getText().toString().trim();
                if (TextUtils.isEmpty(ddNumber)) {
                    camera_edit_clear_iv.setVisibility(View.GONE);
                } else {
                    camera_edit_clear_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void editCameraName(String cameraId, String name) {
        // Every callback path below hides this loader again.
        showLoading();
        NetManager.editCameraName(cameraId, name, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult model) {
                // finish is called before the loader is hidden and the toast is shown.
                finish();
                hideLoading();
                ToastManager.showToast(model.getInfo());
                Object camera = CameraManager.getCurrentManageCamera();
                if (camera instanceof HxCamera) {
                    ((HxCamera) camera).setName(name);
                } else if (camera instanceof JwCamera) {
                    ((JwCamera) camera).setName(name);
                }
                // Listeners for RELOAD_CAMERA_NAME are told to refresh displayed names.
                EventBus.getDefault().post(new EventMessage("RELOAD_CAMERA_NAME"));
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // The base handling runs first, then the loader is hidden.
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the text also hides this button, because the text watcher fires.
        if (v.getId() == R.id.camera_edit_clear_iv) {
            camera_edit_name_edt.setText("");
        }
    }


}
