/*
 * Shows the signed-in user's profile and lets the user edit it. The profile covers avatar, name,
 * account, sex and email. Name and email are edited on separate screens whose results come back
 * through onActivityResult, and sex is picked in a bottom dialog. All three stay only on screen
 * until the save button sends them in one editUserInfo request. The avatar takes its own path:
 * album or camera, each behind a runtime permission request, then crop, save to a file, upload,
 * and finally link the uploaded name to the user with editHeader. If there is no current user the
 * screen closes at once.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.PhotoUtils;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.GlideImgManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.UploadImg;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.CircleImageView;
import com.dd.ddsmart.widget.MAlertDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FillInfoActivity extends BaseActivity implements View.OnClickListener
{
    private TextView tvName, tvAccount, tvSex, tvEmail;
    /**
     * Set when the name, sex or email row is tapped, even if the value ends up unchanged. The save
     * button only calls the server when it is true and otherwise just closes. Avatar changes never
     * touch it because they are uploaded straight away.
     */
    private boolean dataChange = false;
    private CircleImageView ivHead;
    private ConstraintLayout layoutName, layoutHead, layoutSex, layoutEmail;
    /**
     * Taken from UserManager in setData. Its fields are updated in place after a successful save
     * or avatar change.
     */
    private User user;
    /**
     * Always one of "0", "1" or "2": setData maps any other stored value to "0", and chooseSex
     * only writes "1" or "2".
     */
    private String sex = "0";//用户性别：0未设定，1男，2女

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            imageUri = savedInstanceState.getParcelable("imageUri");
            cropImageUri = savedInstanceState.getParcelable("cropImageUri");
        }
        setContentView(R.layout.activity_fill_info);
        // initUI must run first because setData writes into the views it looks up.
        initUI();
        setData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("cropImageUri", cropImageUri);
    }

    private void initUI()
    {
        layoutName = (ConstraintLayout) findViewById(R.id.layoutName);
        layoutHead = (ConstraintLayout) findViewById(R.id.layoutHead);
        layoutSex = (ConstraintLayout) findViewById(R.id.layoutSex);
        layoutEmail = (ConstraintLayout) findViewById(R.id.layoutEmail);
        ivHead = (CircleImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvEmail = (TextView) findViewById(R.id.tvEmail);

        layoutName.setOnClickListener(this);
        layoutHead.setOnClickListener(this);
        layoutSex.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);
    }

    private void setData()
    {
        user = UserManager.getCurrentUser();
        // Without a user there is nothing to show or save, so the screen closes. The return keeps
        // the lines below from dereferencing null.
        if (user == null)
        {
            finish();
            return;
        }
        // The stored head is a name relative to UserManager.HEAD, so it is prefixed before
        // loading. An empty value leaves whatever the layout shows.
        if (!TextUtils.isEmpty(user.getHead()))
            Glide.with(this).load(UserManager.HEAD + user.getHead()).into(ivHead);
        tvName.setText(user.getName());
        tvAccount.setText(user.getUsername());
        // Maps the stored code to a label and mirrors it into sex. For example, a stored "3" shows
        // the unset label and will be saved back as "0".
        switch (user.getSex())
        {
            case "0":
                tvSex.setText(R.string.sex_un);
                sex = "0";
                break;
            case "1":
                tvSex.setText(R.string.male);
                sex = "1";
                break;
            case "2":
                tvSex.setText(R.string.female);
                sex = "2";
                break;
            default:
                tvSex.setText(R.string.sex_un);
                sex = "0";
                break;
        }
        tvEmail.setText(user.getEmail());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnSave:
                // Name and email are read back from the text views, which hold any value returned
                // by the edit screens. Sex comes from the field that chooseSex sets.
                if (dataChange)
                {
                    showLoading();
                    String name = tvName.getText().toString().trim();
                    String email = tvEmail.getText().toString().trim();
                    NetManager.editUserInfo(user.getUid(), sex, name, email, new BaseCallback<BaseResult>()
                    {
                        @Override
                        public void onSuccess(BaseResult response)
                        {
                            // The user object only changes after the server accepts the values. A
                            // failed request leaves it as it was and keeps the screen open for
                            // another try.
                            ToastManager.showToast(R.string.operate_success);
                            hideLoading();
                            user.setName(name);
                            user.setSex(sex);
                            user.setEmail(email);
                            finish();
                        }

                        @Override
                        public void onFail(Call<BaseResult> call, Response<BaseResult> response)
                        {
                            hideLoading();
                            // Loading is hidden first, then the base callback's own failure
                            // handling runs; the same order is used for onFailure below.
                            super.onFail(call, response);
                        }

                        @Override
                        public void onFailure(Call call, Throwable t)
                        {
                            hideLoading();
                            super.onFailure(call, t);
                        }
                    });
                }
                else finish();
                break;
            case R.id.layoutName:
                dataChange = true;
                // The edit screen's answer comes back in onActivityResult under REQUEST_EDIT_NICK
                // and only updates tvName. Nothing is sent until save.
                EditNameActivity.start(this, UserManager.getCurrentUser().getName(), REQUEST_EDIT_NICK);
                break;
            case R.id.layoutHead:
                // dataChange is not set here because the avatar path uploads and saves on its own.
                choosePic();
                break;
            case R.id.layoutSex:
                dataChange = true;
                chooseSex();
                break;
            case R.id.layoutEmail:
                dataChange = true;
                EditEmailActivity.start(this, UserManager.getCurrentUser().getEmail(), REQUEST_EDIT_EMAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a bottom dialog with male and female options; picking one closes it and updates both
     * the label and sex. Dismissing without a choice keeps the previous value, while dataChange
     * stays true since the caller already set it.
     */
    private void chooseSex()
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
        MAlertDialog dialog = new MAlertDialog.Builder(this)
                .setContentView(view)
                .create()
                .setGravity(Gravity.BOTTOM);
        TextView tvMale = (TextView) view.findViewById(R.id.tvMale);
        TextView tvFemale = (TextView) view.findViewById(R.id.tvFemale);
        tvMale.setOnClickListener(v ->
        {
            dialog.dismiss();
            tvSex.setText(R.string.male);
            sex = "1";
        });
        tvFemale.setOnClickListener(v ->
        {
            dialog.dismiss();
            tvSex.setText(R.string.female);
            sex = "2";
        });
        dialog.show();
    }

    /**
     * Offers album, camera or cancel in a bottom sheet. Album and camera each pass through their
     * own permission check before anything is launched.
     */
    private void choosePic()
    {
        MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_img, null);
        builder.setContentView(view);
        builder.setIsCorner(false);
        final MAlertDialog dialog = builder.create();
        dialog.setGravity(Gravity.BOTTOM);
        dialog.show();
        TextView tvAlbum = (TextView) view.findViewById(R.id.photo);
        TextView tvCamera = (TextView) view.findViewById(R.id.camera);
        TextView tvCancle = (TextView) view.findViewById(R.id.cancle);
        tvAlbum.setOnClickListener(v ->
        {
            dialog.dismiss();
            getSdkPermission();
        });
        tvCamera.setOnClickListener(v ->
        {
            dialog.dismiss();
            getCameraPermission();
        });
        tvCancle.setOnClickListener(v -> dialog.dismiss());
    }

    // 照片的命名，目标文件
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Output file for the crop step, while the camera photo goes to fileUri above. Both sit in the
     * root of external storage and are overwritten on each use.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    // 拍照和剪裁图片
    private Uri imageUri;
    /**
     * Kept in fields because the crop is started in one onActivityResult call and its output is
     * read in a later one.
     */
    private Uri cropImageUri;

    /**
     * Album access needs only READ_EXTERNAL_STORAGE. Without it the request goes out with code 4,
     * and the album opens from onRequestPermissionsResult once granted.
     */
    public void getSdkPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
        }
        else
        {
            // 选择图片库
            PhotoUtils.openPic(this, REQUEST_PIC);
        }
    }

    public void getCameraPermission()
    {
        // The camera path needs both CAMERA and READ_EXTERNAL_STORAGE, and missing either one
        // requests both under code 3. The tip toast appears only when the system says a rationale
        // is due for the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                ToastManager.showToast(R.string.permission_tip);
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
        }
        else
        {
            if (Utils.hasSdcard())
            {
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    imageUri = FileProvider.getUriForFile(this, "com.dd.ddsmart.provider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, REQUEST_CAMERA);
            }
            else
            {
                ToastManager.showToast(R.string.not_sdk);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Permission codes 3 and 4 arrive through this callback, apart from onActivityResult, so
        // they do not clash with REQUEST_CROP and REQUEST_EDIT_NICK using the same numbers.
        switch (requestCode)
        {
            // 相册
            case 4:
                // An empty result array means the request was interrupted, and it is treated like
                // a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // 允许权限，打开相册
                    PhotoUtils.openPic(this, REQUEST_PIC);
                }
                else
                {
                    // 拒绝权限，提示
                    ToastManager.showToast(R.string.permission_reject);
                }
                break;
            // 拍照
            case 3:
                // The camera needs every requested permission: CAMERA granted but storage denied
                // gives false and the reject toast. An empty array does nothing, with no toast.
                if (grantResults.length > 0)
                {
                    boolean hasPermission = true;
                    for (int i = 0; i < grantResults.length; i++)
                    {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            hasPermission = false;
                        }
                    }
                    if (hasPermission)
                    {
                        if (Utils.hasSdcard())
                        {
                            // Same Uri choice as in getCameraPermission, repeated so the camera
                            // starts right after the grant.
                            imageUri = Uri.fromFile(fileUri);
                            //通过FileProvider创建一个content类型的Uri
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                imageUri = FileProvider.getUriForFile(this, "com.dd.ddsmart.provider", fileUri);
                            }
                            PhotoUtils.takePicture(this, imageUri, REQUEST_CAMERA);
                        }
                        else
                        {
                            ToastManager.showToast(R.string.not_sdk);
                        }
                    }
                    else
                    {
                        ToastManager.showToast(R.string.permission_reject);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so backing out of the album, camera, crop or an edit
        // screen changes nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_PIC:// 如果是直接从相册获取
                    if (Utils.hasSdcard())
                    {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // The picked content Uri is turned into a plain path. On API 24 and above
                        // it is then wrapped again as this app's FileProvider Uri for the crop
                        // app; below 24 the path-based Uri is passed as it is.
                        String path = PhotoUtils.getPath(this, data.getData());
                        if (path == null)
                        {
                            break;
                        }
                        Uri newUri = Uri.parse(path);
                        if (Build.VERSION.SDK_INT < 24)
                        {
                            PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 480, 480, REQUEST_CROP);
                        }
                        else
                        {
                            PhotoUtils.cropImageUri(this, FileProvider.getUriForFile(this, "com.dd.ddsmart.provider", new File(newUri.getPath())),
                                    cropImageUri, 1, 1, 480, 480, REQUEST_CROP);
                        }
                    }
                    else
                    {
                        ToastManager.showToast(R.string.not_sdk);
                    }
                    break;
                case REQUEST_CAMERA:// 调用相机拍照
                    // The crop reads the photo from imageUri, the same Uri the camera was told to
                    // write to.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, REQUEST_CROP);
                    break;
                case REQUEST_CROP:// 裁减图片
                    // Reads the cropped image written to cropImageUri. A null bitmap means there
                    // is nothing to upload, so the method returns.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap == null || bitmap.equals(""))
                    {
                        return;
                    }
                    // 把图片保存成文件并上传
                    String path = Environment.getExternalStorageDirectory().getPath() + "/pl_crop_photo.jpg";
                    if (path != null)
                    {
                        // The bitmap is written to a third file, separate from the crop output,
                        // and uploaded with type "1". On success the upload chains into
                        // editHeader.
                        uploadFile("1", PhotoUtils.getFile(bitmap, path));
                    }
                    break;
                case REQUEST_EDIT_NICK:
                    // The edit screens return their value under the "result" extra. Only the text
                    // view changes here, and save reads it back from there.
                    String name = data.getStringExtra("result");//新昵称
                    tvName.setText(name);
                    break;
                case REQUEST_EDIT_EMAIL:
                    String email = data.getStringExtra("result");//新邮箱
                    tvEmail.setText(email);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * These are instance fields, but being final and set to constants they are constant
     * expressions, so they can serve as case labels in onActivityResult.
     */
    private final int REQUEST_PIC = 1;
    private final int REQUEST_CAMERA = 2;
    private final int REQUEST_CROP = 3;
    private final int REQUEST_EDIT_NICK = 4;
    private final int REQUEST_EDIT_EMAIL = 5;

    /**
     * On success the loading indicator shown here stays up until editHeader's request ends, so it
     * covers both calls. Either failure callback hides it.
     */
    public void uploadFile(String type, File file)
    {
        showLoading();
        NetManager.uploadFile(type, file,
                new BaseCallback<UploadImg>()
                {
                    @Override
                    public void onSuccess(UploadImg body)
                    {
                        //上传图片成功,关联图片地址到用户信息上
                        editHeader(body.getUrl(), body.getName());
                    }

                    @Override
                    public void onFailure(Call call, Throwable t)
                    {
                        super.onFailure(call, t);
                        hideLoading();
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response)
                    {
                        super.onFail(call, response);
                        hideLoading();
                    }
                });
    }

    /**
     * The server and the user object get the uploaded name, the same relative form that setData
     * prefixes with UserManager.HEAD. The full url is only used to show the new image at once.
     * Other screens are told through an EventBus RELOAD_MEMBER_HEAD message.
     */
    public void editHeader(final String url, final String name)
    {
        NetManager.editUserHeader("" + UserManager.getCurrentUserId(), name, new BaseCallback<BaseResult>()
        {
            @Override
            public void onSuccess(BaseResult body)
            {
                //加载
                GlideImgManager.loadImage(FillInfoActivity.this, url, ivHead);
                ToastManager.showToast(body.getInfo());
                user.setHead(name);
                EventBus.getDefault().post(new EventMessage("RELOAD_MEMBER_HEAD"));
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response)
            {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t)
            {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }
}
