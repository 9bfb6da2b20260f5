/*
 * Shows one family member's name, account number and avatar, and decides what may be changed from
 * the managed family's owner and whether the member is the logged-in user. Owners viewing another
 * member can remove them or toggle their admin flag; owners viewing themselves can edit their name
 * and avatar. The member arrives as a serializable intent extra and the family comes from
 * FamilyManager, so both must be set before initData fills the views. An avatar change is a chain:
 * permission check, gallery or camera, crop, upload, then a header edit, with each step handed on
 * by request codes in onRequestPermissionsResult or onActivityResult. Successful changes are
 * posted on EventBus so other screens reload.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.PhotoUtils;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GlideImgManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.model.UploadImg;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.CircleImageView;
import com.dd.ddsmart.widget.MAlertDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 成员管理界面
 */
public class MemberManageActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout member_name_cl, member_head_cl, master_cl;
    private TextView member_name, member_number, member_remove;
    private CircleImageView member_head;
    private ImageView member_name_iv, member_head_iv;
    private Switch master_switch;
    private User user;
    private Family family;
    /**
     * Fixed files on the external storage root hold the camera output and the crop result. The
     * same paths are reused on every pick, so each new photo overwrites the last one.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    /**
     * imageUri is set just before the camera is launched and read again in onActivityResult case
     * 1, so it must keep its value between those calls. cropImageUri is set before every crop
     * launch and read back in case 2.
     */
    private Uri imageUri;
    private Uri cropImageUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            cropImageUri = savedInstanceState.getParcelable("cropImageUri");
        }
        setContentView(R.layout.activity_member_manage);
        // onEventMainThread below only receives RELOAD_MEMBER_NAME while this activity is
        // subscribed to EventBus.
        setRegisterEventBus(true);
        // getIntentData must run before initData, because initData returns early while user is
        // still null.
        getIntentData();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("cropImageUri", cropImageUri);
    }

    public void initView() {
        member_name_cl = findViewById(R.id.member_name_cl);
        member_head_cl = findViewById(R.id.member_head_cl);
        master_cl = findViewById(R.id.master_cl);
        member_name = findViewById(R.id.member_name);
        member_head = findViewById(R.id.member_head);
        member_number = findViewById(R.id.member_number);
        member_remove = findViewById(R.id.member_remove);
        member_name_iv = findViewById(R.id.member_name_iv);
        member_head_iv = findViewById(R.id.member_head_iv);
        master_switch = findViewById(R.id.master_switch);
    }

    public void initData() {
        family = FamilyManager.getManageFamily();
        // With no managed family or no member extra, every view keeps its layout state and nothing
        // is filled in.
        if (family == null || user == null) {
            return;
        }
        member_name.setText(user.getName());
        if (!TextUtils.isEmpty(user.getHead())) {
            // The stored head value is a name appended to the UserManager.HEAD prefix. An empty
            // value keeps the layout's default image.
            GlideImgManager.loadImage(this, UserManager.HEAD + user.getHead(), member_head);
        }
        member_number.setText(user.getUsername());
        // Someone else's family is read-only: both rows are disabled and their arrow icons hidden,
        // and the remove and admin controls are never made visible.
        if (!family.isMyFamily()) {//如果不是我的家庭，那么界面内容不可点击
            member_name_cl.setEnabled(false);
            member_head_cl.setEnabled(false);
            member_name_iv.setVisibility(View.GONE);
            member_head_iv.setVisibility(View.GONE);
            return;
        }
        // An owner viewing themselves keeps the name and avatar rows enabled, and never sees the
        // remove or admin controls.
        if (UserManager.getCurrentUser().getUid() == user.getUid()) {//如果管理员操作的是自己
            return;
        }

        // An owner viewing another member gets the remove and admin controls, but cannot edit that
        // member's name or avatar from here.
        member_remove.setVisibility(View.VISIBLE);
        master_cl.setVisibility(View.VISIBLE);
        member_name_cl.setEnabled(false);
        member_head_cl.setEnabled(false);
        member_name_iv.setVisibility(View.GONE);
        member_head_iv.setVisibility(View.GONE);
        // The switch starts from the member's current admin flag. Later taps send the new state
        // through onClick.
        if (user.isAdmin()) {//管理员
            master_switch.setChecked(true);
        } else {
            master_switch.setChecked(false);
        }
    }

    public void initListener() {
        member_name_cl.setOnClickListener(this);
        member_head_cl.setOnClickListener(this);
        member_remove.setOnClickListener(this);
        master_switch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_name_cl:
                // No member data is passed to the edit screen. A renamed value comes back through
                // the RELOAD_MEMBER_NAME event instead.
                MemberEditActivity.startIntent(MemberManageActivity.this);
                break;
            case R.id.member_head_cl:
                // A bottom dialog offers gallery, camera or cancel. Each choice dismisses the
                // dialog before the permission check, so it is gone before any system prompt or
                // picker appears.
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dialog_choose_img, null);
                builder.setContentView(view);
                builder.setIsCorner(false);
                MAlertDialog dialog = builder.create();
                dialog.setGravity(Gravity.BOTTOM);
                dialog.show();
                TextView photo = (TextView) view.findViewById(R.id.photo);
                TextView camera = (TextView) view.findViewById(R.id.camera);
                TextView cancle = (TextView) view.findViewById(R.id.cancle);
                photo.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    getSdkPermission();
                });
                camera.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    getCameraPermission();
                });
                cancle.setOnClickListener(v1 -> dialog.dismiss());
                break;
            case R.id.member_remove:
                MAlertDialog.Builder removeBuilder = new MAlertDialog.Builder(this);
                removeBuilder.setTitle(R.string.member_remove_dialog_title);
                removeBuilder.setMessage(R.string.member_remove_dialog_msg);
                // Removal runs only after the user confirms; cancel only closes the dialog.
                removeBuilder.setPositiveButton(R.string.confirm, (dialog1, which) -> removeMember());
                removeBuilder.setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss());
                MAlertDialog removeDialog = removeBuilder.create();
                removeDialog.setGravity(Gravity.BOTTOM);
                removeDialog.setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT);
                removeDialog.show();
                break;
            case R.id.master_switch:
                // When the click listener fires, the switch has already toggled, so isChecked is
                // the requested new state. For example, tapping an unchecked switch sends "1", and
                // tapping a checked one sends "0".
                String sign = "0";
                if (master_switch.isChecked()) {
                    sign = "1";
                }
                setFamilyChildrenAdmin(sign);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        switch (message.getAction()) {
            case "RELOAD_MEMBER_NAME":
                user.setName(UserManager.getCurrentUser().getName());
                member_name.setText(user.getName());
                break;
        }
    }

    /*
     * 删除成员
     * */
    public void removeMember() {
        // Sends the member's uid and the managed family's id, both as strings. On success, other
        // screens are told to reload the family's children, and this screen closes because the
        // member it shows has left the family. Both failure paths only hide the loading indicator
        // after BaseCallback's own handling.
        showLoading();
        NetManager.removeMember(user.getUid() + "", FamilyManager.getManageFamily().getId() + "",
                new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        hideLoading();
                        EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_CHILDREN"));//重新加载家庭子女信息
                        MemberManageActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Call call, Throwable error) {
                        super.onFailure(call, error);
                        hideLoading();
                    }

                    //接口调用失败
                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        super.onFail(call, response);
                        hideLoading();
                    }
                });
    }

    /*
     * 设置成员权限
     * */
    public void setFamilyChildrenAdmin(String admin) {
        // The argument order differs from removeMember: family id first, then the member's uid,
        // then the "0" or "1" flag from the switch.
        showLoading();
        NetManager.setFamilyChildrenAdmin(FamilyManager.getManageFamily().getId() + "", user.getUid() + "", admin,
                new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        // On success, the loading indicator stays up one more second before it
                        // hides, while the reload event is posted at once. The screen stays open
                        // so further toggles are possible.
                        new Handler().postDelayed(() -> {
                            hideLoading();
                        }, 1000);
                        EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_CHILDREN"));
                    }

                    @Override
                    public void onFailure(Call call, Throwable error) {
                        super.onFailure(call, error);
                        master_switch.setChecked(!"1".equals(admin));
                        hideLoading();
                    }

                    //接口调用失败
                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        super.onFail(call, response);
                        master_switch.setChecked(!"1".equals(admin));
                        hideLoading();
                    }
                });
    }

    /**
     * Callers open this screen here. The User is stored under the "user" key that getIntentData
     * reads back with getSerializableExtra.
     */
    public static void startIntent(Context context, User user) {
        Intent intent = new Intent(context, MemberManageActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    public void getIntentData() {
        // Null when the activity is started without the extra; initData then fills nothing.
        user = (User) getIntent().getSerializableExtra("user");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed gallery, camera or crop activity ends the avatar chain here
        // without any message.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Gallery result: PhotoUtils.getPath turns the picked Uri into a file path. On Android
            // 7.0 and later that file is wrapped in a FileProvider content Uri under the app's
            // provider authority, because file Uris cannot be handed to another app there. The
            // crop is then launched with its output going to fileCropUri.
            case 0://从相册选择
                if (Utils.hasSdcard()) {
                    cropImageUri = Uri.fromFile(fileCropUri);
                    String path = PhotoUtils.getPath(MemberManageActivity.this, data.getData());
                    if (path == null) {
                        break;
                    }
                    Uri newUri = Uri.parse(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newUri = FileProvider.getUriForFile(MemberManageActivity.this, "com.dd.ddsmart.provider", new File(newUri.getPath()));
                    }
                    // The camera path passes the same crop arguments. The trailing 2 matches the
                    // crop-result case below, just as the gallery and camera launches pass 0 and
                    // 1.
                    PhotoUtils.cropImageUri(MemberManageActivity.this, newUri, cropImageUri, 1, 1, 480, 480, 2);
                } else {
                    ToastManager.showToast(R.string.not_sdk);
                }
                break;
            case 1://拍照
                // Camera result: the photo was written to the Uri held in imageUri, so the crop
                // starts from there and never reads the result intent.
                cropImageUri = Uri.fromFile(fileCropUri);
                PhotoUtils.cropImageUri(MemberManageActivity.this, imageUri, cropImageUri, 1, 1, 480, 480, 2);
                break;
            case 2://裁剪
                // Crop result: the cropped image is read back from cropImageUri, written to a
                // third fixed file, and uploaded with type "1".
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, MemberManageActivity.this);
                if (bitmap != null && !"".equals(bitmap)) {
                    String plCropPhotoPath = Environment.getExternalStorageDirectory().getPath() + "/pl_crop_photo.jpg";
                    if (plCropPhotoPath != null) {
                        uploadFile("1", PhotoUtils.getFile(bitmap, plCropPhotoPath));
                    }
                }
                break;
        }
    }

    /**
     * 获取图库权限（android6.0+）
     */
    public void getSdkPermission() {
        // If read access is missing, it is requested with code 4, and onRequestPermissionsResult
        // opens the gallery once it is granted. Otherwise the gallery opens directly with request
        // code 0.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    4);
        } else {
            // Permission has already been granted
            PhotoUtils.openPic(this, 0);
        }
    }

    /**
     * 获取相机权限(android6.0+)
     */
    public void getCameraPermission() {
        // The camera path needs both camera and storage read access. If either is missing, both
        // are requested together under code 3. The hint toast appears only when the system reports
        // that the camera permission was denied before.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                ToastManager.showToast(R.string.permission_tip);
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                    3);
        } else {
            // Permission has already been granted
            if (Utils.hasSdcard()) {
                // Starts from a plain file Uri. On Android 7.0 and later it is replaced so the
                // camera app may write to fileUri, and the photo comes back under request code 1.
                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //通过FileProvider创建一个content类型的Uri
                    imageUri = FileProvider.getUriForFile(MemberManageActivity.this, "com.dd.ddsmart.provider", fileUri);
                }
                PhotoUtils.takePicture(MemberManageActivity.this, imageUri, 1);
            } else {
                ToastManager.showToast(R.string.not_sdk);
            }
        }
    }

    /**
     * 上传头像
     */
    public void uploadFile(String type, File file) {
        // The loading indicator spans two requests. It is hidden here only on failure; on success
        // it stays up until editHeader's callbacks hide it. The upload's returned name becomes the
        // stored head value, and its url is what gets displayed.
        showLoading();
        NetManager.uploadFile(type, file, new BaseCallback<UploadImg>() {
            @Override
            public void onSuccess(UploadImg uploadImg) {
                editHeader(uploadImg.getUrl(), uploadImg.getName());
            }

            @Override
            public void onFailure(Call call, Throwable throwable) {
                super.onFailure(call, throwable);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    /**
     * 修改头像
     */
    public void editHeader(final String url, final String head) {
        // The head is updated for the logged-in user's id. On success, the returned url is shown
        // at once, the cached current user gets the new head name, and RELOAD_MEMBER_HEAD tells
        // other screens to refresh. On either failure, only the loading indicator is hidden.
        NetManager.editUserHeader(UserManager.getCurrentUserId() + "", head, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                //修改头像成功
                GlideImgManager.loadImage(MemberManageActivity.this, url, member_head);
                String msg = baseResult.getInfo();
                ToastManager.showToast(msg);
                UserManager.getCurrentUser().setHead(head);
                EventBus.getDefault().post(new EventMessage("RELOAD_MEMBER_HEAD"));//通知重新加载头像
                hideLoading();
            }

            //接口调用失败
            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable error) {
                super.onFailure(call, error);
                hideLoading();
            }
        });
    }

    /**
     * 请求相机及SD卡读取权限回执
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the two permission requests made above: code 4 from the gallery path and code 3
        // from the camera path.
        switch (requestCode) {
            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, 0);
                } else {
                    ToastManager.showToast(R.string.permission_reject);
                }
                return;
            }

            case 3: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0) {
                    return;
                }
                // Every permission in the request must be granted. If any one is denied, the
                // rejection toast is shown instead of opening the camera.
                boolean isAllGranted = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                    }
                }
                if (isAllGranted) {
                    if (Utils.hasSdcard()) {
                        // Repeats the launch steps of getCameraPermission's granted branch. A
                        // change to one of them needs the same change in the other.
                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            //通过FileProvider创建一个content类型的Uri
                            imageUri = FileProvider.getUriForFile(MemberManageActivity.this, "com.dd.ddsmart.provider", fileUri);
                        }
                        PhotoUtils.takePicture(MemberManageActivity.this, imageUri, 1);
                    } else {
                        ToastManager.showToast(R.string.not_sdk);
                    }
                } else {
                    ToastManager.showToast(R.string.permission_reject);
                }
                return;
            }
        }
    }
}
