/*
 * Shows the installed version, asks NetManager for the latest release, and lets the user download
 * and install it. checkVersion stores the reply in updateBean and sets the button to install when
 * a complete APK is already on disk (stored percent 100), or to download otherwise. onResume makes
 * that choice again when the screen returns. onClick sends a tap to updateAPK or to
 * DownLoadManager.installApk, with an install-permission check first on Android O and later.
 * Download progress reaches the progress bar through MyHandler, and the finish and error callbacks
 * restore the button on the main thread.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.DownLoadListener;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.DownLoadManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.Update;

import java.io.File;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateActivity extends BaseActivity implements View.OnClickListener{

    private TextView update_status;
    private TextView update_version_tv;
    private TextView update_version;
    private TextView update_msg;
    private TextView update;
    private ConstraintLayout progress_cl;
    private TextView progress_tv;
    private ProgressBar progress_bar;
    /**
     * Latest-release data from the server; stays null until checkVersion succeeds, and onResume
     * skips its check while it is null.
     */
    private Update updateBean;
    /**
     * Local file path of the APK; set by updateAPK, or rebuilt from updateBean in onClick when a
     * finished download was found on disk rather than downloaded by this instance.
     */
    private String apkPath;
    /**
     * Message code for progress updates; MyHandler matches it by the literal 0.
     */
    private final int TYPE_PROGRESS = 0;
    private MyHandler handler;
    /**
     * True when the server's APK is fully downloaded, so the button installs it instead of
     * downloading again.
     */
    private boolean isAppDownload;
    /**
     * Shared request code for the install-permission result and for the unknown-sources settings
     * screen opened on denial.
     */
    public static final int INSTALL_PACKAGES_REQUESTCODE = 18;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initView();
        initData();
    }

    public void initView() {
        update_status = findViewById(R.id.update_status);
        update_version_tv = findViewById(R.id.update_version_tv);
        update_version = findViewById(R.id.update_version);
        update_msg = findViewById(R.id.update_msg);
        update = findViewById(R.id.update);
        progress_tv = findViewById(R.id.progress_tv);
        progress_cl = findViewById(R.id.progress_cl);
        progress_bar = findViewById(R.id.progress_bar);
        update.setOnClickListener(this);
    }

    public void initData() {
        update_version_tv.setText(getString(R.string.app_name));
        update_version.setText(Utils.getVerName(this));
        checkVersion();
        handler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again whenever the screen returns, for example from the installer or settings, so
        // the button reflects a download finished or removed meanwhile; it uses the same rule as
        // checkVersion.
        if(updateBean != null && GatewayManager.compareVersions(updateBean.getVersion(), Utils.getVerName(this))){
            // Counts as downloaded only when the file exists and the stored percent for this APK
            // name is exactly 100; a partial file leaves the button on download.
            if(DownLoadManager.fileIsExit(this, updateBean) && SPManager.getApkDownLoadPercent(DownLoadManager.getApkName(updateBean.getUrl())) == 100){
                update.setVisibility(View.VISIBLE);
                progress_cl.setVisibility(View.GONE);
                update.setText(getString(R.string.update_after));
                isAppDownload = true;
            }else {
                update.setVisibility(View.VISIBLE);
                progress_cl.setVisibility(View.GONE);
                update.setText(getString(R.string.update_now));
                isAppDownload = false;
            }
        }
    }

    public void checkVersion() {
        showLoading();
        NetManager.checkVersion(new BaseCallback<Update>() {
            @Override
            public void onSuccess(Update response) {
                hideLoading();
                updateBean = response;
                update_version.setText(updateBean.getVersion());
                // A true result from compareVersions for the server version against the installed
                // one offers the update; otherwise the button is hidden and the status shows the
                // up-to-date text.
                if(GatewayManager.compareVersions(updateBean.getVersion(), Utils.getVerName(UpdateActivity.this))){
                    update_status.setText(getString(R.string.update_old));
                    update.setVisibility(View.VISIBLE);
                    progress_cl.setVisibility(View.GONE);
                    // Keeps the layout's default message when the release log is empty or null.
                    if(!TextUtils.isEmpty(updateBean.getLog())){
                        update_msg.setText(updateBean.getLog());
                    }
                    if(DownLoadManager.fileIsExit(UpdateActivity.this, updateBean) && SPManager.getApkDownLoadPercent(DownLoadManager.getApkName(updateBean.getUrl())) == 100){
                        update.setVisibility(View.VISIBLE);
                        progress_cl.setVisibility(View.GONE);
                        update.setText(getString(R.string.update_after));
                        isAppDownload = true;
                    }else {
                        update.setVisibility(View.VISIBLE);
                        progress_cl.setVisibility(View.GONE);
                        update.setText(getString(R.string.update_now));
                        isAppDownload = false;
                    }
                }else {
                    update_status.setText(getString(R.string.update_new));
                    update.setVisibility(View.GONE);
                    progress_cl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // Failure paths only clear the loading indicator; updateBean stays null, so
                // onResume leaves the views untouched.
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });

    }

    public void updateAPK() {

        update.setVisibility(View.GONE);
        progress_cl.setVisibility(View.VISIBLE);

        // The path is built from the server version and the APK name taken from the download URL,
        // the same inputs onClick uses to locate a finished download.
        apkPath = DownLoadManager.getApkPath(UpdateActivity.this, updateBean.getVersion(), DownLoadManager.getApkName(updateBean.getUrl()));

        File file = new File(apkPath);
        // Removes any earlier or partial file so the download writes a fresh copy.
        if(file.exists()){
            file.delete();
        }
        DownLoadManager.download(UpdateActivity.this, updateBean.getUrl(), apkPath, new DownLoadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long current, long total) {
                // Multiplies before dividing so long integer division keeps precision: current 512
                // of total 2048 gives 51200/2048 = 25, whereas dividing 512/2048 first would give
                // 0.
                int curr = (int) (100*current/total);
                Message msg = new Message();
                msg.what = TYPE_PROGRESS;
                msg.arg1 = curr;
                // Progress is posted to the handler so the progress views are updated on the main
                // thread and not directly from the download callback.
                handler.sendMessage(msg);
            }

            @Override
            public boolean onSuccess(File result) {
                // Hides the progress area and shows the button again on the main thread; the
                // button text and isAppDownload are left as they were.
                UpdateActivity.this.runOnUiThread(() -> {
                    update.setVisibility(View.VISIBLE);
                    progress_cl.setVisibility(View.GONE);
                });
                return true;
            }

            @Override
            public void onError(Throwable ex) {
                Log.e("下载失败", ex.toString());
                // Resets to the download state so the next tap starts a new download, then shows a
                // request-failed toast.
                UpdateActivity.this.runOnUiThread(() -> {
                    update.setVisibility(View.VISIBLE);
                    progress_cl.setVisibility(View.GONE);
                    update.setText(getString(R.string.update_now));
                    isAppDownload = false;
                    ToastManager.showToast(R.string.request_failed);
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update:
                // From Android O, installing another APK needs the user's unknown-sources
                // permission, checked with canRequestPackageInstalls; without it
                // showSecurityDialog is called instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
                    if (hasInstallPermission) {
                        if(isAppDownload){
                            // apkPath is null when the finished file was detected in checkVersion
                            // or onResume and not downloaded by this instance, so it is rebuilt
                            // from the same inputs updateAPK uses.
                            if(apkPath==null){
                                apkPath = DownLoadManager.getApkPath(UpdateActivity.this, updateBean.getVersion(), DownLoadManager.getApkName(updateBean.getUrl()));
                            }
                            DownLoadManager.installApk(UpdateActivity.this, new File(apkPath));
                        }else {
                            updateAPK();
                        }
                    } else {
                        showSecurityDialog();
                    }
                }else {
                    // Before Android O there is no per-app install permission, so the tap goes
                    // straight to install or download.
                    if(isAppDownload){
                        if(apkPath==null){
                            apkPath = DownLoadManager.getApkPath(UpdateActivity.this, updateBean.getVersion(), DownLoadManager.getApkName(updateBean.getUrl()));
                        }
                        DownLoadManager.installApk(UpdateActivity.this, new File(apkPath));
                    }else {
                        updateAPK();
                    }
                }

                break;
        }
    }

    /**
     * Static handler holding a weak reference, so queued progress messages do not keep a finished
     * activity in memory; a message that arrives after the activity is gone is dropped.
     */
    static class MyHandler extends Handler {
        private final WeakReference<UpdateActivity> weakReference;

        public MyHandler(UpdateActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateActivity updateActivity = weakReference.get();
            if (updateActivity == null) {
                return;
            }
            switch (msg.what) {
                // TYPE_PROGRESS
                case 0:
                    int curr = msg.arg1;
                    updateActivity.progress_bar.setProgress(curr);
                    // The text is the localized prefix followed by the percent, so a value of 25
                    // shows the prefix and then "25%".
                    updateActivity.progress_tv.setText(updateActivity.getString(R.string.update_download_progress)+curr+"%");
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case INSTALL_PACKAGES_REQUESTCODE:
                // An empty grantResults array counts as a denial. On grant, the downloaded file is
                // installed or the download starts, as in onClick. On denial, the system screen
                // for unknown app sources opens and a toast explains why.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(isAppDownload){
                        DownLoadManager.installApk(UpdateActivity.this, new File(apkPath));
                    }else {
                        updateAPK();
                    }
                } else {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), INSTALL_PACKAGES_REQUESTCODE);
                    ToastManager.showToast(R.string.install_app_per);
                }
                break;
        }
    }
}
