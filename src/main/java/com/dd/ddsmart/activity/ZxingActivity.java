/*
 * Hosts a QR scanner fragment from the zxing library and returns what it decodes to the caller
 * through setResult. A camera scan reports through analyzeCallback. A gallery pick is launched via
 * PickPictureTotalActivity after a storage permission check, and its decoded result comes back in
 * onActivityResult under request code 102, where it is forwarded in the same bundle shape. Both
 * paths fill the RESULT_TYPE and RESULT_STRING extras and always use RESULT_OK, so callers must
 * read RESULT_TYPE to tell success from failure. A flashlight toggle keeps its state in isOpen.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dd.ddsmart.R;
import com.dd.ddsmart.widget.MAlertDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ZxingActivity extends BaseActivity {
    private CaptureFragment captureFragment;
    /**
     * Starts false, so the first tap turns the light on.
     */
    private boolean isOpen=false;
    /**
     * Request code sent with the storage permission request; onRequestPermissionsResult compares
     * against it to pick out this request's answer.
     */
    public static final int APPLY_READ_EXTERNAL_STORAGE=0x111;
    // 执行动态申请权限的请求码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zxing);

        captureFragment = new CaptureFragment();
        // The callback is attached before the fragment is committed so decoded results reach this
        // activity. onDestroy detaches it again.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        // 替换我们的扫描控件
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
        initView();
    }
    private void initView(){
        LinearLayout flashlight = (LinearLayout) findViewById(R.id.linear1);
        ImageView flashview=(ImageView)findViewById(R.id.IV_flash);

        //手电筒的开和关
        flashlight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //判断开和关
                if(!isOpen){
                    // The icon, the library light switch and the flag change together, so each tap
                    // flips all three.
                    flashview.setBackgroundResource(R.mipmap.flash_open);
                    CodeUtils.isLightEnable(true);
                    isOpen=true;
                }else{
                    flashview.setBackgroundResource(R.mipmap.flash_close);
                    CodeUtils.isLightEnable(false);
                    isOpen=false;
                }
            }
        });

        LinearLayout gallery = (LinearLayout) findViewById(R.id.linear4);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested only when WRITE_EXTERNAL_STORAGE is not granted;
                // otherwise the picker opens directly. The answer to a request arrives in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(ZxingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ZxingActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},APPLY_READ_EXTERNAL_STORAGE);
                } else {
                    PickPictureTotalActivity.gotoActivity(ZxingActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Apart from the super call, any other request code is ignored.
        if(requestCode == APPLY_READ_EXTERNAL_STORAGE) {
            // An empty grantResults array, as happens when the request is interrupted, is treated
            // as a denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PickPictureTotalActivity.gotoActivity(ZxingActivity.this);
            } else {
                // True means the user denied but may be asked again. False after a denial usually
                // means "don't ask again" was chosen, which leaves the app details settings screen
                // as the only route.
                if(ActivityCompat.shouldShowRequestPermissionRationale(ZxingActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new MAlertDialog.Builder(this)
                            .setTitle("需要获取权限")
                            .setMessage("读取相册，建议允许获取外部存储权限。")
                            .setPositiveButton("重新获取相册", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Asks for the permission again; the answer returns to
                                    // onRequestPermissionsResult.
                                    ActivityCompat.requestPermissions(ZxingActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},APPLY_READ_EXTERNAL_STORAGE);
                                }
                            })
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                } else {
                    new MAlertDialog.Builder(this)
                            .setTitle("需要获取权限")
                            .setMessage("读取相册需要获取本地权限，由于设置了“不再提醒”，请手动允许获取外部存储权限。")
                            .setPositiveButton("进入“应用详情”", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Builds a package: URI for this app, which
                                    // ACTION_APPLICATION_DETAILS_SETTINGS uses to choose whose
                                    // details screen to open.
                                    intent.setData(Uri.fromParts("package", getPackageName(), (String) null));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply under request code 102 is handled. Any other result, including a
        // cancelled pick, falls through without action.
        if (resultCode == RESULT_OK && requestCode == 102) {
            switch (resultCode) {
                case RESULT_OK:
                    if (data != null) {
                        // 回传从图片中解析到的内容
                        Bundle bundle = data.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        // Only a successful decode is forwarded. A failed one does not call
                        // finish, so the scanner stays open and the user can keep scanning.
                        if (bundle.getInt(CodeUtils.RESULT_TYPE) == CodeUtils.RESULT_SUCCESS) {
                            String result = bundle.getString(CodeUtils.RESULT_STRING);
                            // The result is repacked into a fresh bundle holding just the type and
                            // the string, the same shape analyzeCallback produces.
                            Bundle rbundle = new Bundle();
                            rbundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
                            rbundle.putString(CodeUtils.RESULT_STRING, result);
                            Intent resultIntent = new Intent();
                            resultIntent.putExtras(rbundle);
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            resultIntent.putExtras(bundle);
            ZxingActivity.this.setResult(RESULT_OK, resultIntent);
            ZxingActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
            resultIntent.putExtras(bundle);
            ZxingActivity.this.setResult(RESULT_OK, resultIntent);
            ZxingActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Detached before destruction so the fragment no longer holds this activity's callback.
        captureFragment.setAnalyzeCallback(null);
        super.onDestroy();
    }
}
